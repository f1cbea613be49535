package unnamed;

import android.content.Context;

import java.util.List;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.RoomDatabase;

/**
 * Immutable holder of request settings; every field is final and is set only once, in the
 * constructor.
 */
public class RequestConfig {
    public final SupportSQLiteOpenHelper.Factory config;
    public final Context context;
    public final String name;
    public final RoomDatabase.MigrationContainer options;
    public final List<RoomDatabase.Callback> interceptors;
    public final boolean enabled;
    public final boolean verbose;

    /**
     * There are no null checks, and the interceptors list is stored as the given reference, so
     * later changes to that list by the caller show up here.
     */
    public RequestConfig(Context context, String name, SupportSQLiteOpenHelper.Factory config, RoomDatabase.MigrationContainer options, List<RoomDatabase.Callback> interceptors, boolean enabled, boolean verbose) {
        this.config = config;
        this.context = context;
        this.name = name;
        this.options = options;
        this.interceptors = interceptors;
        this.enabled = enabled;
        this.verbose = verbose;
    }
}

/*
 * Reads and writes the app's settings in one private SharedPreferences file, opened from whichever
 * Context each call passes. Writes use apply, so the disk write is queued and not awaited, but a
 * read right after a put already sees the new value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and session. Getters answer "", false or 0 for a key never saved.
 */
public class Prefs {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("gallerel", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    /**
     * The value comes before the key in all three setters, the reverse of SharedPreferences' own
     * order.
     */
    public static void putString(Context context, String value, String key) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, boolean value, String key) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, int value, String key) {
        preferences(context).edit().putInt(key, value).apply();
    }
}

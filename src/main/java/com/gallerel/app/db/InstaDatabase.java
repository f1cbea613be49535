/*
 * Gives the app one shared Room database, built lazily by getInstance with double-checked locking
 * on the volatile instance field, so concurrent first calls still build it only once.
 */
package com.gallerel.app.db;

import android.content.Context;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.Room;
import unnamed.UserDao;

public abstract class InstaDatabase extends RoomDatabase {
    public static volatile InstaDatabase instance;
    public abstract UserDao userDao();

    public static InstaDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (InstaDatabase.class) {
                if (instance == null) {
                    // Using the application context keeps the long-lived singleton from
                    // referencing the caller's activity.
                    RoomDatabase.Builder<InstaDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), InstaDatabase.class, "com.mencoapplication.app");
                    builder.allowMainThreadQueries();
                    builder.fallbackToDestructiveMigration();
                    instance = builder.build();
                }
            }
        }
        return instance;
    }

}

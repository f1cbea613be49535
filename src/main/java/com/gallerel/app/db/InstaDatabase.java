package com.gallerel.app.db;

import android.content.Context;

import unnamed.BaseDatabase;
import unnamed.DatabaseFactory;
import unnamed.UserDao;

public abstract class InstaDatabase extends BaseDatabase {
    public static InstaDatabase instance;
    public abstract UserDao userDao();

    public static InstaDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (InstaDatabase.class) {
                if (instance == null) {
                    BaseDatabase.Builder builder = DatabaseFactory.databaseBuilder(context.getApplicationContext(), InstaDatabase.class, "com.mencoapplication.app");
                    builder.allowMainThreadQueries();
                    builder.fallbackToDestructiveMigration();
                    instance = (InstaDatabase) builder.build();
                }
            }
        }
        return instance;
    }

}

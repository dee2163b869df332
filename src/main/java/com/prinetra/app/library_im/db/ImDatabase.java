/*
 * Lazily opens one "im_db" database and keeps a single DaoSession over it. getInstance uses
 * double-checked locking on the volatile field, so the first caller builds it and later callers
 * get the same session.
 */
package com.prinetra.app.library_im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinetra.app.library_im.greendao.gen.DaoMaster;
import com.prinetra.app.library_im.greendao.gen.DaoMaster.DevOpenHelper;
import com.prinetra.app.library_im.greendao.gen.DaoSession;
import com.prinetra.kindergarten.common_work.application.BaseApplication;

/**
 * desc : greendao
 */
public class ImDatabase {

    private static volatile ImDatabase instance;
    private DevOpenHelper openHelper;
    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * Each step needs the one before: the helper yields the writable database, DaoMaster is built
     * on that database, and the session comes from the master.
     */
    private ImDatabase(Context context) {
        openHelper = new DevOpenHelper(context, "im_db", null);
        database = openHelper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    public static ImDatabase getInstance() {
        if (instance == null) {
            synchronized (ImDatabase.class) {
                if (instance == null) {
                    // The context comes from BaseApplication.Companion.getContext(), not from the
                    // caller.
                    instance = new ImDatabase(BaseApplication.Companion.getContext());
                }
            }
        }

        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

}

/*
 * Lazily opens one "im_db" database and keeps a single DaoSession2 over it. getInstance uses
 * double-checked locking on the volatile field, so the first caller builds it and later callers
 * get the same session.
 */
package com.prinetra.app.library_im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.prinetra.app.library_im.greendao.gen.DaoMaster2;
import com.prinetra.app.library_im.greendao.gen.DaoMaster2.DevOpenHelper;
import com.prinetra.app.library_im.greendao.gen.DaoSession2;
import com.prinetra.kindergarten.common_work.application.BaseApplication;

/**
 * desc : greendao
 */
public class ImDatabase {

    private static volatile ImDatabase instance;
    private DevOpenHelper openHelper;
    private SQLiteDatabase database;
    private DaoMaster2 daoMaster;
    private DaoSession2 daoSession;

    /**
     * Each step needs the one before: the helper yields the writable database, DaoMaster2 is built
     * on that database, and the session comes from the master.
     */
    private ImDatabase(Context context) {
        openHelper = new DevOpenHelper(context, "im_db", null);
        database = openHelper.getWritableDatabase();
        daoMaster = new DaoMaster2(database);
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

    public DaoSession2 getDaoSession() {
        return daoSession;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

}

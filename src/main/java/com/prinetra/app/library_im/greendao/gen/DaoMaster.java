/*
 * Builds the version 1 schema, whose only DAO is GroupRecordDao, and hands out DaoSession
 * objects. The SQLiteDatabase constructor wraps the database in StandardDatabase and defers to the Database
 * constructor, which registers GroupRecordDao. newSession then passes daoConfigMap to each
 * session. BaseOpenHelper creates the tables on first open, and DevOpenHelper handles a version
 * change by dropping and recreating them.
 */
package com.prinetra.app.library_im.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends org.greenrobot.greendao.AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GroupRecordDao.class);
    }

    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        GroupRecordDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        GroupRecordDao.dropTable(db, ifExists);
    }

    /**
     * Each call opens a new DevOpenHelper and a new master on the named database and returns a
     * fresh session.
     */
    public static DaoSession openSession(Context context, String name) {
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    @Override
    public DaoSession newSession() {
        // Uses IdentityScopeType.Session as the default type; the overload below accepts any IdentityScopeType.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class BaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public BaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            // Passing false omits IF NOT EXISTS, so this expects the tables to be absent.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends BaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            String dropT = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Moving to any new version discards every stored group record. Dropping with IF
            // EXISTS first lets onCreate run its plain CREATE TABLE without failing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

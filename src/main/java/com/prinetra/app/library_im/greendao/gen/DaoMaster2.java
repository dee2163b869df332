/*
 * Builds the version 1 schema, whose only DAO is GroupRecordDao, and hands out DaoSession2
 * objects. The SQLiteDatabase constructor wraps the database in g_2 and defers to the a_2
 * constructor, which registers GroupRecordDao. newSession then passes daoConfigMap to each
 * session. BaseOpenHelper creates the tables on first open, and DevOpenHelper handles a version
 * change by dropping and recreating them.
 */
package com.prinetra.app.library_im.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import g.c.b.m.g_2;
import g.c.b.o.d_2;

public class DaoMaster2 extends g.c.b.b_2 {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster2(SQLiteDatabase db) {
        this(new g_2(db));
    }

    public DaoMaster2(g.c.b.m.a_2 db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GroupRecordDao.class);
    }

    public static void createAllTables(g.c.b.m.a_2 db, boolean ifNotExists) {
        GroupRecordDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(g.c.b.m.a_2 db, boolean ifExists) {
        GroupRecordDao.dropTable(db, ifExists);
    }

    /**
     * Each call opens a new DevOpenHelper and a new master on the named database and returns a
     * fresh session.
     */
    public static DaoSession2 openSession(Context context, String name) {
        g.c.b.m.a_2 db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster2(db).newSession();
    }

    @Override
    public DaoSession2 newSession() {
        // Uses d_2.Session as the default type; the overload below accepts any d_2.
        return new DaoSession2(db, d_2.Session, daoConfigMap);
    }

    @Override
    public DaoSession2 newSession(d_2 type) {
        return new DaoSession2(db, type, daoConfigMap);
    }

    public static abstract class BaseOpenHelper extends g.c.b.m.b_2 {
        public BaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(g.c.b.m.a_2 db) {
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
        public void onUpgrade(g.c.b.m.a_2 db, int oldVersion, int newVersion) {
            String dropT = "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables";
            // Moving to any new version discards every stored group record. Dropping with IF
            // EXISTS first lets onCreate run its plain CREATE TABLE without failing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

/*
 * Maps GroupRecord to the keyless GROUP_RECORD table. createTable and dropTable build the schema
 * statements, bindValues writes groupId into parameter 1, and readEntity reads it back from column
 * offset+0. Because the table has no primary key, every key method returns null or false.
 */
package com.prinetra.app.library_im.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinetra.app.library_im.db.entity.GroupRecord;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class GroupRecordDao extends org.greenrobot.greendao.AbstractDao<GroupRecord, Void> {
    public static final String TABLENAME = "GROUP_RECORD";

    public GroupRecordDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public GroupRecordDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The table has a single nullable TEXT column and no primary key; with ifNotExists true, an
     * existing table is left in place.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"GROUP_RECORD\" (" +
                "\"GROUP_ID\" TEXT);"); // 0: groupId
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * The key type is Void, so there is no key to return; readKey and hasKey match this.
     */
    @Override
    public Void getKey(GroupRecord entity) {
        return null;
    }

    @Override
    protected final Void updateKeyAfterInsert(GroupRecord entity, long rowId) {
        return null;
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupRecord entity) {
        // Clearing first means a null groupId leaves parameter 1 unbound, which SQLite stores as
        // NULL, rather than keeping a value from an earlier row.
        stmt.clearBindings();

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupRecord entity) {
        stmt.clearBindings();

        // The same rule as the SQLiteStatement overload: index 1 is bound only when groupId is
        // non-null.
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public GroupRecord readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start anywhere in a wider cursor; a NULL column
        // becomes a null groupId.
        GroupRecord entity = new GroupRecord(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // groupId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GroupRecord entity, int offset) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public boolean hasKey(GroupRecord entity) {
        return false;
    }

    /**
     * Properties of entity GroupRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 and "GROUP_ID" match the cursor index used in readEntity and the column made
         * in createTable.
         */
        public final static Property Group_id = new Property(0, String.class, "group_id", false, "GROUP_ID");
    }

}

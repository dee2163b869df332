/*
 * greenDAO DAO of RemarkLocal: table REMARK_LOCAL with an autoincrement "_id" key and one TEXT column
 * per field, in the order of Properties (which readEntity and bindValues follow).
 */
package com.prinetra.gardener.common_work_teacher.bean.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps RemarkLocal objects to rows keyed by a Long id; the greenDAO base class calls the overrides
 * below when it inserts, updates and loads rows, so each override must agree with the column order
 * declared in Properties.
 */
public class RemarkLocalDao extends AbstractDao<RemarkLocal, Long> {

    public static final String TABLENAME = "REMARK_LOCAL";

    /**
     * Properties of entity RemarkLocal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal, which is both the cursor offset used
         * when reading and one less than the statement index used when binding; for example, Week
         * has ordinal 1, is read at offset + 1 and is bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Week = new Property(1, String.class, "week", false, "WEEK");
        public final static Property Class_id = new Property(2, String.class, "class_id", false, "CLASS_ID");
        public final static Property Class_name = new Property(3, String.class, "class_name", false, "CLASS_NAME");
        public final static Property Stu_name = new Property(4, String.class, "stu_name", false, "STU_NAME");
        public final static Property Stu_id = new Property(5, String.class, "stu_id", false, "STU_ID");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property ContentJson = new Property(7, String.class, "contentJson", false, "CONTENT_JSON");
        public final static Property Teacher_id = new Property(8, String.class, "teacher_id", false, "TEACHER_ID");
        public final static Property Yid = new Property(9, String.class, "yid", false, "YID");
        /**
         * A field appended after this one needs the next ordinal, 11, plus a matching column in
         * createTable, a bind at index 12 and a cursor read at offset + 11; a gap or a mismatch
         * shifts every later value into the wrong field.
         */
        public final static Property CurrentJsonModel = new Property(10, String.class, "currentJsonModel", false, "CURRENT_JSON_MODEL");
    }

    public RemarkLocalDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session is handed to the base class along with the config.
     */
    public RemarkLocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column list runs in the same order as the Properties ordinals, with the key first,
        // so positional binds and reads line up with these columns.
        db.execSQL("CREATE TABLE " + constraint + "\"REMARK_LOCAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WEEK\" TEXT," + // 1: week
                "\"CLASS_ID\" TEXT," + // 2: class_id
                "\"CLASS_NAME\" TEXT," + // 3: class_name
                "\"STU_NAME\" TEXT," + // 4: stu_name
                "\"STU_ID\" TEXT," + // 5: stu_id
                "\"TYPE\" TEXT," + // 6: type
                "\"CONTENT_JSON\" TEXT," + // 7: contentJson
                "\"TEACHER_ID\" TEXT," + // 8: teacher_id
                "\"YID\" TEXT," + // 9: yid
                "\"CURRENT_JSON_MODEL\" TEXT);"); // 10: currentJsonModel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REMARK_LOCAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RemarkLocal entity) {
        // A compiled statement can be reused for several entities, so old bindings are cleared
        // first; otherwise a null field would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so on insert the AUTOINCREMENT key column receives
        // the next row id; an id that is already set is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // A null field leaves its parameter unbound, which SQLite stores as NULL.
        String week = entity.getWeek();
        if (week != null) {
            stmt.bindString(2, week);
        }

        String class_id = entity.getClass_id();
        if (class_id != null) {
            stmt.bindString(3, class_id);
        }

        String class_name = entity.getClass_name();
        if (class_name != null) {
            stmt.bindString(4, class_name);
        }

        String stu_name = entity.getStu_name();
        if (stu_name != null) {
            stmt.bindString(5, stu_name);
        }

        String stu_id = entity.getStu_id();
        if (stu_id != null) {
            stmt.bindString(6, stu_id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(8, contentJson);
        }

        String teacher_id = entity.getTeacher_id();
        if (teacher_id != null) {
            stmt.bindString(9, teacher_id);
        }

        String yid = entity.getYid();
        if (yid != null) {
            stmt.bindString(10, yid);
        }

        String currentJsonModel = entity.getCurrentJsonModel();
        if (currentJsonModel != null) {
            stmt.bindString(11, currentJsonModel);
        }
    }

    /**
     * This overload takes the plain Android SQLiteStatement and must bind the same values at the
     * same indexes as the DatabaseStatement overload above, so the two stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RemarkLocal entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String week = entity.getWeek();
        if (week != null) {
            stmt.bindString(2, week);
        }

        String class_id = entity.getClass_id();
        if (class_id != null) {
            stmt.bindString(3, class_id);
        }

        String class_name = entity.getClass_name();
        if (class_name != null) {
            stmt.bindString(4, class_name);
        }

        String stu_name = entity.getStu_name();
        if (stu_name != null) {
            stmt.bindString(5, stu_name);
        }

        String stu_id = entity.getStu_id();
        if (stu_id != null) {
            stmt.bindString(6, stu_id);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }

        String contentJson = entity.getContentJson();
        if (contentJson != null) {
            stmt.bindString(8, contentJson);
        }

        String teacher_id = entity.getTeacher_id();
        if (teacher_id != null) {
            stmt.bindString(9, teacher_id);
        }

        String yid = entity.getYid();
        if (yid != null) {
            stmt.bindString(10, yid);
        }

        String currentJsonModel = entity.getCurrentJsonModel();
        if (currentJsonModel != null) {
            stmt.bindString(11, currentJsonModel);
        }
    }

    /**
     * Reads only the key column at offset; a NULL there gives a null key rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RemarkLocal readEntity(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a row, as in a joined query;
        // with offset 3, id is read from column 3 and week from column 4.
        RemarkLocal entity = new RemarkLocal( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // week
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // class_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // class_name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // stu_name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // stu_id
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // contentJson
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // teacher_id
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // yid
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // currentJsonModel
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing object in place, so a NULL column clears the matching
     * field to null instead of leaving its old value.
     */
    @Override
    public void readEntity(Cursor cursor, RemarkLocal entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWeek(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClass_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClass_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStu_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStu_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContentJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTeacher_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setYid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCurrentJsonModel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /**
     * Receives the row id that SQLite assigned on insert and stores it in the entity, so later
     * updates and deletes of this object find its row; the same value is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(RemarkLocal entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RemarkLocal entity) {
        // Returns null for a null entity instead of throwing, whereas hasKey below calls getId on
        // its argument directly.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RemarkLocal entity) {
        // An entity counts as keyed only when its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows this entity type to be updated.
        return true;
    }

}

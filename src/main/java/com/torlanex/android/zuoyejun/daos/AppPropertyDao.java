/*
 * greenDAO access for a string key/value table, mapping each AppProperty to the KEY and VALUE
 * columns. createTable builds the table, and bindValues fills statements by column position.
 * readKey and readEntity read the columns from a cursor starting at an offset. The key methods
 * tell greenDAO that the entity's own string key is its identity, not a generated row id.
 */
package com.torlanex.android.zuoyejun.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torlanex.android.zuoyejun.db.entity.AppProperty;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_PROPERTY". KEY is the primary key, so insertOrReplace replaces the row of
 * the same key.
 */
public class AppPropertyDao extends AbstractDao<AppProperty, String> {

    public static final String TABLENAME = "APP_PROPERTY";

    /**
     * Properties of entity AppProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 lines up with bind index 1 and cursor column offset + 0; the true flag marks
         * it as the primary key.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }

    public AppPropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a second call on an existing table does nothing; with false it
        // fails with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_PROPERTY\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppProperty entity) {
        // The statement is reused across entities, so old bindings are cleared first; a field left
        // unbound goes in as NULL.
        stmt.clearBindings();

        String key = entity.getKey();
        // A null key stays unbound and becomes NULL, which the KEY column's NOT NULL constraint
        // rejects on insert.
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppProperty entity) {
        // Same binding for the platform SQLiteStatement; the two overloads must stay identical or
        // the paths would store different data.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets entity columns start anywhere in the cursor's row, not only at column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AppProperty readEntity(Cursor cursor, int offset) {
        // Arguments follow column order, key then value, matching the constructor's parameter
        // order.
        AppProperty entity = new AppProperty( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppProperty entity, int offset) {
        // Overwrites both fields of an existing entity instead of building a new one.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final String updateKeyAfterInsert(AppProperty entity, long rowId) {
        // The rowId is ignored because the string key set before insert is already the identity.
        return entity.getKey();
    }

    @Override
    public String getKey(AppProperty entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppProperty entity) {
        // Unlike getKey, this does not guard against a null entity and throws on one.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update existing rows of this entity.
        return true;
    }

}

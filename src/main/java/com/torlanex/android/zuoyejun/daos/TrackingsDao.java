/*
 * greenDAO access for the TRACKINGS table, mapping a TrackingRecord's id, timestamp, type, details
 * and current view to five columns. Ids come from SQLite's autoincrement row id and are written
 * back into the entity after insert. The enum type is stored as its name text and rebuilt with
 * valueOf on read. Binding and reading use one column order: id, timestamp, type, details, current
 * view.
 */
package com.torlanex.android.zuoyejun.daos;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torlanex.android.zuoyejun.db.entity.TrackingRecord;
import com.torlanex.android.zuoyejun.enums.TrackingType;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRACKINGS". The type is stored as the TrackingType name.
 */
public class TrackingsDao extends AbstractDao<TrackingRecord, Long> {

    public static final String TABLENAME = "TRACKINGS";

    /**
     * Properties of entity TrackingRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The "_id" column name is the one Android's cursor adapters expect for row ids.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Declared as String because the column holds the TrackingType's name rather than the enum
         * itself.
         */
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Details = new Property(3, String.class, "details", false, "DETAILS");
        public final static Property CurrentView = new Property(4, String.class, "currentView", false, "CURRENT_VIEW");
    }

    public TrackingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACKINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TIMESTAMP\" INTEGER," + // 1: timestamp
                "\"TYPE\" TEXT," + // 2: type
                "\"DETAILS\" TEXT," + // 3: details
                "\"CURRENT_VIEW\" TEXT);"); // 4: currentView
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackingRecord entity) {
        // The statement is reused, so earlier bindings are cleared; any null field below stays
        // unbound and is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id becomes NULL in the INTEGER PRIMARY KEY column, and SQLite then assigns the
        // next row id itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }

        TrackingType type = entity.getType();
        if (type != null) {
            // Stores the constant's name, so renaming a TrackingType constant makes older rows
            // fail valueOf when they are read.
            stmt.bindString(3, type.name());
        }

        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(4, details);
        }

        String currentView = entity.getCurrentView();
        if (currentView != null) {
            stmt.bindString(5, currentView);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackingRecord entity) {
        // Same binding for the platform SQLiteStatement; both overloads must keep the same indexes
        // and null handling.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }

        TrackingType type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type.name());
        }

        String details = entity.getDetails();
        if (details != null) {
            stmt.bindString(4, details);
        }

        String currentView = entity.getCurrentView();
        if (currentView != null) {
            stmt.bindString(5, currentView);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the id from the first entity column, shifted by offset, and returns null when it
        // is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrackingRecord readEntity(Cursor cursor, int offset) {
        // valueOf throws IllegalArgumentException when the TYPE text matches no current constant,
        // so a row like that cannot be loaded.
        TrackingRecord entity = new TrackingRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // timestamp
                cursor.isNull(offset + 2) ? null : TrackingType.valueOf(cursor.getString(offset + 2)), // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // details
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // currentView
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrackingRecord entity, int offset) {
        // Fills an existing entity in place, in the same column order and null handling as the
        // constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // As with the new-entity form, stored type text must still name a constant or valueOf
        // throws.
        entity.setType(cursor.isNull(offset + 2) ? null : TrackingType.valueOf(cursor.getString(offset + 2)));
        entity.setDetails(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurrentView(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(TrackingRecord entity, long rowId) {
        // Writes the new row id back so the entity carries its key after insert; the first insert
        // into an empty table gives row id 1, so id becomes 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrackingRecord entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TrackingRecord entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO update existing tracking rows.
        return true;
    }

}

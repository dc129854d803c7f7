/*
 * Maps CollectionBean to table COLLECTION_BEAN with columns _id and NAME. Column 0 is _id and
 * column 1 is NAME, and the Properties ordinals, the 1-based bind indices and the cursor offsets
 * all follow that order. A null id is left unbound so SQLite assigns a rowid, and
 * updateKeyAfterInsert copies it back into the entity.
 */
package com.evvitec.bbs.greendao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evvitec.bbs.greendao.CollectionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 表 COLLECTION_BEAN 的 DAO（手写，与 greenDAO 生成的一致）
 */
public class CollectionBeanDao extends AbstractDao<CollectionBean, Long> {

    public static final String TABLENAME = "COLLECTION_BEAN";

    public static class Properties {
        /**
         * Ordinal 0 and primary key, stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public CollectionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement runs on an existing database without error; INTEGER
        // PRIMARY KEY makes _id the rowid.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"COLLECTION_BEAN\" ("
                + "\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_BEAN\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CollectionBean entity) {
        // Statements are reused, so bindings are cleared first; otherwise a null field would keep
        // the last row's value.
        stmt.clearBindings();
        // An unbound id inserts as NULL, and SQLite then generates the rowid.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; both overloads must stay in step.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, CollectionBean entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected CollectionBean readEntity(Cursor cursor, int offset) {
        CollectionBean entity = new CollectionBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CollectionBean entity, int offset) {
        // offset is where this entity's columns begin in the row; the name follows at offset + 1.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(CollectionBean entity, long rowId) {
        // Writes the generated rowid back, e.g. inserting with a null id that gets rowid 7 sets
        // the entity's id to 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CollectionBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(CollectionBean entity) {
        // An entity with no id counts as not yet saved.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}

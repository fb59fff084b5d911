/*
 * Maps FontModel objects to the FONT_MODEL table, whose Long key lives in the _id column and is
 * assigned by SQLite. Every column except the key is a nullable TEXT, so binding and reading both
 * treat each field as optional. After an insert, updateKeyAfterInsert copies the new row id back
 * into the entity, which is how an object saved without an id learns its key. Properties gives
 * each field's ordinal, used as the cursor offset and as the bind position minus one.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FontModelDao extends AbstractDao<FontModel, Long> {

    public static final String TABLENAME = "FONT_MODEL";

    /**
     * Properties of entity FontModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id maps to the column _id rather than ID, and is the only property flagged as primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Hash = new Property(1, String.class, "hash", false, "HASH");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Font_id = new Property(3, String.class, "font_id", false, "FONT_ID");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property Alias = new Property(5, String.class, "alias", false, "ALIAS");
        public final static Property Order2 = new Property(6, String.class, "order2", false, "ORDER2");
        public final static Property Price = new Property(7, String.class, "price", false, "PRICE");
    }


    public FontModelDao(DaoConfig config) {
        super(config);
    }

    public FontModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite choose an id larger than any used before in this table when
        // the bound id is NULL; with ifNotExists true an existing table is left as it is.
        db.execSQL("CREATE TABLE " + constraint + "\"FONT_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HASH\" TEXT," + // 1: hash
                "\"NAME\" TEXT," + // 2: name
                "\"FONT_ID\" TEXT," + // 3: font_id
                "\"URL\" TEXT," + // 4: url
                "\"ALIAS\" TEXT," + // 5: alias
                "\"ORDER2\" TEXT," + // 6: order2
                "\"PRICE\" TEXT);"); // 7: price
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FONT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FontModel entity) {
        // Clearing first means each skipped null field goes in as SQL NULL and cannot inherit a
        // value from an earlier use of the same statement.
        stmt.clearBindings();

        // A null id is left unbound so SQLite assigns a fresh row id; a non-null id is written as
        // that exact key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(2, hash);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String font_id = entity.getFont_id();
        if (font_id != null) {
            stmt.bindString(4, font_id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(6, alias);
        }

        String order2 = entity.getOrder2();
        if (order2 != null) {
            stmt.bindString(7, order2);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(8, price);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FontModel entity) {
        // Same null-skipping binding as the DatabaseStatement overload, for the platform
        // statement; the two must be kept in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(2, hash);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String font_id = entity.getFont_id();
        if (font_id != null) {
            stmt.bindString(4, font_id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }

        String alias = entity.getAlias();
        if (alias != null) {
            stmt.bindString(6, alias);
        }

        String order2 = entity.getOrder2();
        if (order2 != null) {
            stmt.bindString(7, order2);
        }

        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(8, price);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; a NULL there yields null, keeping an
        // unsaved id distinct from a real one.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FontModel readEntity(Cursor cursor, int offset) {
        // Every column is null-checked because the schema allows NULL in all of them; for offset
        // 0, hash is read from column 1 and price from column 7.
        FontModel entity = new FontModel( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hash
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // font_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // alias
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // order2
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // price
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FontModel entity, int offset) {
        // Overwrites every field, id included, so columns that are NULL in the row become null in
        // the object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHash(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFont_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlias(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrder2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPrice(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(FontModel entity, long rowId) {
        // Example: inserting a FontModel with a null id into a never-used table lets SQLite assign
        // row id 1, which is stored with setId(1) and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FontModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FontModel entity) {
        // A null id means no key is known for this object yet, as before its first insert; entity
        // itself must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps FiltterModel objects to rows of the FILTTER_MODEL table, keyed by the string mId.
 * Properties fixes each field's ordinal and column name; createTable and dropTable manage the
 * schema; bindValues writes an entity's fields into a statement at position ordinal plus one,
 * while readKey and the two readEntity methods read a cursor row at offset plus ordinal. Because
 * the entity supplies its own key, the row id SQLite reports after an insert is never stored.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class FiltterModelDao extends AbstractDao<FiltterModel, String> {

    public static final String TABLENAME = "FILTTER_MODEL";

    /**
     * Properties of entity FiltterModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is both the cursor offset and one less than the bind position; the fourth
         * argument marks MId as the primary key.
         */
        public final static Property MId = new Property(0, String.class, "mId", true, "M_ID");
        public final static Property MHash = new Property(1, String.class, "mHash", false, "M_HASH");
        public final static Property MName = new Property(2, String.class, "mName", false, "M_NAME");
        public final static Property MVersion = new Property(3, String.class, "mVersion", false, "M_VERSION");
        public final static Property MUrl = new Property(4, String.class, "mUrl", false, "M_URL");
        public final static Property MIcon = new Property(5, String.class, "mIcon", false, "M_ICON");
        public final static Property MPrice = new Property(6, String.class, "mPrice", false, "M_PRICE");
    }


    public FiltterModelDao(DaoConfig config) {
        super(config);
    }

    public FiltterModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILTTER_MODEL\" (" + //
                "\"M_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mId
                "\"M_HASH\" TEXT NOT NULL ," + // 1: mHash
                "\"M_NAME\" TEXT NOT NULL ," + // 2: mName
                "\"M_VERSION\" TEXT NOT NULL ," + // 3: mVersion
                "\"M_URL\" TEXT NOT NULL ," + // 4: mUrl
                "\"M_ICON\" TEXT NOT NULL ," + // 5: mIcon
                "\"M_PRICE\" TEXT);"); // 6: mPrice
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILTTER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FiltterModel entity) {
        // Clearing first matters when a statement is reused: a null field left unbound then goes
        // in as SQL NULL rather than the previous entity's value.
        stmt.clearBindings();

        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(1, mId);
        }
        // Hash, name, version, url and icon are bound without null checks, matching their NOT NULL
        // columns, so these fields must be set before an insert or update; only mPrice may be
        // null.
        stmt.bindString(2, entity.getMHash());
        stmt.bindString(3, entity.getMName());
        stmt.bindString(4, entity.getMVersion());
        stmt.bindString(5, entity.getMUrl());
        stmt.bindString(6, entity.getMIcon());

        String mPrice = entity.getMPrice();
        if (mPrice != null) {
            stmt.bindString(7, mPrice);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FiltterModel entity) {
        // Same binding as the DatabaseStatement overload but for the platform statement type; both
        // must change together when a column is added.
        stmt.clearBindings();

        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(1, mId);
        }
        stmt.bindString(2, entity.getMHash());
        stmt.bindString(3, entity.getMName());
        stmt.bindString(4, entity.getMVersion());
        stmt.bindString(5, entity.getMUrl());
        stmt.bindString(6, entity.getMIcon());

        String mPrice = entity.getMPrice();
        if (mPrice != null) {
            stmt.bindString(7, mPrice);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this table's columns, so it is read at the bare offset; a NULL
        // there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FiltterModel readEntity(Cursor cursor, int offset) {
        // For offset 0, mHash comes from column 1 and mPrice from column 6; only mId and mPrice
        // are checked for NULL, since the schema forbids NULL in the rest.
        FiltterModel entity = new FiltterModel( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mId
                cursor.getString(offset + 1), // mHash
                cursor.getString(offset + 2), // mName
                cursor.getString(offset + 3), // mVersion
                cursor.getString(offset + 4), // mUrl
                cursor.getString(offset + 5), // mIcon
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // mPrice
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FiltterModel entity, int offset) {
        // Refills an existing object in place with the same column mapping as the constructing
        // readEntity.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMHash(cursor.getString(offset + 1));
        entity.setMName(cursor.getString(offset + 2));
        entity.setMVersion(cursor.getString(offset + 3));
        entity.setMUrl(cursor.getString(offset + 4));
        entity.setMIcon(cursor.getString(offset + 5));
        entity.setMPrice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(FiltterModel entity, long rowId) {
        // The key comes from the entity itself, so rowId is ignored and the entity is left
        // unchanged.
        return entity.getMId();

    }

    @Override
    public String getKey(FiltterModel entity) {
        if (entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FiltterModel entity) {
        // Unlike getKey, this reads from entity without a null check, so entity must be non-null.
        return entity.getMId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps LayoutModel to the LAYOUT_MODEL table through greenDAO, keyed by the text column M_ID.
 * bindValues writes the eleven fields into a prepared statement in a fixed order, readEntity and
 * readKey read them back from a cursor at an offset, and getKey, hasKey and updateKeyAfterInsert
 * all use mId as the key. The Properties ordinals, the createTable columns, the bind indices
 * (ordinal + 1) and the cursor positions (offset + ordinal) must stay aligned; adding or
 * reordering a field means changing all four together.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LayoutModelDao extends AbstractDao<LayoutModel, String> {

    public static final String TABLENAME = "LAYOUT_MODEL";

    public static class Properties {
        public final static Property MId = new Property(0, String.class, "mId", true, "M_ID");
        public final static Property MImageAlign = new Property(1, String.class, "mImageAlign", false, "M_IMAGE_ALIGN");
        public final static Property MTextAlign = new Property(2, String.class, "mTextAlign", false, "M_TEXT_ALIGN");
        /**
         * The float properties map to REAL NOT NULL columns; the fields are primitives, so they
         * are never null and are always bound.
         */
        public final static Property XPrecent = new Property(3, float.class, "xPrecent", false, "X_PRECENT");
        public final static Property YPrecent = new Property(4, float.class, "yPrecent", false, "Y_PRECENT");
        public final static Property MUp = new Property(5, float.class, "mUp", false, "M_UP");
        public final static Property MRight = new Property(6, float.class, "mRight", false, "M_RIGHT");
        public final static Property MDown = new Property(7, float.class, "mDown", false, "M_DOWN");
        public final static Property MLeft = new Property(8, float.class, "mLeft", false, "M_LEFT");
        public final static Property MIcon = new Property(9, String.class, "mIcon", false, "M_ICON");
        public final static Property MPrice = new Property(10, String.class, "mPrice", false, "M_PRICE");
    }


    public LayoutModelDao(DaoConfig config) {
        super(config);
    }

    public LayoutModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists; without it,
        // creating an existing table raises an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAYOUT_MODEL\" (" + //
                "\"M_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mId
                "\"M_IMAGE_ALIGN\" TEXT," + // 1: mImageAlign
                "\"M_TEXT_ALIGN\" TEXT," + // 2: mTextAlign
                "\"X_PRECENT\" REAL NOT NULL ," + // 3: xPrecent
                "\"Y_PRECENT\" REAL NOT NULL ," + // 4: yPrecent
                "\"M_UP\" REAL NOT NULL ," + // 5: mUp
                "\"M_RIGHT\" REAL NOT NULL ," + // 6: mRight
                "\"M_DOWN\" REAL NOT NULL ," + // 7: mDown
                "\"M_LEFT\" REAL NOT NULL ," + // 8: mLeft
                "\"M_ICON\" TEXT," + // 9: mIcon
                "\"M_PRICE\" TEXT);"); // 10: mPrice
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAYOUT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LayoutModel entity) {
        // The statement is reused across entities: each null string field is skipped below, and
        // only this clearing makes that column NULL instead of keeping a leftover value.
        stmt.clearBindings();

        String mId = entity.getMId();
        // A null mId is left unbound, which means NULL for a PRIMARY KEY NOT NULL column and a
        // rejected insert, so entities must carry an id before they are stored.
        if (mId != null) {
            stmt.bindString(1, mId);
        }

        String mImageAlign = entity.getMImageAlign();
        if (mImageAlign != null) {
            stmt.bindString(2, mImageAlign);
        }

        String mTextAlign = entity.getMTextAlign();
        if (mTextAlign != null) {
            stmt.bindString(3, mTextAlign);
        }
        // bindDouble widens each float, and getFloat narrows it again on read, so a stored 0.25f
        // comes back as 0.25f.
        stmt.bindDouble(4, entity.getXPrecent());
        stmt.bindDouble(5, entity.getYPrecent());
        stmt.bindDouble(6, entity.getMUp());
        stmt.bindDouble(7, entity.getMRight());
        stmt.bindDouble(8, entity.getMDown());
        stmt.bindDouble(9, entity.getMLeft());

        String mIcon = entity.getMIcon();
        if (mIcon != null) {
            stmt.bindString(10, mIcon);
        }

        String mPrice = entity.getMPrice();
        if (mPrice != null) {
            stmt.bindString(11, mPrice);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload above; the two overloads have to stay
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LayoutModel entity) {
        stmt.clearBindings();

        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(1, mId);
        }

        String mImageAlign = entity.getMImageAlign();
        if (mImageAlign != null) {
            stmt.bindString(2, mImageAlign);
        }

        String mTextAlign = entity.getMTextAlign();
        if (mTextAlign != null) {
            stmt.bindString(3, mTextAlign);
        }
        stmt.bindDouble(4, entity.getXPrecent());
        stmt.bindDouble(5, entity.getYPrecent());
        stmt.bindDouble(6, entity.getMUp());
        stmt.bindDouble(7, entity.getMRight());
        stmt.bindDouble(8, entity.getMDown());
        stmt.bindDouble(9, entity.getMLeft());

        String mIcon = entity.getMIcon();
        if (mIcon != null) {
            stmt.bindString(10, mIcon);
        }

        String mPrice = entity.getMPrice();
        if (mPrice != null) {
            stmt.bindString(11, mPrice);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor row, so the key sits at offset
        // + 0; a NULL key is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LayoutModel readEntity(Cursor cursor, int offset) {
        // Cursor positions follow the Properties ordinals; for example, with offset 3, mId is read
        // from column 3 and mPrice from column 13. Strings check isNull first so that NULL stays
        // null, while the floats are read directly because their columns are NOT NULL.
        LayoutModel entity = new LayoutModel( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mImageAlign
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mTextAlign
                cursor.getFloat(offset + 3), // xPrecent
                cursor.getFloat(offset + 4), // yPrecent
                cursor.getFloat(offset + 5), // mUp
                cursor.getFloat(offset + 6), // mRight
                cursor.getFloat(offset + 7), // mDown
                cursor.getFloat(offset + 8), // mLeft
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mIcon
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // mPrice
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LayoutModel entity, int offset) {
        // Refills an existing entity from the same columns as the constructor form above, one
        // setter at a time.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMImageAlign(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMTextAlign(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setXPrecent(cursor.getFloat(offset + 3));
        entity.setYPrecent(cursor.getFloat(offset + 4));
        entity.setMUp(cursor.getFloat(offset + 5));
        entity.setMRight(cursor.getFloat(offset + 6));
        entity.setMDown(cursor.getFloat(offset + 7));
        entity.setMLeft(cursor.getFloat(offset + 8));
        entity.setMIcon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMPrice(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(LayoutModel entity, long rowId) {
        // rowId is ignored because the key is the entity's own mId, which must already be set.
        return entity.getMId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(LayoutModel entity) {
        if (entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LayoutModel entity) {
        // Reports whether an id is present instead of throwing; an entity with a null mId counts
        // as having no key.
        return entity.getMId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

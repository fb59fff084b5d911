/*
 * Maps BannerModel to the BANNER_MODEL table for greenDAO, keyed by the string id. Property
 * ordinals 0 to 4 line up with the column order in createTable, the 1-based bind slots in
 * bindValues and the cursor offsets in readEntity, so adding, removing or reordering a field means
 * changing all four together. DaoMaster calls createTable and dropTable when it builds or rebuilds
 * the schema, and greenDAO's AbstractDao drives the bind and read methods during inserts, updates
 * and queries.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BannerModelDao extends AbstractDao<BannerModel, String> {

    public static final String TABLENAME = "BANNER_MODEL";

    /**
     * Each Property gives the ordinal, Java type, field name, whether it is the primary key, and
     * the column name; only MId is the key.
     */
    public static class Properties {
        public final static Property MId = new Property(0, String.class, "mId", true, "M_ID");
        public final static Property MType = new Property(1, String.class, "mType", false, "M_TYPE");
        public final static Property MRepeat = new Property(2, int.class, "mRepeat", false, "M_REPEAT");
        public final static Property MDuration = new Property(3, int.class, "mDuration", false, "M_DURATION");
        public final static Property MSrc = new Property(4, String.class, "mSrc", false, "M_SRC");
    }


    public BannerModelDao(DaoConfig config) {
        super(config);
    }
    
    public BannerModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER_MODEL\" (" +
                "\"M_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mId
                "\"M_TYPE\" TEXT NOT NULL ," + // 1: mType
                "\"M_REPEAT\" INTEGER NOT NULL ," + // 2: mRepeat
                "\"M_DURATION\" INTEGER NOT NULL ," + // 3: mDuration
                "\"M_SRC\" TEXT NOT NULL );"); // 4: mSrc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BannerModel entity) {
        // Clearing first matters because the statement is reused: when mId is null, slot 1 is
        // skipped and stays NULL rather than keeping the previous entity's id.
        stmt.clearBindings();
 
        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(1, mId);
        }
        // Slots are 1-based, so mType, the second column, binds to slot 2; the int fields are
        // bound as longs into INTEGER columns.
        stmt.bindString(2, entity.getMType());
        stmt.bindLong(3, entity.getMRepeat());
        stmt.bindLong(4, entity.getMDuration());
        stmt.bindString(5, entity.getMSrc());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BannerModel entity) {
        // Binds exactly as the DatabaseStatement version does, but for the platform
        // SQLiteStatement.
        stmt.clearBindings();
 
        String mId = entity.getMId();
        if (mId != null) {
            stmt.bindString(1, mId);
        }
        stmt.bindString(2, entity.getMType());
        stmt.bindLong(3, entity.getMRepeat());
        stmt.bindLong(4, entity.getMDuration());
        stmt.bindString(5, entity.getMSrc());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, read at offset plus 0; a NULL column
        // gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BannerModel readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code can read rows
        // from queries that put other columns first.
        BannerModel entity = new BannerModel(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mId
            cursor.getString(offset + 1), // mType
            cursor.getInt(offset + 2), // mRepeat
            cursor.getInt(offset + 3), // mDuration
            cursor.getString(offset + 4) // mSrc
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BannerModel entity, int offset) {
        // Refills an existing instance instead of allocating a new one; its DownloadTask is left
        // as it was.
        entity.setMId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMType(cursor.getString(offset + 1));
        entity.setMRepeat(cursor.getInt(offset + 2));
        entity.setMDuration(cursor.getInt(offset + 3));
        entity.setMSrc(cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(BannerModel entity, long rowId) {
        // The key is the id the caller already set, so the SQLite row id is ignored.
        return entity.getMId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BannerModel entity) {
        if(entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BannerModel entity) {
        // An entity whose id is null counts as having no key.
        return entity.getMId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

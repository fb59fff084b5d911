/*
 * Maps StickerModel objects to the STICKER_MODEL table through greenDAO's AbstractDao. The string
 * id is the primary key, and the network sticker record is stored as JSON text via
 * StickerConverter. Unlike the effect DAO, the id is bound and read without null checks, so every
 * stored sticker must have an id. Parameters 1 and 2 and cursor offsets +0 and +1 follow the
 * column order in createTable.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.leo.network.model.NetStickerModel;

public class StickerModelDao extends AbstractDao<StickerModel, String> {

    public static final String TABLENAME = "STICKER_MODEL";


    public static class Properties {
        /**
         * Ordinals 0 and 1 match the bind parameter order and cursor offsets below. Id is flagged
         * as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property StickerModel = new Property(1, String.class, "stickerModel", false, "STICKER_MODEL");
    }

    /**
     * StickerConverter serializes with Gson, so STICKER_MODEL holds the JSON form of
     * NetStickerModel.
     */
    private final StickerConverter stickerModelConverter = new StickerConverter();

    public StickerModelDao(DaoConfig config) {
        super(config);
    }

    public StickerModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left in place instead of the statement
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STICKER_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"STICKER_MODEL\" TEXT);"); // 1: stickerModel
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STICKER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StickerModel entity) {
        // Clearing first means a null sticker record leaves parameter 2 as NULL rather than a
        // stale value.
        stmt.clearBindings();
        // Bound with no null check. The ID column is NOT NULL, so the entity must carry an id
        // before insert.
        stmt.bindString(1, entity.getId());

        NetStickerModel stickerModel = entity.getStickerModel();
        if (stickerModel != null) {
            stmt.bindString(2, stickerModelConverter.convertToDatabaseValue(stickerModel));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StickerModel entity) {
        // Same mapping as the DatabaseStatement overload, for a raw Android SQLiteStatement. The
        // two must change together.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());

        NetStickerModel stickerModel = entity.getStickerModel();
        if (stickerModel != null) {
            stmt.bindString(2, stickerModelConverter.convertToDatabaseValue(stickerModel));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Read without a null check, because the primary-key column is declared NOT NULL.
        return cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public StickerModel readEntity(Cursor cursor, int offset) {
        // A NULL STICKER_MODEL column gives a null record without calling the converter.
        StickerModel entity = new StickerModel( //
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : stickerModelConverter.convertToEntityProperty(cursor.getString(offset + 1)) // stickerModel
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, StickerModel entity, int offset) {
        // Refills an existing instance in place, using the same column mapping.
        entity.setId(cursor.getString(offset + 0));
        entity.setStickerModel(cursor.isNull(offset + 1) ? null : stickerModelConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    @Override
    protected final String updateKeyAfterInsert(StickerModel entity, long rowId) {
        // The key is the entity's own id, so the SQLite row id passed in is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(StickerModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StickerModel entity) {
        // Always throws here, so code that needs to know whether a sticker has a key must check
        // getId directly.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

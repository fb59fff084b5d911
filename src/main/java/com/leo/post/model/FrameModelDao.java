/*
 * Stores FrameModel entities in the FRAME_MODEL SQLite table through greenDAO, keyed by a text id.
 * On write, bindValues puts the id and the NetFrameModel, turned into text by a FrameConverter,
 * into a prepared statement. On read, readKey and both readEntity methods take the same two
 * columns back from a cursor, starting at a given offset. The column order in createTable, the
 * Properties ordinals, the 1-based bind indices and the 0-based cursor offsets must all agree, so
 * a new field means changing all four together.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.leo.network.model.NetFrameModel;

public class FrameModelDao extends AbstractDao<FrameModel, String> {

    public static final String TABLENAME = "FRAME_MODEL";

    /**
     * One converter per DAO instance is used by both bindValues overloads and both readEntity
     * methods, so stored text is written and read through the same mapping.
     */
    private final FrameConverter frameModelConverter = new FrameConverter();

    public static class Properties {
        /**
         * The ordinal is the column's position; property 1 holds the converted NetFrameModel as
         * TEXT, not the object itself.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FrameModel = new Property(1, String.class, "frameModel", false, "FRAME_MODEL");
    }

    public FrameModelDao(DaoConfig config) {
        super(config);
    }

    public FrameModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRAME_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FRAME_MODEL\" TEXT);"); // 1: frameModel
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRAME_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FrameModel entity) {
        // Statements are reused, so clearing matters: a null frameModel skips the bind for index
        // 2, and only the cleared state makes that column NULL rather than the previous entity's
        // value.
        stmt.clearBindings();
        // The id is bound with no null check; the ID column is PRIMARY KEY NOT NULL, so an entity
        // needs an id before it is written.
        stmt.bindString(1, entity.getId());

        NetFrameModel frameModel = entity.getFrameModel();
        if (frameModel != null) {
            stmt.bindString(2, frameModelConverter.convertToDatabaseValue(frameModel));
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload above; the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FrameModel entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());

        NetFrameModel frameModel = entity.getFrameModel();
        if (frameModel != null) {
            stmt.bindString(2, frameModelConverter.convertToDatabaseValue(frameModel));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FrameModel readEntity(Cursor cursor, int offset) {
        // A NULL FRAME_MODEL column yields a null NetFrameModel instead of passing null to the
        // converter.
        FrameModel entity = new FrameModel( //
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : frameModelConverter.convertToEntityProperty(cursor.getString(offset + 1)) // frameModel
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FrameModel entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setFrameModel(cursor.isNull(offset + 1) ? null : frameModelConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(FrameModel entity, long rowId) {
        // The row id is ignored because the key is the entity's own text id, set before insert.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(FrameModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FrameModel entity) {
        // Calling this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

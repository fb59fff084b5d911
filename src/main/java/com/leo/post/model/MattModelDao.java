/*
 * Stores MattModel entities in the MATT_MODEL SQLite table through greenDAO, keyed by their text
 * id, with the NetMattModel kept as a JSON string made by MattConverter. bindValues writes the id
 * and the JSON into a prepared statement, readKey and the two readEntity methods read them back
 * from a cursor at an offset, and the key methods all return id. The createTable column order, the
 * Properties ordinals, the bind indices and the cursor offsets must agree.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.leo.network.model.NetMattModel;

public class MattModelDao extends AbstractDao<MattModel, String> {

    public static final String TABLENAME = "MATT_MODEL";

    /**
     * The same Gson-backed converter is used for writes and reads, so the stored JSON is parsed
     * back into the class it was written from.
     */
    private final MattConverter mattModelConverter = new MattConverter();

    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MattModel = new Property(1, String.class, "mattModel", false, "MATT_MODEL");
    }

    public MattModelDao(DaoConfig config) {
        super(config);
    }

    public MattModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATT_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"MATT_MODEL\" TEXT);"); // 1: mattModel
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MattModel entity) {
        // Clearing the bindings makes column 2 NULL when mattModel is null, because that bind is
        // then skipped; otherwise a reused statement would keep the previous value.
        stmt.clearBindings();
        // There is no null check here; the ID column is PRIMARY KEY NOT NULL, so entities need an
        // id before they are written.
        stmt.bindString(1, entity.getId());

        NetMattModel mattModel = entity.getMattModel();
        if (mattModel != null) {
            stmt.bindString(2, mattModelConverter.convertToDatabaseValue(mattModel));
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MattModel entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());

        NetMattModel mattModel = entity.getMattModel();
        if (mattModel != null) {
            stmt.bindString(2, mattModelConverter.convertToDatabaseValue(mattModel));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public MattModel readEntity(Cursor cursor, int offset) {
        // A NULL MATT_MODEL column becomes a null NetMattModel; a non-null value is parsed by
        // Gson, so "{}" gives an object whose fields keep their default values.
        MattModel entity = new MattModel( //
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : mattModelConverter.convertToEntityProperty(cursor.getString(offset + 1)) // mattModel
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MattModel entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setMattModel(cursor.isNull(offset + 1) ? null : mattModelConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MattModel entity, long rowId) {
        // rowId is ignored because the key is the id the caller set.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(MattModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MattModel entity) {
        // Calling this always throws UnsupportedOperationException, so callers cannot ask whether
        // a MattModel has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

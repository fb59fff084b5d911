/*
 * Maps TemplateModel entities to rows of the TEMPLATE_MODEL table for greenDAO. The string id is
 * the primary key and the NetTemplateModel is stored as one text column. Writes go through
 * bindValues, which turns the model into a string with a TemplateConverter. Reads go through
 * readEntity, which turns that string back, or gives a null model when the column is NULL. One
 * converter instance is shared by every read and write of this DAO, and keys come from the entity
 * itself rather than from SQLite's row id.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.leo.network.model.NetTemplateModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Written for this project (the class was missing): DAO for table "TEMPLATE_MODEL", keyed by the
 * template's TEXT id; the NetTemplateModel is one TEXT column written by TemplateConverter.
 */
public class TemplateModelDao extends AbstractDao<TemplateModel, String> {

    /**
     * Must match the table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "TEMPLATE_MODEL";

    private final TemplateConverter mModelConverter = new TemplateConverter();

    /**
     * Properties of entity TemplateModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks M_ID as the primary key; the ordinals are the cursor
         * positions, relative to the offset, that readEntity reads.
         */
        public final static Property MId = new Property(0, String.class, "mId", true, "M_ID");
        public final static Property MModel = new Property(1, String.class, "mModel", false, "M_MODEL");
    }

    public TemplateModelDao(DaoConfig config) {
        super(config);
    }

    public TemplateModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on a database that already has the table,
        // instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_MODEL\" (" + //
                "\"M_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mId
                "\"M_MODEL\" TEXT);"); // 1: mModel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateModel entity) {
        // Statements are reused between entities, so clearing matters: a null model leaves index 2
        // unbound, which SQLite stores as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
        // The id must be set, since M_ID is a NOT NULL primary key.
        stmt.bindString(1, entity.getMId());

        NetTemplateModel mModel = entity.getMModel();
        if (mModel != null) {
            stmt.bindString(2, mModelConverter.convertToDatabaseValue(mModel));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateModel entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getMId());

        NetTemplateModel mModel = entity.getMModel();
        if (mModel != null) {
            stmt.bindString(2, mModelConverter.convertToDatabaseValue(mModel));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    @Override
    public TemplateModel readEntity(Cursor cursor, int offset) {
        // Column offset+0 is M_ID and offset+1 is M_MODEL; the isNull check keeps a NULL cell away
        // from the converter and yields a null model.
        TemplateModel entity = new TemplateModel( //
                cursor.getString(offset + 0), // mId
                cursor.isNull(offset + 1) ? null : mModelConverter.convertToEntityProperty(cursor.getString(offset + 1)) // mModel
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateModel entity, int offset) {
        entity.setMId(cursor.getString(offset + 0));
        entity.setMModel(cursor.isNull(offset + 1) ? null : mModelConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    @Override
    protected final String updateKeyAfterInsert(TemplateModel entity, long rowId) {
        // The key is the text id, so the row id SQLite reports for the insert is not used.
        return entity.getMId();
    }

    @Override
    public String getKey(TemplateModel entity) {
        if (entity != null) {
            return entity.getMId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateModel entity) {
        // Always throws, so callers cannot ask this DAO whether an entity has a key; the id has to
        // be set before inserting.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

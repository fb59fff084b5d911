/*
 * Maps WorkItemModel to the WORK_ITEM_MODEL table for greenDAO. The string id is the primary key,
 * the category id is a plain text column, and the WorkItemBean is stored as text made by
 * WorkItemConverter. Columns 0 to 2 in Properties line up with bind indexes 1 to 3 and cursor
 * offsets 0 to 2 when reading.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.leo.network.model.WorkItemBean;

/**
 * DAO for table "WORK_ITEM_MODEL".
*/
public class WorkItemModelDao extends AbstractDao<WorkItemModel, String> {

    public static final String TABLENAME = "WORK_ITEM_MODEL";

    /**
     * Properties of entity WorkItemModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key; QueryBuilder conditions refer to these
         * constants.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property MCategoryId = new Property(1, String.class, "mCategoryId", false, "M_CATEGORY_ID");
        public final static Property Model = new Property(2, String.class, "model", false, "MODEL");
    }

    /**
     * One instance converts the model both when binding rows and when reading them.
     */
    private final WorkItemConverter modelConverter = new WorkItemConverter();

    public WorkItemModelDao(DaoConfig config) {
        super(config);
    }
    
    public WorkItemModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creation does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORK_ITEM_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"M_CATEGORY_ID\" TEXT," + // 1: mCategoryId
                "\"MODEL\" TEXT);"); // 2: model
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORK_ITEM_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkItemModel entity) {
        // Clearing first means a null category or model leaves its parameter unbound, so SQLite
        // stores NULL rather than a value from the previous row.
        stmt.clearBindings();
 
        // Bound without a null check; the primary key column is declared NOT NULL.
        stmt.bindString(1, entity.getId());
 
        String mCategoryId = entity.getMCategoryId();
        if (mCategoryId != null) {
            stmt.bindString(2, mCategoryId);
        }
 
        com.leo.network.model.WorkItemBean model = entity.getModel();
        if (model != null) {
            stmt.bindString(3, modelConverter.convertToDatabaseValue(model));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkItemModel entity) {
        // Same binding as the method above, for the platform statement type.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getId());
 
        String mCategoryId = entity.getMCategoryId();
        if (mCategoryId != null) {
            stmt.bindString(2, mCategoryId);
        }
 
        com.leo.network.model.WorkItemBean model = entity.getModel();
        if (model != null) {
            stmt.bindString(3, modelConverter.convertToDatabaseValue(model));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    @Override
    public WorkItemModel readEntity(Cursor cursor, int offset) {
        // offset lets the entity be read from a cursor whose columns start later; NULL columns
        // become null fields.
        WorkItemModel entity = new WorkItemModel( //
            cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mCategoryId
            cursor.isNull(offset + 2) ? null : modelConverter.convertToEntityProperty(cursor.getString(offset + 2)) // model
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WorkItemModel entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setMCategoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModel(cursor.isNull(offset + 2) ? null : modelConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(WorkItemModel entity, long rowId) {
        // The key is the string id, so the SQLite rowid is not used.
        return entity.getId();
    }
    
    @Override
    public String getKey(WorkItemModel entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkItemModel entity) {
        // Always throws for this entity type.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

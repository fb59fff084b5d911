/*
 * Maps TemplateCategoryModel objects to rows of TEMPLATE_CATEGORY_MODEL for greenDAO. It creates
 * and drops the table, binds entity fields to statement slots in column order for inserts and
 * updates, and reads cursor rows back either into new entities or into an existing one. The key is
 * the entity's own text id rather than the SQLite row id. The template list is written to and read
 * from one text column through a converter instance that both directions share.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.leo.network.model.WorkItemBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * Written for this project (the class was missing): DAO for table "TEMPLATE_CATEGORY_MODEL",
 * keyed by the category's TEXT id. Normal and full-screen categories share the table and are told
 * apart by IS_FULLSCREEN; the template list is one TEXT column written by WorkTemplateConverter.
 */
public class TemplateCategoryModelDao extends AbstractDao<TemplateCategoryModel, String> {

    public static final String TABLENAME = "TEMPLATE_CATEGORY_MODEL";

    private final WorkTemplateConverter templatesConverter = new WorkTemplateConverter();

    /**
     * Properties of entity TemplateCategoryModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 4 must match the column order in createTable, the bind slots
         * (ordinal plus one) and the cursor offsets in readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Icon = new Property(1, String.class, "icon", false, "ICON");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Stored as an INTEGER holding 1 or 0.
         */
        public final static Property IsFullscreen = new Property(3, Boolean.class, "isFullscreen", false, "IS_FULLSCREEN");
        public final static Property Templates = new Property(4, String.class, "templates", false, "TEMPLATES");
    }

    public TemplateCategoryModelDao(DaoConfig config) {
        super(config);
    }

    public TemplateCategoryModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating an existing table is a no-op instead of an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEMPLATE_CATEGORY_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ICON\" TEXT," + // 1: icon
                "\"NAME\" TEXT," + // 2: name
                "\"IS_FULLSCREEN\" INTEGER," + // 3: isFullscreen
                "\"TEMPLATES\" TEXT);"); // 4: templates
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMPLATE_CATEGORY_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateCategoryModel entity) {
        // Null fields are skipped below, so without clearing, a reused statement would keep the
        // previous entity's values in those slots.
        stmt.clearBindings();
        // The id is bound with no null check and is the NOT NULL primary key, so every entity
        // needs an id before it is inserted.
        stmt.bindString(1, entity.getId());

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        // Always written as 1 or 0, so this DAO itself never leaves the column NULL.
        stmt.bindLong(4, entity.getIsFullscreen() ? 1L : 0L);

        List<WorkItemBean> templates = entity.getTemplates();
        if (templates != null) {
            // The whole list becomes one string; a null list leaves the column NULL, which
            // readEntity turns back into null.
            stmt.bindString(5, templatesConverter.convertToDatabaseValue(templates));
        }
    }

    /**
     * Same binding for the platform statement type; both overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateCategoryModel entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(2, icon);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        stmt.bindLong(4, entity.getIsFullscreen() ? 1L : 0L);

        List<WorkItemBean> templates = entity.getTemplates();
        if (templates != null) {
            stmt.bindString(5, templatesConverter.convertToDatabaseValue(templates));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway through a cursor, as in joined
        // queries.
        return cursor.getString(offset + 0);
    }

    @Override
    public TemplateCategoryModel readEntity(Cursor cursor, int offset) {
        TemplateCategoryModel entity = new TemplateCategoryModel( //
                cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // icon
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? Boolean.FALSE : Boolean.valueOf(cursor.getShort(offset + 3) != 0), // isFullscreen
                cursor.isNull(offset + 4) ? null : templatesConverter.convertToEntityProperty(cursor.getString(offset + 4)) // templates
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TemplateCategoryModel entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setIcon(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Same rule as the constructor path: NULL or 0 gives false.
        entity.setIsFullscreen(!cursor.isNull(offset + 3) && cursor.getShort(offset + 3) != 0);
        entity.setTemplates(cursor.isNull(offset + 4) ? null : templatesConverter.convertToEntityProperty(cursor.getString(offset + 4)));
    }

    @Override
    protected final String updateKeyAfterInsert(TemplateCategoryModel entity, long rowId) {
        // The row id is ignored because the key is the text id, which is already known before the
        // insert.
        return entity.getId();
    }

    @Override
    public String getKey(TemplateCategoryModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateCategoryModel entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Rows can be rewritten in place by key.
        return true;
    }
}

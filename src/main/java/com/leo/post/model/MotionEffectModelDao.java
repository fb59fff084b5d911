/*
 * Maps MotionEffectModel objects to and from the MOTION_EFFECT_MODEL SQLite table through
 * greenDAO's AbstractDao, keyed by the string id. type is stored as an integer, and the nested
 * network record is stored as text through EffectConverter. The bind methods fill statement
 * parameters 1 to 3, and readEntity reads cursor columns offset+0 to offset+2 in the same order.
 * The column order in createTable, Properties and these methods must therefore stay in step.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.leo.network.model.NetEffectModel;

public class MotionEffectModelDao extends AbstractDao<MotionEffectModel, String> {

    public static final String TABLENAME = "MOTION_EFFECT_MODEL";

    /**
     * Properties of entity MotionEffectModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the bind parameter order and cursor offsets used below. Id is
         * flagged as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property EffectModel = new Property(2, String.class, "effectModel", false, "EFFECT_MODEL");
    }

    /**
     * Converts NetEffectModel to and from the text stored in EFFECT_MODEL. Both bind overloads and
     * both readEntity overloads share it.
     */
    private final EffectConverter effectModelConverter = new EffectConverter();

    public MotionEffectModelDao(DaoConfig config) {
        super(config);
    }

    public MotionEffectModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left in place instead of the statement
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MOTION_EFFECT_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"EFFECT_MODEL\" TEXT);"); // 2: effectModel
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOTION_EFFECT_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MotionEffectModel entity) {
        // Clearing first means a null id or null effect model leaves its parameter unbound (NULL)
        // rather than holding the previous entity's value. A null id then conflicts with the NOT
        // NULL primary key, so entities need an id before insert.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getType());

        NetEffectModel effectModel = entity.getEffectModel();
        if (effectModel != null) {
            stmt.bindString(3, effectModelConverter.convertToDatabaseValue(effectModel));
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, but for a raw Android SQLiteStatement. The
     * two overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MotionEffectModel entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getType());

        NetEffectModel effectModel = entity.getEffectModel();
        if (effectModel != null) {
            stmt.bindString(3, effectModelConverter.convertToDatabaseValue(effectModel));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL first column gives a null key instead of an exception.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MotionEffectModel readEntity(Cursor cursor, int offset) {
        // Creates a fresh entity through the three-argument constructor. A NULL EFFECT_MODEL
        // column gives a null effect model without calling the converter.
        MotionEffectModel entity = new MotionEffectModel( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.getInt(offset + 1), // type
                cursor.isNull(offset + 2) ? null : effectModelConverter.convertToEntityProperty(cursor.getString(offset + 2)) // effectModel
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MotionEffectModel entity, int offset) {
        // Refills an existing instance in place, using the same column mapping as the method
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setEffectModel(cursor.isNull(offset + 2) ? null : effectModelConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    @Override
    protected final String updateKeyAfterInsert(MotionEffectModel entity, long rowId) {
        // The key is the entity's own string id, so the SQLite row id passed in is ignored.
        return entity.getId();
    }

    @Override
    public String getKey(MotionEffectModel entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MotionEffectModel entity) {
        // An entity counts as keyed as soon as its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

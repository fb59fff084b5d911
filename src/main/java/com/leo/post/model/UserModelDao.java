/*
 * Maps UserModel entities to rows of USER_MODEL for greenDAO, one TEXT column per field, with ID
 * as the primary key. bindValues writes the fields to statement indexes 1 to 7, and readEntity
 * reads cursor columns offset+0 to offset+6, both in the order of the Properties ordinals, so all
 * three must change together. Optional fields may be null on the way in and on the way out; only
 * the id is bound without a check. The key is the entity's own id, so it has to be set before an
 * insert.
 */
package com.leo.post.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Written for this project (the class was missing): DAO for table "USER_MODEL", keyed by the
 * user's TEXT id, one TEXT column per UserModel field.
 */
public class UserModelDao extends AbstractDao<UserModel, String> {

    public static final String TABLENAME = "USER_MODEL";

    /**
     * Properties of entity UserModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are cursor positions relative to the offset given to readEntity, and the
         * column names must match those in createTable.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Sid = new Property(3, String.class, "sid", false, "SID");
        public final static Property SidSeq = new Property(4, String.class, "sidSeq", false, "SID_SEQ");
        public final static Property Birthday = new Property(5, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Gender = new Property(6, String.class, "gender", false, "GENDER");
    }

    public UserModelDao(DaoConfig config) {
        super(config);
    }

    public UserModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists an existing table is left as it is, with its rows and columns
        // unchanged.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MODEL\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + //
                "\"NICK_NAME\" TEXT," + //
                "\"AVATAR\" TEXT," + //
                "\"SID\" TEXT," + //
                "\"SID_SEQ\" TEXT," + //
                "\"BIRTHDAY\" TEXT," + //
                "\"GENDER\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table removes every stored user.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserModel entity) {
        // Statements are reused, so clearing first keeps a previous entity's values out of indexes
        // whose field is null here.
        stmt.clearBindings();
        // Bind indexes are the property ordinal plus one; for example, Gender with ordinal 6 binds
        // at index 7.
        stmt.bindString(1, entity.getId());

        // Each optional field is bound only when it is non-null; a skipped index stays unbound
        // after clearBindings and is stored as NULL.
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(4, sid);
        }

        String sidSeq = entity.getSidSeq();
        if (sidSeq != null) {
            stmt.bindString(5, sidSeq);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserModel entity) {
        // These bindings are the same as in the DatabaseStatement version, for a plain Android
        // SQLiteStatement; the two must be kept in step.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());

        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(4, sid);
        }

        String sidSeq = entity.getSidSeq();
        if (sidSeq != null) {
            stmt.bindString(5, sidSeq);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(6, birthday);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(7, gender);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the ID column at the start of this entity's columns.
        return cursor.getString(offset + 0);
    }

    @Override
    public UserModel readEntity(Cursor cursor, int offset) {
        // Every column except ID is null-checked, so NULL cells become null fields; ID is read
        // directly because it is NOT NULL.
        UserModel entity = new UserModel(
                cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserModel entity, int offset) {
        // Overwrites every field of the given instance from the row, setting null wherever a cell
        // is NULL.
        entity.setId(cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSidSeq(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBirthday(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final String updateKeyAfterInsert(UserModel entity, long rowId) {
        // The key is the text id, so the row id reported for the insert is not used.
        return entity.getId();
    }

    @Override
    public String getKey(UserModel entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserModel entity) {
        // Always throws, so the id has to be set before an insert instead of being checked here.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Sets up the app's greenDAO schema at version 6, covering twelve entity DAOs, BannerModelDao
 * among them. The static create and drop methods walk the same DAO list in the same order, and the
 * constructor registers that list so newSession can hand each DaoSession its per-DAO
 * configuration. OpenHelper builds every table on a fresh database. DevOpenHelper, on a version
 * upgrade, drops every table and builds them again, so all stored rows are lost. newDevSession
 * ties these together: it opens a writable database through DevOpenHelper, wraps it in a DaoMaster
 * and returns a new session.
 */
package com.leo.post.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper, so a database stored at a lower version goes through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // A new entity DAO has to be added here, in dropAllTables and in the constructor alike;
        // otherwise its table is not created, dropped or registered.
        WorkItemModelDao.createTable(db, ifNotExists);
        BannerModelDao.createTable(db, ifNotExists);
        UserModelDao.createTable(db, ifNotExists);
        FrameModelDao.createTable(db, ifNotExists);
        FiltterModelDao.createTable(db, ifNotExists);
        FontModelDao.createTable(db, ifNotExists);
        TemplateModelDao.createTable(db, ifNotExists);
        MotionEffectModelDao.createTable(db, ifNotExists);
        StickerModelDao.createTable(db, ifNotExists);
        MattModelDao.createTable(db, ifNotExists);
        LayoutModelDao.createTable(db, ifNotExists);
        TemplateCategoryModelDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        WorkItemModelDao.dropTable(db, ifExists);
        BannerModelDao.dropTable(db, ifExists);
        UserModelDao.dropTable(db, ifExists);
        FrameModelDao.dropTable(db, ifExists);
        FiltterModelDao.dropTable(db, ifExists);
        FontModelDao.dropTable(db, ifExists);
        TemplateModelDao.dropTable(db, ifExists);
        MotionEffectModelDao.dropTable(db, ifExists);
        StickerModelDao.dropTable(db, ifExists);
        MattModelDao.dropTable(db, ifExists);
        LayoutModelDao.dropTable(db, ifExists);
        TemplateCategoryModelDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs for a database with no schema yet; a
            // table that already existed would make the statement fail.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true stops tables missing from an older schema from failing
            // the drop; onCreate then rebuilds all of them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    /**
     * Wraps the platform SQLiteDatabase in greenDAO's Database interface and defers to the other
     * constructor.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(WorkItemModelDao.class);
        registerDaoClass(BannerModelDao.class);
        registerDaoClass(UserModelDao.class);
        registerDaoClass(FrameModelDao.class);
        registerDaoClass(FiltterModelDao.class);
        registerDaoClass(FontModelDao.class);
        registerDaoClass(TemplateModelDao.class);
        registerDaoClass(MotionEffectModelDao.class);
        registerDaoClass(StickerModelDao.class);
        registerDaoClass(MattModelDao.class);
        registerDaoClass(LayoutModelDao.class);
        registerDaoClass(TemplateCategoryModelDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope lets a session return the same entity object for the same key for as long
        // as the session lives.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

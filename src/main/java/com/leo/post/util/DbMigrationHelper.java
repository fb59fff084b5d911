/*
 * migrate makes three passes over the DAO classes. First it copies each existing table into
 * table_TEMP. Then it drops and recreates every DAO's table through the DAO's static methods.
 * Finally it copies back the columns the new table shares with its copy, then drops the copy.
 * Tables that did not exist are only created. A failure in dropTable or createTable throws a
 * RuntimeException and stops the remaining steps.
 */
package com.leo.post.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Written for this project (the class was missing): schema upgrade that keeps the stored rows.
 * Each DAO's table is copied to a temporary table, dropped and created in its new form, and the
 * columns present in both are copied back.
 */
public final class DbMigrationHelper {
    private static final String TAG = "DbMigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    @SuppressWarnings("unchecked")
    public static void migrate(SQLiteDatabase sqliteDb, Class... daoClasses) {
        Database db = new StandardDatabase(sqliteDb);
        List<String> copied = new ArrayList<>();
        for (Class daoClass : daoClasses) {
            // The DaoConfig supplies the table name and the new column list of the DAO.
            DaoConfig config = new DaoConfig(db, (Class<? extends AbstractDao<?, ?>>) daoClass);
            String table = config.tablename;
            if (tableExists(db, table)) {
                // Drops any leftover table with the temporary name so that CREATE TABLE AS does
                // not fail on it.
                db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
                // SQLite's CREATE TABLE AS copies column names and rows, but not keys or
                // constraints.
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
                copied.add(table);
            }
        }
        for (Class daoClass : daoClasses) {
            // All copies exist before any drop. dropTable is called with true so a missing table
            // is fine. createTable is called with false, so it fails if the table somehow still
            // exists.
            invokeStatic(daoClass, "dropTable", db, true);
            invokeStatic(daoClass, "createTable", db, false);
        }
        for (Class daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, (Class<? extends AbstractDao<?, ?>>) daoClass);
            String table = config.tablename;
            // Tables without a copy stay empty after being created.
            if (!copied.contains(table)) {
                continue;
            }
            List<String> oldColumns = getColumns(db, table + TEMP_SUFFIX);
            StringBuilder columns = new StringBuilder();
            // Only names found in both lists are copied, and the match is exact and
            // case-sensitive. Old (_id, NAME, AGE) and new (_id, NAME, CITY) copy "_id" and
            // "NAME"; CITY gets its column default.
            for (String column : config.allColumns) {
                if (oldColumns.contains(column)) {
                    if (columns.length() > 0) {
                        columns.append(',');
                    }
                    columns.append('"').append(column).append('"');
                }
            }
            // With no shared column, no rows are copied, and the copy is still dropped.
            if (columns.length() > 0) {
                db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + table + TEMP_SUFFIX + "\"");
            }
            db.execSQL("DROP TABLE \"" + table + TEMP_SUFFIX + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String table) {
        Cursor cursor = null;
        try {
            // LIMIT 0 reads no rows; only the result's column names are needed.
            cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Calls the generated static createTable/dropTable(Database, boolean) of a DAO.
     */
    private static void invokeStatic(Class daoClass, String name, Database db, boolean flag) {
        try {
            Method method = daoClass.getMethod(name, Database.class, boolean.class);
            // The receiver is null because the target methods are static. getMethod finds only
            // public methods.
            method.invoke(null, db, flag);
        } catch (Exception e) {
            AppLogger.error(TAG, name + " failed for " + daoClass.getSimpleName() + ": " + e);
            // The exception is rethrown so the caller of migrate sees the upgrade fail.
            throw new RuntimeException(e);
        }
    }
}

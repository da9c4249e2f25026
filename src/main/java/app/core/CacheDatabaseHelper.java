/*
 * Keeps a small SQLite key-value cache in eight tables of the same shape, each row holding a key,
 * a value and an expiry time in epoch milliseconds. Every statement runs through one static
 * database handle. The instance methods reopen that handle if it is closed, run their statement,
 * and close it again in a finally block, so each call opens and closes the database. Reads return
 * an empty string for a missing, expired or failing row. onCreate builds nothing; the tables come
 * only from createTables, which here is called by recreateTables on upgrade.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Calendar;

public final class CacheDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Shared by all instances and static methods. The static methods use it without reopening it,
     * so the caller must have it open first.
     */
    public static SQLiteDatabase database;
    /**
     * Used to reopen the "cache" database file once a previous call has closed the shared handle.
     */
    public final Context context;

    public CacheDatabaseHelper(Context context) {
        // Opens the database named "cache" at schema version 1 with the default cursor factory.
        super(context.getApplicationContext(), "cache", null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Stores the upgrading handle in the shared field so recreateTables runs on it; any
            // exception during the rebuild is ignored.
            database = db;
            recreateTables();
        } catch (Exception e) {
        }
    }

    public static void closeDatabase() {
        try {
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * table is concatenated into the SQL, so it must be one of the table names from createTables.
     * Rows whose expiretime is before now, in epoch ms, are removed.
     */
    public static void deleteExpired(String table) {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        try {
            // The cutoff is bound as a parameter. For example, with now at 5000, a row with
            // expiretime 4999 is deleted and one with expiretime 5000 stays.
            database.execSQL("delete from " + table + " where expiretime<?", new Object[]{Long.valueOf(timeInMillis)});
        } catch (Exception e) {
        }
    }

    public static void createTables() {
        // Each table keys rows by a unique string and leaves the value column untyped. The
        // expiretime index serves the range delete in deleteExpired.
        database.execSQL("CREATE TABLE IF NOT EXISTS CommonCache(keys STRING PRIMARY KEY,value,expiretime Long)");
        database.execSQL("create index if not exists Index_Common_expiretime on CommonCache(expiretime)");
        database.execSQL("CREATE TABLE IF NOT EXISTS LocalBookCache(keys STRING PRIMARY KEY,value,expiretime Long)");
        database.execSQL("create index if not exists Index_LocalBook_expiretime on LocalBookCache(expiretime)");
        database.execSQL("CREATE TABLE IF NOT EXISTS BookCache(keys STRING PRIMARY KEY,value,expiretime Long)");
        database.execSQL("create index if not exists Index_Book_expiretime on BookCache(expiretime)");
        database.execSQL("CREATE TABLE IF NOT EXISTS BookAllyCache(keys STRING PRIMARY KEY,value,expiretime Long)");
        database.execSQL("create index if not exists Index_BookAlly_expiretime on BookAllyCache(expiretime)");
        database.execSQL("CREATE TABLE IF NOT EXISTS ChapterCache(keys STRING PRIMARY KEY,value,expiretime Long)");
        database.execSQL("create index if not exists Index_Chapter_expiretime on ChapterCache(expiretime)");
        database.execSQL("CREATE TABLE IF NOT EXISTS ChapterAllyCache(keys STRING PRIMARY KEY,value,expiretime Long)");
        database.execSQL("create index if not exists Index_ChapterAlly_expiretime on ChapterAllyCache(expiretime)");
        database.execSQL("CREATE TABLE IF NOT EXISTS ReadCache(keys STRING PRIMARY KEY,value,expiretime Long)");
        database.execSQL("create index if not exists Index_Read_expiretime on ReadCache(expiretime)");
        database.execSQL("CREATE TABLE IF NOT EXISTS TempCache(keys STRING PRIMARY KEY,value,expiretime Long)");
        database.execSQL("create index if not exists Index_Temp_expiretime on TempCache(expiretime)");
    }

    public static void recreateTables() {
        // Dropping all eight tables before createTables leaves them empty with the current schema.
        database.execSQL("drop table IF EXISTS CommonCache");
        database.execSQL("drop table IF EXISTS LocalBookCache");
        database.execSQL("drop table IF EXISTS BookCache");
        database.execSQL("drop table IF EXISTS BookAllyCache");
        database.execSQL("drop table IF EXISTS ChapterCache");
        database.execSQL("drop table IF EXISTS ChapterAllyCache");
        database.execSQL("drop table IF EXISTS ReadCache");
        database.execSQL("drop table IF EXISTS TempCache");
        createTables();
    }

    public final void execute(Object[] bindArgs, String sql) {
        try {
            // The handle is closed after every call, so each call normally reopens it here.
            if (!database.isOpen()) {
                database = this.context.openOrCreateDatabase("cache", Context.MODE_PRIVATE, null);
            }
            database.execSQL(sql, bindArgs);
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    public final String getValue(String table, String key) {
        // A null or empty key returns an empty string without touching the database.
        if (key == null || key.equals("")) {
            return "";
        }
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        String value;
        try {
            if (!database.isOpen()) {
                database = this.context.openOrCreateDatabase("cache", Context.MODE_PRIVATE, null);
            }
            // The table name is concatenated into the SQL, while the key is bound as a parameter.
            Cursor rawQuery = database.rawQuery("SELECT * FROM " + table + " WHERE keys=?", new String[]{key});
            if (!rawQuery.moveToFirst()) {
                rawQuery.close();
                return "";
            }
            // An expired row reads as missing but is not removed. For example, expiretime 1000
            // with now 2000 returns an empty string, and the row stays until deleteExpired runs or
            // putValue overwrites it.
            if (rawQuery.getLong(rawQuery.getColumnIndex("expiretime")) < timeInMillis) {
                rawQuery.close();
                return "";
            }
            value = rawQuery.getString(rawQuery.getColumnIndex("value"));
            rawQuery.close();
        } catch (Exception e) {
            Log.i("缓存错误", "原因:" + e.getMessage());
            return "";
        } finally {
            // This also runs after the early returns above, so every path closes the database.
            closeDatabase();
        }
        return value;
    }

    public final void removeValue(String table, String key) {
        try {
            if (!database.isOpen()) {
                database = this.context.openOrCreateDatabase("cache", Context.MODE_PRIVATE, null);
            }
            // A key with no row deletes nothing, and any error is ignored.
            database.execSQL("delete from " + table + " where keys=?", new Object[]{key});
        } catch (Exception e) {
        } finally {
            closeDatabase();
        }
    }

    /**
     * For example, a lifetimeSeconds of 3600 stores an expiretime one hour from now.
     */
    public final Boolean putValue(String table, String key, Object value, int lifetimeSeconds) {
        // A null or empty key stores nothing and returns false.
        if (key == null || key.equals("")) {
            return Boolean.valueOf(false);
        }
        Calendar expiry = Calendar.getInstance();
        // A negative lifetime gives an expiry in the past, so getValue treats the row as missing
        // at once.
        expiry.add(Calendar.SECOND, lifetimeSeconds);
        long timeInMillis = expiry.getTimeInMillis();
        try {
            if (!database.isOpen()) {
                database = this.context.openOrCreateDatabase("cache", Context.MODE_PRIVATE, null);
            }
            // Deleting before inserting replaces an existing row for the key. Without it, the
            // primary key would make the insert fail.
            database.execSQL("delete from " + table + " where keys=?", new Object[]{key});
            database.execSQL("INSERT INTO " + table + " (keys, value, expiretime) VALUES (?, ?, ?)", new Object[]{key, value, Long.valueOf(timeInMillis)});
            return Boolean.valueOf(true);
        } catch (Exception e) {
            return Boolean.valueOf(false);
        } finally {
            // Runs before either Boolean is returned, so the handle is closed on success and on
            // failure.
            closeDatabase();
        }
    }
}

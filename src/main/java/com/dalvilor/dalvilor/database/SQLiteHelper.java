/*
 * Opens the app's local SQLite database through one shared helper, creating the tables from the
 * statements built in Tables and migrating older schemas when the stored version is lower.
 * getInstance builds the single instance lazily with double-checked locking on a volatile field.
 * The platform's SQLiteOpenHelper then calls onCreate for a new database file, or onUpgrade with
 * the old and new version numbers. The static close method is a separate utility for releasing
 * cursors after queries.
 */
package com.dalvilor.dalvilor.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHelper.class.getCanonicalName();

    /**
     * Volatile, so a thread that sees a non-null reference under the double-checked lock also sees
     * a fully constructed helper.
     */
    private static volatile SQLiteHelper _instance;

    /**
     * The platform compares this with the stored version and passes both to onUpgrade, whose
     * branches test against 2, 3, 4 and 5.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "dalvilor.db";

    public static SQLiteHelper getInstance(Context context) {
        if (_instance == null) {
            synchronized (SQLiteHelper.class) {
                if (_instance == null) {
                    // Only the first caller's context is used; later calls get this instance and
                    // ignore their argument.
                    _instance = new SQLiteHelper(context);
                }
            }
        }
        return _instance;
    }

    private SQLiteHelper(Context context) {
        // Passing null as the factory makes cursors use the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement is CREATE TABLE IF NOT EXISTS, so onUpgrade can rerun this method over a
        // database whose tables already exist without an error.
        try {
            db.execSQL(Tables.EventTable.createTableQuery());
            db.execSQL(Tables.NotesTable.createTableQuery());
            db.execSQL(Tables.FriendTable.createTableQuery());
            db.execSQL(Tables.FileTable.createTableQuery());
            db.execSQL(Tables.TodoTable.createTableQuery());
            db.execSQL(Tables.ContactsTable.createTableQuery());

            Log.i(TAG, " table created : ");
        } catch (SQLException if_exception) {
            // A failure is only logged, so tables created before the failing statement stay and
            // the caller sees no exception.
            Log.e(TAG, " Unable to create table", if_exception);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e(TAG, "onUpgrade " + oldVersion + ":" + newVersion);
        // Each step runs when the upgrade crosses it, so older versions migrate step by step. A
        // pair that does not reach the last step falls to the last branch, which drops tables and
        // loses their rows.
        if (oldVersion < 2 && newVersion >= 2) {
            db.execSQL("ALTER TABLE " + Tables.NOTE.getLabel() + " ADD COLUMN " + Tables.NotesTable.COURSE.getLabel() + " TEXT");
        }
        if (oldVersion < 3 && newVersion >= 3) {
            db.execSQL("ALTER TABLE " + Tables.EVENT.getLabel() + " ADD COLUMN " + Tables.EventTable.COURSE.getLabel() + " TEXT");
        }
        if (oldVersion < 4 && newVersion >= 4) {
            db.execSQL("ALTER TABLE " + Tables.EVENT.getLabel() + " ADD COLUMN " + Tables.EventTable.COURSE_ID.getLabel() + " TEXT");
            db.execSQL("ALTER TABLE " + Tables.NOTE.getLabel() + " ADD COLUMN " + Tables.NotesTable.COURSE_ID.getLabel() + " TEXT");
        }
        if (oldVersion < 5 && newVersion >= 5) {
            // Because onCreate only creates tables that are missing, this path keeps existing
            // tables and their rows.
            onCreate(db);
        } else {
            db.execSQL("DROP TABLE IF EXISTS " + Tables.EVENT.getLabel());
            db.execSQL("DROP TABLE IF EXISTS " + Tables.NOTE.getLabel());
            db.execSQL("DROP TABLE IF EXISTS " + Tables.FILE.getLabel());
            db.execSQL("DROP TABLE IF EXISTS " + Tables.FRIEND.getLabel());
            db.execSQL("DROP TABLE IF EXISTS " + Tables.TODO.getLabel());
            onCreate(db);
        }
    }

    /**
     * Accepts null, and logs rather than rethrows any exception from close, so callers can use it
     * in a finally block.
     */
    public static void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Log.e(TAG, " Unable to close cursur", ex);
            }
        }
    }
}

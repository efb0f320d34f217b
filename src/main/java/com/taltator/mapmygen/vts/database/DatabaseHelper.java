/*
 * Keeps notification records, each a data text and a title, in one SQLite table and reads them
 * back as NotificationItems. getInstance creates one shared helper the first time it is called.
 * Each insert, delete or read opens a writable database into the sqdb field, does its work and
 * closes it again. onCreate builds the table, and onUpgrade drops and rebuilds it. Most methods
 * print and swallow exceptions, but deleteAllNotification lets them reach the caller.
 */
package com.taltator.mapmygen.vts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.taltator.mapmygen.vts.model.NotificationItems;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The one helper that getInstance hands out, created on its first call and reused after that.
     */
    private static DatabaseHelper mDatabaseHelper;
    /**
     * Holds the database opened by the most recent operation, and closeDatabase closes whatever it
     * holds at that moment.
     */
    SQLiteDatabase sqdb = null;
    /**
     * When this number is higher than an installed database's version, SQLiteOpenHelper calls
     * onUpgrade, which deletes every stored notification.
     */
    private static int DATABASE_VERSION =2;
    private static final String DATABASE_NAME = "mapGenDB";
    private static final String TABLE_NAME = "notificationMapgen";

    public DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * If construction throws, the error is logged and the current value is returned, which is null
     * when no earlier instance exists.
     */
    public static DatabaseHelper getInstance(Context c) {
        try {
            if (mDatabaseHelper == null) {
                // The application context is used, so the cached helper never holds a
                // shorter-lived context passed in by the caller.
                mDatabaseHelper = new DatabaseHelper(c.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DatabaseHelper", e.getMessage() + "");
        }
        return mDatabaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            Log.e("DatabaseHelper", "onCreate");
            // The ids autoincrement, so each insert gets a new, higher id. Nothing is unique on
            // data or title, so the same pair inserted twice is stored as two rows.
            db.execSQL("CREATE TABLE " + TABLE_NAME + "(" +
                    "notification_id INTEGER PRIMARY KEY autoincrement, " +
                    "data TEXT," +
                    "title TEXT)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Log.e("DatabaseHelper", "onUpgrade");
            // Dropping and then calling onCreate rebuilds the table empty, so all earlier rows are
            // lost on every version change.
            db.execSQL("drop table if exists " + TABLE_NAME);
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments are stored in the order (data, title), the reverse of the NotificationItems
     * constructor used when reading.
     */
    public void insertNotification(String data,String title) {
        try {
            Log.e("DatabaseHelper", "insertNotification");
            sqdb = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", data);
            values.put("title",title);
            sqdb.insert(TABLE_NAME, null, values);
            sqdb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row with raw SQL and logs and swallows any error, so a caller cannot tell
     * whether it worked.
     */
    public void deleteRecord() {
        try {
            Log.e("DatabaseHelper", "deleteNotification");
            sqdb = getWritableDatabase();
            sqdb.execSQL("delete from " + TABLE_NAME);
            Log.e("delete value from table", "delete value from table");
            sqdb.close();
        } catch (Exception e) {
            Log.e("Error in deleteRecord", e.getMessage() + "");
            e.printStackTrace();
        }
    }

    /**
     * Has the same effect as deleteRecord, but a failure here is not caught and reaches the
     * caller.
     */
    public void deleteAllNotification() {
        openDatabase();
        sqdb.delete(TABLE_NAME, null, null);
        closeDatabase();
    }


    private void closeDatabase() {
        sqdb.close();
    }

    private void openDatabase() {
        sqdb = getWritableDatabase();
    }

    /**
     * Returns every row in the table's default order, since no ORDER BY is given. The list is
     * empty for an empty table and may be partial if an error stops the loop.
     */
    public ArrayList<NotificationItems>  getNotificationData() {
        openDatabase();
        ArrayList<NotificationItems> notificationItemsArrayList = new ArrayList<>();
        try {

            Cursor cursor = sqdb.query(TABLE_NAME, null, null, null, null, null, null);
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Columns are looked up by name because a null projection returns all three
                // columns.
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                // The title goes first here, while insertNotification takes data first.
                notificationItemsArrayList.add(new NotificationItems(title,data));
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationItemsArrayList;
    }
}

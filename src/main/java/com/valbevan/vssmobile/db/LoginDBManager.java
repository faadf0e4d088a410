/*
 * Saves one login account, a user name and a password, in row _id 1 of the appinfo table in
 * appinfo.db, through an open helper that getInstance builds once. Each method synchronizes on the
 * shared lock, opens the database, closes it after one query or change, and prints any exception
 * instead of passing it on. Only the p2pusername and p2ppassword columns are read or written here.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDBManager {
    private static final String DB_NAME = "appinfo.db";
    private static final int VERSION = 1;
    private static final String TABLE_NAME = "appinfo";
    private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME +
            "(_id Integer parmary key,devicename varchar(20),deviceversion varchar(20)," +
            "devicetype varchar(10),devicetoken text,apsaddress text,apsimageurl text,p2ploginstate varchar(1),p2pusername varchar(20)," +
            "p2ppassword varchar(20),p2papitoken text,p2plogindate varchar(20),p2pcurrentstate varchar(1)," +
            "p2pisonlinedevices varchar(1))";

    private static String m_lock = new String();
    private static MyOpenHelper mHelper = null;
    private static LoginDBManager ldb;

    private LoginDBManager(Context ctx) {
        mHelper = new MyOpenHelper(ctx);
    }

    /**
     * Only the first call builds the helper; the Context of later calls is ignored.
     */
    public static LoginDBManager getInstance(Context ctx) {
        if (ldb == null)
            ldb = new LoginDBManager(ctx);
        return ldb;
    }

    public void updateAccount(String username, String password) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = mHelper.getWritableDatabase();
                // Looks for row 1 first, so the account is updated in place when present and
                // inserted with _id 1 otherwise; repeated calls therefore keep a single account
                // row.
                Cursor cursor = db.query(TABLE_NAME, new String[] { "p2pusername", "p2ppassword" },
                        "_id=" + 1, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        ContentValues cv = new ContentValues();
                        cv.put("p2pusername", username);
                        cv.put("p2ppassword", password);
                        db.update(TABLE_NAME, cv, "_id=1", null);
                    } else {
                        ContentValues cv = new ContentValues();
                        cv.put("p2pusername", username);
                        cv.put("p2ppassword", password);
                        cv.put("_id", 1);
                        db.insert(TABLE_NAME, null, cv);
                    }
                }
                cursor.close();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void deleteAccount(int _id) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = mHelper.getWritableDatabase();
                // Removes the row with this _id; since the account is kept at _id 1, passing 1
                // clears the saved login.
                db.delete(TABLE_NAME, "_id=" + _id, null);
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public String[] getAccount(int _id) {
        synchronized (m_lock) {
            // Holds {user name, password} of the matching row, or stays null when no such row
            // exists or the read fails.
            String info[] = null;
            try {
                SQLiteDatabase db = mHelper.getReadableDatabase();
                Cursor cursor = db.query(TABLE_NAME, new String[] { "p2pusername", "p2ppassword" },
                        "_id=" + _id, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        info = new String[] {
                                cursor.getString(cursor.getColumnIndex("p2pusername")),
                                cursor.getString(cursor.getColumnIndex("p2ppassword"))
                        };
                    }
                }
                cursor.close();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                info = null;
            }
            return info;
        }
    }

    private class MyOpenHelper extends SQLiteOpenHelper {

        public MyOpenHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        /**
         * Empty: with VERSION at 1 it does not run, and a higher VERSION would keep the old table
         * unchanged.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    }
}

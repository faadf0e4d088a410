/*
 * Stores received messages in a single SQLite table in message.db and returns them as maps of
 * strings. The first getInstance call builds the SQLiteOpenHelper kept in mHelper. Every data
 * method then takes m_lock, opens the database through that helper, runs one statement or query
 * and closes it again. Exceptions are printed and swallowed rather than passed to the caller.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDBManager {

	private static final int VERSION = 1;
	private static final String DB_NAME = "message.db";
	private static final String TABLE_NAME = "message";
	private static MyOpenHelper mHelper;
	private static MessageDBManager mdb;
	/**
	 * A separate String object used only as the monitor for every data method, so calls on this
	 * manager run one at a time.
	 */
	private static String m_lock = new String();
	/**
	 * queryMsg reads columns by position 0 to 5, so it relies on this column order.
	 */
	private static final String CREATE_TABLE = "create table if not exists "  
            +TABLE_NAME+"(_id integer primary key autoincrement,data text,extend varchar(10),mediakey text,num varchar(5),title text)";  
	

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context is passed.
	 */
	public static MessageDBManager getInstance(Context context) {
		if (mdb == null) {
			mdb = new MessageDBManager(context);
		}
		return mdb;
	}

	private MessageDBManager(Context context) {
		mHelper = new MyOpenHelper(context);
	}

	/**
	 * 插入消息
	 * 
	 * @param b
	 */
	public void insertMsg(Bundle b) {
		synchronized (m_lock) {
			try {
					// A key missing from the Bundle gives null, which is stored as NULL; _id is
					// assigned by autoincrement.
					SQLiteDatabase db = mHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("data", b.getString("data"));
					values.put("extend", b.getString("extend"));
					values.put("mediakey", b.getString("mediakey"));
					values.put("num", b.getString("num"));
					values.put("title", b.getString("title"));
					db.insert(TABLE_NAME, null, values);
					db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除消息
	 * 
	 * @param _id
	 */
	public void deleteMsg(int _id) {
		synchronized (m_lock) {
			try {
				SQLiteDatabase db = mHelper.getWritableDatabase();
				// The id is joined into the clause as a number, e.g. 42 gives _id=42; if no row
				// matches, nothing is deleted.
				db.delete(TABLE_NAME, "_id=" + _id, null);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除所有消息
	 */
	public void deleteAll() {
		synchronized (m_lock) {
			try {
				SQLiteDatabase db = mHelper.getWritableDatabase();
				db.delete(TABLE_NAME, null, null);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询消息
	 */
	public List<Map<String, String>> queryMsg() {
		synchronized (m_lock) {
			List<Map<String, String>> ml = new ArrayList<Map<String, String>>();
			try {
				List<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
				SQLiteDatabase db = mHelper.getReadableDatabase();
				Cursor cursor = db.query(TABLE_NAME, null, null, null, null,
						null, null);
				if (cursor != null) {
					while (cursor != null && cursor.moveToNext()) {
						Map<String, String> map = new HashMap<String, String>();
						map.put(cursor.getColumnName(0),
								String.valueOf(cursor.getInt(0)));
						map.put(cursor.getColumnName(1), cursor.getString(1));
						map.put(cursor.getColumnName(2), cursor.getString(2));
						map.put(cursor.getColumnName(3), cursor.getString(3));
						map.put(cursor.getColumnName(4), cursor.getString(4));
						map.put(cursor.getColumnName(5), cursor.getString(5));
						tempList.add(map);
					}
				}
				cursor.close();
				db.close();
				// 每次得到消息后都要进行逆转
				for (int i = tempList.size() - 1; i >= 0; i--) {
					ml.add(tempList.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ml;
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

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

}

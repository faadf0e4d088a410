/*
 * Keeps an on/off push flag for each device serial in push.db, one row per serial. updatePush
 * inserts the row the first time a serial is seen and updates it after that. getPush reads the
 * flag back, and deleteDevice removes the row so the device returns to getPush's fallback value. A
 * lazily built singleton owns the open helper, and each method locks m_lock, opens the database,
 * does its work and closes it.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// 存放消息推送开启或关闭
public class PushDBManager {

	private static final int VERSION = 1;
	private static final String DB_NAME = "push.db";
	private static final String TABLE_NAME = "push";
	private static MyOpenHelper mHelper;
	private static PushDBManager pdb;
	/**
	 * Monitor that serializes the three data methods of this manager.
	 */
	private static String m_lock = new String();
	private static final String CREATE_TABLE = "create table if not exists "  
			+TABLE_NAME+"(_id integer primary key autoincrement,devicesn varchar(10),isopen integer(1))";

	public static PushDBManager getInstance(Context context) {
		if (pdb == null) {
			pdb = new PushDBManager(context);
		}
		return pdb;
	}

	private PushDBManager(Context context) {
		mHelper = new MyOpenHelper(context);
	}

	/**
	 * 修改消息推送状态
	 * 
	 * @param devicesn
	 * @param isopen
	 */
	public void updatePush(String devicesn, int isopen) {
		synchronized (m_lock) {
			try {
				SQLiteDatabase db = mHelper.getWritableDatabase();
				// The serial is looked up first so the method acts as insert-or-update: with no
				// row it inserts one, and with an existing row only isopen is changed.
				Cursor cursor = db.query(TABLE_NAME, new String[] { "devicesn" },
						"devicesn=?", new String[] { devicesn }, null, null,
						null);
				if (cursor != null) {
					if (!cursor.moveToFirst()) {
						ContentValues values = new ContentValues();
						values.put("devicesn", devicesn);
						values.put("isopen", isopen);
						db.insert(TABLE_NAME, null, values);
					} else {
						ContentValues values = new ContentValues();
						values.put("isopen", isopen);
						db.update(TABLE_NAME, values, "devicesn=?",
								new String[] { devicesn });
					}
				}
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获得该摄像头的消息推送选择
	 * 
	 * @param devicesn
	 * @return
	 */
	public int getPush(String devicesn) {
		synchronized (m_lock) {
			// Returned unchanged when no row matches or the read fails, so an unknown device reads
			// as 1.
			int isopen = 1;// 默认设备处于开启状态
			try {
				SQLiteDatabase db = mHelper.getReadableDatabase();
				Cursor cursor = db.query(TABLE_NAME,
						new String[] { "isopen" }, "devicesn=?",
						new String[] { devicesn }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					isopen = cursor.getInt(cursor.getColumnIndex("isopen"));
				}
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isopen;
		}
	}

	/**
	 * 删除该摄像头得数据
	 * 
	 * @param devicesn
	 */
	public void deleteDevice(String devicesn) {
		synchronized (m_lock) {
			try {
				SQLiteDatabase db = mHelper.getWritableDatabase();
				// After this delete, getPush for the same serial returns 1 again.
				db.delete(TABLE_NAME, "devicesn=?", new String[] { devicesn });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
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

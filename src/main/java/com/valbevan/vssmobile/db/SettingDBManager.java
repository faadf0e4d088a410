/*
 * Holds the user's settings as columns of a Setting table in its own SQLite file and converts them
 * to and from a SettingInfo. updateItem writes the fields with one UPDATE, and getItem reads the
 * table back into a SettingInfo. upVersion passes the column list and CREATE_TABLE to SystemUtils.
 * All three methods are static, take m_lock, and open and close the file by path on each call.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

/**
 * 用户配置信息
 */
public class SettingDBManager {

	private static final String DB_NAME = "zeno_setting_1_0.sqlite";
	private static final String TABLE_NAME = "Setting";
	/**
	 * Monitor that serializes every method here; it is separate from the locks of the other
	 * managers.
	 */
	private static String m_lock = new String();
	/**
	 * The string is only passed on to SystemUtils.checkAndAddNewColumn.
	 */
	private static final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ "(" +

			"monitorAudio integer," +
			"alarmAudio integer," +
			"alarmContent integer," +
			"remote integer," +
			"stream integer," +

			"push integer," +
			"saveAlbum integer," +

			"alarmStartTime varchar(8)," +
			"alarmEndTime varchar(8)," +
			"hardDecode integer," +
			"psdProtection integer," +
			"better integer" +
			")";
	/**
	 * The path is Common's database directory plus DB_NAME, logged on every call.
	 */
	private static String getDBPath()
	{
		String DB_PATH = Common.getInstance().getDBPath() + "/" + DB_NAME;
		LogUtil.i("dbg_20170114","数据库路径" + DB_PATH);

		return DB_PATH;
	}

	/**
	 * 修改配置信息
	 * 
	 * @param item
	 */
	public static boolean updateItem(SettingInfo item) {
		boolean result = false;
		synchronized (m_lock) {
			// A null item returns false without opening the database.
			if(item!=null){
				SQLiteDatabase database = null;
				try {
				String DB_PATH = getDBPath();
				database = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
				String strSql = null;
				// Integer settings are joined into the text, e.g. monitorAudio 1 gives "
				// monitorAudio = 1". The two time strings are bound through ? placeholders in the
				// order start, end.
				strSql = "update Setting set";
				strSql += " monitorAudio = " + item.getMonitorAudio();
				strSql += ",alarmAudio = " + item.getAlarmAudio();
				strSql += ",alarmContent = " + item.getAlarmContent();
				strSql += ",remote = " + item.getRemote();
				strSql += ",stream = " + item.getStream();
				strSql += ",push = " + item.getAlarmPush();
				strSql += ",saveAlbum = " + item.getSaveAlbum();

				strSql += ",alarmStartTime = ?";
				strSql += ",alarmEndTime = ?";

				strSql += ",hardDecode = " + item.getHardDecode();
				strSql += ",psdProtection = " + item.getPsdProtection();
				strSql += ",better = " + item.getBetter();
				// The statement has no WHERE clause, so it sets these values in every existing row
				// and adds no row.
				database.execSQL(strSql, new Object[] {item.getAlarmStartTime(), item.getAlarmEndTime()});
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the database is closed here and false is returned.
				if (database != null && database.isOpen()) database.close();
				return result;
			}
			result = true;
		} else
				result = false;
	}
		return result;
	}
 
	/**
	 * 获得配置信息
	 */
	public static SettingInfo getItem() {
		synchronized (m_lock) {
			SettingInfo item = new SettingInfo();
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				String DB_PATH = getDBPath();
				LogUtil.i("dbg_20170121","SettingDBManager getItem   打开"+"  DB_PATH="+DB_PATH);
				database = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
				cursor = database.query(TABLE_NAME, null, null, null, null, null, null, null);
				// Each row replaces item with a new SettingInfo, so the last row read wins. With
				// no rows, the SettingInfo built above is returned.
				while (cursor != null && cursor.moveToNext()) {
					item = new SettingInfo();
					// Values are fetched by column name through SystemUtils, with a third argument
					// of 0 or 1 that varies by column.
					item.setMonitorAudio(SystemUtils.getCurrorIntValue(cursor, "monitorAudio",0));
					item.setAlarmAudio(SystemUtils.getCurrorIntValue(cursor, "alarmAudio",0));
					item.setAlarmContent(SystemUtils.getCurrorIntValue(cursor, "alarmContent",0));
					item.setRemote(SystemUtils.getCurrorIntValue(cursor, "remote",1));
					item.setStream(SystemUtils.getCurrorIntValue(cursor, "stream",1));
					// push默认开启
					item.setAlarmPush(SystemUtils.getCurrorIntValue(cursor, "push",1));
					// saveAlbum默认开启
					item.setSaveAlbum(SystemUtils.getCurrorIntValue(cursor,"saveAlbum",1));
					// The two time strings are fetched without that third argument.
					item.setAlarmStartTime(SystemUtils.getCurrorStringValue(cursor,"alarmStartTime"));
					item.setAlarmEndTime(SystemUtils.getCurrorStringValue(cursor,"alarmEndTime"));
					item.setHardDecode(SystemUtils.getCurrorIntValue(cursor, "hardDecode",1));
					item.setPsdProtection(SystemUtils.getCurrorIntValue(cursor,"psdProtection",0));
					item.setBetter(SystemUtils.getCurrorIntValue(cursor,"better",1));
				}
				cursor.close();
				database.close();
				LogUtil.i("dbg_20170121","SettingDBManager getItem database.close(); ");
			} catch (Exception e) {
				e.printStackTrace();
				// Closes whatever an exception left open; item is returned as it stood when the
				// failure happened.
				if (cursor != null && !cursor.isClosed()) cursor.close();
				if (database != null && database.isOpen()) database.close();
			}
			return item;
		}
	}

	public static void upVersion()
	{
		synchronized (m_lock) {
			try {
				String DB_PATH = getDBPath();
				// The list uses the name:type;name:type form, with varchar(8) for the two time
				// columns, and CREATE_TABLE is passed with it.
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME, "monitorAudio:integer;alarmAudio:integer;alarmContent:integer;remote:integer;stream:integer;push:integer;saveAlbum:integer;saveAlbum:integer;alarmStartTime:varchar(8);alarmEndTime:varchar(8);hardDecode:integer;psdProtection:integer;better:integer",CREATE_TABLE);
			} catch (Exception e) {
				LogUtil.i("dbg","打开数据库出现异常  SettingDBManager upVersion:" + e.toString());
				e.printStackTrace();
			}
			LogUtil.i("dbg","SettingDBManager数据库检测字段");
		}
	}
}

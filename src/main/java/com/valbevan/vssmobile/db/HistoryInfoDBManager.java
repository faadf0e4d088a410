/*
 * Keeps a per-type list of recently played device channels, one row per channel keyed by dev_chn,
 * so replaying a channel refreshes its entry instead of adding a second one. addHistoryInfo
 * removes any old entry for the channel, inserts the new one and then trims that type to its
 * newest rows. The delete methods and the reader filter on the same ntype value, and upVersion
 * checks for the uuid, uuid_chn and ntype columns these queries use.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Playback history is kept in its own database file under Common's database path, opened and
 * closed on every call. At most MAX_HISTORY_NUM rows are kept per type.
 */
public class HistoryInfoDBManager {
	private static final String DB_NAME = "zeno_history_1_0.db";// 用来存放历史回放的数据库，它的表名是history
	// size=20
	private static final int MAX_HISTORY_NUM = 20;
    private static final String TABLE_NAME_LOCAL = "history"; // 表名
    private static String TABLE_NAME = "history"; // 表名
    /**
     * dev_chn is UNIQUE across the whole table, not per ntype, so the same key cannot be stored
     * under two types at once; djLsh is the row id that SQLite assigns.
     */
    private static final String CREATE_HISTORY_TABLE = "CREATE TABLE if not exists history (djLsh integer NOT NULL PRIMARY KEY AUTOINCREMENT,dev_id integer,chn_num integer,time varchar(20),dev_chn varchar UNIQUE,uuid varchar(32),uuid_chn varchar(40),ntype integer);";
	private static String m_lock = new String();
	/**
	 * Rebuilt from Common on every call, so the file follows whatever path Common reports at that
	 * moment.
	 */
	private static String getDBPath() {

		String DB_PATH = Common.getInstance().getDBPath() + "/" + DB_NAME;
		LogUtil.i("jhk_20170114", "数据库路径"+DB_PATH);
		return DB_PATH;
	}
	
 
	public static boolean addHistoryInfo(int nType,HistoryInfo item) {
		synchronized (m_lock) {
			boolean blnRet = false;
			if (item == null) {
				return blnRet;
			}
			SQLiteDatabase database = null;
			try {

				database = SQLiteDatabase.openOrCreateDatabase(
						getDBPath(), null);
				// Keys are two parts joined by a dot: uuid ab with channel 3 gives ab.3 for type
				// 0, while device id 7 with channel 3 gives 7.3 for other types.
				String uuid_chn= item.getuuid() + "." + item.getChnNum();
				// nType为0时以uuid.通道作为dev_chn
				String dev_chn;
				if (nType == 0) {
					dev_chn = uuid_chn;
				} else {
					dev_chn = item.getDevID() + "." + item.getChnNum();
				}
				

				String sqlString="";
				// Deleting the old entry first lets a replayed channel move to the new time;
				// without it the insert would break the UNIQUE rule on dev_chn. For type 0,
				// uuid_chn equals dev_chn, so either column matches.
				if(nType==0){
					sqlString = "delete from " + TABLE_NAME
							+ " where uuid_chn = ? and ntype="+nType;
					database.execSQL(sqlString, new Object[]{uuid_chn});
				}else {
					sqlString = "delete from " + TABLE_NAME
							+ " where dev_chn = ? and ntype="+nType;
					database.execSQL(sqlString, new Object[]{dev_chn});
				}

				// A key already held under another ntype survives the delete above, so this insert
				// throws and the method returns false.
				sqlString = "insert into " + TABLE_NAME
						+ " (dev_id,chn_num,time,dev_chn,uuid,uuid_chn,ntype)";
				sqlString += " VALUES (" + item.getDevID() + ","
						+ item.getChnNum() + ",?,?,?,?,"+nType+")";
				database.execSQL(sqlString, new Object[]{String.valueOf(item.getTime()), dev_chn,
						String.valueOf(item.getuuid()), uuid_chn});
				
				//需要完成20的限制
				//按时间倒序，记录数超过MAX_HISTORY_NUM时，删除最新MAX_HISTORY_NUM条之外的记录
				sqlString = "delete from " + TABLE_NAME
						+ " where (select count(dev_chn) from " + TABLE_NAME
						+ " where ntype=?)> " + MAX_HISTORY_NUM +"  and nType=?"
						+ " and dev_chn in (select dev_chn from " + TABLE_NAME
						+ " where ntype=? order by time desc limit (select count(dev_chn) from " + TABLE_NAME + ")"
						+ " offset " + MAX_HISTORY_NUM+")";
				
				// With 21 rows of the type, the count check passes and offset 20 leaves only the
				// oldest row to delete. The limit uses the whole-table count, which is never
				// smaller than the type's count. time is stored as text, so the order is string
				// order.
				database.execSQL(sqlString, new Object[]{nType, nType, nType});
				
				database.close();
				blnRet = true;
			} catch (Exception ex) {
				if (database != null) {
					database.close();
				}
				ex.printStackTrace();
				blnRet = false;
			}
			return blnRet;
		}
	}
	
	public static boolean deleteItem(int nType,HistoryInfo item) {
		synchronized (m_lock) {
			boolean blnRet = false;
			if (item == null) {
				return blnRet;
			}
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String dev_chn = nType == 0 ? item.getuuid() + "." + item.getChnNum()
						: item.getDevID() + "." + item.getChnNum();
				// dev_chn is built the same way as in addHistoryInfo, so nType 0 entries are
				// keyed by uuid.
				String sqlString = "delete from " + TABLE_NAME + " where dev_chn = ? and ntype="+nType;
				// execSQL reports no row count, so true means the statement ran, even when no
				// entry matched.
				database.execSQL(sqlString, new Object[]{dev_chn});
				
				database.close();
				blnRet = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				blnRet = false;
			}
			return blnRet;
		}
	}
	
	
	public static boolean deleteItemByUuid(int nType,String Uuid) {
		synchronized (m_lock) {
			boolean blnRet = false;
			try {
				// An empty uuid returns false without opening the database; a null one throws
				// inside the try and also returns false.
				if  (Uuid.isEmpty()){
					return blnRet;
				}
				
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString = "delete from " + TABLE_NAME + " where uuid = ? and ntype="+nType;
				database.execSQL(sqlString, new Object[]{Uuid});
				
				database.close();
				blnRet = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				blnRet = false;
			}
			return blnRet;
		}
	}

	
	public static boolean deleteItemByDev_id(int nType,int Dev_id) {
		synchronized (m_lock) {
			boolean blnRet = false;
			try {
				if  (-1==Dev_id){
					return blnRet;
				}
				
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// The id is quoted as text, but the integer affinity of dev_id turns '7' back into
				// 7, so the match still works.
				String sqlString = "delete from " + TABLE_NAME + " where dev_id = '" + Dev_id + "' and ntype="+nType;
				database.execSQL(sqlString);
				
				database.close();
				blnRet = true;
			} catch (Exception ex) {
				ex.printStackTrace();
				blnRet = false;
			}
			return blnRet;
		}
	}
	

	public static boolean deleteAll(int nType) {
		synchronized (m_lock) {
			try {
				
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
						getDBPath(), null);
				String sqlString = "delete from " + TABLE_NAME + " where ntype="+nType;
				database.execSQL(sqlString);
				
				database.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Returns true even when the delete threw, so the result says nothing about success.
			return true;
		}
	}
	
	public static List<HistoryInfo> getHistoryListByTimeDesc(int nType) {
		synchronized (m_lock) {
			List<HistoryInfo> list = new ArrayList<HistoryInfo>();
			try {
				String DB_PATH = getDBPath();
				LogUtil.i("jhk_20170121", "HistoryInfoDBManager getHistoryListByTimeDesc   打开  DB_PATH=" + DB_PATH);

				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
						DB_PATH, null);
				// Entries come back newest first by the text order of time, and dev_chn and
				// uuid_chn are not copied into the items. A failure returns whatever was read so
				// far, possibly an empty list.
				Cursor cursor = database.query(TABLE_NAME, null, "ntype="+nType, null,
						null, null, "time desc", null);
				while (cursor != null && cursor.moveToNext()) {
					HistoryInfo item = new HistoryInfo();
					item.setDjLsh(SystemUtils.ConvertStringToInt(
							SystemUtils.GetCursorStringValue(cursor, "djLsh"),
							-1));

					item.setDevID(SystemUtils.ConvertStringToInt(
							SystemUtils.GetCursorStringValue(cursor, "dev_id"),
							-1));

					item.setChnNum(SystemUtils.ConvertStringToInt(
							SystemUtils.GetCursorStringValue(cursor, "chn_num"),
							-1));

					item.setTime(SystemUtils.GetCursorStringValue(cursor,
							"time"));
					
					item.setuuid(SystemUtils.GetCursorStringValue(cursor,
							"uuid"));

					item.setnType(SystemUtils.ConvertStringToInt(
							SystemUtils.GetCursorStringValue(cursor, "ntype"), 0));
					
					list.add(item);
				}
				cursor.close();
				database.close();
				LogUtil.i("jhk_20170121", "HistoryInfoDBManager getHistoryListByTimeDesc    database.close();");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return list;
		}
	}


	public static void upVersion() {
		synchronized (m_lock) {
			//先判断库中是否有相应的字段，如果没有先新加一个
			try {
				String DB_PATH = getDBPath();
				// The column list names the uuid, uuid_chn and ntype columns that the other
				// methods read and write, and the full create statement is passed with it; any
				// exception is logged and swallowed.
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME,
						"uuid:varchar(32);uuid_chn:varchar(40);ntype:integer",
						CREATE_HISTORY_TABLE);
			} catch (Exception ex) {
				LogUtil.i("jhk", "打开数据库出现异常  HistoryInfoDBManager upVersion:"+ex.toString());
				ex.printStackTrace();
			}

			LogUtil.i("jhk", "HistoryInfoDBManager数据库检测字段");
		}
	}
}

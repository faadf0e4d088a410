/*
 * Records which device and channel is placed in which window, using two tables in one SQLite file:
 * cloud, keyed by uuid and channel, and local, keyed by djLsh and channel. Each row also holds a
 * window count and a window index. Every method is static, takes m_lock, opens the file by path
 * with openOrCreateDatabase and closes it before returning, so nothing stays open between calls.
 * Saving is delete-then-insert, and reads return RealPlayInfo objects sorted by window index.
 * upVersion adds the wincount and winindex columns to tables that lack them. Failures are printed
 * and turned into false, 0 or the rows read so far.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.RealPlayInfo;
import com.valbevan.vssmobile.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealPlayInfoDBManager {
	/**
	 * Shared monitor for every static method here. Java monitors are reentrant, so updateCloud,
	 * updateLocal and upVersion can call other locked methods here while holding it without
	 * blocking themselves.
	 */
	private static String m_lock = new String();
	private static final String DB_NAME = "zeno_realplayinfo_1_0.sqlite";
	/**
	 * The path is the directory reported by Common plus DB_NAME, and it is logged on every call.
	 */
	private static String getDBPath()
	{
		String DB_PATH = Common.getInstance().getDBPath() + "/" + DB_NAME;
		LogUtil.i("dbg_20170114","数据库路径" + DB_PATH);

		return DB_PATH;
	}
    /**
     * Adds each column named in a list such as "wincount:integer;winindex:integer" that the table
     * does not yet have; an entry without a colon gets type varchar.
     */
    public static void checkAndAddNewColumn(String strDBPath,String strTableName,String strColumnNameAndTypeList)
    {
		synchronized (m_lock) {
			try {
				String[] strColumnTypeList = strColumnNameAndTypeList.split(";");
				if (strColumnTypeList == null || strColumnTypeList.length == 0) {
					return;
				}
				HashMap<String, String> htColumnType = new HashMap<String, String>();
				// Blank entries are skipped, and a repeated name keeps the type given last because
				// the map replaces it.
				for (String strColumnType : strColumnTypeList) {
					if (strColumnType.trim().length() > 0) {
						String strColumnName = "";
						String strColumnType1 = "";

						String[] strArr = strColumnType.split(":");
						if (strArr != null && strArr.length > 0) {
							if (strArr.length == 1) {
								strColumnName = strArr[0];
								strColumnType1 = "varchar";
							} else {
								strColumnName = strArr[0];
								strColumnType1 = strArr[1];
							}
						}
						// Example: "wincount:integer;flag" maps wincount to integer and flag to
						// varchar.
						htColumnType.put(strColumnName, strColumnType1);

					}
				}
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(strDBPath, null);
				Cursor cursor = null;
				try {
					// The query is used only for its column names: getColumnIndex returns -1 for a
					// column the table lacks.
					cursor = database.query(strTableName, null, null, null, null, null, null, null);
					// Columns are added in the map's iteration order, not in the order of the
					// input string.
					for (Map.Entry<String, String> entry : htColumnType.entrySet()) {
						if (cursor.getColumnIndex(entry.getKey()) == -1) {
							String sqlString = "ALTER TABLE " + strTableName +
									" ADD '" + entry.getKey() + "' " +
									entry.getValue() + ";\n";
							database.execSQL(sqlString);
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					// The cursor and database are closed even when an ALTER fails; that failure is
					// then caught below and only printed.
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    /**
     * Single-column form: the type is used as given, with no varchar default, and the column is
     * added only if it is absent.
     */
    public static void checkAndAddNewColumn(String strDBPath,String strTableName,String strColumnName,String strType)
    {
		synchronized (m_lock) {
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(strDBPath, null);
				Cursor cursor = database.query(strTableName, null, null, null, null, null, null, null);
				if (cursor.getColumnIndex(strColumnName) == -1) {

					String sqlString = "ALTER TABLE " + strTableName +
							" ADD '" + strColumnName + "' " +
							strType;

					database.execSQL(sqlString);
				}
				cursor.close();
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

	/**
	 * 插入云台摄像头
	 * 
	 * @param nWinCount
	 * @param nWinIndex
	 * @param uuid
	 * @param channelNum
	 */
	public static boolean updateCloud(int nWinCount,int nWinIndex,String uuid, int channelNum) {
		synchronized (m_lock) {
			try {
				//删除数据
				deleteCloud(uuid,channelNum);
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString = "insert into cloud (wincount,winindex,uuid,channelNum) VALUES (?,?,?,?)";
				// Values bind in the order of the column list above: count, index, uuid, channel.
				database.execSQL(sqlString, new Object[] {nWinCount, nWinIndex, uuid, channelNum});
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * 删除所有云台摄像头
	 */
	public static boolean deleteCloud() {
		synchronized (m_lock) {
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// Clears every row of cloud; the table itself stays.
				String sqlString = "delete from cloud";
				database.execSQL(sqlString);
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 删除云台摄像头
	 * @param uuid
	 * @param channelNum
	 */
	public static boolean deleteCloud(String uuid,int channelNum) {
		boolean result = true;
		synchronized (m_lock) {
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// channelNum is bound as text, e.g. 3 becomes "3".
				database.delete("cloud", "uuid=? and channelNum=?",
						new String[] {uuid , channelNum+""});
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * 删除云台摄像头
	 * @param uuid
	 */
	public static boolean deleteCloud(String uuid) {
		synchronized (m_lock) {
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// Removes every channel stored for this uuid.
				database.delete("cloud", "uuid=?",
						new String[] {uuid });
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		// Returns false when the delete failed, like the two-argument overload.
		return true;
	}

	/**
	 * 查询所有云台摄像头
	 */
	public static List<RealPlayInfo> getCloud() {
		synchronized (m_lock) {
			List<RealPlayInfo> ml = new ArrayList<RealPlayInfo>();
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				Cursor cursor = null;
				try {
					// Rows come back sorted by winindex in ascending order.
					cursor = database.query("cloud", null, null, null,
							null, null, "winindex", null);
					while (cursor != null && cursor.moveToNext()) {
						RealPlayInfo rpInfo = new RealPlayInfo();
						// Columns are looked up by name, so their position in the table does not
						// matter. On an exception the list holds only the rows read before it.
						rpInfo.setUuid(cursor.getString(cursor
								.getColumnIndex("uuid")));
						rpInfo.setChannelNum(cursor.getInt(cursor
								.getColumnIndex("channelNum")));
						rpInfo.setWinindex(cursor.getInt(cursor
								.getColumnIndex("winindex")));
						rpInfo.setWinCount(cursor.getInt(cursor
								.getColumnIndex("wincount")));
						ml.add(rpInfo);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					database.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ml;
		}
	}

	/**
	 * 查询所有云台摄像头数量
	 */
	public static int getCursorCloud() {
		int nRet = 0;
		synchronized (m_lock) {
			try {
				String DB_PATH = getDBPath();
				LogUtil.i("dbg_20170121","RealPlayInfoDBManager getCursorCloud   打开"+"  DB_PATH="+DB_PATH);
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
				Cursor cursor = database.query("cloud", null, null, null, null, null, null, null);
				// The result is the number of rows in cloud, or 0 when opening or querying fails.
				nRet = cursor.getCount();
				cursor.close();
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		LogUtil.i("dbg_20170121","RealPlayInfoDBManager getCursorCloud   打开"+"   database.close()");

		return nRet;
	}

	/**
	 * 插入本地设备
	 * 
	 * @param nWinCount
	 * @param nWinIndex
	 * @param djLsh
	 * @param channelNum
	 */
	public static boolean updateLocal(int nWinCount,int nWinIndex,String djLsh, int channelNum) {
		synchronized (m_lock) {
			try {
				//删除数据
				deleteLocal(djLsh, channelNum);
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString = "insert into local (djLsh,channelNum,wincount,winindex) VALUES (?,?,?,?)";
				// The bind order differs from updateCloud: djLsh, channel, count, index, matching
				// this column list.
				database.execSQL(sqlString, new Object[] {djLsh, channelNum, nWinCount, nWinIndex});
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * 删除所有本地设备
	 */
	public static boolean deleteLocal() {
		synchronized (m_lock) {
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString = "delete from local";
				database.execSQL(sqlString);
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 删除本地设备
	 * 
	 * @param djLsh
	 * @param channelNum
	 */
	public static boolean deleteLocal(String djLsh, int channelNum) {
		boolean result = true;
		synchronized (m_lock) {
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				database.delete("local", "djLsh=? and channelNum=?",
						new String[] {djLsh , Integer.toString(channelNum) });
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return  result;
	}

	/**
	 * 删除本地设备
	 *
	 * @param djLsh
	 */
	public static boolean deleteLocal(String djLsh) {
		boolean result = true;
		synchronized (m_lock) {
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				database.delete("local", "djLsh=?",
						new String[] {djLsh });
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
	/**
	 * 得到本地设备
	 */
	public static List<RealPlayInfo> getLocal() {
		synchronized (m_lock) {
			List<RealPlayInfo> ml = new ArrayList<RealPlayInfo>();
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try {
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				cursor = database.query("local", null, null, null, null, null, "winindex", null);
				while (cursor != null && cursor.moveToNext()) {
					RealPlayInfo rpInfo = new RealPlayInfo();
					// djLsh is read with getInt here, while the delete methods bind it as a
					// string.
					rpInfo.setDjLsh(cursor.getInt(cursor.getColumnIndex("djLsh")));
					rpInfo.setChannelNum(cursor.getInt(cursor.getColumnIndex("channelNum")));
					rpInfo.setWinindex(cursor.getInt(cursor.getColumnIndex("winindex")));
					rpInfo.setWinCount(cursor.getInt(cursor.getColumnIndex("wincount")));
					ml.add(rpInfo);
				}
				cursor.close();
				database.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes only what is still open, which covers the case where an exception skipped
				// the closes above.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				if (database != null && database.isOpen()) {
					database.close();
				}
			}
			return ml;
		}
	}

	/**
	 * 查询所有本地设备数量
	 */
	public static int getCursorLocal() {
		synchronized (m_lock) {
			int iCursor = 0;
			try {
				SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				Cursor cursor = database.query("local", null, null, null, null, null, null, null);
				// The loop reads nothing; the result is taken from the cursor's row total below.
				while(cursor != null && cursor.moveToNext()) {

				}
				cursor.close();
				database.close();
				if (cursor == null) {
					iCursor = 0;
				} else {
					iCursor = cursor.getCount();
				}
			}catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			return iCursor;
		}
	}
	public static void upVersion()
	{
		synchronized (m_lock) {
			try {
				String DB_PATH = getDBPath();
				// Adds wincount and winindex as integer columns to cloud and local if they lack
				// them. A failure on cloud is caught inside the first call, so local is still
				// checked.
				checkAndAddNewColumn(DB_PATH, "cloud", "wincount:integer;winindex:integer");
				checkAndAddNewColumn(DB_PATH, "local", "wincount:integer;winindex:integer");
			} catch (Exception e) {
				LogUtil.i("dbg","打开数据库出现异常  RealPlayInfoDBManager upVersion:" + e.toString());
				e.printStackTrace();
			}
			LogUtil.i("dbg","RealPlayInfoDBManager数据库检测字段");
		}
	}


}

/*
 * Keeps device records (name, address, credentials, port, channel count, online state, photo path,
 * remark and type codes) in one SQLite file and turns rows back into DeviceInfo objects. Each
 * method that touches the database takes the shared lock, opens the file, runs one statement or
 * query and closes it again, so no connection outlives a call. Every read passes rows through
 * ReadCurrourToDevInfo, which also raises a shared counter of the highest number found after
 * "Device" in device names. upVersion checks both tables against a column list through
 * SystemUtils.checkAndAddNewColumn.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoDBManager 
{
	/**
	 * Built with new String(), so it is a distinct object and not a shared interned literal. Every
	 * method that opens the database synchronizes on it, so within this class only one of them
	 * uses the file at a time.
	 */
	private static String m_Lock = new String();
	private static final String DB_NAME = "zeno_1_2.sqlite";
	private static final String TABLE_NAME = "DeviceInfo";
	private static final String TABLE_NAME_CLOUD = "DeviceInfoCloud";
	/**
	 * Passed only to checkAndAddNewColumn in upVersion. Both tables share this layout, which has
	 * no viewType column. addItem and updateItem write viewType, and upVersion's column list
	 * includes it.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (djLsh integer NOT NULL PRIMARY KEY AUTOINCREMENT," + "p2p varchar,pushType varchar, devname varchar,uuid varchar,IP varchar,domain varchar,userName varchar,passwd varchar,port varchar," +
			"chnNum varchar,online varchar,photoPath varchar,remark varchar,p2ptype integer);";
	private static final String CREATE_TABLE_CLOUD = "CREATE TABLE " + TABLE_NAME_CLOUD + " (djLsh integer NOT NULL PRIMARY KEY AUTOINCREMENT," + "p2p varchar,pushType varchar, devname varchar,uuid varchar,IP varchar,domain varchar,userName varchar,passwd varchar,port varchar," +
			"chnNum varchar,online varchar,photoPath varchar,remark varchar,p2ptype integer);";

	/**
	 * Only ReadCurrourToDevInfo raises it, and it never lowers it. setDefaultMaxIndex is the only
	 * way to reset it, and neither accessor takes m_Lock.
	 */
	private static int _DefaultMaxIndex = 0;
	private static String getDBPath() {
		// Rebuilt on every call from Common's directory, so a change there takes effect on the
		// next open.
		String DB_PATH = Common.getInstance().getDBPath() + "/" + DB_NAME;
		LogUtil.i("jhk_20170114","数据库路径"+DB_PATH);
        return DB_PATH;
    }
	
	public static String addItem(DeviceInfo itemInfo) 
	{
		synchronized (m_Lock) 
		{
			// Stays 0 if an exception is thrown before insert returns.
			long id = 0;
			if (null != itemInfo) 
			{
				SQLiteDatabase db = null;
				try 
				{
					db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
					ContentValues cv = new ContentValues();
					// The key "devName" still reaches the devname column because SQLite column
					// names are case-insensitive. pushType is never written here.
					cv.put("devName", itemInfo.getDevname());
					cv.put("uuid", itemInfo.getUuid());
					cv.put("IP", itemInfo.getIpaddr());
					cv.put("domain", itemInfo.getDomain());
					cv.put("passwd", itemInfo.getPasswd());
					cv.put("port", itemInfo.getnPort());
					cv.put("online", itemInfo.getOnline());
					cv.put("userName", itemInfo.getUserName());
					cv.put("p2p", itemInfo.getDeviceType());
					cv.put("chnNum", itemInfo.getnChnNum());
					cv.put("photoPath", itemInfo.getPhotoPath());
					cv.put("remark", itemInfo.getRemark());
					cv.put("p2ptype", itemInfo.getP2PType());
					cv.put("viewType", itemInfo.getViewType());
					id = db.insert(TABLE_NAME, null, cv);
					// Closing inside the try and again in finally only when still open covers both
					// the normal path and an exception thrown partway through.
					db.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				finally
				{
					if (db != null && db.isOpen())
					{
						db.close();
					}
				}
			}
			// Returns the new row id as text, for example "12". insert reports an error as -1,
			// which gives "-1". A caught exception gives "0", and a null item gives null.
			return null != itemInfo ? id + "" : null;
		}
	}
	
	public static boolean updateItem(DeviceInfo itemInfo) 
	{
		synchronized (m_Lock) 
		{
			boolean result = false;
			if (null != itemInfo) 
			{
				SQLiteDatabase db = null;
				try 
				{
					db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
					// Overwrites every column except pushType for the row whose djLsh matches. The
					// result is true whenever execSQL does not throw, even if no row matched.
					String sql = "update " + TABLE_NAME + " set";
					sql += " p2p = '" + itemInfo.getDeviceType() + "'";
					// Quotes are doubled because the name is pasted into the SQL, so Cam's becomes
					// 'Cam''s'. A null name throws here, the exception is caught, and the method
					// returns false.
					sql += ",devname = '" + itemInfo.getDevname().replace("'", "''") + "'";
					sql += ",uuid = ?";
					sql += ",IP = ?";
					sql += ",domain = ?";
					sql += ",userName = ?";
					sql += ",passwd = ?";
					sql += ",port = ?";
					sql += ",chnNum = ?";
					sql += ",online = ?";
					sql += ",photoPath = ?";
					sql += ",remark = ?";
					// p2ptype, viewType and djLsh are concatenated straight into the statement,
					// not bound like the columns above.
					sql += ",p2ptype = " + itemInfo.getP2PType();
					sql += ",viewType = " +  itemInfo.getViewType();
					sql += " where " + "djLsh = " + itemInfo.getDjLsh();
					// The bound values must stay in the same order as the "?" placeholders above.
					// A null field is bound as SQL NULL.
					db.execSQL(sql, new Object[] {
							itemInfo.getUuid(),
							itemInfo.getIpaddr(),
							itemInfo.getDomain(),
							itemInfo.getUserName(),
							itemInfo.getPasswd(),
							itemInfo.getnPort(),
							itemInfo.getnChnNum(),
							itemInfo.getOnline(),
							itemInfo.getPhotoPath(),
							itemInfo.getRemark()
					});
					db.close();
					result = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				finally
				{
					if (db != null && db.isOpen())
					{
						db.close();
					}
				}
			}
			return result;
		}
	}
	
	public static boolean updateItemOnlineStateAndChannelCount(DeviceInfo itemInfo) 
	{
		synchronized (m_Lock) 
		{
			boolean result = false;
			if (null != itemInfo) 
			{
				SQLiteDatabase db = null;
				try 
				{
					db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
					// Both values are pasted between quotes without escaping. A null getter result
					// becomes the text 'null' through Java string concatenation. Returns true even
					// when no row has that djLsh.
					String sql = "update " + TABLE_NAME + " set ";
					sql += " chnNum = '" + itemInfo.getnChnNum() + "'";
					sql += ",online = '" + itemInfo.getOnline() + "'";
					sql += " where " + "djLsh = " + itemInfo.getDjLsh();
					db.execSQL(sql);
					db.close();
					result = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				finally
				{
					if (db != null && db.isOpen())
					{
						db.close();
					}
				}
			}
			return result;
		}
	}
	
	// Also tracks the highest number used in default "Device<n>" names.
	private static DeviceInfo ReadCurrourToDevInfo(Cursor cursor) 
	{
		// Copies each column by name into a new DeviceInfo, reading p2ptype and viewType as
		// integers with 0 as the default. Any exception makes it return null. List readers skip a
		// null, while the single-item getters pass it back.
		DeviceInfo devInfo = new DeviceInfo();
		try 
		{
			devInfo.setDjLsh(SystemUtils.getCurrorStringValue(cursor, "djLsh"));
			devInfo.setIsP2P(SystemUtils.getCurrorStringValue(cursor, "p2p"));
			devInfo.setPushType(SystemUtils.getCurrorStringValue(cursor, "pushType"));
			devInfo.setDevname(SystemUtils.getCurrorStringValue(cursor, "devname"));
			devInfo.setUuid(SystemUtils.getCurrorStringValue(cursor, "uuid"));
			devInfo.setIpaddr(SystemUtils.getCurrorStringValue(cursor, "IP"));
			devInfo.setDomain(SystemUtils.getCurrorStringValue(cursor, "domain"));
			devInfo.setUserName(SystemUtils.getCurrorStringValue(cursor, "userName"));
			devInfo.setPasswd(SystemUtils.getCurrorStringValue(cursor, "passwd"));
			devInfo.setnPort(SystemUtils.getCurrorStringValue(cursor, "port"));
			devInfo.setnChnNum(SystemUtils.getCurrorStringValue(cursor, "chnNum"));
			devInfo.setOnline(SystemUtils.getCurrorStringValue(cursor, "online"));
			devInfo.setPhotoPath(SystemUtils.getCurrorStringValue(cursor, "photoPath"));
			devInfo.setRemark(SystemUtils.getCurrorStringValue(cursor, "remark"));
			devInfo.setP2PType(SystemUtils.getCurrorIntValue(cursor,"p2ptype",0));
			devInfo.setViewType(SystemUtils.getCurrorIntValue(cursor,"viewType",0));
			// Example: "Device12" gives the text after the six letters of "Device", so "12"
			// becomes 12 and lifts the maximum if it is higher. "My Device" leaves "".
			if (devInfo.getDevname().indexOf("Device") != -1)
			{
				String strIndex = devInfo.getDevname().substring(devInfo.getDevname().indexOf("Device") + 6);
				// 0 is the default handed to the conversion. Because the maximum starts at 0 and
				// only rises, a result of 0 never changes it.
				int nIndex = SystemUtils.ConvertStringToInt(strIndex.trim(), 0);
				if (nIndex > _DefaultMaxIndex)
				{
					_DefaultMaxIndex = nIndex;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			devInfo = null;
		}
		return devInfo;
	}
	
	/**
	 * Reads the counter without m_Lock, so it can race with a read in progress on another thread.
	 */
	public static int getDefaultMaxIndex()
	{
		return _DefaultMaxIndex;
	}
	
	public static void setDefaultMaxIndex(int nMaxIndex)
	{
		_DefaultMaxIndex = nMaxIndex;
	}
	
	// djLsh == -1 updates every device.
	public static boolean updateDeviceState(int djLsh, int isOnline)
	{
		synchronized (m_Lock) 
		{
			// djLsh 0 is treated as no device and returns false without opening the database.
			// isOnline is stored as quoted text, so 1 becomes '1'.
			boolean result = false;
			if (djLsh != 0) 
			{
				SQLiteDatabase db = null;
				try 
				{
					db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
					String sql = "update " + TABLE_NAME + " set";
					sql += " online = '" + isOnline + "'";
					// Leaving out the where clause updates every device.
					if (djLsh != -1)
					{
						sql += " where " + "djLsh = " + djLsh;
					}
					db.execSQL(sql);
					db.close();
					result = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				finally
				{
					if (db != null && db.isOpen())
					{
						db.close();
					}
				}
			}
			return result;
		}
	}
	
	public static boolean deleteItem(int djLsh) 
	{
		synchronized (m_Lock) {
			boolean result = false;
			// 0 returns false without touching the database. Otherwise the result is true whenever
			// execSQL does not throw, even if no row had that key.
			if (djLsh != 0) 
			{
				SQLiteDatabase db = null;
				try 
				{
					db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
					String sql = "delete from " + TABLE_NAME + " where " + "djLsh = " + djLsh;
					db.execSQL(sql);
					db.close();
					result = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				finally
				{
					if (db != null && db.isOpen())
					{
						db.close();
					}
				}
			}
			return result;
		}
	}
	
	public static DeviceInfo getItem(int djLsh) 
	{
		synchronized (m_Lock) {
			DeviceInfo result = null;
			// 0 returns null without opening the database.
			if (djLsh != 0) {
				SQLiteDatabase db = null;
				Cursor cursor = null;
				try 
				{
					db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
					cursor = db.query(TABLE_NAME, null, "djLsh = " + djLsh, null, null, null, null, null);
					// djLsh is the primary key, so at most one row can match. An empty result
					// leaves null.
					if (null != cursor && cursor.moveToNext()) 
					{
						result = ReadCurrourToDevInfo(cursor);
					}
					cursor.close();
					db.close();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					result = null;
				}
				finally
				{
					if (cursor != null && !cursor.isClosed())
					{
						cursor.close();
					}
					if (db != null && db.isOpen())
					{
						db.close();
					}
				}
			}
			return result;

		}
	}
	
	public static DeviceInfo getRecentItem() 
	{
		synchronized (m_Lock) {
			DeviceInfo result = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// Sorts by djLsh descending and limits the result to one row. With AUTOINCREMENT
				// keys, that row is the most recently inserted device still present.
				cursor = db.query(TABLE_NAME, null, null, null, null, null, "djLsh DESC", "1");
				if (null != cursor) {
					while (cursor.moveToNext()) {
						result = ReadCurrourToDevInfo(cursor);
					}
				}
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}
				if (db != null && db.isOpen())
				{
					db.close();
				}
			}
			return result;
		}
	}
	
	public static DeviceInfo getItemByName(String devname) 
	{
		synchronized (m_Lock) {
			DeviceInfo result = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try 
			{
				db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// String.valueOf turns a null name into the text "null", so a null argument
				// matches only a device literally named that.
				cursor = db.query(TABLE_NAME, null, "devname = ?", new String[] { String.valueOf(devname) }, null, null, null, null);
				if (null != cursor) 
				{
					// With duplicate names, the loop keeps the last row the cursor returns. A row
					// that fails to read leaves null, even if an earlier row succeeded.
					while (cursor.moveToNext()) 
					{
						result = ReadCurrourToDevInfo(cursor);
					}
				}
				cursor.close();
				db.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				result = null;
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}
				if (db != null && db.isOpen())
				{
					db.close();
				}
			}
			return result;
		}
	}
	
	public static DeviceInfo getItemByUUID(String uuid) {
		synchronized (m_Lock) {
			DeviceInfo result = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try 
			{
				db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// The same rules as getItemByName apply: a null uuid is searched as "null", and
				// with duplicates the last row read wins.
				cursor = db.query(TABLE_NAME, null, "uuid = ?", new String[] { String.valueOf(uuid) }, null, null, null, null);
				if (null != cursor) 
				{
					while (cursor.moveToNext()) 
					{
						result = ReadCurrourToDevInfo(cursor);
					}
				}
				cursor.close();
				db.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				result = null;
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}
				if (db != null && db.isOpen())
				{
					db.close();
				}
			}
			return result;

		}
	}
	
	public static List<DeviceInfo> getDeivceInfoList() 
	{
		synchronized (m_Lock) 
		{
			// Never returns null. If the database cannot be opened, the list is empty. If an
			// exception occurs partway through, the list keeps the rows already added.
			List<DeviceInfo> result = new ArrayList<DeviceInfo>();
			SQLiteDatabase m_SQLiteDatabase = null;
			Cursor cursor = null;
			try 
			{
				String DB_PATH =  getDBPath();
				LogUtil.i("jhk_20170121","DeviceInfoDBManager getDeivceInfoList   打开  DB_PATH="+DB_PATH);
				m_SQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(DB_PATH, null);
				cursor = m_SQLiteDatabase.query(TABLE_NAME, null, null, null, null, null, null, null);
				if (null != cursor) 
				{
					while (cursor.moveToNext()) 
					{
						// Rows that fail to convert come back null and are skipped, so the list
						// can be shorter than the table.
						DeviceInfo devInfo = ReadCurrourToDevInfo(cursor);
						if (devInfo != null) 
						{
							result.add(devInfo);
						}
					}
				}
				cursor.close();
				m_SQLiteDatabase.close();
				LogUtil.i("jhk_20170121","DeviceInfoDBManager getDeivceInfoList   database.close();");
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}
				if (m_SQLiteDatabase != null && m_SQLiteDatabase.isOpen())
				{
					m_SQLiteDatabase.close();
				}
			}
			return result;
		}
	}
	
	
	
	public static List<DeviceInfo> getP2PDeivceInfoList() 
	{
		synchronized (m_Lock) 
		{
			List<DeviceInfo> result = new ArrayList<DeviceInfo>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try 
			{
				db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// Matches the p2p column against the text '1'. addItem and updateItem fill that
				// column from getDeviceType.
				cursor = db.query(TABLE_NAME,null, "p2p = '1'",null,null,null,null,null);
				if (null != cursor) 
				{
					while (cursor.moveToNext()) 
					{
						DeviceInfo devInfo = ReadCurrourToDevInfo(cursor);
						if (devInfo != null) 
						{
							result.add(devInfo);
						}
					}
				}
				cursor.close();
				db.close();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
				{
					cursor.close();
				}
				if (db != null && db.isOpen())
				{
					db.close();
				}
			}
			return result;
		}
	}
	
	public static void upVersion() 
	{
		synchronized (m_Lock) {
			try 
			{
				String DB_PATH =  getDBPath();
			
				// The column list is semicolon-separated name:type pairs. Both tables get the same
				// list, which includes viewType although CREATE_TABLE lacks it.
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME,
						"scj_id:integer;favorname:varchar(20);pushType:varchar;devname:varchar;uuid:varchar;IP:varchar;domain:varchar;userName:varchar;passwd:varchar;port:varchar;chnNum:varchar;online:varchar;photoPath:varchar;remark:varchar;p2ptype:INT(4);viewType:INT(4)",
						CREATE_TABLE);
				
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME_CLOUD,
						"scj_id:integer;favorname:varchar(20);pushType:varchar;devname:varchar;uuid:varchar;IP:varchar;domain:varchar;userName:varchar;passwd:varchar;port:varchar;chnNum:varchar;online:varchar;photoPath:varchar;remark:varchar;p2ptype:INT(4);viewType:INT(4)",
						CREATE_TABLE_CLOUD);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			// Logged even when the checks threw, because the exception is only printed.
			LogUtil.i("jhk","DeviceInfoDBManager数据库检测字段");
		}
	}
}

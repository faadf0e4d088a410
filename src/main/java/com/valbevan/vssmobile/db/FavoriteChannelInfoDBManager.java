/*
 * Keeps favourite channels in two tables of one SQLite file at Common's database path: a local
 * table and a cloud table. Each row holds a device id, channel number, group id (scj_id), a
 * "devID.chnNum" key and a uuid. Every method takes m_Lock and calls SwitchTable(nType) to set the
 * static TABLE_NAME. It then opens the file with openOrCreateDatabase, runs one statement or query
 * and closes it again, with a finally block that closes anything still open after an exception.
 * Writers report success as a boolean, and readers return what they read, or an empty list or -1
 * when they fail early. Local rows are matched mostly by device id or the devID.chnNum key, cloud
 * rows mostly by uuid together with channel and group. No method here runs a CREATE itself:
 * upVersion passes both create statements to SystemUtils.checkAndAddNewColumn.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @ClassName: FavoriteChannelInfoDBManager
* @Description: 收藏夹通道表
*
 */
public class FavoriteChannelInfoDBManager
{
	private final static String DB_NAME = "zeno_favorites_1_0.sqlite";
	/**
	 * Static and shared across calls, so a method that receives an nType other than 0 or 1 works
	 * on whichever table the previous call selected.
	 */
	private static String TABLE_NAME = "channellist";
	private static String TABLE_NAME_LOCAL = "channellist";
	private static String TABLE_NAME_CLOUD = "channellist_cloud";
	/**
	 * Column order matters: the list readers take djLsh, dev_id, chn_num and scj_id by position 0
	 * to 3, and the uuid by name.
	 */
	private static String CREATETABLE_LOCAL = "CREATE TABLE " + TABLE_NAME_LOCAL + " (djLsh integer NOT NULL PRIMARY KEY AUTOINCREMENT,dev_id integer,chn_num integer,scj_id integer,dev_chn varchar,uuid varchar);";
	private static String CREATETABLE_CLOUD = "CREATE TABLE " + TABLE_NAME_CLOUD + " (djLsh integer NOT NULL PRIMARY KEY AUTOINCREMENT,dev_id integer,chn_num integer,scj_id integer,dev_chn varchar,uuid varchar);";
	
	/**
	 * new String() is a distinct object, so only code using this field contends for this monitor.
	 */
	private static String m_Lock = new String();
	
	/**
	 * 
	 * @Title; getDBPath
	 * @Description: 得到数据库文件路径
	 * @return String 返回类型
	 */
	private static String getDBPath()
	{
		String DB_PATH = Common.getInstance().getDBPath() + "/" + DB_NAME;
		LogUtil.i( "jhk_20170114", "数据库路径" + DB_PATH ) ;
		return DB_PATH;
	}
	
	/**
	 * 
	* @Title:  addFavoriteChannelInfo
	* @Description: 修改  目录号/通道名/收藏顺序表 内容
	* @param @param item 当前寻找的对象 
	* @param @param scjid 收藏顺序号
	* @param @return 添加返回值
	* @return boolean 返回类型
	 */
	public static boolean addFavoriteChannelInfo(int nType, FavorChaInfo item, int scjid)
	{
		synchronized (m_Lock)
		{
			boolean isSuccess = false;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				// A null item returns false before the file is opened, but TABLE_NAME has already
				// been switched.
				if (item == null)
					return isSuccess;
				
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// Device 7 and channel 2 give the key "7.2".
				String dev_chn = item.getDevID() + "." + item.getChnNum();
				String uuid = item.getUuid();
				String sqlString;
				int chn_num = item.getChnNum();
				if(nType==1){//本地表：设备通道和收藏顺序号都相同的才删除
					sqlString = "delete from  " + TABLE_NAME + " where dev_chn = '" + dev_chn + "' " + "and scj_id = "+ scjid;
					database.execSQL(sqlString);
				} else {
					sqlString = "delete from  " + TABLE_NAME + " where uuid = ? " + "and scj_id = "+ scjid + " and chn_num = " + chn_num;
					// String.valueOf turns a null uuid into the text "null", so null uuids are
					// stored and matched as that string.
					database.execSQL(sqlString, new Object[]{ String.valueOf(uuid) });
				}	
				sqlString = "insert into " + TABLE_NAME + " (dev_id,chn_num,scj_id,dev_chn,uuid)";
				sqlString += " VALUES (" + item.getDevID() + "," + item.getChnNum() + "," + item.getScjid() + ",'" + dev_chn + "',?)";
				database.execSQL(sqlString, new Object[]{ String.valueOf(item.getUuid()) });
				database.close();
				isSuccess = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isSuccess = false;
			}
			finally
			{
				if (database != null && database.isOpen())
					database.close();
			}
			return isSuccess;
		}
	}
	
	
	/**
	 * @Title; addChanne(普通版本添加设备)
	 * @Description: 增加可以重复，一台设备想添加多少个重复的通道都可以，即使是相同的收藏顺序号
	 * @return
	 */
	public static boolean addChanne(int nType, FavorChaInfo item)
	{
		synchronized (m_Lock)
		{
			boolean isSuccess = false;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				if (item == null)
					return isSuccess;
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String dev_chn = item.getDevID() + "." + item.getChnNum();
				String sqlString;
				sqlString = "insert into " + TABLE_NAME + " (dev_id,chn_num,scj_id,dev_chn,uuid)";
				sqlString += " VALUES (" + item.getDevID() + "," + item.getChnNum() + "," + item.getScjid() + ",'" + dev_chn + "',?)";
				database.execSQL(sqlString, new Object[]{ String.valueOf(item.getUuid()) });
				database.close();
				isSuccess = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isSuccess = false;
			}
			finally
			{
				if (database != null && database.isOpen())
					database.close();
			}
			return isSuccess;
		}
	}
	
	/**
	 * 
	* @Title: deleteItem
	* @Description: 删除某个通道通道通道信息
	* @param @param item
	* @param @return
	* @return boolean
	 */
	public static boolean deleteItem(int nType, FavorChaInfo item)
	{
		synchronized (m_Lock)
		{
			boolean isSuccess = false;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				if (item == null)
					return isSuccess;
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String dev_chn = item.getDevID() + "." + item.getChnNum();
				int scjid = item.getScjid();
				String sqlString = "delete from " + TABLE_NAME + " where dev_chn= '" + dev_chn + "' " + "and scj_id= " + scjid;
				database.execSQL(sqlString);
				database.close();
				isSuccess = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isSuccess = false;
			}
			finally
			{
				if (database != null && database.isOpen())
					database.close();
			}
			return isSuccess;
		}
	}
	
	/**
	 * 
	* @Title:  getFavoriteList
	* @Description:  根据收藏顺序号获取 目录号/通道名/收藏顺序表，-1时获取全部
	* @param @param scjid 收藏顺序号
	* @param @return 当前目录下所有的通道列表
	* @return List<FavorChaInfo> 返回类型
	 */
	public static List<FavorChaInfo> getFavoriteList(int nType, int scjid)
	{
		synchronized (m_Lock)
		{
			List<FavorChaInfo> list = new ArrayList<FavorChaInfo>();
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				cursor = database.query(TABLE_NAME, null, scjid == -1 ? null : "scj_id=" + scjid, null, null, null, null, null);
				while (cursor != null && cursor.moveToNext())
				{
					FavorChaInfo favorchainfo = new FavorChaInfo();
					favorchainfo.setDjLsh(cursor.getInt(0));
					favorchainfo.setDevID(cursor.getInt(1));
					favorchainfo.setChnNum(cursor.getInt(2));
					favorchainfo.setScjid(cursor.getInt(3));
					favorchainfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
					list.add(favorchainfo);
				}
				cursor.close();
				database.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				if (database != null && database.isOpen())
					database.close();
			}
			return list;
		}
	}
	
	/**
	 * 
	 * @Title; getFavoriteList
	 * @Description: 获取收藏夹下的所有的设备
	 * @return List<FavorChaInfo> 返回类型 
	 */
	public static List<FavorChaInfo> getFavoriteList(int nType)
	{
		synchronized (m_Lock)
		{
			List<FavorChaInfo> list = new ArrayList<FavorChaInfo>();
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				cursor = database.query(TABLE_NAME, null, null, null, null, null, null, null);
				while (cursor != null && cursor.moveToNext())
				{
					FavorChaInfo favorchainfo = new FavorChaInfo();
					favorchainfo.setDjLsh(cursor.getInt(0));
					favorchainfo.setDevID(cursor.getInt(1));
					favorchainfo.setChnNum(cursor.getInt(2));
					favorchainfo.setScjid(cursor.getInt(3));
					favorchainfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
					list.add(favorchainfo);
				}
				cursor.close();
				database.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				if (database != null && database.isOpen())
					database.close();
			}
			return list;
		}
	}
	
	/**
	 * 
	* @Title:  deleteItem
	* @Description: 删除某个设备的所有收藏通道（云端按uuid，本地按设备ID）
	* @param @param dev_id 设备ID
	* @param @param uuid 设备uuid
	* @return boolean 返回类型
	 */
	public static boolean deleteItem(int nType, int dev_id, String uuid)
	{
		synchronized (m_Lock)
		{
			boolean isSuccess = false;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				if (dev_id == -1)
					return isSuccess;
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString;
				if (nType == 0)
				{
					sqlString = "delete from " + TABLE_NAME + " where uuid = ?";
					database.execSQL(sqlString, new Object[]{ String.valueOf(uuid) });
				}
				else
				{
					sqlString = "delete from " + TABLE_NAME + " where dev_id = " + dev_id;
					database.execSQL(sqlString);
				}
				database.close();
				isSuccess = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isSuccess = false;
			}
			finally
			{
				if (database != null && database.isOpen())
					database.close();
			}
			return isSuccess;
		}
	}
	
	/**
	 * 
	* @Title; deletefavorcha
	* @Description: 删除某个设备的某个通道(根据收藏顺序号)
	* @param @param dev_id要删除的设备，
	* @param @param chn_num要删除的通道 
	* @param @param scj_id 收藏顺序号
	* @param @return 删除成功or失败
	* @return boolean 返回类型
	 */
	public static boolean deletefavorcha(int nType, int dev_id, String uuid, int chn_num, int scj_id)
	{
		synchronized (m_Lock)
		{
			boolean isSuccess = true;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString = "delete from " + TABLE_NAME;
				Object[] bindArgs = new Object[0];
				if (nType == 1)
				{
					sqlString += " where dev_id = " + dev_id + " and chn_num= " + chn_num + " and scj_id = " + scj_id;
				}
				else if (nType == 0)
				{
					sqlString += " where uuid = ? and chn_num= " + chn_num + " and scj_id = " + scj_id;
					bindArgs = new Object[]{ String.valueOf(uuid) };
				}
				database.execSQL(sqlString, bindArgs);
				database.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isSuccess = false;
			}
			finally
			{
				if (database != null && database.isOpen())
					database.close();
			}
			return isSuccess;
		}
	}
	
	/**
	 * 
	* @Title; deletefavorItem
	* @Description:  删除某个收藏夹中的所有通道
	* @param @param scjid  目录号
	* @param @return 删除是否成功
	* @return boolean 返回类型
	 */
	public static boolean deletefavorItem(int nType, int scjid)
	{
		synchronized (m_Lock)
		{
			boolean isSuccess = false;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				if (scjid == 0)
					return isSuccess;
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString = "delete from " + TABLE_NAME + " where scj_id = " + scjid;
				database.execSQL(sqlString);
				database.close();
				isSuccess = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isSuccess = false;
			}
			finally
			{
				if (database != null && database.isOpen())
					database.close();
			}
			return isSuccess;
		}
	}
	
	/**
	 * 
	* @Title; getNewColumn
	* @Description: 获取数据库新更新的字段
	* @param @param columnName 字段名称
	* @param @return 字段坐标
	* @return int 返回类型
	 */
	public static int getNewColumn(int nType, String columnName)
	{
		synchronized (m_Lock)
		{
			int index = -1;
			SQLiteDatabase database = null;
			Cursor cursor = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				cursor = database.query(TABLE_NAME, null, null, null, null, null, null, null);
				index = cursor.getColumnIndex(columnName);
				cursor.close();
				database.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null && !cursor.isClosed())
					cursor.close();
				if (database != null && database.isOpen())
					database.close();
			}
			return index;
		}
	}
	
	/**
	 * 
	* @Title: deleteAll
	* @Description: 删除所有项目通道
	* @return boolean 返回类型
	 */
	public static boolean deleteAll(int nType)
	{
		synchronized (m_Lock)
		{
			boolean isSuccess = false;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString = "delete from " + TABLE_NAME;
				database.execSQL(sqlString);
				database.close();
				isSuccess = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isSuccess = false;
			}
			finally
			{
				if (database != null && database.isOpen())
					database.close();
			}
			return isSuccess;
		}
	}
	
	/**
	 * 
	* @Title; addColiumn
	* @Description: 动态增加一个varchar列
	* @param columnName 列名
	* @return boolean 返回类型
	 */
	public static boolean addColiumn(int nType, String columnName)
	{
		synchronized (m_Lock)
		{
			boolean isSuccess = false;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString = "ALTER TABLE " + TABLE_NAME + " ADD " + "'" + columnName + "'" + " varchar";
				database.execSQL(sqlString);
				database.close();
				isSuccess = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				isSuccess = false;
			}
			finally
			{
				if (database != null && database.isOpen())
					database.close();
			}
			return isSuccess;
		}
	}
	
	
	/**
	 * 
	 * @Title; SwitchTable
	 * @Description: 转换数据库表
	 * @param nType 转换数据库表类型
	 * @return void 返回类型
	 */
	private static void SwitchTable(int nType)
	{
		if (nType == 1) // 本地连接表
		{
			TABLE_NAME = TABLE_NAME_LOCAL;
		}
		else if (nType == 0)// 云端数据库表
		{
			TABLE_NAME = TABLE_NAME_CLOUD;
		}
	}
	
	/**
	 * 
	 * @Title; upVersion
	 * @Description: 升级数据库
	 * @return void 返回类型
	 */
	public static void upVersion()
	{
		synchronized (m_Lock)
		{
			try
			{
				String DB_PATH = getDBPath();
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME_LOCAL, "djLsh:integer" + ";" + "dev_id:integer" + ";" + "chn_num:integer" + ";" + "scj_id:integer" + ";" + "dev_chn:varchar" + ";" + "uuid:varchar",
						CREATETABLE_LOCAL);
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME_CLOUD, "djLsh:integer" + ";" + "dev_id:integer" + ";" + "chn_num:integer" + ";" + "scj_id:integer" + ";" + "dev_chn:varchar" + ";" + "uuid:varchar",
						CREATETABLE_CLOUD);
			}
			catch (Exception e)
			{
				LogUtil.i( "jhk", "打开数据库出现异常  FavoriteChannelInfoDBManager upVersion:" + e.toString()) ;
				e.printStackTrace();
			}
			LogUtil.i( "jhk", "FavoriteChannelInfoDBManager数据库检测字段" ) ;
		}
	}
}

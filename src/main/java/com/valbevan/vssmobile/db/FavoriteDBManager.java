/*
 * Stores favourite channel picks in one SQLite file, as rows tied to a group (fav_id) and a scene
 * (scj_id), across two tables of the same layout: a local one, where rows are matched by dev_id,
 * and a cloud one, where rows are matched by uuid. Each public method takes nType, and its work
 * runs through SwitchTable, which points the shared static table name at the right table. It then
 * opens a fresh connection, runs one statement and closes it. All of this runs under
 * synchronized(m_Lock), so one thread cannot re-point the table name while another is building its
 * SQL. Failures are printed and turned into false, -1 or an empty or partly filled list; nothing
 * is thrown to the caller. upVersion, getNewColumn and addColiumn handle schema upkeep.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything is static, so callers use the class directly and share one table selection and one
 * lock.
 */
public class FavoriteDBManager {

    /**
     * Both tables live in this single file, so the local and cloud favourites always share one
     * connection path.
     */
    private final static String DB_NAME =  "zeno_favorites_1_0.sqlite";
    
    /**
     * Mutable shared state: SwitchTable rewrites it on every call, and the SQL in each method
     * reads it. It starts equal to the local name, so the local table is in use until the first
     * switch.
     */
    private static String CHN_LIST_TABLE_NAME = "chn_list";
    private static String CHN_LIST_TABLE_NAME_LOCAL = "chn_list";
    private static String CHN_LIST_TABLE_NAME_CLOUD = "chn_list_cloud";

	/**
	 * A distinct String instance guards all database access here. Java monitors are reentrant, so
	 * the wrapper methods that call other locked methods do not deadlock.
	 */
	private static String m_Lock = new String();
	
	/**
	 * The first five columns are listed in this order: djlsh, dev_id, selectChnNum, fav_id,
	 * scj_id. The reads by position further down depend on this order.
	 */
	private static String CREATETABLE_LOCAL = "CREATE TABLE "+CHN_LIST_TABLE_NAME_LOCAL+" (djlsh integer NOT NULL PRIMARY KEY AUTOINCREMENT,dev_id integer,selectChnNum integer,fav_id integer,scj_id integer);";
	private static String CREATETABLE_CLOUD = "CREATE TABLE "+CHN_LIST_TABLE_NAME_CLOUD+" (djlsh integer NOT NULL PRIMARY KEY AUTOINCREMENT,dev_id integer,selectChnNum integer,fav_id integer,scj_id integer);";
	
	/**
	 * Builds the path afresh from Common's directory on each call and logs it.
	 */
	private static String getDBPath()
	{
		String DB_PATH = Common.getInstance().getDBPath() + "/" + DB_NAME;
		LogUtil.i("jhk_20170114", "数据库路径"+DB_PATH);
		return DB_PATH;
	}
    
    public static boolean addChnToFavoriteGroup(int nType,int groupId,int devID, int chnNum,int scj_id,String uuid)
    {
		synchronized (m_Lock) {
	        SQLiteDatabase database = null;
	        try
	        {
	        	// This runs before the argument check, so the table selection changes even when
	        	// the call then returns false.
	        	SwitchTable(nType);
	        	if (chnNum <= 0 || groupId <= 0)
	        		return false;
	        	// Each call opens its own connection and closes it before returning.
	        	// m_Lock keeps these connections from overlapping within this process.
	        	database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
	        	// Delete-then-insert acts as an upsert. Every row for this uuid (or dev_id) in the
	        	// scene is removed, whatever its group, and one row is added. Example: an existing
	        	// row with uuid A, scene 2 and channel 3, then a call with chnNum 5, leaves a
	        	// single row with channel 5.
	        	String sqlStringdel = "delete from "+CHN_LIST_TABLE_NAME;
	        	Object[] delArgs;
	        	if(nType == 0){
	        		sqlStringdel = sqlStringdel +" where uuid = ? and scj_id = "+scj_id;
	        		// String.valueOf turns a null uuid into the text "null", so that text is what
	        		// gets matched and stored.
	        		delArgs = new Object[]{String.valueOf(uuid)};
	        	}else{
		        	sqlStringdel = sqlStringdel +" where dev_id = "+devID+" and scj_id = "+scj_id;
		        	delArgs = new Object[0];
	        	}
	        	database.execSQL(sqlStringdel, delArgs);
	        	String sqlString = "insert into "+CHN_LIST_TABLE_NAME+" (dev_id,selectChnNum,fav_id,scj_id,uuid)";
	        	sqlString = sqlString + "VALUES ("+devID+","+chnNum+","+groupId+","+scj_id+",?)";
	        	database.execSQL(sqlString, new Object[]{String.valueOf(uuid)});
	        	database.close();
	        	return true;
	        	
	        }catch(Exception e)
	        {
	        	if (database != null)
	        		database.close();
	        	e.printStackTrace();
	        }
	        return false;
		}
    }
    
    public static boolean deleteChnFromFavoriteGroup(int nType,int devid,String strUUID)
    {
		synchronized (m_Lock) {
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				// For nType 0, a null strUUID throws here. The catch
				// below then makes the method return false.
				if ((devid <= 0 && nType ==1) || (nType ==0 && strUUID.trim().length() == 0))
					return false;
				// For nType 0, this removes every row for the uuid in all groups and scenes. Any
				// nType other than 0 goes to the dev_id branch, but only nType 1 was checked for a
				// positive devid.
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				String sqlString = "delete from "+CHN_LIST_TABLE_NAME;
				Object[] args;
				if(nType == 0){
					sqlString = sqlString +" where uuid = ?";
					args = new Object[]{strUUID};
				}else{
				   sqlString = sqlString +" where dev_id = "+devid;
				   args = new Object[0];
				}
				database.execSQL(sqlString, args);
				database.close();
				return true;
				
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return false;
		}
    }
    
    //删除记录
    public static boolean deleteFavoriteDevAndCha(int nType,int scjid)
    {
		synchronized (m_Lock) {
        SQLiteDatabase database = null;
        try
        {
        	SwitchTable(nType);
        	// Scene 0 is accepted and only negative ids are rejected. Every row of the scene is
        	// removed, whatever device or group it belongs to.
        	if (scjid < 0)
        		return false;
        	database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        	String sqlString = "delete from "+CHN_LIST_TABLE_NAME+" where scj_id = "+scjid;
        	database.execSQL(sqlString);
        	database.close();
        	return true;
        	
        }catch(Exception e)
        {
        	if (database != null)
        		database.close();
        	e.printStackTrace();
        }
        return false;
		}
    }
    public static boolean deleteFavoriteDev(int nType,int scjid,int devid,String uuid)
    {
		synchronized (m_Lock) {
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				if (scjid < 0)
					return false;
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// Narrows the scene delete to one device: by uuid for nType 0, and by dev_id
				// otherwise.
				String sqlString = "delete from "+CHN_LIST_TABLE_NAME+" where scj_id = "+scjid;
				Object[] args;
				if(nType == 0){
					sqlString = sqlString +" and uuid= ?";
					args = new Object[]{String.valueOf(uuid)};
				}else{
				   sqlString = sqlString + " and dev_id= "+devid;
				   args = new Object[0];
				}
				database.execSQL(sqlString, args);
				database.close();
				return true;
        	
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return false;
		}
    }
    //删除组中指定设备指定通道的记录信息
    public static boolean deleteChnFromFavoriteGroup(int nType,int dev_id,String uuid,int chn_num)
    {
		synchronized (m_Lock) {
        SQLiteDatabase database = null;
        try
        {
        	SwitchTable(nType);
        	// dev_id must be positive even for nType 0, where the filter uses uuid instead.
        	if (dev_id <= 0 || chn_num <= 0)
        		return false;
        	database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        	String sqlString = "delete from "+CHN_LIST_TABLE_NAME+" where ";
        	Object[] args;
        	if(nType == 0){
        		sqlString = sqlString +" uuid = ?";
        		args = new Object[]{String.valueOf(uuid)};
        	}else{
        		sqlString = sqlString +" dev_id = "+dev_id;
        		args = new Object[0];
        	}
        	// Example for nType 0 and chn_num 3: "delete from chn_list_cloud where  uuid = ? and
        	// selectChnNum = 3".
        	sqlString = sqlString +" and selectChnNum = "+chn_num;
        	database.execSQL(sqlString, args);
        	database.close();
        	return true;
        	
        }catch(Exception e)
        {
        	if (database != null)
        		database.close();
        	e.printStackTrace();
        }
        return false;
		}
    }
    
    
    public static List<FavorChnListInfo> getChnListFromFavoriteGroup(int nType,int groupId)
    {
		synchronized (m_Lock) {
        List<FavorChnListInfo> list = new ArrayList<FavorChnListInfo>();
        try
        {
        	// Passing -1 as the scene means no scene filter at all, so every row of the group
        	// comes back.
        	list = getChnListFromFavoriteGroup(nType,groupId,-1);
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        return list;
		}
    }
    //获得组中的通道和设备信息根据场景id
    public static List<FavorChnListInfo> getChnListFromFavoriteGroup(int nType,int groupId,int scjid)
    {
    	
		synchronized (m_Lock) {
			List<FavorChnListInfo> list = new ArrayList<FavorChnListInfo>();
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				Cursor cursor;
				// The value -1 is reserved as "any scene", so a real scene stored as -1 could not
				// be picked out on its own.
				if(scjid == -1)
					cursor = database.query(CHN_LIST_TABLE_NAME, null, "fav_id = "+groupId, null, null, null, null, null);
				else
					cursor = database.query(CHN_LIST_TABLE_NAME, null, "fav_id = "+groupId+" and scj_id= "+scjid, null, null, null, null, null);
				while (cursor!= null && cursor.moveToNext()) {
					FavorChnListInfo chnListInfo = new FavorChnListInfo();
					// Columns are found by name. If a column is missing, getColumnIndex returns
					// -1, the read then throws, and the catch returns whatever rows were already
					// added.
					chnListInfo.setDjLsh(cursor.getInt(cursor.getColumnIndex("djlsh")));
					chnListInfo.setDev_id(cursor.getInt(cursor.getColumnIndex("dev_id")));
					chnListInfo.setSelectChnNum(cursor.getInt(cursor.getColumnIndex("selectChnNum")));
					chnListInfo.setFav_id(cursor.getInt(cursor.getColumnIndex("fav_id")));
					chnListInfo.setScj_id(cursor.getInt(cursor.getColumnIndex("scj_id")));
					chnListInfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
					list.add(chnListInfo);
				}
				cursor.close();
				database.close();
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return list;
		}
    }
    
    
    public static List<Integer> getDevArrayInChnListFromFavoriteGroup(int nType,int groupId)
    {
		synchronized (m_Lock) {
        	return getDevArrayInChnListFromFavoriteGroup(nType,groupId,-1);
		}
    }
    public static List<String> getDevChnListFromFavoriteGroup(int nType,int groupId,int sjc_id)
    {
		synchronized (m_Lock) {
			List<String> list = new ArrayList<String>();
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				
				// The group and the scene id filter the rows, and each uuid appears once.
				String sqlString = "select distinct uuid from "+CHN_LIST_TABLE_NAME+" where fav_id = ? and scj_id = "+sjc_id;
				// The group id is bound as a string argument, while the scene id is written into
				// the SQL text.
				Cursor cursor = database.rawQuery(sqlString, new String[]{""+groupId});
				while (cursor!= null && cursor.moveToNext()) {
					String strUuid = SystemUtils.GetCursorStringValue(cursor, "uuid");
					list.add(strUuid);
				}
				cursor.close();
				database.close();
        	
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return list;
		}
    }
    
    public static List<Integer> getDevArrayInChnListFromFavoriteGroup(int nType,int groupId,int scj_id)
    {
		synchronized (m_Lock) {
			List<Integer> list = new ArrayList<Integer>();
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				
				// Example with groupId 4 and scj_id -1: "select distinct dev_id from chn_list
				// where fav_id = 4 order by dev_id asc". This gives each device once, in ascending
				// order.
				String sqlString = "select distinct dev_id from "+CHN_LIST_TABLE_NAME+" where fav_id = "+groupId;
				if(scj_id != -1)
					sqlString = sqlString+ " and scj_id = "+scj_id;
				sqlString = sqlString + " order by dev_id asc";
				Cursor cursor = database.rawQuery(sqlString, null);
				while (cursor!= null && cursor.moveToNext()) {
					Integer integer = SystemUtils.ConvertObjectToInt(cursor.getInt(0), 0);
					list.add(integer);
				}
				cursor.close();
				database.close();
        	
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return list;
		}
    }
    //根据uuid或者设备id 获得当前场景下的通道信息
    public static List<FavorChnListInfo> getChnListFromFavoriteGroup(int nType,int groupId,int dev_id,int scj_id,String uuid)
    {
		synchronized (m_Lock) {
			List<FavorChnListInfo> list = new ArrayList<FavorChnListInfo>();
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				
				String sqlString = "select * from "+CHN_LIST_TABLE_NAME+" where fav_id = "+groupId;
				String[] args = null;
				// Unlike the delete methods, only nType 1 filters by dev_id here. Any other value
				// filters by uuid.
				if(nType == 1)
					sqlString = sqlString + " and dev_id = "+dev_id;
				else {
					sqlString = sqlString + " and uuid = ?";
					args = new String[]{String.valueOf(uuid)};
				}
				// Sorting by selectChnNum returns the channels of one device in ascending channel
				// order.
				sqlString = sqlString + " and scj_id = "+scj_id +" order by selectChnNum asc";
				Cursor cursor = database.rawQuery(sqlString, args);
				while (cursor!= null && cursor.moveToNext()) {
						
					FavorChnListInfo chnListInfo = new FavorChnListInfo();
					// Reads by position, not by name. This depends on the order in CREATETABLE,
					// with uuid as the sixth column at index 5.
					chnListInfo.setDjLsh(cursor.getInt(0));
					chnListInfo.setDev_id(cursor.getInt(1));
					chnListInfo.setSelectChnNum(cursor.getInt(2));
					chnListInfo.setFav_id(cursor.getInt(3));
					chnListInfo.setScj_id(cursor.getInt(4));
					chnListInfo.setUuid(cursor.getString(5));
					list.add(chnListInfo);
				}
				cursor.close();
				database.close();
				
				
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return list;
		}
    }
    
    
    public static List<FavorChnListInfo> updataversion(int nType)
    {
		synchronized (m_Lock) {
			List<FavorChnListInfo> list = new ArrayList<FavorChnListInfo>();
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// Reads every row of the selected table without any filter.
				Cursor cursor = database.query(CHN_LIST_TABLE_NAME, null, null, null, null, null, null, null);
				while (cursor!= null && cursor.moveToNext()) {
					FavorChnListInfo chnListInfo = new FavorChnListInfo();
					chnListInfo.setDjLsh(cursor.getInt(0));
					chnListInfo.setDev_id(cursor.getInt(1));
					chnListInfo.setSelectChnNum(cursor.getInt(2));
					chnListInfo.setFav_id(cursor.getInt(3));
					// The stored scene is ignored and each returned entry gets scene 1. Nothing is
					// written back to the table here.
					chnListInfo.setScj_id(1);
					chnListInfo.setUuid(cursor.getString(5));
					list.add(chnListInfo);
				}
				cursor.close();
				database.close();
				
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return list;
		}
    }
    public static int getNewColumn(int nType)
    {
		synchronized (m_Lock) {
			int columnIndex = -1;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				// A full-table query is run only to get the column layout; no rows are read. By
				// the CREATE TABLE layout, scj_id is at index 4. The result is -1 when the column
				// is absent or when opening or querying fails.
				Cursor cursor = database.query(CHN_LIST_TABLE_NAME, null, null, null, null, null, null, null);
				
				columnIndex = cursor.getColumnIndex("scj_id");
				
				cursor.close();
				database.close();
				
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return columnIndex;
		}
    }
    
    public static int getNewColumn(int nType,String columnName)
    {
		synchronized (m_Lock) {
			int columnIndex = -1;
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				Cursor cursor = database.query(CHN_LIST_TABLE_NAME, null, null, null, null, null, null, null);
				
				// Gives the same -1 result for a missing column or a failed query, so a caller
				// cannot tell the two apart.
				columnIndex = cursor.getColumnIndex(columnName);
				
				cursor.close();
				database.close();
				
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return columnIndex;
		}
    }
 
    public static boolean deleteAll(int nType)
    {
		synchronized (m_Lock) {
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				//清空数据
				
				String sqlString = "delete from "+CHN_LIST_TABLE_NAME;
				database.execSQL(sqlString);

				database.close();
				return true;
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
			}
			return false;
		}
    }
    public static boolean addColiumn(int nType)
    {
		synchronized (m_Lock) {
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				//向表中增加新的字段
				
				String sqlString = "ALTER TABLE "+CHN_LIST_TABLE_NAME+" ADD scj_id integer";
				database.execSQL(sqlString);
				
				database.close();
				return true;
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
				return false;
			}
		}
    }
    public static boolean addColiumn(int nType,String columnName)
    {
		synchronized (m_Lock) {
			SQLiteDatabase database = null;
			try
			{
				SwitchTable(nType);
				database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
				//向表中增加新的字段
				
				String sqlString = "ALTER TABLE "+CHN_LIST_TABLE_NAME+" ADD "+columnName+" varchar(20)";
				database.execSQL(sqlString);
				
				database.close();
				return true;
			}catch(Exception e)
			{
				if (database != null)
					database.close();
				e.printStackTrace();
				return false;
			}
		}
    }
    
    private static void SwitchTable(int nType)
    {
    	// Any nType other than 0 or 1 leaves the previous selection in place, so the table used
    	// then depends on the last call.
    	if(nType == 1)
    		CHN_LIST_TABLE_NAME = CHN_LIST_TABLE_NAME_LOCAL;
    	else if(nType ==0)
    		CHN_LIST_TABLE_NAME = CHN_LIST_TABLE_NAME_CLOUD;
    }
    
	/**
	 * Does not call SwitchTable and leaves the shared table name alone. It names each table
	 * through its fixed constant.
	 */
	public static void upVersion(){
		synchronized (m_Lock) {
			try
			{
				String DB_PATH = getDBPath();
				/***********************************本地收藏记录****************************************/
				SystemUtils.checkAndAddNewColumn(DB_PATH,CHN_LIST_TABLE_NAME_LOCAL,"uuid:varchar;uuid_chn;ntype:integer",CREATETABLE_LOCAL);
				
				/***********************************云收藏记录****************************************/
				SystemUtils.checkAndAddNewColumn(DB_PATH,CHN_LIST_TABLE_NAME_CLOUD,"uuid:varchar;uuid_chn;ntype:integer",CREATETABLE_CLOUD);
	
			}catch(Exception e){
				LogUtil.i("jhk", "打开数据库出现异常  FavoriteDBManager upVersion:" + e.toString());
				e.printStackTrace();
			}
			// Logged after the try, so it appears whether or not the check threw.
			LogUtil.i("jhk", "FavoriteDBManager数据库检测字段");
		}
	}
    
    
}

/*
 * Stores favourite group names as (scj_id, favorname) rows in a local table and a cloud table of
 * the same shape, kept in one SQLite database opened through an inner SQLiteOpenHelper. Each
 * public instance method takes the static m_Lock, calls SwitchTable(nType) to point the shared
 * TABLE_NAME field at one table, and then queries or writes that table. getInstance keeps a single
 * instance, but it overwrites the default group name on every call. The static upVersion opens the
 * file at Common's database path directly, migrates an old local table that has an _id column, and
 * then has SystemUtils check the columns of both tables.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: FavorDevDBManager
 * @Description: 收藏夹管理数据库工具
 * 
 */
public class FavorDevDBManager
{
	private static final int VERSION = 1;
	/**
	 * scj_id reserved for the default group: onCreate seeds it, and completeDevDefaultFavname
	 * restores it.
	 */
	public static final int DefaultFavSCJID = 0;// 默认分组名
	private final static String DB_NAME = "favordevlist.db";
	private static String TABLE_NAME_LOCAL = "favordevlist";
	private static String TABLE_NAME_CLOUD = "favordevlistCloud";
	private static final String CREATE_TABLE_LOCAL = "create table if not exists " + TABLE_NAME_LOCAL + "(" + "scj_id" + " "
			+ "integer" + "," + "favorname" + " varchar(20)" + ")";
	private static final String CREATE_TABLE_CLOUD = "create table if not exists " + TABLE_NAME_CLOUD + "(" + "scj_id" + " "
			+ "integer" + "," + "favorname" + " varchar(20)" + ")";
	/**
	 * mHelper is static and is set only when the first instance is built, so the Context and
	 * default name passed in later calls do not reach the helper.
	 */
	private static FavorDevDBManager instance;
	private static MyOpenHelper mHelper;
	private static String DefaultFavName = "";
	/**
	 * new String() creates an object distinct from any interned literal, so this monitor is shared
	 * only by code that uses this field.
	 */
	private static String m_Lock = new String();
	/**
	 * Shared by every method and changed by SwitchTable and onCreate, so a method that does not
	 * switch reads whichever table was chosen last.
	 */
	private String TABLE_NAME = "favordevlist";
	
	private FavorDevDBManager(Context context, String favdevdefault)
	{
		mHelper = new MyOpenHelper(context, favdevdefault);
	}
	
	public static FavorDevDBManager getInstance(Context context, String favdevdefault)
	{
		// Runs on every call, so completeDevDefaultFavname and insertfavDevname use the name from
		// the latest call, not the first.
		DefaultFavName = favdevdefault;
		if (instance == null)
		{
			instance = new FavorDevDBManager(context, favdevdefault);
		}
		return instance;
	}
	
	/**
	 * 
	 * @Title; getDBPath
	 * @Description: 得到数据库文件路径
	 * @return String 返回类型
	 */
	private static String getDBPath()
	{
		String DB_PATH = Common.getInstance().getDBPath() + "/" + DB_NAME;
		return DB_PATH;
	}
	
	/**
	 * 
	 * @Title; insertfavDevname
	 * @Description: 插入favorite name 和 id
	 * @param favdevname
	 * @param position
	 *            down上拉
	 */
	public void insertfavDevname(int nType, int scj_id, String favdevname, String position)
	{
		synchronized (m_Lock)
		{
			try
			{
				SQLiteDatabase db = mHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				SwitchTable(nType);
				Cursor c = db.query(TABLE_NAME, new String[]
				{ "favorname" }, "favorname=?", new String[]
				{ favdevname }, null, null, null);
				if (c == null && !position.equals("down"))
				{
					values.put("scj_id", getThisScj_id());// 取得表中最大的scj_id加一，0为默认分组
					values.put("favorname", DefaultFavName);
					db.insert(TABLE_NAME, null, values);
				}
				else
				{
					// moveToFirst returns false only when no row matched the name.
					if (!c.moveToFirst())
					{
						values.put("scj_id", scj_id);
						values.put("favorname", favdevname);
						db.insert(TABLE_NAME, null, values);
					}
				}
				c.close();
				db.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *
	 * @Title; completeDevDefaultFavname
	 * @Description: 插入默认收藏夹分组
	 */
	public void completeDevDefaultFavname(int nType)
	{
		synchronized (m_Lock)
		{
			try
			{
				SQLiteDatabase db = mHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				SwitchTable(nType);
				// The bound "0" is text, but scj_id has integer affinity, so SQLite converts it
				// and matches the integer 0.
				Cursor c = db.query(TABLE_NAME, new String[]{"favorname"}, "scj_id=?", new String[]{"0"}, null, null, null);
				if (c != null)
				{
					if (!c.moveToFirst())
					{
						values.put("scj_id", DefaultFavSCJID);
						values.put("favorname", DefaultFavName);
						db.insert(TABLE_NAME, null, values);				
					}
				}
				else
				{
					values.put("scj_id", DefaultFavSCJID);
					values.put("favorname", DefaultFavName);
					db.insert(TABLE_NAME, null, values);
				}
				c.close();
				db.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @Title; find
	 * @Description: 查找该favorite info
	 * @param favorname
	 * @return DevFavorNameInfo 返回类型
	 */
	public DevFavorNameInfo find(int nType, String favorname)
	{
		synchronized (m_Lock)
		{
			Cursor cursor = null;
			DevFavorNameInfo dfni = null;
			try
			{
				SQLiteDatabase db = mHelper.getReadableDatabase();
				SwitchTable(nType);
				cursor = db.rawQuery("select * from " + TABLE_NAME + " where favorname=?", new String[]
				{ favorname });
				
				if (cursor.moveToNext())
				{
					int id = cursor.getInt(cursor.getColumnIndex("scj_id"));
					String name = cursor.getString(cursor.getColumnIndex("favorname"));
					dfni = new DevFavorNameInfo();
					dfni.setFavorname(name);
					dfni.setId(id);
				}
				cursor.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				dfni = null;
			}
			return dfni;
		}
	}
	
	/**
	 * 
	 * @Title; getDevFavorNameInfoList
	 * @Description: 获取所有数据库的收藏名
	 * @return List<DevFavorNameInfo> 返回类型
	 */
	public List<DevFavorNameInfo> getDevFavorNameInfoList(int nType)
	{
		synchronized (m_Lock)
		{
			List<DevFavorNameInfo> list = new ArrayList<DevFavorNameInfo>();
			try
			{
				SQLiteDatabase db = mHelper.getReadableDatabase();
				SwitchTable(nType);
				Cursor cursor	= db.query(TABLE_NAME, null, null, null, null, null, "scj_id", null);
				while (cursor != null && cursor.moveToNext())
				{
					DevFavorNameInfo favdevinfo = new DevFavorNameInfo();
					favdevinfo.setFavorname(cursor.getString(cursor.getColumnIndex("favorname")));
					favdevinfo.setId(cursor.getInt(cursor.getColumnIndex("scj_id")));
					list.add(favdevinfo);
				}
				cursor.close();
				db.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return list;
		}
	}
	
	/**
	 * 
	 * @Title; deleteDevFavor
	 * @Description: 删除该名字下的数据（favordevname）
	 * @param name
	 */
	public void deleteDevFavor(int nType, String name)
	{
		synchronized (m_Lock)
		{
			try
			{
				SQLiteDatabase db = mHelper.getWritableDatabase();
				SwitchTable(nType);
				String sqlString = "delete from " + TABLE_NAME + " where favorname = ?";
				db.execSQL(sqlString, new Object[]{ name });
				db.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @Title; deleteDevFavor
	 * @Description: 删除该ID下的数据（favordevname id）
	 * @param id
	 */
	public void deleteDevFavor(int nType, int id)
	{
		synchronized (m_Lock)
		{
			try
			{
				LogUtil.i( "jhk_20161021", "deleteDevFavor()被调用" ) ;
				SQLiteDatabase db = mHelper.getWritableDatabase();
				SwitchTable(nType);
				String sqlString = "delete from " + TABLE_NAME + " where scj_id = " + id;
				db.execSQL(sqlString);
				db.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 
	 * @Title; deleteFavorDev
	 * @Description: 删除收藏名
	 */
	public void deleteFavorDev(int nType)
	{
		synchronized (m_Lock)
		{
			try
			{
				SQLiteDatabase db = mHelper.getWritableDatabase();
				SwitchTable(nType);
				db.delete(TABLE_NAME, null, null);
				db.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Non-static, so onCreate can reset the outer TABLE_NAME after seeding.
	 */
	private class MyOpenHelper extends SQLiteOpenHelper
	{
		String favdevdefault;
		
		public MyOpenHelper(Context context, String favdevdefault)
		{
			super( context, DB_NAME, null, VERSION ) ;
			this.favdevdefault = favdevdefault;
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(CREATE_TABLE_LOCAL);
			db.execSQL(CREATE_TABLE_CLOUD);
			// The same ContentValues seed both tables, so each new table starts with exactly one
			// row: (0, favdevdefault).
			ContentValues values = new ContentValues();
			values.put("scj_id", FavorDevDBManager.DefaultFavSCJID);
			values.put("favorname", favdevdefault);
			db.insert(TABLE_NAME_LOCAL, null, values);
			db.insert(TABLE_NAME_CLOUD, null, values);
			TABLE_NAME = TABLE_NAME_LOCAL;
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			synchronized (m_Lock)
			{
				try
				{
					// Only the local table is dropped. The cloud table's create uses "if not
					// exists", so it keeps its rows and onCreate adds another default row to it.
					db.execSQL("drop table if exists " + TABLE_NAME_LOCAL);
					this.onCreate(db);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 
	 * @Title; getThisScj_id
	 * @Description: 动态取得数据库表中当前的scj_id，最大值加一，0为默认分组
	 * @return int 返回类型
	 */
	public int getThisScj_id()
	{
		synchronized (m_Lock)
		{
			int scj_id = 0;
			try
			{
				SQLiteDatabase db = mHelper.getReadableDatabase();
				String sqlString = "select MAX(scj_id) from " + TABLE_NAME;
				Cursor cursor = db.rawQuery(sqlString, null);
				if (cursor != null && cursor.moveToNext())
				{
					scj_id = cursor.getInt(0);
				}
				scj_id = scj_id + 1;
				cursor.close();
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			return scj_id;
		}
	}
	
	/**
	 * 
	 * @Title; upVersion
	 * @Description:升级数据库
	 * @return void 返回类型
	 */
	public static void upVersion()
	{
		synchronized (m_Lock)
		{
			try
			{
				String DB_PATH = getDBPath();
				FavorDevDBManager.isTableHaveId(DB_PATH);
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME_CLOUD, "scj_id:integer" + ";" + "favorname:varchar(20)", CREATE_TABLE_CLOUD);
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME_LOCAL, "scj_id:integer" + ";" + "favorname:varchar(20)", CREATE_TABLE_LOCAL);
			}
			catch (Exception e)
			{
				LogUtil.i( "jhk", "打开数据库出现异常  FavorDevDBManager upVersion:" + e.toString()) ;
				e.printStackTrace();
			}
			LogUtil.i( "jhk", "FavorDevDBManager数据库检测字段" ) ;
		}
	}
	
	/**
	 * 
	 * @Title; isTableHaveId
	 * @Description: 是否是新增加id字段
	 * @param strDBPath
	 * @return boolean 返回类型
	 */
	public static boolean isTableHaveId(String strDBPath)
	{
		Cursor cursor = null;
		try
		{
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(strDBPath, null);
			try
			{
				cursor = db.query(TABLE_NAME_LOCAL, null, null, null, null, null, null, null);
			}
			catch (Exception e)
			{
				cursor = null;
			}
			List<DevFavorNameInfo> list = new ArrayList<DevFavorNameInfo>();
			if (cursor != null)
			{
				int lastOnLineColumnIndex = cursor.getColumnIndex("_id");
				if(lastOnLineColumnIndex != -1)
				{
					DataCenter.upDateDevFavoritVersion = true;
									
					while (cursor != null && cursor.moveToNext())
					{
						DevFavorNameInfo favchainfo = new DevFavorNameInfo();
						favchainfo.setFavorname(cursor.getString(cursor.getColumnIndex("favorname")));
						favchainfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						list.add(favchainfo);
					}
					cursor.close();
										
					try
					{
						// The cursor over the old table is closed before the drop. The database is
						// closed in finally and reopened on the next step.
						db.execSQL("DROP TABLE "+ TABLE_NAME_LOCAL);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						db.close();
					}
					
					db = SQLiteDatabase.openOrCreateDatabase(strDBPath, null);
					try
					{
						db.execSQL(CREATE_TABLE_LOCAL);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
					try
					{
						cursor = db.query(TABLE_NAME_LOCAL, null, null, null, null, null, null, null);
					}
					catch (Exception e)
					{
						cursor = null;
					}
					
					ContentValues values = new ContentValues();
					if (cursor != null)
					{
						for (DevFavorNameInfo favdevinfo : list)
						{
							// Rows are inserted only while moveToFirst on the cursor taken from
							// the recreated table reports no rows.
							if (!cursor.moveToFirst())
							{
								// 旧表中id为1的记录映射为默认分组
								if (favdevinfo.getId() == 1)
								{
									values.put("scj_id", DefaultFavSCJID);
									values.put("favorname", favdevinfo.getFavorname());
								}
								else
								{
									values.put("scj_id", favdevinfo.getId());
									values.put("favorname", favdevinfo.getFavorname());
								}
								
								db.insert(TABLE_NAME_LOCAL, null, values);
							}
						}
					}
				}
			}
			if (cursor != null)
			{
				cursor.close();
			}
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return true;
	}
		
	/**
	 * 
	 * @Title; SwitchTable
	 * @Description: 转换数据库表
	 * @param nType 转换数据库表类型
	 * @return void 返回类型
	 */
	private  void SwitchTable(int nType)
	{
		// 1 selects the local table and 0 the cloud table. Any other value leaves TABLE_NAME as
		// the last call set it.
		if (nType == 1) // 本地连接表
		{
			TABLE_NAME = TABLE_NAME_LOCAL;
		}
		else if (nType == 0)// 云端数据库表
		{
			TABLE_NAME = TABLE_NAME_CLOUD;
		}
	}
}

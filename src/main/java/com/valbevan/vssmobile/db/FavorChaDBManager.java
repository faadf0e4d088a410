/*
 * Stores favorite names keyed by scj_id in two SQLite tables with the same columns, one for local
 * accounts and one for cloud accounts, through a single SQLiteOpenHelper. Each public instance
 * method takes m_Lock, calls SwitchTable to point the shared static TABLE_NAME at the table chosen
 * by nType, and then runs its query or change. getThisScj_id does not switch tables itself, so it
 * reads whichever table the last switch picked. The row with scj_id 0 holds the default favorite
 * name. The static upVersion migrates an older local table keyed by _id before checking both
 * tables' columns.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class FavorChaDBManager {

	private static MyOpenHelper mHelper;
	private static FavorChaDBManager pdb;
	/**
	 * Shared mutable state: SwitchTable and onCreate assign it, and every query and statement in
	 * the instance methods builds its table name from it.
	 */
	private static String TABLE_NAME = "favorchalist"; // 当前表名
	private static String TABLE_NAME_LOCAL = "favorchalist"; // 本地表名
	private static String TABLE_NAME_CLOUD = "favorchalistCloud"; // 云表名
	/**
	 * Replaced on every getInstance call, so completeDevDefaultFavname writes the latest name
	 * given, while the helper keeps the name from the first construction.
	 */
	private static String DefaultFavName = "";
	private static final String DB_NAME = "favorchalist.db";
	private static final int VERSION = 1; // 查询数据库版本是为了判断是否执行onUpgrade
	/**
	 * The scj_id reserved for the default favorite row in both tables.
	 */
	public static final int DefaultFavSCJID = 0;

	private static final String CREATE_TABLE_LOCAL = "create table if not exists "
		+ TABLE_NAME_LOCAL
		+ "(scj_id integer," // int类型为固定列，设备scj_id
		+ "favorname varchar(20))"; // 收藏名列

	private static final String CREATE_TABLE_CLOUD = "create table if not exists "
			+ TABLE_NAME_CLOUD
			+ "(scj_id integer," // int类型为固定列，设备scj_id
			+ "favorname varchar(20))"; // 收藏名列
	
	/**
	 * One lock object shared by static and instance methods, so all database work in this class
	 * runs one call at a time, including upVersion and onUpgrade.
	 */
	private static String m_Lock = new String();
	private static String _DBPATH = null;

	/**
	 * Only the first call builds the instance and its helper, and later calls ignore their
	 * context. The favdevDefault argument still overwrites DefaultFavName on each call.
	 */
	public static FavorChaDBManager getInstance(Context context, String favdevDefault) {
		DefaultFavName = favdevDefault;
		if (pdb == null) {
			pdb = new FavorChaDBManager(context, favdevDefault);
		}
		return pdb;
	}

	/**
	 * The path is cached in _DBPATH, so when Common has no path the last cached value is returned,
	 * or null if none was ever set.
	 */
	private static String getDBPath()
	{
		if(null != Common.getInstance().getDBPath())
		{
			_DBPATH = Common.getInstance().getDBPath() + "/" + DB_NAME; 
		}
		return _DBPATH;
	}


	private FavorChaDBManager(Context context, String favdevDefault) {
		mHelper = new MyOpenHelper(context, favdevDefault);
	}

	/**
	 * 删除数据
	 * @param nType : 本地账号 nType = 1，云账号 nType = 0；
	 * @param scj_id 要删除的scj_id
	 */
	public void deleteChaFavor(int nType, int scj_id) {
		synchronized (m_Lock) {
			try {
				SQLiteDatabase db = mHelper.getWritableDatabase();
				SwitchTable(nType);
				String sqlString = "delete from " + TABLE_NAME 
						+ " where scj_id= " + scj_id ;
				
				db.execSQL(sqlString);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 插入列表数据
	 * @param nType : 本地账号 nType = 1，云账号 nType = 0；
	 * @param favchaname 收藏名
	 * @param position favorname的位置
	 */
	public int insertfavDevname(int nType, int scj_id, String favchaname, String position) {
		synchronized (m_Lock) {
			// RESULT stays 1 after an insert and also after an exception. It becomes -1 only when
			// the name already exists in the table.
			int RESULT = 1;
			try {
				SQLiteDatabase db = mHelper.getWritableDatabase();
				SwitchTable(nType);
				ContentValues values = new ContentValues();
				// 判断添加名称在列表中是否存在,已存在返回-1
				Cursor cursorname = db.query(TABLE_NAME, new String[] { "favorname" }, "favorname=?", new String[] { favchaname }, null, null, null);
				if (cursorname == null && !position.equals("down")) {
					// getThisScj_id takes m_Lock again, which is allowed because Java monitors are
					// reentrant. With rows at scj_id 0, 3 and 5 it returns 6, and adding
					// DefaultFavSCJID (0) gives 6 for the new row.
					int DefCol = getThisScj_id();
					values.put("scj_id", DefCol + DefaultFavSCJID);
					values.put("favorname", R.string.home_favdev_default);
					db.insert(TABLE_NAME, null, values);
				} else if (!cursorname.moveToFirst()) {
					values.put("scj_id", scj_id);
					values.put("favorname", favchaname);
					db.insert(TABLE_NAME, null, values);
				} else {
					RESULT = -1;
				}
				cursorname.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return RESULT;
		}
	}

	/**
	 * 创建默认收藏名称
	 * @param nType : 本地账号 nType = 1，云账号 nType = 0；
	 */
	public void completeDevDefaultFavname(int nType) {
		synchronized (m_Lock) {
			try {
				SQLiteDatabase db = mHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				SwitchTable(nType);
				// The "0" argument matches DefaultFavSCJID, so the insert below happens only when
				// the table has no default row.
				Cursor cursor = db.query(TABLE_NAME, new String[] { "favorname" }, "scj_id=?", new String[] { "0" }, null, null, null);
				if (cursor != null) {
					if (!cursor.moveToFirst()) {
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
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询指定表中是否含有要添加的账号名称
	 * @param nType : 本地账号 nType = 1，云账号 nType = 0；
	 * @param favorname 收藏名
	 */
	public ChaFavorNameInfo find(int nType, String favorname) {
		// Stays null when no row has the name or the query throws.
		ChaFavorNameInfo dfni = null;
		synchronized (m_Lock) {
			try {
				SQLiteDatabase db = mHelper.getReadableDatabase();
				SwitchTable(nType);
				Cursor cursor = db.rawQuery("select * from "
						+ TABLE_NAME + " where favorname=?",
						new String[] { favorname });
				// The loop breaks after the first row, so with duplicate names only the first
				// match and its scj_id are returned.
				while (cursor.moveToNext()) {
					String favorname1 = cursor.getString(cursor.getColumnIndex("favorname"));
					int Id = cursor.getInt(cursor.getColumnIndex("scj_id"));
					dfni = new ChaFavorNameInfo(favorname1);
					dfni.setId(Id);
					break;
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dfni;
	}

	/**
	 * 获取按scj_id排序的收藏名列表
	 * @param nType : 本地账号 nType = 1，云账号 nType = 0；
	 */
	public List<ChaFavorNameInfo> getChaFavorNameInfoList(int nType) {
		synchronized (m_Lock) {
			List<ChaFavorNameInfo> mChaFavorNameInfoList = new ArrayList<ChaFavorNameInfo>();
			try {
				SQLiteDatabase db = mHelper.getReadableDatabase();
				SwitchTable(nType);
				// Rows are ordered by scj_id ascending, so the default row at 0 comes first when
				// present. On failure the list returned is empty, never null.
				Cursor cursor = db.query(TABLE_NAME, null, null, null, null,
						null, "scj_id", null);
				while (cursor != null && cursor.moveToNext()) {
					ChaFavorNameInfo dfni = new ChaFavorNameInfo();
					dfni.setFavorname(cursor.getString(cursor.getColumnIndex("favorname")));
					dfni.setId(cursor.getInt(cursor.getColumnIndex("scj_id")));
					mChaFavorNameInfoList.add(dfni);
				}
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mChaFavorNameInfoList;
		}
	}
	/**
	 * 删除指定表的指定账号名称
	 * @param nType : 本地账号 nType = 1，云账号 nType = 0；
	 * @param name 收藏名
	 */
	public void deleteFavorChaName(int nType, String name) {
		synchronized (m_Lock) {
			try {
				SQLiteDatabase db = mHelper.getWritableDatabase();
				SwitchTable(nType);
				// Removes every row with this name, including the default row if it carries the
				// name.
				db.delete(TABLE_NAME, "favorname=?", new String[] { name });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 删除表中所有数据
	 * @param nType : 本地账号 nType = 1，云账号 nType = 0；
	 */
	public void deleteFavorCha(int nType) {
		synchronized (m_Lock) {
			try {
				SQLiteDatabase db = mHelper.getWritableDatabase();
				SwitchTable(nType);
				// Also removes the default row; completeDevDefaultFavname puts it back.
				db.delete(TABLE_NAME, null, null);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 切换数据表
	 * @param nType : 本地账号 nType = 1，云账号 nType = 0；
	 */
	private void SwitchTable(int nType)
	{
		// Any nType other than 1 or 0 leaves TABLE_NAME unchanged, so the call uses whichever
		// table was selected before.
		if (nType == 1)
		{
			TABLE_NAME = TABLE_NAME_LOCAL;
		}
		else if (nType == 0)
		{
			TABLE_NAME = TABLE_NAME_CLOUD;
		}
	}
	/**
	 * 获取最大的scj_id值
	 * @return 最大SCJ_ID值+1；
	 */
	public int getThisScj_id() {
		synchronized (m_Lock) {
			int id = 0;
			try {
				SQLiteDatabase db = mHelper.getReadableDatabase();
				// Uses the current TABLE_NAME without switching, so callers must have selected the
				// table first.
				String sqlString = "select MAX(scj_id) from " + TABLE_NAME ;
				Cursor cursor = db.rawQuery(sqlString, null);
				if (cursor != null && cursor.moveToNext()) {
					id = cursor.getInt(0);
				}
				// The increment runs even when no row was read, so the result is at least 1 unless
				// an exception is thrown first.
				id++;
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return id;
		}
	}

	private class MyOpenHelper extends SQLiteOpenHelper {
		String favdevDefault;

		public MyOpenHelper(Context context, String favdevDefault) {
			super(context, DB_NAME, null, VERSION);
			this.favdevDefault = favdevDefault;
		}

		// 仅在数据库第一次被创建的时候执行，例如第一次调用getReadableDatebase()
		// 或者getWritableDatabase()时候发生
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_LOCAL);
			db.execSQL(CREATE_TABLE_CLOUD);
			ContentValues values = new ContentValues();
			// The same values go into both tables, so each starts with a default row at scj_id 0
			// named by the helper's favdevDefault.
			values.put("scj_id", DefaultFavSCJID);
			values.put("favorname", favdevDefault);
			db.insert(TABLE_NAME_LOCAL, null, values);
			db.insert(TABLE_NAME_CLOUD, null, values);
			// Leaves the shared table selection on the local table after creation.
			TABLE_NAME = TABLE_NAME_LOCAL;
		}

		// 当建立和版本不相同的数据库实例时候执行，软件升级的时候
		// 只能改变表，不可改变数据
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			synchronized (m_Lock) {
				try {
					// The old local table is moved aside, onCreate rebuilds both tables, and then
					// the copy is dropped. No rows are copied back, so the new local table holds
					// only the default row. The cloud table survives because its create statement
					// uses if not exists.
					String _tmpAlterSql = "ALTER TABLE " + TABLE_NAME_LOCAL
							+ " RENAME TO " + "_" + TABLE_NAME_LOCAL;
					db.execSQL(_tmpAlterSql);
	
					onCreate(db);
	
					db.execSQL("drop table if exists _" + TABLE_NAME_LOCAL);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 升级数据库
	 * */
	public static void upVersion() {
		synchronized (m_Lock) {
			try {
				// Works on the database file by path rather than through mHelper, so it does not
				// depend on getInstance having been called.
				String DB_PATH = getDBPath();
			    // 旧版本含_id列的本地表迁移为scj_id
			    isTableHaveId(DB_PATH);
				
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME_CLOUD, "scj_id:integer;favorname:varchar(20)", CREATE_TABLE_CLOUD);
				SystemUtils.checkAndAddNewColumn(DB_PATH, TABLE_NAME_LOCAL, "scj_id:integer;favorname:varchar(20)", CREATE_TABLE_LOCAL);
			} catch (Exception e) {
				LogUtil.i("jhk", "打开数据库出现异常  FavorChaDBManager upVersion:" + e.toString());
				e.printStackTrace();
			}
			LogUtil.i("jhk", "FavorChaDBManager数据库检测字段");
		}
	}
	
	/**
	 * 数据库是否有_id字段
	 * */
	public static boolean isTableHaveId(String strDBPath) {
		SQLiteDatabase offReadDB = null;
		Cursor cursor = null;
		synchronized (m_Lock) {
			try {
				offReadDB = SQLiteDatabase.openOrCreateDatabase(strDBPath, null);

				try {
					// If the local table cannot be queried, for example because it does not exist,
					// cursor stays null, the migration is skipped, and the method still returns
					// true.
					cursor = offReadDB.query(TABLE_NAME_LOCAL, null, null, null, null, null, null, null);
				} catch (Exception e) {
					cursor = null;
				}
				
				List<ChaFavorNameInfo> mChaFavorNameInfoList = new ArrayList<ChaFavorNameInfo>();
				
				// DataCenter.upDateChaFavoritVersion is set only when the old _id column is
				// present.
				if (cursor != null && cursor.getColumnIndex("_id") != -1) {
					// 旧版本表含_id列，需要迁移
					DataCenter.upDateChaFavoritVersion = true;
					
					// All old rows are read into memory before the table is dropped, because the
					// drop removes the only copy.
					while (cursor != null && cursor.moveToNext()) {
						ChaFavorNameInfo dfni = new ChaFavorNameInfo();
						dfni.setFavorname(cursor.getString(cursor.getColumnIndex("favorname")));
						dfni.setId(cursor.getInt(cursor.getColumnIndex("_id")));
						mChaFavorNameInfoList.add(dfni);
					}

					try {
						offReadDB.execSQL("DROP TABLE " + TABLE_NAME_LOCAL);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The earlier cursor and handle are closed before the database is reopened.
					cursor.close();
					offReadDB.close();
					// A new handle is opened on the same path, so the recreate and inserts run on
					// a connection that did not hold the old cursor.
					offReadDB = SQLiteDatabase.openOrCreateDatabase(strDBPath, null);

					try {
						offReadDB.execSQL(CREATE_TABLE_LOCAL);
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						cursor = offReadDB.query(TABLE_NAME_LOCAL, null, null, null, null, null, null, null);
					} catch (Exception e) {
						cursor = null;
					}
					
					ContentValues values = new ContentValues();
					
					if (cursor != null) {
						for (ChaFavorNameInfo nInfo : mChaFavorNameInfoList) {
							// A row is inserted only when moveToFirst on the cursor opened over
							// the recreated table finds no row.
							if (!cursor.moveToFirst()) {
								
								// 旧版本_id为1的记录对应默认收藏，scj_id为0
								if (nInfo.getId() == 1) {
									values.put("scj_id", DefaultFavSCJID);
									values.put("favorname", nInfo.getFavorname());
								} else {
									values.put("scj_id", nInfo.getId());
									values.put("favorname", nInfo.getFavorname());
								}
								
								offReadDB.insert(TABLE_NAME_LOCAL, null, values);
							}
						}
					}
				}
				
				// When the query at the top failed, cursor is null here and only the database is
				// closed.
				if (cursor != null) {
					cursor.close();
				}
				offReadDB.close();
			} catch (Exception e) {
				e.printStackTrace();
				// False comes only from an exception outside the inner try blocks, such as the
				// database file failing to open.
				return false;
			}
		}
		return true;
	}
}

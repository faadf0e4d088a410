/*
 * Records usage statistics in a local SQLite database: location and event rows in stat_geo, and
 * per-day function click counts in stat_click. getInstance creates one instance lazily, and that
 * instance stores a static SQLiteOpenHelper that creates both tables on first open. Each public
 * method holds the static lock, gets a database, does its work and closes it again.
 * insertDataFuction is static and reads the static helper directly, so getInstance must run first.
 * Exceptions are printed and swallowed, and the read methods then return whatever rows were
 * collected.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbevan.vssmobile.entity.DataCollectionFuction;
import com.valbevan.vssmobile.entity.DataCollectionPlace;

import java.util.ArrayList;
import java.util.List;

public class DateCollectionDBM
{
	/**
	 * Passed to the helper; because onUpgrade does nothing, raising it leaves existing tables
	 * unchanged.
	 */
	private static final int VERSION = 1;
	private static final String DB_NAME="date_collection.db";
	private static final String TABLE_STAT_GEO = "stat_geo";
	private static final String TABLE_STAT_CLICK = "stat_click";
	/**
	 * "if not exists" makes running this again harmless when the table is already there.
	 */
	private static final String TABLE_NAME_STAT_GEO="create table if not exists stat_geo (" +
			"id integer primary key autoincrement," +
			"app_name varchar(30)," +
			"version varchar(20)," +
			"user_id	varchar(30)," +
			"mob_model varchar(20)," +
			"mob_os varchar(20)," +
			"longitude double," +
			"latitude	dluble," +
			"continent varchar(20)," +
			"country varchar(30)," +
			"address varchar(200)," +
			"evt_type integer," +
			"evt_time varchar(20)," +
			"session_id varchar(32))";
		
	private static final String TABLE_NAME_STAT_CLICK = "create table if not exists stat_click (" +
			"clk_id integer primary key autoincrement," +
			"session_id varchaer(32)," +
			"user_id	varchar(30)," +
			"function_id varchar(4)," +
			"function_name varchar(30)," +
			"stat_date varchar(12)," +
			"click_count integer)";

	/**
	 * The helper is static and set by the private constructor; calling insertDataFuction before
	 * getInstance finds it null, and the exception is caught and printed, so nothing is written.
	 */
	private static DateCollectionDBM dcdb = null;
	private static MyOpenHelper mHelper;
	/**
	 * A new String instance, not an interned literal, so no other code can share this lock by
	 * accident.
	 */
	private static String m_Lock = new String();
 
	/**
	 * Not synchronized; the first caller's context builds the helper, and later arguments are
	 * ignored.
	 */
	public static DateCollectionDBM getInstance(Context context)
	{
		if(dcdb==null)
		{
			dcdb=new DateCollectionDBM(context);
		}
		return dcdb;	
	}

	private DateCollectionDBM(Context context) 
	{
		mHelper = new MyOpenHelper(context);
	}

	private class MyOpenHelper extends SQLiteOpenHelper 
	{
		public MyOpenHelper(Context context) 
		{
			super(context, DB_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase mDatabase) 
		{
			mDatabase.execSQL(TABLE_NAME_STAT_GEO);
			mDatabase.execSQL(TABLE_NAME_STAT_CLICK);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
	/**
	 * Empties both tables but keeps their schema; with AUTOINCREMENT, SQLite does not reuse the
	 * removed ids.
	 */
	public void deleteDataCollection()
	{
		synchronized (m_Lock) {
			try
			{
				SQLiteDatabase db = mHelper.getWritableDatabase();
				
				String sqlString = "delete from stat_geo";
				db.execSQL(sqlString);
				sqlString = "delete from stat_click";
				db.execSQL(sqlString);
				// Closed after each call; the next call gets a new handle through the helper.
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void insertDataPlace(DataCollectionPlace data)
	{
		synchronized (m_Lock) {
			try
			{
				// id is left out, so SQLite assigns the next autoincrement value.
				SQLiteDatabase db = mHelper.getWritableDatabase();		
				ContentValues values = new ContentValues();
				values.put("user_id", data.getUser_id());
				values.put("app_name", data.getApp_name());
				values.put("version", data.getVersion());
				values.put("mob_model", data.getMob_model());
				values.put("mob_os", data.getMob_os());
				values.put("longitude", data.getLongitude());
				values.put("latitude", data.getLatitude());
				values.put("continent", data.getContinent());
				values.put("country", data.getCountry());
				values.put("address", data.getAddress());
				values.put("evt_type", data.getEvt_type());
				values.put("evt_time", data.getEvt_time());
				values.put("session_id", data.getSession_id());
				db.insert(TABLE_STAT_GEO, null, values);
				db.close();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Upsert keyed by user_id, function_id and stat_date. Three calls with the same key leave one
	 * row with click_count 3. session_id and function_name keep their values from the first call.
	 */
	public static void insertDataFuction(String session_id,String user_id,String function_id,String function_name,String stat_date)
	{
		synchronized (m_Lock) {
			try
			{
				SQLiteDatabase db = mHelper.getWritableDatabase();			
				ContentValues values = new ContentValues();
				Cursor cursor = db.query(TABLE_STAT_CLICK, new String[]{"click_count"}, "user_id=? and function_id=? and stat_date=?", 
						new String[]{user_id,function_id,stat_date}, null, null, null);
				// moveToFirst is false when no row matches the key, which leads to the insert
				// branch.
				if(cursor.moveToFirst())
				{
					int columnCount = cursor.getColumnIndex("click_count");
					int click_count = cursor.getInt(columnCount);
					values.put("click_count", click_count+1);
					// The where clause matches the same key as the query. Because check and insert
					// run under the lock, this process keeps at most one row per key.
					db.update(TABLE_STAT_CLICK, values, "user_id=? and function_id=? and stat_date=?",new String[]{user_id,function_id,stat_date});
				}
				else
				{
					values.put("session_id", session_id);
					values.put("user_id", user_id);
					values.put("function_id", function_id);
					values.put("function_name", function_name);
					values.put("stat_date", stat_date);
					values.put("click_count", 1);
					
					db.insert(TABLE_STAT_CLICK, null, values);
				}
				
				// Closed after either branch, once the cursor is no longer needed.
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns every stat_geo row in unspecified order, since no orderBy is given; an empty table
	 * gives an empty list.
	 */
	public List<DataCollectionPlace> getDCP()
	{
		synchronized (m_Lock) {
			List<DataCollectionPlace> list = new ArrayList<DataCollectionPlace>();
			try
			{
				SQLiteDatabase db = mHelper.getReadableDatabase();		
				
				Cursor cursor=db.query(TABLE_STAT_GEO, null, null, null, null, null, null,null);
				// The null check keeps the loop from running when query returns no cursor.
				while(cursor!=null&&cursor.moveToNext())
				{
					DataCollectionPlace dcp = new DataCollectionPlace();
					dcp.setId(cursor.getInt(cursor.getColumnIndex("id")));
					dcp.setApp_name(cursor.getString(cursor.getColumnIndex("app_name")));
					dcp.setVersion(cursor.getString(cursor.getColumnIndex("version")));
					dcp.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
					dcp.setMob_model(cursor.getString(cursor.getColumnIndex("mob_model")));
					dcp.setMob_os(cursor.getString(cursor.getColumnIndex("mob_os")));
					dcp.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
					dcp.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
					dcp.setContinent(cursor.getString(cursor.getColumnIndex("continent")));
					dcp.setCountry(cursor.getString(cursor.getColumnIndex("country")));
					dcp.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					dcp.setEvt_type(cursor.getInt(cursor.getColumnIndex("evt_type")));
					dcp.setEvt_time(cursor.getString(cursor.getColumnIndex("evt_time")));
					dcp.setSession_id(cursor.getString(cursor.getColumnIndex("session_id")));
					list.add(dcp);
				}
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
	}
	
	/**
	 * Reads every stat_click row into a list. clk_id is not copied, and an empty table gives an
	 * empty list.
	 */
	public List<DataCollectionFuction> getDCF()
	{
		synchronized (m_Lock) {
			List<DataCollectionFuction> list = new ArrayList<DataCollectionFuction>();
			try
			{
				SQLiteDatabase db = mHelper.getReadableDatabase();		
				
				Cursor cursor=db.query(TABLE_STAT_CLICK, null, null, null, null, null, null,null);
				while(cursor!=null&&cursor.moveToNext())
				{
					DataCollectionFuction dcf = new DataCollectionFuction();
					dcf.setSession_id(cursor.getString(cursor.getColumnIndex("session_id")));
					dcf.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
					dcf.setFunction_id(cursor.getString(cursor.getColumnIndex("function_id")));
					dcf.setFunction_name(cursor.getString(cursor.getColumnIndex("function_name")));
					dcf.setStat_date(cursor.getString(cursor.getColumnIndex("stat_date")));
					dcf.setClick_count(cursor.getInt(cursor.getColumnIndex("click_count")));
					list.add(dcf);
				}
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
	}
}

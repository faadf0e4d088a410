/*
 * Stores alarm events in a SQLite table through an SQLiteOpenHelper that creates the table on
 * first use. Callers get one shared instance from getInstance. Each public method then takes a
 * class-wide lock, fetches the writable database from the helper, runs its statement and closes
 * the database, which the helper reopens on the next call. insertEventitem normalizes an event and
 * skips it when its media key is empty or already stored. getEventitem builds a filtered query
 * with bound values, and its list filters pass through appendInClause. Exceptions are printed and
 * swallowed, so callers see no error.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbevan.vssmobile.entity.Event;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class EventInfoDBM
{
    private final static String DB_NAME = "event.db";
    private final static String TABLE_NAME = "event";
    /**
     * Schema version handed to the helper; raising it calls onUpgrade, which does nothing, so the
     * table would keep its present columns.
     */
    private final static int VERSION = 1;
    /**
     * Monitor shared by every public method, so inserts, queries, updates and deletes never
     * overlap.
     */
    private static String m_Lock = new String();
    private static EventInfoDBM eventdb = null;
    /**
     * Static, yet assigned in the constructor; since getInstance builds only one instance, the
     * helper is made once, from the first Context passed in.
     */
    private static MyOpenHelper mHelper;
    
    /**
     * Every column is text except p2pType and MNAlarmRecordLen, and there is no key column, so
     * uniqueness of mediakey rests on the check in insertEventitem; SQLite reads the tab before
     * varchar as ordinary whitespace.
     */
    private final static String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "("
            + "status varchar" + "," + "mediakey varchar" + "," + "devicesn varchar" + "," + "expiretime varchar"
            + "," + "alarmtime varchar" + "," + "alarmtype varchar" + "," + "alarmlevel varchar" + ","
            + "medianum varchar" + ",channel\tvarchar" + "," + "mediaext varchar" + "," + "alarmdata varchar" + ","
            + "p2pType integer" + "," + "MNAlarmRecordURL varchar" + "," + "MNAlarmRecordLen integer" + ","
            + "deviceName varchar)";
    
    /**
     * Creates the instance on the first call and returns that same one afterwards; Context
     * arguments on later calls are ignored.
     */
    public static EventInfoDBM getInstance(Context context)
    {
        if (null == eventdb)
        {
            eventdb = new EventInfoDBM(context);
        }
        return eventdb;
    }
    
    private EventInfoDBM(Context context)
    {
        mHelper = new MyOpenHelper(context);
    }
    
    /**
     * Inner helper whose onCreate runs once, when the helper first creates the file.
     */
    private class MyOpenHelper extends SQLiteOpenHelper
    {
        public MyOpenHelper(Context context)
        {
            super(context, DB_NAME, null, VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // if not exists keeps this statement from failing when the table is already there.
            db.execSQL(CREATE_TABLE);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            
        }
    }
    
    // 插入一条事件消息记录
    public void insertEventitem(Event event)
    {
        synchronized (m_Lock)
        {
            try
            {
                // An event whose media key converts to an empty string is dropped, because the key
                // is what the duplicate check, delete and update all match on.
                if ("".equals(SystemUtils.ConvertObjectToString(event.getMediakey(), "")))
                {
                    return;
                }
                
                SQLiteDatabase db = mHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                // 按mediakey查询，已存在则不插入
                Cursor cursor = db.query(TABLE_NAME, null, "mediakey=?", new String[]
                { event.getMediakey() }, null, null, null);
                
                // A duplicate mediakey returns early, after closing the cursor and the database.
                if (cursor.moveToFirst())
                {
                    cursor.close();
                    db.close();
                    return;
                }
                cursor.close();
                values.put("status", SystemUtils.ConvertObjectToString(event.getStatus(), "0"));
                values.put("mediakey", event.getMediakey());
                values.put("devicesn", SystemUtils.ConvertObjectToString(event.getDevicesn(), ""));
                values.put("expiretime", SystemUtils.ConvertObjectToString(event.getExpiretime(), ""));
                values.put("alarmtime", SystemUtils.ConvertObjectToString(event.getAlarmtime(), ""));
                values.put("alarmtype", SystemUtils.ConvertObjectToString(event.getAlarmtype(), ""));
                // 报警等级：低于100记为0，否则记为100
                if (SystemUtils.ConvertObjectToInt(event.getAlarmlevel(), 0) < 100)
                {
                    // Example: a level of 50 stores 0, while 100 or 250 store 100, so only two
                    // levels reach the sort in getEventitem.
                    values.put("alarmlevel", 0);
                }
                else
                {
                    values.put("alarmlevel", 100);
                }
                
                values.put("medianum", SystemUtils.ConvertObjectToString(event.getMedianum(), ""));
                // 通道下标加1后保存
                int channel = SystemUtils.ConvertObjectToInt(event.getChannel(), -1) + 1;
                // A channel of 0 is stored as "1", the fallback -1 becomes 0 and is stored as "0",
                // and anything below -1, such as -5 giving -4, is clamped to "0".
                if (channel < 0)
                {
                    values.put("channel", "0");
                }
                else
                {
                    values.put("channel", channel + "");
                }
                values.put("mediaext", SystemUtils.ConvertObjectToString(event.getMediaext(), ""));
                values.put("alarmdata", SystemUtils.ConvertObjectToString(event.getAlarmdata(), ""));
                // The int is boxed only to pass through the converter; it lands in the integer
                // column.
                values.put("p2pType",
                        SystemUtils.ConvertObjectToInt(Integer.valueOf(event.getP2PType()), -1));
                values.put("MNAlarmRecordURL",
                        SystemUtils.ConvertObjectToString(event.getMNAlarmRecordURL(), ""));
                // The length is converted to text for an integer column; SQLite's integer affinity
                // turns numeric text back into an integer.
                values.put("MNAlarmRecordLen",
                        SystemUtils.ConvertObjectToString(Integer.valueOf(event.getMNAlarmRecordLen()), ""));
                values.put("deviceName", SystemUtils.ConvertObjectToString(event.getDeviceName(), ""));
                
                // insert returns -1 on failure rather than throwing, and that value is not
                // checked.
                db.insert(TABLE_NAME, null, values);
                db.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Fills the caller's list in place with matching events, highest level first and then newest
     * alarm time first, and returns that same list.
     */
    public List<Event> getEventitem(String strDevSN, String strChannelList, String strStartTime,
            String strEndTime, String strEventList, List<Event> listEvent)
    {
        synchronized (m_Lock)
        {
            // A null list is returned as it is, before the database is opened.
            if (null == listEvent)
            {
                return listEvent;
            }
            try
            {
                // Cleared before the query, so a failure leaves the list empty rather than holding
                // an earlier result; a null filter argument throws at trim and takes that path.
                listEvent.clear();
                SQLiteDatabase db = mHelper.getWritableDatabase();
                StringBuilder sqlString = new StringBuilder(
                        "select status,mediakey,devicesn,expiretime,alarmtime,alarmtype,alarmlevel,"
                                + "medianum,channel,mediaext,alarmdata,p2pType,MNAlarmRecordURL,MNAlarmRecordLen,deviceName");
                List<String> selectionArgs = new ArrayList<String>();
                // 1 = 1 lets each optional filter start with AND whichever filters come before it.
                sqlString.append(" from " + TABLE_NAME + " WHERE 1 = 1 ");
                
                // 设备序列号
                if (strDevSN.trim().length() > 0)
                {
                    // Blank filters are skipped, so passing "" for all five returns every event.
                    sqlString.append(" AND devicesn = ?");
                    selectionArgs.add(strDevSN);
                }
                
                // 通道
                if (strChannelList.trim().length() > 0)
                {
                    appendInClause(sqlString, "channel", strChannelList, selectionArgs);
                }
                // 时间
                if (strStartTime.trim().length() > 0)
                {
                    // alarmtime is text, so these bounds compare as strings and order correctly
                    // only when all times share one fixed-width format.
                    sqlString.append(" AND alarmtime >= ?");
                    selectionArgs.add(strStartTime);
                }
                if (strEndTime.trim().length() > 0)
                {
                    sqlString.append(" AND alarmtime <= ?");
                    selectionArgs.add(strEndTime);
                }
                // 列表
                if (strEventList.trim().length() > 0)
                {
                    appendInClause(sqlString, "alarmtype", strEventList, selectionArgs);
                }
                // 按事件级别优先和降序时间排序
                sqlString.append(" ORDER BY CAST(alarmlevel AS int) DESC,alarmtime DESC");
                // Values are bound in the order their placeholders were appended, so selectionArgs
                // and the SQL text must grow in step.
                Cursor cursor = db.rawQuery(sqlString.toString(), selectionArgs.toArray(new String[0]));
                
                // The cursor is closed once the rows are read, and the database after it.
                while (null != cursor && cursor.moveToNext())
                {
                    Event event = new Event();
                    // Columns are fetched by name, so this mapping does not depend on the table's
                    // column order.
                    event.setStatus(SystemUtils.getCurrorStringValue(cursor, "status"));
                    event.setMediakey(SystemUtils.getCurrorStringValue(cursor, "mediakey"));
                    event.setDevicesn(SystemUtils.getCurrorStringValue(cursor, "devicesn"));
                    event.setExpiretime(SystemUtils.getCurrorStringValue(cursor, "expiretime"));
                    event.setAlarmtime(SystemUtils.getCurrorStringValue(cursor, "alarmtime"));
                    event.setAlarmtype(SystemUtils.getCurrorStringValue(cursor, "alarmtype"));
                    event.setAlarmlevel(SystemUtils.getCurrorStringValue(cursor, "alarmlevel"));
                    event.setMedianum(SystemUtils.getCurrorStringValue(cursor, "medianum"));
                    event.setChannel(SystemUtils.getCurrorStringValue(cursor, "channel"));
                    event.setMediaext(SystemUtils.getCurrorStringValue(cursor, "mediaext"));
                    event.setAlarmdata(SystemUtils.getCurrorStringValue(cursor, "alarmdata"));
                    event.setP2PType(SystemUtils.getCurrorIntValue(cursor, "p2pType", -1));
                    event.setMNAlarmRecordURL(SystemUtils.getCurrorStringValue(cursor, "MNAlarmRecordURL"));
                    event.setMNAlarmRecordLen(SystemUtils.getCurrorIntValue(cursor, "MNAlarmRecordLen", 0));
                    event.setDeviceName(SystemUtils.getCurrorStringValue(cursor, "deviceName"));
                    listEvent.add(event);
                }
                if (null != cursor)
                {
                    cursor.close();
                }
                db.close();
                sqlString = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            return listEvent;
        }
    }
    
    // 将逗号分隔的列表拼接为 IN 条件，各项作为参数绑定
    private static void appendInClause(StringBuilder sql, String column, String list, List<String> args)
    {
        StringBuilder placeholders = new StringBuilder();
        // Example: "1, '2','it''s'" yields three placeholders, AND channel IN (?,?,?), bound to 1,
        // 2 and it's; split drops trailing empty pieces, so "1,2," gives two values, but "1,,2"
        // binds an empty string between them.
        for (String item : list.split(","))
        {
            String value = item.trim();
            // Requiring at least two characters keeps a lone quote from counting as both its
            // opening and closing quote.
            if (value.length() >= 2 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\""))))
            {
                char quote = value.charAt(0);
                value = value.substring(1, value.length() - 1).replace("" + quote + quote, "" + quote);
            }
            if (placeholders.length() > 0)
            {
                placeholders.append(",");
            }
            placeholders.append("?");
            // Each value is bound rather than spliced into the SQL; only column enters as text,
            // and the callers here pass fixed column names.
            args.add(value);
        }
        sql.append(" AND ").append(column).append(" IN (").append(placeholders).append(")");
    }
    
    // 删除一条事件消息记录
    public void delEventitem(String mediakey)
    {
        synchronized (m_Lock)
        {
            try
            {
                List<Event> instance = new ArrayList<Event>();
                SQLiteDatabase db = mHelper.getWritableDatabase();
                // Every row carrying this media key is removed; String.valueOf turns a null key
                // into the text null, which matches only a key stored as that text.
                String sqlString = "delete from  " + TABLE_NAME + " where mediakey = ?";
                db.execSQL(sqlString, new Object[] { String.valueOf(mediakey) });
                db.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Sets the one column named by strKey to value on rows with this media key; strKey enters the
     * statement as a column name, so it must be one of the table's columns, or update throws and
     * the error is printed.
     */
    public void updataEventitem(String mediakey, String strKey, String value)
    {
        synchronized (m_Lock)
        {
            try
            {
                List<Event> instance = new ArrayList<Event>();
                SQLiteDatabase db = mHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(strKey, value);
                // The value is stored as a string even in the integer columns, where SQLite's
                // affinity converts numeric text.
                db.update(TABLE_NAME, values, "mediakey = ?", new String[]
                { mediakey });
                db.close();
                db = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    // 删除所有事件记录
    public void deleteAllEventRecords()
    {
        synchronized (m_Lock)
        {
            try
            {
                SQLiteDatabase db = mHelper.getWritableDatabase();
                // No where clause, so every event row goes while the table stays for later
                // inserts.
                String sqlString = "delete from " + TABLE_NAME;
                db.execSQL(sqlString);
                db.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}

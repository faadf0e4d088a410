/*
 * Stores device records in a table of a SQLite file kept under the directory that Common reports,
 * and does all of it through static methods. Every method holds the same class-wide lock, opens
 * the file for that call alone and closes it before returning, so no connection is shared between
 * calls. Write methods report the outcome as a boolean. Single-row readers return null and list
 * readers return whatever rows they gathered when an exception is printed. Readers map columns by
 * position, so they depend on the table's column order: row key, device type, push type, name,
 * uuid, IP, domain, user, password, port, channel count, online flag, photo path, remark and P2P
 * type.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and the constructor only calls super, so an instance carries no state of
 * its own.
 */
public class DeviceInfoDBManagerCloud
{
    /**
     * File name joined onto the directory from Common by getDBPath; every method opens this same
     * file.
     */
    private final static String DB_NAME = "zeno_1_2.sqlite";
    /**
     * No method here creates this table, so it must already exist in the file, or each statement
     * throws and the method takes its failure path.
     */
    private final static String TABLE_NAME = "DeviceInfoCloud";
    /**
     * A distinct String object used only as the monitor for every method, so at most one database
     * call of this class runs at a time across threads.
     */
    private static String m_Lock = new String();
    
    // 拼接得到数据库完整路径
    private static String getDBPath()
    {
        // The path is rebuilt and logged on each call, so a change to Common's directory takes
        // effect at the next open.
        String dbPath = Common.getInstance().getDBPath() + "/" + DB_NAME;
        LogUtil.i("jhk_20170114", "\u6570\u636e\u5e93\u8def\u5f84" + dbPath);
        return dbPath;
    }
    
    public DeviceInfoDBManagerCloud()
    {
        super();
    }
    
    /************************************************************************
     * Description : 添加设备记录
     ************************************************************************/
    public static boolean addItem(DeviceInfo item)
    {
        synchronized (m_Lock)
        {
            // A null item is rejected before the database is opened, so no file is touched.
            if (null == item)
            {
                return false;
            }
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
            {
                // openOrCreateDatabase makes an empty file if none exists at the path, but the
                // table is not made with it, so the query below would then throw and the method
                // would return false.
                db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
                // The lookup cursor is tested only for null, not for rows, so an insert follows
                // whether or not the uuid is already stored.
                cursor = db.query(TABLE_NAME, new String[] { "uuid" }, "uuid=?", new String[]
                { item.getUuid() }, null, null, null);// 按uuid查询
                
                String sqlString = null;
                Object[] bindArgs = null;
                
                if (null != cursor)
                {
                    // djLsh is not in the column list, so its value comes from the table
                    // definition; thirteen columns match thirteen placeholders and thirteen bind
                    // values in the same order, with p2p receiving the device type that
                    // getP2PDeivceInfoList later compares with '1'.
                    sqlString = "insert into " + TABLE_NAME
                            + " (p2p,devName,uuid,IP,domain,userName,passwd,port,chnNum,online,photoPath,remark,p2ptype)";
                    sqlString += "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
                    // String.valueOf turns each field into text, so an object field that is null
                    // is stored as the text null; only the P2P type is bound without conversion.
                    bindArgs = new Object[] { String.valueOf(item.getDeviceType()),
                            String.valueOf(item.getDevname()), String.valueOf(item.getUuid()),
                            String.valueOf(item.getIpaddr()), String.valueOf(item.getDomain()),
                            String.valueOf(item.getUserName()), String.valueOf(item.getPasswd()),
                            String.valueOf(item.getnPort()), String.valueOf(item.getnChnNum()),
                            String.valueOf(item.getOnline()), String.valueOf(item.getPhotoPath()),
                            String.valueOf(item.getRemark()), item.getP2PType() };
                }
                
                // If the cursor was null, sqlString is still null here, execSQL throws, and the
                // catch returns false.
                db.execSQL(sqlString, bindArgs);
                db.close();
                // The cursor is closed after the database; if execSQL throws, the finally block
                // closes both.
                cursor.close();
                sqlString = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                // Runs on both the success and failure paths, so the handles are released even
                // when the query or execSQL throws; isOpen skips a database already closed in the
                // try.
                if (null != cursor)
                {
                    cursor.close();
                }
                if (null != db && db.isOpen())
                {
                    db.close();
                }
                db = null;
            }
            // Reached only when no exception occurred; the result says nothing about how many rows
            // were written.
            return true;
        }
    }
    
    /**************************************************************************************
     * Description : 修改装置记录
     **************************************************************************************/
    public static boolean updateItem(DeviceInfo item)
    {
        synchronized (m_Lock)
        {
            if (null == item)
            {
                return false;
            }
            SQLiteDatabase db = null;
            try
            {
                db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
                // Rewrites all thirteen data columns of the row whose djLsh matches, uuid
                // included, so this can change the key that getItemByUUID searches on.
                String sqlString = "update " + TABLE_NAME + " set";
                sqlString += " p2p = ?";
                sqlString += ",devname = ?";
                sqlString += ",uuid = ?";
                sqlString += ",IP = ?";
                sqlString += ",domain = ?";
                sqlString += ",userName = ?";
                sqlString += ",passwd = ?";
                sqlString += ",port = ?";
                sqlString += ",chnNum = ?";
                sqlString += ",online = ?";
                sqlString += ",photoPath = ?";
                sqlString += ",remark = ?";
                sqlString += ",p2ptype = ?";
                // The row key is the last placeholder, so the bind array ends with djLsh after the
                // same thirteen values addItem uses, fourteen in all.
                sqlString += " where djLsh = ?";
                Object[] bindArgs = new Object[] { String.valueOf(item.getDeviceType()),
                        String.valueOf(item.getDevname()), String.valueOf(item.getUuid()),
                        String.valueOf(item.getIpaddr()), String.valueOf(item.getDomain()),
                        String.valueOf(item.getUserName()), String.valueOf(item.getPasswd()),
                        String.valueOf(item.getnPort()), String.valueOf(item.getnChnNum()),
                        String.valueOf(item.getOnline()), String.valueOf(item.getPhotoPath()),
                        String.valueOf(item.getRemark()), item.getP2PType(), String.valueOf(item.getDjLsh()) };
                // execSQL reports no row count, so an item whose djLsh matches no row still makes
                // the method return true.
                db.execSQL(sqlString, bindArgs);
                db.close();
            }
            catch (Exception e)
            {
                // Failures are printed and reported by returning false.
                e.printStackTrace();
                return false;
            }
            finally
            {
                if (null != db && db.isOpen())
                {
                    db.close();
                }
                db = null;
            }
            return true;
        }
    }
    
    /**************************************************************************************
     * Description : 删除装置记录
     **************************************************************************************/
    public static boolean deleteItem()
    {
        synchronized (m_Lock)
        {
            SQLiteDatabase db = null;
            try
            {
                db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
                // No where clause, so every device row is removed while the table itself stays for
                // later inserts.
                String sqlString = "delete from " + TABLE_NAME;
                db.execSQL(sqlString);
                // The database is closed only in the try; the finally block just clears the local.
                db.close();
                db = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                db = null;
            }
            return true;
        }
    }
    
    /************************************************************************
     * Description : 从数据库中获取 设备信息
     ************************************************************************/
    public static DeviceInfo getItem(int djLsh)
    {
        synchronized (m_Lock)
        {
            // Stays null when no row has this djLsh or the query throws, which is what the caller
            // receives.
            DeviceInfo device = null;
            SQLiteDatabase db = null;
            try
            {
                db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
                // djLsh is an int, so it is concatenated into the selection as digits rather than
                // bound; for 42 the clause reads djLsh = 42.
                Cursor cursor = db.query(TABLE_NAME, null, "djLsh = " + djLsh, null, null, null, null, null);
                // Each matching row replaces device, so if several rows share the key the last one
                // read is returned.
                while (null != cursor && cursor.moveToNext())
                {
                    device = new DeviceInfo();
                    // Indexes follow the table's own column order: 0 is djLsh and 2 the push type,
                    // neither of which addItem writes, while 1 and 3 onward line up with the
                    // insert's p2p, devName and later columns.
                    device.setDjLsh(cursor.getString(0));
                    // getInt reads the p2p text written by addItem; SQLite converts numeric text
                    // such as "1" to 1.
                    device.setDeviceType(cursor.getInt(1));
                    device.setPushType(cursor.getString(2));
                    device.setDevname(cursor.getString(3));
                    device.setUuid(cursor.getString(4));
                    device.setIpaddr(cursor.getString(5));
                    device.setDomain(cursor.getString(6));
                    device.setUserName(cursor.getString(7));
                    device.setPasswd(cursor.getString(8));
                    device.setnPort(cursor.getString(9));
                    device.setnChnNum(cursor.getString(10));
                    device.setOnline(cursor.getString(11));
                    device.setPhotoPath(cursor.getString(12));
                    device.setRemark(cursor.getString(13));
                    device.setP2PType(cursor.getInt(14));
                }
                // The cursor is closed before the database that produced it, and only after every
                // row has been read.
                cursor.close();
                cursor = null;
                db.close();
                db = null;
                return device;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            finally
            {
                db = null;
            }
        }
    }
    
    /************************************************************************
     * Description : 从数据库中获取最新录入的设备信息
     ************************************************************************/
    public static DeviceInfo getRecentItem()
    {
        synchronized (m_Lock)
        {
            DeviceInfo device = null;
            SQLiteDatabase db = null;
            try
            {
                db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
                // Sorted by djLsh descending with a limit of "1": with rows keyed 3, 7 and 5 it
                // returns the one keyed 7, and an empty table gives null.
                Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "djLsh" + " DESC", "1");
                // The limit caps the result at one row, so this loop body runs zero times or once.
                while (null != cursor && cursor.moveToNext())
                {
                    device = new DeviceInfo();
                    device.setDjLsh(cursor.getString(0));
                    device.setDeviceType(cursor.getInt(1));
                    device.setPushType(cursor.getString(2));
                    device.setDevname(cursor.getString(3));
                    device.setUuid(cursor.getString(4));
                    device.setIpaddr(cursor.getString(5));
                    device.setDomain(cursor.getString(6));
                    device.setUserName(cursor.getString(7));
                    device.setPasswd(cursor.getString(8));
                    device.setnPort(cursor.getString(9));
                    device.setnChnNum(cursor.getString(10));
                    device.setOnline(cursor.getString(11));
                    device.setPhotoPath(cursor.getString(12));
                    device.setRemark(cursor.getString(13));
                    device.setP2PType(cursor.getInt(14));
                }
                cursor.close();
                cursor = null;
                db.close();
                db = null;
                return device;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            finally
            {
                db = null;
            }
        }
    }
    
    /************************************************************************
     * Description : 从数据库中获取 设备信息 根据设备名称
     ************************************************************************/
    public static DeviceInfo getItemByName(String devname)
    {
        synchronized (m_Lock)
        {
            DeviceInfo device = null;
            SQLiteDatabase db = null;
            try
            {
                db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
                // devname is bound, not concatenated; String.valueOf makes a null argument the
                // literal text null, which matches only a row whose name is that text.
                Cursor cursor = db.query(TABLE_NAME, null, "devname = ?", new String[]
                { String.valueOf(devname) }, null, null, null, null);
                // With duplicate names the last row read wins, as in getItem.
                while (null != cursor && cursor.moveToNext())
                {
                    device = new DeviceInfo();
                    device.setDjLsh(cursor.getString(0));
                    device.setDeviceType(cursor.getInt(1));
                    device.setPushType(cursor.getString(2));
                    device.setDevname(cursor.getString(3));
                    device.setUuid(cursor.getString(4));
                    device.setIpaddr(cursor.getString(5));
                    device.setDomain(cursor.getString(6));
                    device.setUserName(cursor.getString(7));
                    device.setPasswd(cursor.getString(8));
                    device.setnPort(cursor.getString(9));
                    device.setnChnNum(cursor.getString(10));
                    device.setOnline(cursor.getString(11));
                    device.setPhotoPath(cursor.getString(12));
                    device.setRemark(cursor.getString(13));
                    device.setP2PType(cursor.getInt(14));
                }
                cursor.close();
                cursor = null;
                db.close();
                db = null;
                return device;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            finally
            {
                db = null;
            }
        }
    }
    
    /************************************************************************
     * Description : 从数据库中获取 设备信息 根据设备UUID
     ************************************************************************/
    public static DeviceInfo getItemByUUID(String uuid)
    {
        synchronized (m_Lock)
        {
            DeviceInfo device = null;
            SQLiteDatabase db = null;
            try
            {
                db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
                // The uuid is bound the same way; because addItem inserts without refusing a uuid
                // already present, several rows may share one and the last one read is returned.
                Cursor cursor = db.query(TABLE_NAME, null, "uuid = ?", new String[]
                { String.valueOf(uuid) }, null, null, null, null);
                while (null != cursor && cursor.moveToNext())
                {
                    device = new DeviceInfo();
                    device.setDjLsh(cursor.getString(0));
                    device.setDeviceType(cursor.getInt(1));
                    device.setPushType(cursor.getString(2));
                    device.setDevname(cursor.getString(3));
                    device.setUuid(cursor.getString(4));
                    device.setIpaddr(cursor.getString(5));
                    device.setDomain(cursor.getString(6));
                    device.setUserName(cursor.getString(7));
                    device.setPasswd(cursor.getString(8));
                    device.setnPort(cursor.getString(9));
                    device.setnChnNum(cursor.getString(10));
                    device.setOnline(cursor.getString(11));
                    device.setPhotoPath(cursor.getString(12));
                    device.setRemark(cursor.getString(13));
                    device.setP2PType(cursor.getInt(14));
                }
                cursor.close();
                cursor = null;
                db.close();
                db = null;
                return device;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
            finally
            {
                db = null;
            }
        }
    }
    
    /************************************************************************
     * Description : 获取设备信息列表
     ************************************************************************/
    public static List<DeviceInfo> getDeivceInfoList()
    {
        synchronized (m_Lock)
        {
            DeviceInfo device = null;
            // Created before the try so the method never returns null: an empty table gives an
            // empty list and an exception returns the rows read before it.
            List<DeviceInfo> instance = new ArrayList<DeviceInfo>();
            SQLiteDatabase db = null;
            try
            {
                db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
                // No selection and no ordering are given, so rows arrive in whatever order SQLite
                // yields them.
                Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
                while (null != cursor && cursor.moveToNext())
                {
                    
                    // A new object per row, since each one is kept in the returned list.
                    device = new DeviceInfo();
                    device.setDjLsh(cursor.getString(0));
                    device.setDeviceType(cursor.getInt(1));
                    device.setPushType(cursor.getString(2));
                    device.setDevname(cursor.getString(3));
                    device.setUuid(cursor.getString(4));
                    device.setIpaddr(cursor.getString(5));
                    device.setDomain(cursor.getString(6));
                    device.setUserName(cursor.getString(7));
                    device.setPasswd(cursor.getString(8));
                    device.setnPort(cursor.getString(9));
                    device.setnChnNum(cursor.getString(10));
                    device.setOnline(cursor.getString(11));
                    device.setPhotoPath(cursor.getString(12));
                    device.setRemark(cursor.getString(13));
                    device.setP2PType(cursor.getInt(14));
                    
                    instance.add(device);
                }
                cursor.close();
                cursor = null;
                db.close();
                db = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db = null;
            }
            return instance;
        }
    }
    
    /************************************************************************
     * Description : 获取P2P设备信息列表
     ************************************************************************/
    public static List<DeviceInfo> getP2PDeivceInfoList()
    {
        synchronized (m_Lock)
        {
            List<DeviceInfo> instance = new ArrayList<DeviceInfo>();
            SQLiteDatabase db = null;
            try
            {
                db = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
                // p2p holds the device type as text, written with String.valueOf by addItem or
                // updateItem, so only devices whose type was 1 are returned.
                Cursor cursor = db.query(TABLE_NAME, null, "p2p = '1'", null, null, null, null, null);
                while (null != cursor && cursor.moveToNext())
                {
                    // Declared inside the loop, so each list entry is its own object.
                    DeviceInfo device = null;
                    device = new DeviceInfo();
                    device.setDjLsh(cursor.getString(0));
                    device.setDeviceType(cursor.getInt(1));
                    device.setPushType(cursor.getString(2));
                    device.setDevname(cursor.getString(3));
                    device.setUuid(cursor.getString(4));
                    device.setIpaddr(cursor.getString(5));
                    device.setDomain(cursor.getString(6));
                    device.setUserName(cursor.getString(7));
                    device.setPasswd(cursor.getString(8));
                    device.setnPort(cursor.getString(9));
                    device.setnChnNum(cursor.getString(10));
                    device.setOnline(cursor.getString(11));
                    device.setPhotoPath(cursor.getString(12));
                    device.setRemark(cursor.getString(13));
                    device.setP2PType(cursor.getInt(14));
                    
                    instance.add(device);
                }
                cursor.close();
                cursor = null;
                db.close();
                db = null;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                db = null;
            }
            // As in getDeivceInfoList, a failure returns the rows gathered so far rather than
            // null.
            return instance;
        }
    }
    
}

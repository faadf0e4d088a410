/*
 * Keeps a list of P2P devices both in an SQLite table and in an in-memory cache, behind one
 * process-wide instance. The public methods first load the cache once through InitDeviceInfoList.
 * They then find the device through a uuid-to-position map, change the cached DeviceInfo, and
 * write the same change through a private method ending in _IS. Each _IS method opens the
 * database, does its query, update, insert or delete, and closes it. All of this runs under the
 * static m_lock monitor. The table is created on first open, and upVersion hands a column spec to
 * SystemUtils so missing columns can be checked and added.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lazy singleton wrapping the SQLiteOpenHelper. The cache fields below must be changed together:
 * every add to or remove from _DeviceInfoList is followed by RefashDeviceInfoIndex, so map
 * positions stay valid.
 */
public class P2PDBManger {

    /**
     * Schema version passed to the open helper; onUpgrade does nothing, so raising it runs no
     * migration here.
     */
    private static int VERSION = 1;
    private static boolean _haveCheckDataTableColum = false;
    /**
     * Largest number found after "Device" in any device name seen by updateDefaultMaxIndex. It
     * only grows while the process runs, unless setDefaultMaxIndex resets it.
     */
    private static int _DefaultMaxIndex = 0;
    /**
     * Built with new String(), so it is a distinct object rather than a shared interned literal.
     * Being static, it makes every instance method and the static upVersion take turns on one
     * monitor. Java monitors are reentrant, so a public method may call another public or _IS
     * method while holding it.
     */
    private static String m_lock = new String();

    public static int getDefaultMaxIndex() {
        return _DefaultMaxIndex;
    }

    public static void setDefaultMaxIndex(int nMaxIndex) {
        _DefaultMaxIndex = nMaxIndex;
    }

    private static final String DB_NAME = "p2p.db";
    private static final String TABLE_NAME = "p2pdevice";
    /**
     * Initial schema: djLsh is the autoincrement key that callers use as the device id as a
     * string. uuid is what the insert and update paths match rows on, and p2ptype is what the bulk
     * deletes filter on.
     */
    private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(djLsh integer primary key autoincrement"
            + ",p2p varchar(1),pushType varchar(1),devname varchar(20)"
            + ",uuid varchar(8),userName varchar(20),passwd varchar(20)"
            + ",chnNum varchar(2),online varchar(1),photoPath varchar(20),remark varchar(20)"
            + ",p2ptype integer,isower integer"
            + ")";
    /**
     * The single instance; it stays null until getInstance(Context) runs once.
     */
    private static P2PDBManger p2pDBmanger;
    private MyOpenHelper myHelper;
    /**
     * Cache of all devices; null means not loaded yet. InitDeviceInfoList fills it only while it
     * is null, so clearing it (as deleteAll does) keeps it as a loaded, empty list.
     */
    private List<DeviceInfo> _DeviceInfoList = null;
    /**
     * Maps a uuid to its position in _DeviceInfoList, stored as a decimal string and parsed back
     * with SystemUtils.ConvertStringToInt. If two cached devices share a uuid, the later position
     * overwrites the earlier one.
     */
    private HashMap<String, String> _HTDeviceInfoIndex = new HashMap<String, String>();

    private static String getDBPath() {
        // Full path of the database file under the directory supplied by Common; only upVersion
        // uses it, while the open helper opens the database by name through the Context.
        return Common.getInstance().getDBPath() + "/" + DB_NAME;
    }

    private P2PDBManger(Context context) {
        myHelper = new MyOpenHelper(context);
    }

    /**
     * The first call creates the instance with its Context, and later calls return it and ignore
     * their argument. The null check is not guarded by a lock.
     */
    public static P2PDBManger getInstance(Context context) {
        if (p2pDBmanger == null) {
            p2pDBmanger = new P2PDBManger(context);
        }
        return p2pDBmanger;
    }

    /**
     * Returns null until getInstance(Context) has been called at least once.
     */
    public static P2PDBManger getInstance() {
        return p2pDBmanger;
    }

    /**
     * Inner (non-static) helper that opens DB_NAME at VERSION and creates the table the first time
     * the database is opened.
     */
    private class MyOpenHelper extends SQLiteOpenHelper {
        public MyOpenHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The statement uses "if not exists", so running it against a database that already
            // has the table leaves that table as it is.
            db.execSQL(CREATE_TABLE);
        }

        /**
         * Left empty: moving to a higher VERSION changes no schema here.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    /**
     * Removes every row in the table; the cache is cleared separately by deleteAll.
     */
    private void deleteAll_IS() {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();
                db.delete(TABLE_NAME, null, null);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Database half of deleteAllVssDeviceInfo: removes only the rows whose p2ptype column is 0.
     */
    private void deleteAllVssDeviceInfo_IS() {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();
                db.delete(TABLE_NAME, "p2ptype=0", null);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Database half of deleteAllMNDeviceInfo: removes only the rows whose p2ptype column is 1.
     */
    private void deleteAllMNDeviceInfo_IS() {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();
                db.delete(TABLE_NAME, "p2ptype=1", null);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads a number after the first "Device" in the name and keeps the maximum. For example
     * "Device 12": indexOf returns 0, so substring(6) gives " 12", trimmed to "12", parsed to 12.
     * If _DefaultMaxIndex was 9 it becomes 12. A name without "Device" leaves it unchanged.
     */
    private void updateDefaultMaxIndex(DeviceInfo deviceInfo) {
        try {
            if (deviceInfo.getDevname().indexOf("Device") != -1) {
                // Six is the length of "Device", so the substring starts right after the word;
                // text that does not parse uses the fallback 0, which never raises the maximum.
                String strInt = deviceInfo.getDevname().substring(deviceInfo.getDevname().indexOf("Device") + 6);
                int n = SystemUtils.ConvertStringToInt(strInt.trim(), 0);
                if (n > _DefaultMaxIndex) {
                    _DefaultMaxIndex = n;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Insert-or-update keyed on uuid. Returns the row's djLsh as a string: the new row id after an
     * insert, or the existing id looked up again after an update.
     */
    private String insertDevice_IS(DeviceInfo deviceInfo) {
        synchronized (m_lock) {
            String djLsh = "";
            long index = -1;
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();
                Cursor cursor = db.query(TABLE_NAME, new String[]{"uuid"}, "uuid=?",
                        new String[]{deviceInfo.getUuid()}, null, null, null);//查询并获得游标
                // The name-number maximum is updated whether the device turns out to be new or
                // already stored.
                updateDefaultMaxIndex(deviceInfo);
                if (cursor != null) {
                    // No row with this uuid, so a full row including uuid is inserted. Otherwise
                    // every column except uuid and djLsh is overwritten.
                    if (!cursor.moveToFirst()) {//判定游标是否为空
                        //查找不到，需要插入
                        ContentValues values = new ContentValues();
                        values.put("devname", deviceInfo.getDevname());

                        values.put("uuid", deviceInfo.getUuid());
                        values.put("passwd", deviceInfo.getPasswd());
                        values.put("online", deviceInfo.getOnline());
                        values.put("userName", deviceInfo.getUserName());
                        values.put("p2p", deviceInfo.getDeviceType());
                        values.put("chnNum", deviceInfo.getnChnNum());
                        values.put("p2ptype", deviceInfo.getP2PType());
                        values.put("photoPath", deviceInfo.getPhotoPath());
                        values.put("isower", deviceInfo.getIsOwn() ? 1 : 0);

                        // insert returns the new row id, or -1 on failure, which leaves the lookup
                        // branch below to decide the result.
                        index = db.insert(TABLE_NAME, null, values);
                    } else {
                        //更新现有数据
                        ContentValues values = new ContentValues();
                        values.put("devname", deviceInfo.getDevname());
                        values.put("passwd", deviceInfo.getPasswd());
                        values.put("online", deviceInfo.getOnline());
                        values.put("userName", deviceInfo.getUserName());
                        values.put("p2p", deviceInfo.getDeviceType());
                        values.put("chnNum", deviceInfo.getnChnNum());
                        values.put("p2ptype", deviceInfo.getP2PType());
                        values.put("photoPath", deviceInfo.getPhotoPath());
                        values.put("isower", deviceInfo.getIsOwn() ? 1 : 0);

                        db.update(TABLE_NAME, values, "uuid=?",
                                new String[]{deviceInfo.getUuid()});

                    }
                }
                cursor.close();//关闭游标
                db.close();
                // index is still -1 after the update path, or after a failed insert. The id is
                // then read back by uuid. This happens after close and inside the same reentrant
                // lock. If that lookup finds no row it returns null, the call below throws, and
                // the catch returns "-1".
                if (index == -1) {
                    DeviceInfo devInfo = getDeviceInfoByUUID_IS(deviceInfo.getUuid());
                    djLsh = devInfo.getDjLsh();
                } else {
                    djLsh = index + "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception, the result is whatever index held: the new row id if the
                // insert had already succeeded, otherwise "-1".
                djLsh = index + "";
            }

            return djLsh;
        }
    }

    /**
     * Overwrites every stored column except uuid and djLsh, but only if a row with this uuid
     * already exists; it never inserts.
     */
    private void updateDevice_IS(DeviceInfo deviceInfo) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();

                Cursor cursor = db.query(TABLE_NAME, new String[]{"uuid"}, "uuid=?",
                        new String[]{deviceInfo.getUuid()}, null, null, null);//查询并获得游标
                // As in insertDevice_IS, the name-number maximum is updated before checking
                // whether the row exists.
                updateDefaultMaxIndex(deviceInfo);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {//判断游标是否为空
                        ContentValues values = new ContentValues();
                        values.put("devname", deviceInfo.getDevname());
                        values.put("passwd", deviceInfo.getPasswd());
                        values.put("online", deviceInfo.getOnline());
                        values.put("userName", deviceInfo.getUserName());
                        values.put("p2p", deviceInfo.getDeviceType());
                        values.put("chnNum", deviceInfo.getnChnNum());
                        values.put("p2ptype", deviceInfo.getP2PType());
                        values.put("photoPath", deviceInfo.getPhotoPath());
                        values.put("isower", deviceInfo.getIsOwn() ? 1 : 0);

                        db.update(TABLE_NAME, values, "uuid=?",
                                new String[]{deviceInfo.getUuid()});
                    }
                }
                cursor.close();//关闭游标
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes only the online and chnNum columns for the row with this uuid, after confirming that
     * the row exists.
     */
    private void updateDeviceOnlineStateAndChannelCount_IS(DeviceInfo deviceInfo) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();

                Cursor cursor = db.query(TABLE_NAME, new String[]{"uuid"}, "uuid=?",
                        new String[]{deviceInfo.getUuid()}, null, null, null);//查询并获得游标
                if (cursor != null) {
                    if (cursor.moveToFirst()) {//判断游标是否为空
                        ContentValues values = new ContentValues();
                        values.put("online", deviceInfo.getOnline());
                        values.put("chnNum", deviceInfo.getnChnNum());
                        // Logs the channel count being stored for this device.
                        LogUtil.i("jhk_20161207", "通道数量=" + deviceInfo.getnChnNum());
                        db.update(TABLE_NAME, values, "uuid=?",
                                new String[]{deviceInfo.getUuid()});
                    }
                }
                cursor.close();//关闭游标
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The where clause is built from the int key, so only the row with that djLsh is removed.
     */
    private void deleteDevice_IS(int djLsh) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();
                db.delete(TABLE_NAME, "djLsh=" + djLsh, null);
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes online and chnNum, matching the row by djLsh rather than by uuid.
     */
    private void updateOnline_IS(DeviceInfo deviceInfo) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("online", deviceInfo.getOnline());
                values.put("chnNum", deviceInfo.getnChnNum());
                // The cached djLsh string is parsed with -1 as the fallback. An autoincrement key
                // does not take that value, so a device without a valid djLsh updates no row.
                db.update(TABLE_NAME, values, "djLsh=" + SystemUtils.ConvertObjectToInt(deviceInfo.getDjLsh(), -1), null);
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the flag as the string "1" or "0" in every row with this uuid; the cache uses the
     * same encoding in updateOnlineStateByUUID.
     */
    private void updateOnlineStateByUUID_IS(String strUUID, boolean blnOnline) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                // Encodes the boolean as "1" or "0" text, since the online column is declared as a
                // string.
                values.put("online", blnOnline ? "1" : "0");
                db.update(TABLE_NAME, values, "uuid=?", new String[]{strUUID});
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renames the row matched by djLsh and also lets the new name raise _DefaultMaxIndex.
     */
    private void updateDeviceName_IS(DeviceInfo deviceInfo) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("devname", deviceInfo.getDevname());
                db.update(TABLE_NAME, values, "djLsh=" + SystemUtils.ConvertObjectToInt(deviceInfo.getDjLsh(), -1), null);
                // Runs only after the update call has returned without throwing, so an exception
                // there skips the max-index bump.
                updateDefaultMaxIndex(deviceInfo);
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the online value for the row with this djLsh; the cache side keeps it as its decimal
     * string.
     */
    private void updateOnlineByDjlsh_IS(int djLsh, int online) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("online", online);
                db.update(TABLE_NAME, values, "djLsh=" + djLsh, null);
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every row, ordered by devname, into new DeviceInfo objects. It returns whatever was
     * collected, or an empty list if the query fails before any row.
     */
    private List<DeviceInfo> getP2PDeviceList_IS() {
        synchronized (m_lock) {
            List<DeviceInfo> listDevice = new ArrayList<DeviceInfo>();
            try {
                SQLiteDatabase db = myHelper.getReadableDatabase();
                // A null column list selects all columns, so each getColumnIndex lookup below
                // finds its column.
                Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, "devname");
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        while (true) {
                            DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.setDjLsh("" + cursor.getInt(cursor.getColumnIndex("djLsh")));
                            deviceInfo.setDeviceType(cursor.getInt(cursor.getColumnIndex("p2p")));
                            deviceInfo.setDevname(cursor.getString(cursor.getColumnIndex("devname")));
                            deviceInfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                            deviceInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                            deviceInfo.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
                            deviceInfo.setnChnNum(cursor.getString(cursor.getColumnIndex("chnNum")));
                            deviceInfo.setOnline(cursor.getString(cursor.getColumnIndex("online")));
                            deviceInfo.setP2PType(cursor.getInt(cursor.getColumnIndex("p2ptype")));
                            deviceInfo.setPhotoPath(cursor.getString(cursor.getColumnIndex("photoPath")));
                            deviceInfo.setIsOwn(cursor.getInt(cursor.getColumnIndex("isower")) == 1);

                            // Rows whose uuid is blank after trimming are left out of the cache,
                            // so they cannot be reached through the uuid index.
                            if (deviceInfo.getUuid().trim().length() > 0) {
                                listDevice.add(deviceInfo);
                            }
                            if (cursor == null)
                                break;
                            if (!cursor.moveToNext())
                                break;
                        }
                    }
                }
                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return listDevice;
        }
    }

    /**
     * Returns the largest djLsh in the table, which after an insert is normally the newest row.
     * Returns -1 when the table is empty or the query fails.
     */
    public int getRecentDjlsh() {
        synchronized (m_lock) {
            int djLsh = -1;
            try {
                SQLiteDatabase db = myHelper.getReadableDatabase();
                //根据djLsh字段排序
                Cursor cursor = db.query(TABLE_NAME, new String[]{"djLsh"}, null, null, null, null, "djLsh DESC", "1");
                // The query sorts descending and limits to one row, so the first row, if any,
                // holds the maximum key.
                if (cursor.moveToFirst()) {
                    djLsh = cursor.getInt(cursor.getColumnIndex("djLsh"));
                }
                cursor.close();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                djLsh = -1;
            }
            return djLsh;
        }
    }

    /**
     * Batch insert-or-update over one open database, keyed on uuid. Unlike insertDevice_IS it does
     * not update _DefaultMaxIndex and returns no ids.
     */
    private void insertDeviceList_IS(List<DeviceInfo> deviceList) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();

                for (int i = 0; i < deviceList.size(); i++) {
                    DeviceInfo deviceInfo = deviceList.get(i);

                    Cursor cursor = db.query(TABLE_NAME, new String[]{"uuid"}, "uuid=?",
                            new String[]{deviceInfo.getUuid()}, null, null, null);//查询并获得游标
                    if (cursor != null) {
                        if (!cursor.moveToFirst()) {//判定游标是否为空
                            ContentValues values = new ContentValues();
                            values.put("devname", deviceInfo.getDevname());
                            values.put("passwd", deviceInfo.getPasswd());
                            values.put("online", deviceInfo.getOnline());
                            values.put("uuid", deviceInfo.getUuid());
                            values.put("userName", deviceInfo.getUserName());
                            values.put("p2p", deviceInfo.getDeviceType());
                            values.put("chnNum", deviceInfo.getnChnNum());
                            values.put("p2ptype", deviceInfo.getP2PType());
                            values.put("photoPath", deviceInfo.getPhotoPath());
                            values.put("isower", deviceInfo.getIsOwn() ? 1 : 0);
                            // The new row's id is not read back here, so DeviceInfo objects in the
                            // batch do not get their djLsh set by this call.
                            db.insert(TABLE_NAME, null, values);
                        } else {
                            // The update path leaves the online column as stored, and photoPath
                            // and isower are put twice with the same values.
                            ContentValues values = new ContentValues();
                            values.put("p2ptype", deviceInfo.getP2PType());
                            values.put("photoPath", deviceInfo.getPhotoPath());
                            values.put("isower", deviceInfo.getIsOwn() ? 1 : 0);
                            values.put("p2p", deviceInfo.getDeviceType());
                            values.put("chnNum", deviceInfo.getnChnNum());

                            values.put("devname", deviceInfo.getDevname());
                            values.put("passwd", deviceInfo.getPasswd());
                            values.put("userName", deviceInfo.getUserName());
                            values.put("photoPath", deviceInfo.getPhotoPath());
                            values.put("isower", deviceInfo.getIsOwn() ? 1 : 0);
                            db.update(TABLE_NAME, values, "uuid=?",
                                    new String[]{deviceInfo.getUuid()});
                        }
                    }
                    cursor.close();
                }
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads one row by djLsh. When nothing matches, or the read fails, it returns a fresh
     * DeviceInfo with no fields set rather than null.
     */
    public DeviceInfo getDevice(int djLsh) {
        synchronized (m_lock) {
            DeviceInfo deviceInfo = new DeviceInfo();
            try {
                SQLiteDatabase db = myHelper.getReadableDatabase();
                Cursor cursor = db.query(TABLE_NAME, null,
                        "djLsh=" + djLsh, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        deviceInfo.setDjLsh("" + cursor.getInt(cursor.getColumnIndex("djLsh")));
                        deviceInfo.setDeviceType(cursor.getInt(cursor.getColumnIndex("p2p")));
                        deviceInfo.setDevname(cursor.getString(cursor.getColumnIndex("devname")));
                        deviceInfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                        deviceInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                        deviceInfo.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
                        deviceInfo.setnChnNum(cursor.getString(cursor.getColumnIndex("chnNum")));
                        deviceInfo.setOnline(cursor.getString(cursor.getColumnIndex("online")));
                        deviceInfo.setP2PType(cursor.getInt(cursor.getColumnIndex("p2ptype")));
                        deviceInfo.setPhotoPath(cursor.getString(cursor.getColumnIndex("photoPath")));
                        deviceInfo.setIsOwn(cursor.getInt(cursor.getColumnIndex("isower")) == 1);
                    }
                }
                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return deviceInfo;

        }
    }

    /**
     * Returns the stored name for this uuid. If no row matches it returns the uuid itself, and if
     * the query throws it returns an empty string.
     */
    public String getDevname(String UUID) {
        synchronized (m_lock) {
            String devname = "";
            try {
                SQLiteDatabase db = myHelper.getReadableDatabase();
                Cursor cursor = db.query(TABLE_NAME, new String[]{"devname"}, "uuid=?",
                        new String[]{UUID}, null, null, null);
                if (cursor.moveToFirst()) {
                    devname = SystemUtils.getCurrorStringValue(cursor, "devname");
                } else {
                    //没有找到
                    devname = UUID;
                }

                cursor.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return devname;

        }
    }

    /**
     * Returns the first row with this uuid, or null when none matches. It reads the database
     * directly, bypassing the cache, and insertDevice_IS uses it to learn the key of an updated
     * row.
     */
    private DeviceInfo getDeviceInfoByUUID_IS(String UUID) {
        synchronized (m_lock) {
            DeviceInfo deviceInfo = new DeviceInfo();
            try {
                SQLiteDatabase db = myHelper.getReadableDatabase();
                Cursor cursor = db.query(TABLE_NAME, null,
                        "uuid=?",
                        new String[]{UUID}, null, null, null);

                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        deviceInfo.setDjLsh("" + cursor.getInt(cursor.getColumnIndex("djLsh")));
                        deviceInfo.setDeviceType(cursor.getInt(cursor.getColumnIndex("p2p")));
                        deviceInfo.setDevname(cursor.getString(cursor.getColumnIndex("devname")));
                        deviceInfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                        deviceInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
                        deviceInfo.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
                        deviceInfo.setnChnNum(cursor.getString(cursor.getColumnIndex("chnNum")));
                        deviceInfo.setOnline(cursor.getString(cursor.getColumnIndex("online")));
                        deviceInfo.setP2PType(cursor.getInt(cursor.getColumnIndex("p2ptype")));
                        deviceInfo.setPhotoPath(cursor.getString(cursor.getColumnIndex("photoPath")));
                        deviceInfo.setIsOwn(cursor.getInt(cursor.getColumnIndex("isower")) == 1);

                    } else {
                        // Setting the result to null is how a missing uuid is reported to
                        // insertDevice_IS and other callers.
                        deviceInfo = null;

                    }
                } else {
                    deviceInfo = null;

                }
                db.close();
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return deviceInfo;

        }
    }

    /**
     * Deletes every row with this uuid from the table only. The cached list and index are left
     * alone, which is why deleteDeviceByUUID calls it after updating them.
     */
    public void deleteDeviceByUUID_IS(String UUID) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = myHelper.getWritableDatabase();
                db.delete(TABLE_NAME, "uuid=?",
                        new String[]{UUID});
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static and synchronized on the class, and also on m_lock, so it cannot run alongside any
     * instance method.
     */
    public static synchronized void upVersion() {
        synchronized (m_lock) {
            try {
                //Version1列的信息
                String strVersion1ColumInfo = "djLsh:integer;p2p:varchar(1);pushType:varchar(1);devname:varchar(20);uuid:varchar(8);userName:varchar(20);passwd:varchar(20);chnNum:varchar(2);online:varchar(1);photoPath:varchar(20);remark:varchar(20);p2ptype:integer;isower:integer";
                String strCreatTabelSql1Version = "create table if not exists p2pdevice(djLsh integer primary key autoincrement,p2p varchar(1),pushType varchar(1),devname varchar(20),uuid varchar(8),userName varchar(20),passwd varchar(20),chnNum varchar(2),online varchar(1),photoPath varchar(20),remark varchar(20),p2ptype integer,isower integer)";
                // The column spec is a list of name:type pairs separated by semicolons. It and the
                // create statement repeat CREATE_TABLE column for column, so they must be edited
                // together when the schema changes.
                SystemUtils.checkAndAddNewColumn(getDBPath(), TABLE_NAME, strVersion1ColumInfo, strCreatTabelSql1Version);
            } catch (Exception ex) {
                LogUtil.i("jhk", "打开数据库出现异常  P2PDBManger upVersion:" + ex.toString());
                ex.printStackTrace();
            }
            LogUtil.i("jhk", "P2PDBManger数据库检测字段");
        }
    }


    /**
     * Returns the cached list object itself after making sure it is loaded, so changes a caller
     * makes to it change the cache.
     */
    public synchronized List<DeviceInfo> getP2PDeviceList() {
        InitDeviceInfoList();
        return _DeviceInfoList;
    }

    /**
     * Loads the cache and builds the index only on the first call, or any call while the list is
     * still null. Every public accessor except getDeviceInfoByUUID calls it first.
     */
    public void InitDeviceInfoList() {
        synchronized (m_lock) {
            try {
                if (_DeviceInfoList == null) {
                    _DeviceInfoList = new ArrayList<DeviceInfo>();
                    // The empty list from the line above is replaced right away by the list read
                    // from the database.
                    _DeviceInfoList = getP2PDeviceList_IS();
                    RefashDeviceInfoIndex();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the uuid-to-position map from scratch. For example, with cached devices [A, B, C],
     * removing B moves C from position 2 to 1, and the rebuild maps C to "1" so later lookups
     * fetch the right object.
     */
    private void RefashDeviceInfoIndex() {
        synchronized (m_lock) {
            try {
                int nIndex = 0;
                _HTDeviceInfoIndex.clear();
                for (DeviceInfo deviceInfo : _DeviceInfoList) {
                    _HTDeviceInfoIndex.put(deviceInfo.getUuid(), "" + nIndex);
                    nIndex++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes the device from the cache by its indexed position, rebuilds the index, and then
     * deletes the database rows.
     */
    public void deleteDeviceByUUID(String UUID) {
        synchronized (m_lock) {
            try {

                InitDeviceInfoList();
                if (_HTDeviceInfoIndex.containsKey(UUID)) {
                    int nIndex = SystemUtils.ConvertStringToInt(_HTDeviceInfoIndex.get(UUID), -1);
                    if (nIndex >= 0 && nIndex < _DeviceInfoList.size()) {
                        _DeviceInfoList.remove(nIndex);
                    }
                }
                RefashDeviceInfoIndex();
                // The database delete runs even when the uuid was not in the cache, so stored rows
                // are removed either way.
                deleteDeviceByUUID_IS(UUID);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Empties the cache and the index without setting the list to null, so later calls treat it as
     * loaded and do not read the database again.
     */
    public void deleteAll() {
        synchronized (m_lock) {
            try {
                if (_DeviceInfoList != null) {
                    _DeviceInfoList.clear();
                }
                _HTDeviceInfoIndex.clear();
                deleteAll_IS();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Like the other list operations, this calls InitDeviceInfoList first, so the cache is loaded
     * before it is filtered.
     */
    public void deleteAllVssDeviceInfo() {
        synchronized (m_lock) {
            try {
                InitDeviceInfoList();
                List<DeviceInfo> lstRemove = new ArrayList<DeviceInfo>();
                for (DeviceInfo deviceInfo : _DeviceInfoList) {
                    // Collects every cached device whose p2ptype is anything other than 1; the
                    // database step afterwards deletes rows with p2ptype 0.
                    if (deviceInfo.getP2PType() != 1) {
                        lstRemove.add(deviceInfo);//后面再删除，在枚举里面不能

                    }
                }
                for (DeviceInfo devInfo : lstRemove) {
                    _DeviceInfoList.remove(devInfo);
                }
                RefashDeviceInfoIndex();
                deleteAllVssDeviceInfo_IS();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Drops the cached devices whose p2ptype is 1, rebuilds the index, and then deletes rows with
     * p2ptype 1 from the table.
     */
    public void deleteAllMNDeviceInfo() {
        synchronized (m_lock) {
            try {
                InitDeviceInfoList();
                List<DeviceInfo> lstRemove = new ArrayList<DeviceInfo>();
                for (DeviceInfo deviceInfo : _DeviceInfoList) {
                    if (deviceInfo.getP2PType() != 1) {
                        continue;
                    }
                    lstRemove.add(deviceInfo);//后面再删除，在枚举里面不能

                }
                for (DeviceInfo devInfo : lstRemove) {
                    _DeviceInfoList.remove(devInfo);
                }
                RefashDeviceInfoIndex();
                deleteAllMNDeviceInfo_IS();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Adds a device whose uuid is not cached yet, both to the cache and to the table. Returns its
     * new djLsh, or an empty string when the uuid was already known and the call became an update.
     */
    public String insertDevice(DeviceInfo deviceInfo) {
        synchronized (m_lock) {
            String strReturnDjlsh = "";
            try {
                InitDeviceInfoList();
                //新增进来的设备
                boolean blnFind = false;
                // Duplicates are found through the index map, so the check holds only while the
                // map matches the list.
                if (_HTDeviceInfoIndex.containsKey(deviceInfo.getUuid())) {
                    blnFind = true;
                }
                if (!blnFind) {
                    // The caller's object itself becomes the cached entry, and the index is
                    // rebuilt before the database write.
                    _DeviceInfoList.add(deviceInfo);
                    RefashDeviceInfoIndex();
                    // The returned key is written back onto the cached object, so deleteDevice and
                    // updateOnlineByDjlsh can later match it by djLsh.
                    strReturnDjlsh = insertDevice_IS(deviceInfo);
                    deviceInfo.setDjLsh(strReturnDjlsh);
                } else {
                    //如果已经存在就更新一下
                    updateDevice(deviceInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return strReturnDjlsh;
        }
    }

    /**
     * Copies fields from the argument onto the cached device with the same uuid, then writes the
     * row. Nothing happens when the uuid is not cached.
     */
    public void updateDevice(DeviceInfo deviceInfo) {
        synchronized (m_lock) {
            try {
                InitDeviceInfoList();

                boolean blnFind = false;
                int nIndex = 0;
                if (_HTDeviceInfoIndex.containsKey(deviceInfo.getUuid())) {
                    nIndex = SystemUtils.ConvertStringToInt(_HTDeviceInfoIndex.get(deviceInfo.getUuid()), -1);
                    if (nIndex >= 0 && nIndex < _DeviceInfoList.size()) {
                        blnFind = true;
                    }
                }
                if (blnFind) {
                    _DeviceInfoList.get(nIndex).setP2PType(deviceInfo.getP2PType());
                    _DeviceInfoList.get(nIndex).setDevname(deviceInfo.getDevname());
                    // The SDK version is kept only on the cached object; the table has no column
                    // for it and updateDevice_IS does not write it.
                    _DeviceInfoList.get(nIndex).setMNDevSDKVer(deviceInfo.getMNDevSDKVer());
                    _DeviceInfoList.get(nIndex).setPasswd(deviceInfo.getPasswd());
                    _DeviceInfoList.get(nIndex).setnChnNum(deviceInfo.getnChnNum());
                    _DeviceInfoList.get(nIndex).setOnline(deviceInfo.getOnline());
                    _DeviceInfoList.get(nIndex).setUserName(deviceInfo.getUserName());
                    _DeviceInfoList.get(nIndex).setPhotoPath(deviceInfo.getPhotoPath());
                    _DeviceInfoList.get(nIndex).setIsOwn(deviceInfo.getIsOwn());
                    _DeviceInfoList.get(nIndex).setDeviceType(deviceInfo.getDeviceType());
                    // updateDevice_IS also reruns updateDefaultMaxIndex with the possibly new
                    // name.
                    updateDevice_IS(deviceInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 更新在线状态和通道数量
     *
     * @param deviceInfo
     */
    public void updateDeviceOnlineStateAndChannelCount(DeviceInfo deviceInfo) {
        // Updates both values on the cached device first, then on the stored row, and does nothing
        // for an unknown uuid.
        synchronized (m_lock) {
            try {
                InitDeviceInfoList();

                boolean blnFind = false;
                int nIndex = 0;
                if (_HTDeviceInfoIndex.containsKey(deviceInfo.getUuid())) {
                    nIndex = SystemUtils.ConvertStringToInt(_HTDeviceInfoIndex.get(deviceInfo.getUuid()), -1);
                    if (nIndex >= 0 && nIndex < _DeviceInfoList.size()) {
                        blnFind = true;
                    }
                }
                if (blnFind) {
                    _DeviceInfoList.get(nIndex).setOnline(deviceInfo.getOnline());
                    _DeviceInfoList.get(nIndex).setnChnNum(deviceInfo.getnChnNum());
                    updateDeviceOnlineStateAndChannelCount_IS(deviceInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Matches on the cached djLsh string. A device added through insertDevice carries the key
     * returned by the database insert.
     */
    public void deleteDevice(int djLsh) {
        synchronized (m_lock) {
            try {
                InitDeviceInfoList();
                boolean blnFind = false;
                int nIndex = 0;
                // A linear scan is used because the index map is keyed by uuid, not by djLsh;
                // nIndex stops at the first match.
                for (DeviceInfo item : _DeviceInfoList) {
                    if (item.getDjLsh().equals("" + djLsh)) {
                        blnFind = true;
                        break;
                    }
                    nIndex++;
                }
                if (blnFind) {
                    // Removing by position shifts later entries, so the index is rebuilt before
                    // the database row is deleted.
                    _DeviceInfoList.remove(nIndex);
                    RefashDeviceInfoIndex();
                    deleteDevice_IS(djLsh);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Finds the device by uuid and changes only the cached online value, while updateOnline_IS
     * writes online and chnNum to the row with the device's djLsh.
     */
    public void updateOnline(DeviceInfo deviceInfo) {
        synchronized (m_lock) {
            try {
                InitDeviceInfoList();

                boolean blnFind = false;
                int nIndex = 0;

                if (_HTDeviceInfoIndex.containsKey(deviceInfo.getUuid())) {
                    nIndex = SystemUtils.ConvertStringToInt(_HTDeviceInfoIndex.get(deviceInfo.getUuid()), -1);
                    if (nIndex >= 0 && nIndex < _DeviceInfoList.size()) {
                        blnFind = true;
                    }
                }
                if (blnFind) {
                    _DeviceInfoList.get(nIndex).setOnline(deviceInfo.getOnline());
                    // The database row is matched by the argument's own djLsh, not by the cached
                    // object's.
                    updateOnline_IS(deviceInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets the online flag for one cached device and every stored row with that uuid; an uncached
     * uuid changes nothing, not even the table.
     */
    public void updateOnlineStateByUUID(String strUUID, boolean blnOnline) {
        synchronized (m_lock) {
            try {
                InitDeviceInfoList();

                boolean blnFind = false;
                int nIndex = 0;
                if (_HTDeviceInfoIndex.containsKey(strUUID)) {
                    nIndex = SystemUtils.ConvertStringToInt(_HTDeviceInfoIndex.get(strUUID), -1);
                    if (nIndex >= 0 && nIndex < _DeviceInfoList.size()) {
                        blnFind = true;
                    }
                }
                if (blnFind) {
                    // Same "1"/"0" encoding as the database write, so cached and stored values
                    // compare alike.
                    _DeviceInfoList.get(nIndex).setOnline(blnOnline ? "1" : "0");
                    updateOnlineStateByUUID_IS(strUUID, blnOnline);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Renames the cached device found by uuid, then renames the row matched by the argument's
     * djLsh.
     */
    public void updateDeviceName(DeviceInfo deviceInfo) {
        synchronized (m_lock) {
            try {
                InitDeviceInfoList();

                boolean blnFind = false;
                int nIndex = 0;
                if (_HTDeviceInfoIndex.containsKey(deviceInfo.getUuid())) {
                    nIndex = SystemUtils.ConvertStringToInt(_HTDeviceInfoIndex.get(deviceInfo.getUuid()), -1);
                    if (nIndex >= 0 && nIndex < _DeviceInfoList.size()) {
                        blnFind = true;
                    }
                }
                if (blnFind) {
                    _DeviceInfoList.get(nIndex).setDevname(deviceInfo.getDevname());
                    // The database side also feeds the new name to updateDefaultMaxIndex.
                    updateDeviceName_IS(deviceInfo);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Finds the cached device by its djLsh string, stores online as its decimal string in the
     * cache and as the int in the table.
     */
    public void updateOnlineByDjlsh(int djLsh, int online) {
        synchronized (m_lock) {
            try {
                InitDeviceInfoList();
                boolean blnFind = false;
                int nIndex = 0;
                // Same first-match linear scan as deleteDevice; devices without a matching key are
                // skipped.
                for (DeviceInfo item : _DeviceInfoList) {
                    if (item.getDjLsh().equals("" + djLsh)) {
                        blnFind = true;
                        break;
                    }
                    nIndex++;
                }
                if (blnFind) {
                    _DeviceInfoList.get(nIndex).setOnline("" + online);
                    updateOnlineByDjlsh_IS(djLsh, online);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Routes each device to updateDevice or insertDevice depending on whether its uuid is already
     * indexed. Either path loads the cache first, and a uuid missed here because the cache was
     * unloaded is caught by insertDevice's own check.
     */
    public synchronized void insertDeviceList(List<DeviceInfo> deviceList) {
        synchronized (m_lock) {
            try {
                String strUUID = "";
                for (DeviceInfo deviceInfo : deviceList) {
                    strUUID = deviceInfo.getUuid();
                    // When the cache has not been loaded yet the map is empty, so the first device
                    // goes through insertDevice, which loads the cache and checks again.
                    if (_HTDeviceInfoIndex.containsKey(strUUID)) {
                        updateDevice(deviceInfo);
                    } else {
                        insertDevice(deviceInfo);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Returns the cached DeviceInfo itself for this uuid, so callers share and can change the
     * cached object. It does not load the cache, so it returns null until some other call has
     * loaded it.
     */
    public DeviceInfo getDeviceInfoByUUID(String UUID) {
        synchronized (m_lock) {
            try {
                // An unknown uuid gives null; the database is not consulted.
                if (!_HTDeviceInfoIndex.containsKey(UUID)) {
                    return null;
                }
                int nIndex = SystemUtils.ConvertStringToInt(_HTDeviceInfoIndex.get(UUID), -1);
                if (nIndex == -1) {
                    return null;
                } else {
                    // A position that is no longer inside the list throws here, and the catch
                    // turns that into null.
                    return _DeviceInfoList.get(nIndex);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

}

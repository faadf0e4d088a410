/*
 * Stores favorite live-view groups in a local SQLite table where each row is one member of a
 * group. A group is identified by real_id plus ntype and carries a name and a window count, and
 * each member row adds device fields such as uuid, djlsh, channel and stream. getInstance builds
 * the open helper once, and every method reaches it through the static mHelper field, including
 * the static readers. Each public method synchronizes on the shared m_lock, opens the database
 * through the helper and runs one statement or query. Exceptions are printed and not rethrown, so
 * a failure shows up as no change, false or an empty list.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbevan.vssmobile.entity.FavoriteRealPlay;

import java.util.ArrayList;
import java.util.List;

// 索引,uuid,名称，编号
public class FavoriteRealDBM {

    private static final String DB_NAME = "fav_realplay.db";
    private static final int VERSION = 1;
    private static final String TABLE_NAME = "fav_realplay";
    /**
     * The table has no key, so several rows may share a real_id; the group fields are repeated on
     * each member row and read back with distinct. SQLite matches column names without regard to
     * case, which lets the queries below write nType for the ntype column.
     */
    private static final String CREATE_TABLE = "create table if not exists "
            + TABLE_NAME + "(real_id integer,real_name varchar(30),ntype integer,"
            + "win_num\tinteger,the_num integer,djlsh integer,uuid varchar(20),channel\tinteger,stream integer)";
    /**
     * A distinct object used only as the monitor, so all readers and writers of this class run one
     * at a time.
     */
    private static String m_lock = new String();
    /**
     * Static and set by the constructor, so the static getFRP and getRPAllChild depend on
     * getInstance having run; before that they throw inside their try and return an empty list.
     */
    private static MyOpenHelper mHelper;
    private static FavoriteRealDBM frdb;

    /**
     * Creates the instance on the first call only; the Context of later calls is ignored because
     * the helper is already built.
     */
    public static FavoriteRealDBM getInstance(Context ctx) {
        if (frdb == null)
            frdb = new FavoriteRealDBM(ctx);
        return frdb;
    }

    private FavoriteRealDBM(Context ctx) {
        mHelper = new MyOpenHelper(ctx);
    }

    // 删除实时组列表某一组下的所有设备
    public void deleteFavRealPlayAll(int nType) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = mHelper.getWritableDatabase();// 获取SQLite数据库
                // Removes every row of this ntype, meaning every group of that type together with
                // all their members.
                String sqlString = "delete from " + TABLE_NAME + " where nType=" + nType;

                db.execSQL(sqlString);
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // 删除指定real_id的记录
    public void deleteFavRealPlayitem(int real_id) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = mHelper.getWritableDatabase();
                // No ntype filter, so rows with this real_id are removed under every type.
                String sqlString = "delete from " + TABLE_NAME + " where real_id=" + real_id;
                db.execSQL(sqlString);
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // 获取自增1的id
    public int getRealID() {
        synchronized (m_lock) {
            int real_id = 0;
            try {
                SQLiteDatabase db = mHelper.getReadableDatabase();
                String sqlString = "select MAX(real_id) from " + TABLE_NAME;
                Cursor cursor = db.rawQuery(sqlString, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        real_id = cursor.getInt(0);
                    }
                }
                // MAX over an empty table yields NULL, which getInt reads as 0, so the first id is
                // 1; with a highest id of 5 the result is 6. If the query throws before this step,
                // 0 is returned.
                real_id += 1;
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return real_id;
        }
    }

    // 检测是否存在相同的组名称
    public boolean checkHaveSameName(int nType, String strRealName) {
        synchronized (m_lock) {
            boolean blnRet = false;
            try {
                SQLiteDatabase db = mHelper.getReadableDatabase();
                // Only the row count matters: any row with this name in the same ntype gives true,
                // whatever its real_id. The name is bound as a parameter, and an exception also
                // yields false.
                String sqlString = "select distinct real_id,real_name,ntype,win_num from " + TABLE_NAME
                        + " where nType = " + nType + " and real_name = ?";
                Cursor cursor = db.rawQuery(sqlString, new String[]{strRealName});
                if (cursor.getCount() > 0) {
                    blnRet = true;
                }
                cursor.close();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                blnRet = false;
            }
            return blnRet;
        }
    }

    /**
     * Adds one member row as given, with no check for an existing one, so the same call made twice
     * stores two rows; win_mun is stored in the win_num column.
     */
    public void insertDataitem(int real_id, String real_name, int nType,
                               int win_mun, int the_num, int djLsh, String uuid, int channel, int stream) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = mHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("real_id", real_id);
                cv.put("real_name", real_name);
                cv.put("ntype", nType);
                cv.put("win_num", win_mun);
                cv.put("the_num", the_num);
                cv.put("djlsh", djLsh);
                cv.put("uuid", uuid);
                cv.put("channel", channel);
                cv.put("stream", stream);
                db.insert(TABLE_NAME, null, cv);
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes the device fields of one group; real_name is not set here, so a row created by the
     * fallback insert has no name.
     */
    public void updataDataitem(int real_id, int nType, int win_mun,
                               int the_num, int djLsh, String uuid, int channel, int stream) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = mHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("win_num", win_mun);
                cv.put("the_num", the_num);
                cv.put("djlsh", djLsh);
                cv.put("uuid", uuid);
                cv.put("channel", channel);
                cv.put("stream", stream);
                // The update matches every member row of the group. Only a group with no rows yet
                // gets a new row, under the given real_id and nType.
                cv.put("real_id", real_id);
                cv.put("ntype", nType);
                if (db.update(TABLE_NAME, cv, "real_id=? and nType=?", new String[]{
                        Integer.toString(real_id), Integer.toString(nType)}) == 0)
                    db.insert(TABLE_NAME, null, cv);
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static List<FavoriteRealPlay> getFRP(int nType) {
        synchronized (m_lock) {
            List<FavoriteRealPlay> list = new ArrayList<FavoriteRealPlay>();
            try {
                SQLiteDatabase db = mHelper.getReadableDatabase();
                // distinct over the group columns folds all member rows into one entry per group:
                // three members of group 2 named A with win_num 4 give a single item. The device
                // fields of these items stay unset.
                String sqlString = "select distinct real_id,real_name,ntype,win_num from " + TABLE_NAME
                        + " where nType = " + nType;
                Cursor cursor = db.rawQuery(sqlString, null);

                while (cursor != null && cursor.moveToNext()) {
                    FavoriteRealPlay item = new FavoriteRealPlay();
                    item.setReal_id(cursor.getInt(cursor.getColumnIndex("real_id")));
                    item.setReal_name(cursor.getString(cursor.getColumnIndex("real_name")));
                    item.setNtype(cursor.getInt(cursor.getColumnIndex("ntype")));
                    item.setWin_num(cursor.getInt(cursor.getColumnIndex("win_num")));
                    list.add(item);
                }
                cursor.close();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return list;
        }
    }

    public static List<FavoriteRealPlay> getRPAllChild(int nType) {
        synchronized (m_lock) {
            List<FavoriteRealPlay> list = new ArrayList<FavoriteRealPlay>();
            try {
                SQLiteDatabase db = mHelper.getReadableDatabase();
                // Returns every member row of every group of this type with all nine columns,
                // unlike getFRP, which keeps one entry per group.
                Cursor cursor = db.query(TABLE_NAME, null, "nType = " + nType,
                        null, null, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    FavoriteRealPlay item = new FavoriteRealPlay();
                    item.setReal_id(cursor.getInt(cursor.getColumnIndex("real_id")));
                    item.setReal_name(cursor.getString(cursor.getColumnIndex("real_name")));
                    item.setNtype(cursor.getInt(cursor.getColumnIndex("ntype")));
                    item.setWin_num(cursor.getInt(cursor.getColumnIndex("win_num")));
                    item.setThe_num(cursor.getInt(cursor.getColumnIndex("the_num")));
                    item.setDjlsh(cursor.getInt(cursor.getColumnIndex("djlsh")));
                    item.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                    item.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
                    item.setStream(cursor.getInt(cursor.getColumnIndex("stream")));
                    list.add(item);
                }
                cursor.close();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return list;
        }
    }

    public List<FavoriteRealPlay> getFRPitem(int real_id, int nType) {
        synchronized (m_lock) {
            List<FavoriteRealPlay> list = new ArrayList<FavoriteRealPlay>();
            try {
                SQLiteDatabase db = mHelper.getReadableDatabase();
                // Both values are bound as strings, and SQLite converts them by the integer
                // affinity of the columns, so real_id 3 still matches; the result is the member
                // rows of that one group.
                Cursor cursor = db.query(TABLE_NAME, null,
                        "real_id=? and ntype=?", new String[]{
                                Integer.toString(real_id), Integer.toString(nType)}, null, null, null,
                        null);
                while (cursor != null && cursor.moveToNext()) {
                    FavoriteRealPlay item = new FavoriteRealPlay();
                    item.setReal_id(cursor.getInt(cursor.getColumnIndex("real_id")));
                    item.setReal_name(cursor.getString(cursor.getColumnIndex("real_name")));
                    item.setNtype(cursor.getInt(cursor.getColumnIndex("ntype")));
                    item.setWin_num(cursor.getInt(cursor.getColumnIndex("win_num")));
                    item.setThe_num(cursor.getInt(cursor.getColumnIndex("the_num")));
                    item.setDjlsh(cursor.getInt(cursor.getColumnIndex("djlsh")));
                    item.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
                    item.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
                    item.setStream(cursor.getInt(cursor.getColumnIndex("stream")));
                    list.add(item);
                }
                cursor.close();
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return list;
        }
    }

    public void deleteItem(String uuid, int nType) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = mHelper.getReadableDatabase();
                // Removes the device with this uuid from every group of the given type, not from
                // one group.
                db.delete(TABLE_NAME, "uuid=? and ntype=?", new String[]{
                        uuid, Integer.toString(nType)});
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void deleteItem(int djlsh, int nType) {
        synchronized (m_lock) {
            try {
                SQLiteDatabase db = mHelper.getReadableDatabase();
                // Same as the uuid overload, but matched on djlsh.
                db.delete(TABLE_NAME, "djlsh=? and ntype=?", new String[]{
                        Integer.toString(djlsh), Integer.toString(nType)});
                db.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates the table on first open of fav_realplay.db. With VERSION at 1, onUpgrade is never
     * reached, and a higher VERSION would leave the existing table as it is.
     */
    private class MyOpenHelper extends SQLiteOpenHelper {
        public MyOpenHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

}

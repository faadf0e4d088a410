package com.valbevan.vssmobile.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import org.json.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static helpers: conversions that fall back to a default, null-safe JSON/map/cursor getters,
 * Handler sends that tolerate a null Handler, a column upgrade for SQLite tables and file helpers.
 */
public class SystemUtils {

	public static int ConvertStringToInt(String str, int nDefault) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return nDefault;
		}
	}

	public static long ConvertStringToLong(String str, long lDefault) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return lDefault;
		}
	}

	public static int ConvertObjectToInt(Object obj, int nDefault) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		return obj == null ? nDefault : ConvertStringToInt(obj.toString(), nDefault);
	}

	public static String ConvertObjectToString(Object obj, String strDefault) {
		return obj == null ? strDefault : obj.toString();
	}

	/** Booleans as themselves; numbers and numeric strings are true when not 0; "true"/"false". */
	public static boolean ConvertToBoolean(Object obj, boolean blnDefault) {
		if (obj instanceof Boolean) {
			return (Boolean) obj;
		}
		if (obj instanceof Number) {
			return ((Number) obj).intValue() != 0;
		}
		if (obj == null) {
			return blnDefault;
		}
		String str = obj.toString().trim();
		if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false")) {
			return Boolean.parseBoolean(str);
		}
		try {
			return Integer.parseInt(str) != 0;
		} catch (NumberFormatException e) {
			return blnDefault;
		}
	}

	/** Parses a JSON object text; null when it is not one. */
	public static JSONObject ParseStringToJSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return null;
		}
	}

	/** The item as text, "" when the object or the item is missing. */
	public static String getJSONItem(String strKey, JSONObject obj) {
		return obj == null || obj.isNull(strKey) ? "" : obj.opt(strKey).toString();
	}

	public static String getJSONItem(String strKey, com.alibaba.fastjson.JSONObject obj) {
		return obj == null || obj.get(strKey) == null ? "" : obj.get(strKey).toString();
	}

	public static int getJSONItemToInt(String strKey, JSONObject obj, int nDefault) {
		return obj == null ? nDefault : ConvertObjectToInt(obj.opt(strKey), nDefault);
	}

	public static int getJSONItemToInt(String strKey, JSONObject obj) {
		return getJSONItemToInt(strKey, obj, 0);
	}

	public static int getJSONItemToInt(String strKey, com.alibaba.fastjson.JSONObject obj, int nDefault) {
		return obj == null ? nDefault : ConvertObjectToInt(obj.get(strKey), nDefault);
	}

	/** Number attribute (N) of a DynamoDB item as text, "" when absent. */
	public static String getMapItemN(String strKey, Map<String, AttributeValue> map) {
		AttributeValue value = map == null ? null : map.get(strKey);
		return value == null || value.getN() == null ? "" : value.getN();
	}

	/** String attribute (S) of a DynamoDB item, "" when absent. */
	public static String getMapItemS(String strKey, Map<String, AttributeValue> map) {
		AttributeValue value = map == null ? null : map.get(strKey);
		return value == null || value.getS() == null ? "" : value.getS();
	}

	public static String getMapItem(String strKey, Map<String, Object> map) {
		return map == null ? "" : ConvertObjectToString(map.get(strKey), "");
	}

	public static String getStringMapItem(String strKey, Map<String, String> map) {
		return map == null || map.get(strKey) == null ? "" : map.get(strKey);
	}

	public static int getStringMapItemToInt(String strKey, Map<String, String> map) {
		return ConvertStringToInt(getStringMapItem(strKey, map), 0);
	}

	public static void safeSendEmptyMessage(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	public static void safeSendMessage(Handler handler, Message msg) {
		if (handler != null && msg != null) {
			handler.sendMessage(msg);
		}
	}

	/** The column's text in the current row, "" when the column is missing or null. */
	public static String getCurrorStringValue(Cursor cursor, String strColumn) {
		int index = cursor.getColumnIndex(strColumn);
		if (index == -1 || cursor.isNull(index)) {
			return "";
		}
		return cursor.getString(index);
	}

	public static String GetCursorStringValue(Cursor cursor, String strColumn) {
		return getCurrorStringValue(cursor, strColumn);
	}

	/** The column's int in the current row, nDefault when the column is missing or null. */
	public static int getCurrorIntValue(Cursor cursor, String strColumn, int nDefault) {
		int index = cursor.getColumnIndex(strColumn);
		if (index == -1 || cursor.isNull(index)) {
			return nDefault;
		}
		return cursor.getInt(index);
	}

	/**
	 * Creates the table with strCreateTableSql when it is missing, then adds each column of
	 * strColumnList ("name:type;name:type", a name without type is varchar) that the table lacks.
	 */
	public static synchronized void checkAndAddNewColumn(String strDBPath, String strTableName,
			String strColumnList, String strCreateTableSql) {
		SQLiteDatabase database = null;
		try {
			database = SQLiteDatabase.openOrCreateDatabase(strDBPath, null);
			try {
				database.execSQL(strCreateTableSql);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Map<String, String> columns = new LinkedHashMap<String, String>();
			for (String item : strColumnList.split(";")) {
				String[] arr = item.split(":");
				if (arr[0].trim().length() > 0) {
					columns.put(arr[0].trim(), arr.length > 1 ? arr[1].trim() : "varchar");
				}
			}
			Cursor cursor = database.rawQuery("select * from " + strTableName + " limit 0", null);
			for (Map.Entry<String, String> entry : columns.entrySet()) {
				if (cursor.getColumnIndex(entry.getKey()) == -1) {
					database.execSQL("ALTER TABLE " + strTableName + " ADD COLUMN " + entry.getKey() + " " + entry.getValue());
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/** The last part of a path, after the last '/'. */
	public static String GetFileName(String strPath) {
		return strPath.substring(strPath.lastIndexOf('/') + 1);
	}

	/** The file path behind a media content Uri, null when the provider has none. */
	public static String getFilePathByContentResolver(Context context, Uri uri) {
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/** Asks the media scanner to index the file, so the gallery shows it. */
	public static void scanFile(String strPath, Context context) {
		if (strPath != null) {
			MediaScannerConnection.scanFile(context, new String[] { strPath }, null, null);
		}
	}

	public static long getFileSize(String strPath) {
		return strPath == null ? 0 : new File(strPath).length();
	}

	/** Free bytes of the internal data partition. */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}

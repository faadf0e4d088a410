/*
 * Installs and opens five SQLite database files in the app's databases directory. The constructor
 * builds DB_PATH from the package name, hands it to Common and creates the directory. getInstance
 * builds one shared instance, then opens and closes every database once so that missing files are
 * copied from raw resources and existing ones go through their version steps. Each open helper
 * copies its bundled file only when the target is absent. It then runs the matching manager's
 * version call, and for the two favorites files it re-adds saved rows after adding missing
 * columns. An IO failure is logged and leaves that handle null.
 */
package com.valbevan.vssmobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.utils.Profile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DBManager {

	/**
	 * Static and rewritten by every constructor call, so both stay null until the first DBManager
	 * is built.
	 */
	public static String PACKAGE_NAME = null; 
	public static String DB_PATH = null;
	/**
	 * Only the presence of a file with this name decides whether the bundled copy is written, so
	 * renaming a file makes the app install a fresh copy beside the old one.
	 */
	private final static String DB_NAME = "zeno_1_2.sqlite";
	private final static String DB_FAVORITES = "zeno_favorites_1_0.sqlite";
	private final static String DB_FAVORTIECHAINFO = "zeno_favortiechainfo_1_0.sqlite";
	private final static String DB_SETTING = "zeno_setting_1_0.sqlite";
	private final static String DB_REALPLAYINFO = "zeno_realplayinfo_1_0.sqlite";
	/**
	 * Chunk size for copying a raw resource; it only affects how many read/write rounds a copy
	 * takes.
	 */
	private final int BUFFER_SIZE = 400000;

	private SQLiteDatabase m_database;
	private SQLiteDatabase m_database_favor;
	private SQLiteDatabase m_database_favorinfo;
	private SQLiteDatabase m_database_setting;
	private SQLiteDatabase m_database_realplayinfo;
	/**
	 * Default view from Profile, read once in the constructor and passed as the first argument to
	 * every favorites migration call.
	 */
	private int nType;
	
	public DBManager(Context context) {
		PACKAGE_NAME = context.getPackageName();
		// Environment.getDataDirectory() is normally "/data", so for package "a.b" this gives
		// "/data/data/a.b/databases".
		DB_PATH = "/data"
				+ Environment.getDataDirectory().getAbsolutePath() + "/"
				+ PACKAGE_NAME + "/databases";

		// Kept so the open helpers can read raw resources long after construction.
		this.context = context;
		profile = Profile.getInstance(context);
		nType = profile.getDefaultView();
		Common.getInstance().setDBPath(DB_PATH);
		File dir = new File(DB_PATH);
		// The directory must exist before FileOutputStream creates a file in it; otherwise the
		// copy throws FileNotFoundException.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	private Context context;
	private static DBManager dbManager = null;
	private Profile profile;

	/**
	 * Not synchronized: the first caller's context is kept, and the argument is ignored on later
	 * calls.
	 */
	public static DBManager getInstance(Context context) {
		if (dbManager == null) {
			dbManager = new DBManager(context);
			// 打开一次以复制并升级数据库文件，然后关闭
			dbManager.openDatabase();
			dbManager.closeDatabase();
		}
		return dbManager;
	}

	/**
	 * Opens in a fixed order: main, favorites, favorite channel info, setting, real play info.
	 * Each field is reassigned, and it becomes null when its open hit an IO error.
	 */
	public void openDatabase() {
		m_database = this.openDatabase(DB_PATH + "/" + DB_NAME);
		m_database_favor = this.openFavoriteDatabase(DB_PATH + "/"
				+ DB_FAVORITES);
		m_database_favorinfo = this.openFavoriteinfoDatabase(DB_PATH + "/"
				+ DB_FAVORTIECHAINFO);
		m_database_setting = this.openSettingDatabase(DB_PATH + "/" + DB_SETTING);
		m_database_realplayinfo = this.openRealPlayInfoDatabase(DB_PATH + "/" + DB_REALPLAYINFO);
	}

	/**
	 * 打开数据库，并复制到/data/data/项目包目录里面
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
				// An existing file is never overwritten, so changes to a bundled database reach
				// older installs only through the version calls below.
				if (!(new File(dbfile).exists())) {
				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_1_2);
				FileOutputStream fos = new FileOutputStream(dbfile);
		
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop; each pass writes just the
				// bytes actually read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				}
				
			
			// Runs on every open, whether or not a copy was just made, and always before the
			// handle is opened.
			DeviceInfoDBManager.upVersion();
			SQLiteDatabase db = null;
			// openOrCreateDatabase opens the copied file and would create an empty database if the
			// file were absent.
			db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return db;
		} catch (FileNotFoundException e) {
			Log.i("Database", "DB_Devices File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("Database", "DB_Devices IO exception");
			e.printStackTrace();
		}
		// Reached only after a caught IO exception; SQLite runtime exceptions are not caught here
		// and reach the caller.
		return null;
	}

	/**
	 * 打开收藏夹 数据库，并复制到/data/data/项目包目录里面
	 */
	private SQLiteDatabase openFavoriteDatabase(String dbfile) {
		try {
			if (!(new File(dbfile).exists())) {
				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_favorites_1_0);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				// A fresh copy gets only the version call; the column checks below are skipped.
				FavoriteDBManager.upVersion();
			} else {
				FavoriteDBManager.upVersion();
				// The rows are read before any deleteAll so they can be written back after the
				// table changes.
				List<FavorChnListInfo> FavorChnListInfos = FavoriteDBManager
						.updataversion(nType);
				// getNewColumn returning -1 is treated as "column absent". With scj_id absent,
				// both columns are added. With scj_id present but uuid absent, only uuid is added.
				// With both present, nothing changes.
				int nscj_id = FavoriteDBManager.getNewColumn(nType);
				int nuuid = FavoriteDBManager.getNewColumn(nType, "uuid");
				if (nscj_id == -1) {
					FavoriteDBManager.deleteAll(nType);
					FavoriteDBManager.addColiumn(nType);
					FavoriteDBManager.addColiumn(nType, "uuid");
					// Each saved row is re-added with the fixed second argument 1 and the device,
					// channel count, scj_id and uuid read before deletion.
					for (FavorChnListInfo FavorChnListInfo : FavorChnListInfos) {
						FavoriteDBManager.addChnToFavoriteGroup(nType, 1,
								FavorChnListInfo.getDev_id(),
								FavorChnListInfo.getSelectChnNum(),
								FavorChnListInfo.getScj_id(),
								FavorChnListInfo.getUuid());
					}

				} else if (nscj_id != -1) {
					if (nuuid == -1) {
						FavoriteDBManager.deleteAll(nType);
						FavoriteDBManager.addColiumn(nType, "uuid");
						for (FavorChnListInfo FavorChnListInfo : FavorChnListInfos) {
							FavoriteDBManager.addChnToFavoriteGroup(nType, 1,
									FavorChnListInfo.getDev_id(),
									FavorChnListInfo.getSelectChnNum(),
									FavorChnListInfo.getScj_id(),
									FavorChnListInfo.getUuid());
						}
					}
				}
			}
			// Opened only after the migration calls, which do not use this handle.
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);
			return db;
		} catch (FileNotFoundException e) {
			Log.e("Database", "DB_Favorite File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "DB_Favorite IO exception");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 打开收藏通道信息数据库，并复制到/data/data/项目包目录里面
	 */
	private SQLiteDatabase openFavoriteinfoDatabase(String dbfile) {
		try {
			if (!(new File(dbfile).exists())) {
				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_favortiechainfo_1_0);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				FavoriteChannelInfoDBManager.upVersion();
			} else {
				FavoriteChannelInfoDBManager.upVersion();
				String textuuid = "uuid";
				// Only the uuid column is checked for this database.
				int nuuid = FavoriteChannelInfoDBManager.getNewColumn(nType,textuuid);
				if (nuuid == -1) {
					// The list is captured before deleteAll, and each entry is written back after
					// the column is added.
					List<FavorChaInfo> listchannel = FavoriteChannelInfoDBManager
							.getFavoriteList(nType);
					FavoriteChannelInfoDBManager.deleteAll(nType);
					FavoriteChannelInfoDBManager.addColiumn(nType,textuuid);
					for (FavorChaInfo favorChaInfo : listchannel) {
						FavoriteChannelInfoDBManager.addChanne(nType,
								favorChaInfo);
					}
				}
			}
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);
			return db;
		} catch (FileNotFoundException e) {
			Log.e("Database", "DB_Favoriteinfo File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "DB_Favoriteinfo IO exception");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *  打开设置数据库，并复制到/data/data/项目包目录里面
	 */
	private SQLiteDatabase openSettingDatabase(String dbfile) {
		try {
			// The setting database has no version or migration step; it is copied if missing and
			// opened.
			if (!(new File(dbfile).exists())) {
				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_setting_1_0);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);
			return db;
		} catch (FileNotFoundException e) {
			Log.e("Database", "DB_Setting File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "DB_Setting IO exception");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *  打开实时预览信息数据库，并复制到/data/data/项目包目录里面
	 */
	private SQLiteDatabase openRealPlayInfoDatabase(String dbfile) {
		try {
			if (!(new File(dbfile).exists())) {
				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_realplayinfo_1_0);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			
			// Runs after any copy, so a freshly installed file also passes through the version
			// call.
			RealPlayInfoDBManager.upVersion();
			
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);
			return db;
		} catch (FileNotFoundException e) {
			Log.e("Database", "DB_RealPlayInfo File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "DB_RealPlayInfo IO exception");
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		// Closes all five handles. A handle that failed to open is null and is skipped.
		if (m_database != null) m_database.close();
		if (m_database_favor != null) m_database_favor.close();
		if (m_database_favorinfo != null) m_database_favorinfo.close();
		if (m_database_setting != null) m_database_setting.close();
		if (m_database_realplayinfo != null) m_database_realplayinfo.close();
	}

}

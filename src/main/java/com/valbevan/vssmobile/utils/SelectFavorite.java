/*
 * Keeps the favorite selection ids and names in static fields, so every caller in the process sees
 * the same values. getInstance builds a single instance with double-checked locking and opens the
 * same "profile" preferences file as Profile. None of the getters or setters read or write that
 * file, so the values are memory-only and reset when the process restarts.
 */
package com.valbevan.vssmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 这个类用于记录当前选中favorite的类别，
 * devFavorId 是指第二类的dev的favorite的id
 * chaFavorId 是指第一类的depend的favorite的id
 * @category 通过记录这两个值在其他页面使用，这两个值可以判断我们查找的是属于第一类还是第二类
 */
public class SelectFavorite {

	private static int CHAFAVORID = 0;//选中的collect的id
	private static int SELECTCHAFAVORID = 0;//选中本次拖动的collect的id
	private static int SELECTDEVFAVOID = 0;//选中本次拖动的dev的Id
	/**
	 * Starts at -1, while the other ids start at 0 and the names start null.
	 */
	private static int devFavorId = -1;//添加中选中的plan的id
	private static String devFavorName;//添加中选中的plan的名称
	private static int selectDeleteChaFavorId = 0;
	private static int selectDeleteDevFavorId = 0;
	private static String selectDeleteChaFavorName;
	private static String selectDeleteDevFavorName;
	private SharedPreferences sharedpreferences;
	private SharedPreferences.Editor editor;
	private static volatile SelectFavorite profile;

	/**
	 * Only the Context from the first getInstance call is used.
	 */
	private SelectFavorite(Context context) {
        
        if(sharedpreferences==null){    
             sharedpreferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE);    
             editor =sharedpreferences.edit();
             editor.commit();
        }        
    }
	
	  /**
     * double check lock
     */
    public static SelectFavorite getInstance(Context context) {
        if (profile == null)
            synchronized (SelectFavorite.class) {
                if (profile == null)
                	profile = new SelectFavorite(context);
            }
        return profile;
    }
	
	public void flush(){
		editor.commit();
	}

	public int getChaFavorId() {
		return CHAFAVORID;
	}

	public void setChaFavorId(int cHAFAVORID) {
		CHAFAVORID = cHAFAVORID;
	}
	public int getDevFavorId() {
		return devFavorId;
	}

	public void setDevFavorId(int devFavorId) {
		// Setters write static fields even when called through this, so each new value replaces
		// the one every caller reads.
		this.devFavorId = devFavorId;
	}
	public String getdevFavorName() {
		return devFavorName;
	}

	public void setdevFavorName(String devfavorname) {
		this.devFavorName = devfavorname;
	}

	public int getSelectChaFavorId() {
		return SELECTCHAFAVORID;
	}
	public int getSelectDevFavorId() {
		return SELECTDEVFAVOID;
	}
	public void setSelectChaFavorId(int sELECTCHAFAVORID) {
		SELECTCHAFAVORID = sELECTCHAFAVORID;
	}
	public void setSelectDevFavorId(int sELECTDEVFAVOID) {
		SELECTDEVFAVOID = sELECTDEVFAVOID;
	}

	public String getSelectDeleteChaFavorName() {
		return selectDeleteChaFavorName;
	}

	public String getSelectDeleteDevFavorName() {
		return selectDeleteDevFavorName;
	}

	public void setSelectDeleteChaFavorName(String selectDeleteChaFavorName) {
		this.selectDeleteChaFavorName = selectDeleteChaFavorName;
	}
	public void setSelectDeleteDevFavorName(String selectDeleteDevFavorName) {
		this.selectDeleteDevFavorName = selectDeleteDevFavorName;
	}

	public int getSelectDeleteChaFavorId() {
		return selectDeleteChaFavorId;
	}

	public int getSelectDeleteDevFavorId() {
		return selectDeleteDevFavorId;
	}

	public void setSelectDeleteChaFavorId(int sELECTDELETECHAFAVOR) {
		selectDeleteChaFavorId = sELECTDELETECHAFAVOR;
	}

	public void setSelectDeleteDevFavorId(int sELECTDELETEDEVFAVOR) {
		selectDeleteDevFavorId = sELECTDELETEDEVFAVOR;
	}
}

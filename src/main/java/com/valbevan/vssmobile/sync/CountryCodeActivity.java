/*
 * Lets the user pick a country from a sorted, searchable list and then fetches that country's
 * server settings. The country list comes from the "COUNTRY" preferences under "countryCode". If
 * that entry is empty, a worker thread downloads the list, caches it and posts message 0 to
 * MyHandler, which builds the views on the main thread. Each entry gets a sort letter from the
 * first letter of its pinyin (CN locale) or English name, or '#'. A row tap starts a thread that
 * asks the configuration service for server hosts, stores them in DataCenter and preferences,
 * configures HttpCenter and SDK, and returns the chosen name and dialling code with
 * RESULT_FIRST_USER. Back returns result 2.
 */
package com.valbevan.vssmobile.sync;

import P2P.SDK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.Dlg_Wait;
import com.valbevan.vssmobile.countrycode.CharacterParser;
import com.valbevan.vssmobile.countrycode.ClearEditText;
import com.valbevan.vssmobile.countrycode.CountryBean;
import com.valbevan.vssmobile.countrycode.PinyinComparator;
import com.valbevan.vssmobile.countrycode.SideBar;
import com.valbevan.vssmobile.countrycode.SortAdapter;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CountryCodeActivity extends BaseActivity{
	private DeviceUINavigationBar m_navigationBar = null;
	private Button _back;
	/** 设置区***/
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter _adapter;
	private ClearEditText mClearEditText;
	/**
	* 中文转换英文
	*/
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Shared list, filled by initData or by getCountyrList on a worker thread, then read by
	 * initViews and filterData. It is set to null in onDestroy, and MyHandler checks for that
	 * before building views.
	 */
	private List<CountryBean> _countryList = new ArrayList<CountryBean>();

	public Dlg_Wait _dlgWait = null;
	//使用到的静态变量
	public static final String COUNTRY = "COUNTRY";
	private SharedPreferences _preferences;
	private SharedPreferences.Editor _editor;
	/**
	 * Raw JSON array text cached in preferences. An empty string means it was never downloaded,
	 * and "{}" means the server sent no countries.
	 */
	private String _countryStr; //国家对象
	/**
	 * Country of the device locale. "CN" switches display, search and sorting to the Chinese
	 * names.
	 */
	private String able;//语言 
	
	/**
	 * Created on the main thread in onCreate, so message 0 from either load path runs initViews on
	 * the UI thread.
	 */
	MyHandler _handler;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//初始化布局
		setContentView(R.layout.country_code);
		_dlgWait = new Dlg_Wait(this, R.style.dialog);
		
		m_navigationBar = (DeviceUINavigationBar)findViewById(R.id.navigation_countrycode);
		m_navigationBar.getBtn_left().setOnClickListener(new OnNavigationClickListener());

		able = getResources().getConfiguration().locale.getCountry();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();	
		_handler = new MyHandler();
		
		_preferences = getSharedPreferences(COUNTRY, Activity.MODE_PRIVATE);
		_countryStr = _preferences.getString("countryCode", "");
		
		// No cached list. The editor is created here because getCountyrList writes through it from
		// the worker thread, and the wait dialog stays up until that thread's finally block
		// dismisses it.
		if (_countryStr.equals(""))
		{
			_editor = _preferences.edit();
			_dlgWait.show();
			_dlgWait.UpdateText(getText(R.string.deviceset_query).toString());
			new Thread()
			{
				public void run() {
					getCountyrList();
				}
			}.start();
			
		}
		else
		{
			// The cached list is parsed at once, but the views are still built through the
			// handler, so both load paths reach initViews the same way.
			initData();
			SystemUtils.safeSendEmptyMessage(_handler, 0);
		}
		
	}
	
	@SuppressLint("DefaultLocale")
	private void initData() {
		// A cached "{}" leaves the list empty. Otherwise each element gets the uppercased first
		// character of its pinyin or English name as sort letter. For example "Brazil" gives "B",
		// while a name starting with a digit gives "#".
		if (!_countryStr.equals("{}"))
		{
			JSONArray jsonArray = JSON.parseArray(_countryStr);
			for (int i = 0; i < jsonArray.size(); i++) {
				CountryBean countryBean;
				countryBean = (CountryBean) JSON.toJavaObject((JSON) jsonArray.get(i), CountryBean.class);
				String pinyin;
				if (able.equals("CN")) {
					pinyin = characterParser.getSelling(countryBean.getCn_name());
				}
				else
				{
					pinyin = countryBean.getEn_name();
				}				
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表達式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					countryBean.setSortLetters(sortString.toUpperCase());
				} else {
					countryBean.setSortLetters("#");
				}
				_countryList.add(countryBean);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initViews() 
	{
		// Called from MyHandler once the list is filled. It wires the side index, row taps and
		// search box, and sorts _countryList before giving it to the adapter.
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = _adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no row has the touched letter, and then the
				// list does not scroll.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
				// isRunnable ignores further taps while a request runs. The tapped index is kept
				// in temp_position because the worker thread reads it later.
				if (!isRunnable)
				{
					isRunnable = true;
					// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
					temp_position = position;
					try {
						new Thread(){
							public void run() {
							
								try {
								// Queries the service with the tapped country's nc value. A code
								// other than 200, a "{}" payload or any exception leaves the
								// screen open.
								Map<String, Object> map = HttpCenter.get("http://conf.example:9053/get_conf?nc=" + ((CountryBean) _adapter.getItem(temp_position)).getNc());
								Integer code =SystemUtils.ConvertObjectToInt(map.get("code"), 0);
								if (code == 200)
								{
									String jsonResult =  map.get("data").toString();
									if (!jsonResult.equals("{}")){
										JSONArray jsonArray=JSON.parseArray(jsonResult);
										
										for(int i=0; i < jsonArray.size() ; i++)
										{
											JSONObject json =jsonArray.getJSONObject(i);
											String webInfo = json.get("web_info").toString();
											int last = webInfo.lastIndexOf(":");
											DataCenter.MN_hostUrl="http://"+ webInfo.substring(0, last);
											DataCenter.MN_IDMhostUrl="http://"+ json.get("idm_info").toString();
											DataCenter.MN_ETShostUrl="http://"+ json.get("reg_info").toString();
											DataCenter.MN_CMShostUrl=json.get("ets_info").toString();
											Intent intent = new Intent();
											
											_editor = _preferences.edit();
											_editor.putString("web_info", DataCenter.MN_hostUrl);
											_editor.putString("reg_info", DataCenter.MN_ETShostUrl);
											_editor.putString("IDMhostUrl", DataCenter.MN_IDMhostUrl);
											_editor.putString("CMShostUrl", DataCenter.MN_CMShostUrl);
											
											// Checks the row still exists in the adapter, which a
											// search may have changed. If it does not, the hosts
											// are still saved, but no name or code is stored or
											// returned.
											if ((_adapter != null) && (_adapter.getCount() > temp_position)) {
												_editor.putString("ac", "+"+((CountryBean) _adapter.getItem(temp_position)).getAc());
												// The stored and returned "cn_name" holds the
												// Chinese name only under a CN locale, and the
												// English name otherwise.
												if (able.equals("CN")) {
													_editor.putString("cn_name", ((CountryBean) _adapter.getItem(temp_position)).getCn_name());
													intent.putExtra("cn_name", ((CountryBean) _adapter.getItem(temp_position)).getCn_name());
												}
												else {
													_editor.putString("cn_name", ((CountryBean) _adapter.getItem(temp_position)).getEn_name());
													intent.putExtra("cn_name", ((CountryBean) _adapter.getItem(temp_position)).getEn_name());
												}	
												intent.putExtra("ac", "+"+((CountryBean) _adapter.getItem(temp_position)).getAc());
											}	
											_editor.commit();	
											HttpCenter.SetMNServerType(DataCenter.MN_hostUrl,DataCenter.MN_ETShostUrl,DataCenter.MN_CMShostUrl);
											SDK.SetCMSHostUrl(DataCenter.MN_CMShostUrl);
											// With several array elements, each pass overwrites
											// the hosts, preferences and result, so the last
											// element's values remain.
											setResult(Activity.RESULT_FIRST_USER, intent);
											isRunnable = false;
											finish();
										}
									}
								}
								} catch (Exception e) {
								}
								// Cleared after every outcome, including a caught exception, so a
								// failed request lets the user tap again.
								isRunnable = false;
							};
						}.start();
						
					} catch (Exception e) {
						isRunnable = false;
					}		
				}		
			}
		});
		// Sorted once here, and filterData sorts each filtered list again.
		Collections.sort(_countryList, pinyinComparator);
		_adapter = new SortAdapter(this, _countryList);
		sortListView.setAdapter(_adapter);


		// Each text change refilters and re-sorts the adapter's list.
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 这个时候不需要挤正则匹配，因为数据量并不大
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/*
	 * 查询服务器获取国家名称和代码
	 */
	public void getCountyrList()
	{
		try 
		{
			// Runs on the worker thread started in onCreate. It parses entries like initData, and
			// only on code 200 caches the raw data text, even "{}", so later launches skip the
			// download.
			Map<String, Object> map= HttpCenter.get("http://conf.example:9053/get_dict"); 
			Integer code =SystemUtils.ConvertObjectToInt(map.get("code"), 0);
			if (code == 200)
			{
				String countryStr = map.get("data").toString();
				if (!countryStr.equals("{}"))
				{
					JSONArray jsonArray = JSON.parseArray(countryStr);
					for (int i = 0; i < jsonArray.size(); i++) {
						CountryBean countryBean;
						countryBean = (CountryBean) JSON.toJavaObject((JSON) jsonArray.get(i), CountryBean.class);
						String pinyin;
						if (able.equals("CN")) {
							pinyin = characterParser.getSelling(countryBean.getCn_name());
						}
						else
						{
							pinyin = countryBean.getEn_name();
						}				
						String sortString = pinyin.substring(0, 1).toUpperCase();
						// 正则表達式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							countryBean.setSortLetters(sortString.toUpperCase());
						} else {
							countryBean.setSortLetters("#");
						}
						_countryList.add(countryBean);
					}
				}

				_editor.putString("countryCode", countryStr);
				_editor.commit();
			}
						
		}
		catch (Exception e) {System.out.println(111);}
		finally
		{
			//发送完消息后重新更新listview
			SystemUtils.safeSendEmptyMessage(_handler, 0);
			// The finally block always posts message 0, so the screen is built even after a
			// failure, with whatever entries were added. An exception from an entry, such as
			// substring on an empty name, skips the caching step.
			try {
				if(_dlgWait != null && _dlgWait.isShowing())
				{
					_dlgWait.dismiss();
				}
			} catch (Exception e) {
			}
			
		}
	}

	/**
	 * 为ListView填充数据
	 * @param date
	 * @return
	 */
	private List<CountryBean> filledData(List<CountryBean> date){
		// Builds new beans that carry only a display name and a sort letter. Under a non-CN locale
		// the English name goes into the cn_name field.
		List<CountryBean> mSortList = new ArrayList<CountryBean>();

		for(int i=0; i<date.size(); i++){
			CountryBean bean = date.get(i);
			CountryBean sortModel = new CountryBean();
			String pinyin;
			//汉字转换成拼音
			if (able.equals("CN")) {
				sortModel.setCn_name(bean.getCn_name());
				pinyin = characterParser.getSelling(bean.getCn_name());
			}
			else
			{
				sortModel.setCn_name(bean.getEn_name());
				pinyin = bean.getEn_name();
			}				
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	@SuppressWarnings("unused")
	private void filterData(String filterStr){
		// An empty query uses _countryList itself, so the sort below reorders the shared list in
		// place. Otherwise a country matches if its localized name contains the query or
		// getSelling of that name starts with it. For example "Ch" matches "China". The matching
		// is case-sensitive.
		List<CountryBean> filterDateList = new ArrayList<CountryBean>();

		if(TextUtils.isEmpty(filterStr)){
			filterDateList = _countryList;
		}else{
			filterDateList.clear();
			for(CountryBean sortModel : _countryList){
				String name;
				if (able.equals("CN"))
				{
					   name = sortModel.getCn_name();
				}
				else
				{
					name = sortModel.getEn_name();
				}
				if(name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		_adapter.updateListView(filterDateList);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back sets result 2 and finishes, then still passes the key to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
			this.setResult(2);
	        finish();	         
	   	}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// With _countryList null, a late message 0 from getCountyrList skips initViews.
		_adapter = null;
		mClearEditText = null;
		characterParser = null;
		_countryList = null;
		_dlgWait = null;
	}
	
	/**
	 *自定义点击事件
	 * 
	 */
	private class OnNavigationClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// Only a left button whose tag converts to 1 closes the screen with result 2. A
			// missing or other tag (-1 by default) does nothing.
			switch(SystemUtils.ConvertObjectToInt(v.getTag(), -1))
			{							
				case 1:
					setResult(2);
			        finish();	
					break;
			}
		}
	}

	 @SuppressLint("HandlerLeak")
	 class MyHandler extends Handler
	 {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// Message 0 is the only one handled. It is posted after the list is loaded from
				// cache or from the network.
				case 0:
					if (_countryList != null)
					{
						initViews();
					}
					break;
			}
		}
	 }
	 
	/**
	 * Row index saved by the click listener for its worker thread.
	 */
	private int temp_position;
	/**
	 * True while a configuration request is running.
	 */
	private boolean isRunnable;
}

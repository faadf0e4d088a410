/*
 * Inflates the P2P form for adding a device into this frame and looks up its name, UUID and
 * password fields, a scan image and a two-choice radio group. It then registers the finished
 * instance with the Common singleton. Callers get the controls from getViewList, a string-keyed
 * map whose name, password and radio keys match those of the IP and domain forms.
 */
package com.valbevan.vssmobile.home.devices.adddevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.Common;

import java.util.HashMap;

@SuppressLint({ "InflateParams", "NewApi" })
public class AddP2pLayout extends FrameLayout {
	private View m_rootView = null;
	private EditText  m_p2pDevNameEditText = null;
	private EditText  m_p2pDevUUIDEditText = null;
	private EditText  m_p2pPasswdEditText = null;
	private ImageView m_scan2codeButton = null;
	private HashMap<String, Object> viewList = new HashMap<>();
	private RadioButton m_RadioButton_01 = null;
	private RadioButton m_RadioButton_02 = null;
	private RadioGroup  m_RadioGroup = null;
	
	public AddP2pLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With a null parent, the XML root's layout params are dropped, and addView applies
		// FrameLayout's defaults instead.
		m_rootView = LayoutInflater.from(context).inflate(R.layout.fragment_p2p_add, null);
        addView(m_rootView);
    	// Here initView runs before registration, so Common never receives an instance whose
    	// fields are still null.
    	initView();
    	Common.getInstance().setAddp2playout(this);
	}
	
	private void initView() {
	    m_p2pDevNameEditText = (EditText) findViewById(R.id.home_adddevice_p2p_devname);
	    m_p2pDevUUIDEditText = (EditText) findViewById(R.id.home_adddevice_p2p_devuuid);
	    m_p2pPasswdEditText =  (EditText) findViewById(R.id.home_adddevice_p2p_passwd);
	    m_scan2codeButton   =  (ImageView)findViewById(R.id.home_adddevice_p2p_2code);
	    
	    m_RadioButton_01 = (RadioButton)findViewById(R.id.home_adddevice_p2p_viewtype_01);
		m_RadioButton_02 = (RadioButton)findViewById(R.id.home_adddevice_p2p_viewtype_02);
		m_RadioGroup = (RadioGroup)findViewById(R.id.home_adddevice_p2p_viewtype);
	}
	
	/**
	 * Returns the controls of this layout, keyed by name.
	 * */
	public HashMap getViewList() {
		// Every call rewrites these keys in the single map, so all callers receive and share the
		// same instance, and the values need casting.
		viewList.put("DevNameEditText", m_p2pDevNameEditText);
		viewList.put("DevUUIDEditText", m_p2pDevUUIDEditText);
		viewList.put("PasswdEditText", m_p2pPasswdEditText);
		viewList.put("scan2codeButton", m_scan2codeButton);
		viewList.put("RadioButton_01", m_RadioButton_01);
		viewList.put("RadioButton_02", m_RadioButton_02);
		viewList.put("RadioGroup", m_RadioGroup);
    	return viewList;
    }
}

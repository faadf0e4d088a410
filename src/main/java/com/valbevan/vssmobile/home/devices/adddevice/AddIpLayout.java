/*
 * Builds the IP-address form for adding a device inside this frame, all in the constructor. It
 * inflates the layout, registers the instance with the Common singleton, and looks up the name,
 * address, user name, port and password fields, a search image and a two-choice radio group.
 * getViewList hands these controls to callers as a string-keyed map. Besides keys that the other
 * add forms also use, it adds IpaddrEditText and SearchDevice.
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
import java.util.List;

@SuppressLint({ "InflateParams", "NewApi" })
public class AddIpLayout extends FrameLayout {
    private Context m_context = null;
    private View    m_rootView  		= null;
	private EditText m_ipDevNameEditText = null;
	private EditText m_ipIpaddrEditText	 = null;
	private EditText m_ipUserNameEditText= null;
	private EditText m_ipPortEditText	 = null;
	private EditText m_ipPasswdEditText	 = null;
	private ImageView m_SearchDevice   = null;
	private RadioButton m_RadioButton_01 = null;
	private RadioButton m_RadioButton_02 = null;
	private RadioGroup  m_RadioGroup = null;
	
	@SuppressWarnings("unused")
	private List viewId;
	private HashMap<String, Object> viewList = new HashMap<>();
    private int m_deviceType = -1;
    
    public AddIpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
        m_rootView = LayoutInflater.from(context).inflate(R.layout.fragment_ip_add, null);
        addView(m_rootView);
        // Registration happens before the lookups below, so at that moment every field is still
        // null.
        Common.getInstance().setAddiplayout(this);
        
		m_ipDevNameEditText = (EditText) m_rootView.findViewById(R.id.home_adddevice_ip_devname);
		m_ipIpaddrEditText  = (EditText) m_rootView.findViewById(R.id.home_adddevice_ip_ipaddr);
		m_ipUserNameEditText= (EditText) m_rootView.findViewById(R.id.home_adddevice_ip_username);
		m_ipPortEditText  	= (EditText) m_rootView.findViewById(R.id.home_adddevice_ip_port);
		m_ipPasswdEditText  = (EditText) m_rootView.findViewById(R.id.home_adddevice_ip_passwd);
		m_SearchDevice    	= (ImageView) m_rootView.findViewById(R.id.home_adddevice_ip_search);
		
		// These lookups go through the frame rather than m_rootView. Both search the same tree
		// because the inflated root is the frame's only child.
		m_RadioButton_01 = (RadioButton)findViewById(R.id.home_adddevice_ip_viewtype_01);
		m_RadioButton_02 = (RadioButton)findViewById(R.id.home_adddevice_ip_viewtype_02);
		m_RadioGroup = (RadioGroup)findViewById(R.id.home_adddevice_ip_viewtype);
	}

	// Each call rewrites the same keys in the one map and returns it, so repeated calls give the
	// same instance. Callers must cast the raw values to the widget types.
	public HashMap getViewList() {
		viewList.put("DevNameEditText", m_ipDevNameEditText);
		viewList.put("IpaddrEditText", m_ipIpaddrEditText);
		viewList.put("UserNameEditText", m_ipUserNameEditText);
		viewList.put("PortEditText", m_ipPortEditText);
		viewList.put("PasswdEditText", m_ipPasswdEditText);
		viewList.put("SearchDevice", m_SearchDevice);
		
		viewList.put("RadioButton_01", m_RadioButton_01);
		viewList.put("RadioButton_02", m_RadioButton_02);
		viewList.put("RadioGroup", m_RadioGroup);
		
    	return viewList;
    }
}

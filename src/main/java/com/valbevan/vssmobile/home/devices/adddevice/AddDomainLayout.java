/*
 * Inflates the domain form for adding a device into this frame, registers the instance with the
 * Common singleton, and then looks up the name, domain, port, user name and password fields and a
 * two-choice radio group. Callers reach these controls through the string keys of getViewList
 * rather than through getters. The name, user name, port, password and radio keys match those of
 * the IP form, so shared code can read either form the same way.
 */
package com.valbevan.vssmobile.home.devices.adddevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.Common;

import java.util.HashMap;

@SuppressLint({ "InflateParams", "NewApi" })
public class AddDomainLayout extends FrameLayout {
	private Context m_context = null;
	private HashMap<String, Object> viewList = new HashMap<>();
	
	private View m_rootView = null;
	private EditText m_doDevNameEditText = null;
	private EditText m_doDomainEditText = null;
	private EditText m_doPortEditText = null;
	private EditText m_doUserNameEditText = null;
	private EditText m_doPasswdEditText = null;
	private RadioButton m_RadioButton_01 = null;
	private RadioButton m_RadioButton_02 = null;
	private RadioGroup  m_RadioGroup = null;
	
	public AddDomainLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		// With a null parent, the root element's own layout params are dropped, and addView then
		// gives it FrameLayout's default match-parent params.
		m_rootView = LayoutInflater.from(context).inflate(R.layout.fragment_domain_add, null);
		addView(m_rootView);
        // Registration comes before initView, so while the constructor is still running, the
        // fields reachable through Common are null.
        Common.getInstance().setAddDomainlayout(this);
        initView();
	}
	
	private void initView() {
		m_doDevNameEditText = (EditText) findViewById(R.id.home_adddevice_domain_devname);
		m_doDomainEditText 	= (EditText) findViewById(R.id.home_adddevice_domain_domain);
        m_doUserNameEditText= (EditText) findViewById(R.id.home_adddevice_domain_username);
        m_doPortEditText	= (EditText) findViewById(R.id.home_adddevice_domain_port);
        m_doPasswdEditText	= (EditText) findViewById(R.id.home_adddevice_domain_passwd);

        m_RadioButton_01 = (RadioButton)findViewById(R.id.home_adddevice_domain_viewtype_01);
		m_RadioButton_02 = (RadioButton)findViewById(R.id.home_adddevice_domain_viewtype_02);
		m_RadioGroup = (RadioGroup)findViewById(R.id.home_adddevice_domain_viewtype);
	}

	// Each call writes the same keys into the one map this layout holds and returns it, so all
	// callers share that instance and must cast its raw values.
	public HashMap getViewList() {
		viewList.put("DevNameEditText", m_doDevNameEditText);
		viewList.put("DomainEditText", m_doDomainEditText);
		viewList.put("UserNameEditText", m_doUserNameEditText);
		viewList.put("PortEditText", m_doPortEditText);
		viewList.put("PasswdEditText", m_doPasswdEditText);

		viewList.put("RadioButton_01", m_RadioButton_01);
		viewList.put("RadioButton_02", m_RadioButton_02);
		viewList.put("RadioGroup", m_RadioGroup);
    	return viewList;
    }
}

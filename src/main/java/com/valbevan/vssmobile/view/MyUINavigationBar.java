/*
 * Builds a navigation bar with an always-shown left image, a centered white title and an optional
 * right text button, all over the navigation_bar color. The attribute constructor copies the
 * styleable values into fields before initContent reads them. The context-only constructor skips
 * that step, so its bar gets the default images, no title and a collapsed right button. The right
 * button is sized, labelled and shown only when a right text attribute exists. setStrTitle and
 * setStrBtnRight update the live views afterwards.
 */
package com.valbevan.vssmobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;

public class MyUINavigationBar extends RelativeLayout {
	
	private ImageView m_ivLeft; 	// left button
	private Button m_btnRight;		// right button
	private TextView m_tvTitle;  	// title text
	private String m_strBtnLeft;	// text
	private String m_strBtnRight;
	private String m_strTitle;		// title text string

	private int m_leftDrawable;		// leftdrawable
	private int m_rightDrawable;

	private static final float BTNTEXTSIZE = 18;
	private static final float TVTITLESIZE = 22;
	
	public MyUINavigationBar(Context context) {
		super(context);
		
		// Without attributes, all fields stay null or 0, so initContent picks the default
		// drawables and collapses the right button.
		initContent();
	}
	
	public MyUINavigationBar (Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initAttributes(attrs);
		initContent();
	}
	
	/**
	 * initAttributes according to the string that set in the layout XML
	 * such as the left, right Button's text. top title text.
	 */
	private void initAttributes(AttributeSet attributeSet)
	{
		if(attributeSet != null)
		{
			final Context context = getContext();
			final TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.navigation);
					
			// The order matches the navigation styleable: left text, right text, title, left
			// drawable id, right drawable id. Absent ids read as 0.
			final CharSequence strBtnLeft = attributes.getText(0);
			final CharSequence strBtnRight = attributes.getText(1);
			final CharSequence strTitle = attributes.getText(2);
			m_leftDrawable = attributes.getResourceId(3, 0);
			m_rightDrawable	= attributes.getResourceId(4, 0);
					
			// Values are copied out before this point because the recycled TypedArray must not be
			// read again.
			attributes.recycle();
			
			if(strBtnLeft != null)
				m_strBtnLeft  = strBtnLeft.toString();
			if(strBtnRight != null)
				m_strBtnRight = strBtnRight.toString();
			if(strTitle != null)
				m_strTitle = strTitle.toString();
		}
	}

	private void initContent()
	{
		setBackgroundResource(R.color.navigation_bar);
		
		final Context context = getContext();
		
		// left button
		m_ivLeft = new ImageView(context);
		// CENTER draws the icon at its own size in the middle of the view, without scaling it.
		m_ivLeft.setScaleType(ScaleType.CENTER);
		m_ivLeft.setTag(Integer.valueOf(1));
		m_ivLeft.setVisibility(View.VISIBLE);
		if(0 != m_leftDrawable){
			m_ivLeft.setImageResource(m_leftDrawable);
		}
		else{
			m_ivLeft.setImageResource(R.drawable.common_navi_btnback);
		}
		
		// Unlike the right button, the left image is always laid out. It wraps its content, sits
		// on the left edge, and has 10-pixel margins on every side except the bottom.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 0);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		m_ivLeft.setLayoutParams(params);
		m_ivLeft.setVisibility(View.VISIBLE);
		this.addView(m_ivLeft);
		
		// title textview
		m_tvTitle = new TextView(context);
		LayoutParams tvParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		m_tvTitle.setLayoutParams(tvParams);
		m_tvTitle.setTextColor(Color.WHITE);
		m_tvTitle.setTextSize(TVTITLESIZE);
		if(m_strTitle != null){
			m_tvTitle.setText(m_strTitle);
		}
		m_tvTitle.setGravity(Gravity.CENTER);
		m_ivLeft.setVisibility(View.VISIBLE);
		// Added at index 0 so the full-size title is drawn beneath the left image and the right
		// button.
		this.addView(m_tvTitle, 0);
		
		// right button
		m_btnRight = new Button(context);
		m_btnRight.setTag(Integer.valueOf(2));
		m_btnRight.setVisibility(View.INVISIBLE);
		// This default background is replaced by one of the two branches below.
		m_btnRight.setBackgroundResource(R.drawable.common_navi_btnright);
		m_btnRight.setTextColor(Color.WHITE);
		if(m_rightDrawable != 0){
			m_btnRight.setBackgroundResource(m_rightDrawable);
		}
		else{
			m_btnRight.setBackgroundResource(R.drawable.common_navi_btnright);
		}
		
		// has text?
		if(m_strBtnRight != null){
			// Only when right text is present does the button get a wrap-content size on the right
			// edge, a 10-pixel right margin, its label at 18 sp and VISIBLE state. Otherwise it
			// stays INVISIBLE at 0x0.
			LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, 0, 10, 0);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			m_btnRight.setLayoutParams(params1);
			m_btnRight.setText(m_strBtnRight);
			m_btnRight.setTextSize(BTNTEXTSIZE);
			m_btnRight.setVisibility(View.VISIBLE);
		}
		else{
			m_btnRight.setLayoutParams(new LayoutParams(0, 0));
		}
		this.addView(m_btnRight);
	}
	
	public ImageView getBtn_left() {
		return m_ivLeft;
	}
	
	public Button getBtn_right() {
		return m_btnRight;
	}

	public TextView getTv_title() {
		return m_tvTitle;
	}
	
	public String getStrBtnLeft() {
		return m_strBtnLeft;
	}
	
	public String getStrBtnRight() {
		return m_strBtnRight;
	}
	
	public void setStrBtnRight(String strBtnRight) {
		this.m_strBtnRight = strBtnRight;
		// The text reaches the button at once, but its size and visibility were fixed in
		// initContent. A bar built without right text therefore still shows no button.
		m_btnRight.setText(strBtnRight);
	}
	
	public String getStrTitle() {
		return m_strTitle;
	}
	
	public void setStrTitle(String strTitle) {
		this.m_strTitle = strTitle;
		m_tvTitle.setText(strTitle);
	}
	
	public int getLeft_drawable() {
		return m_leftDrawable;
	}
	
	/**
	 * Changing a drawable id after construction only updates the field; the images were already
	 * set in initContent.
	 */
	public void setLeft_drawable(int leftDrawable) {
		this.m_leftDrawable = leftDrawable;
	}
	
	public int getRight_drawable() {
		return m_rightDrawable;
	}
	
	public void setRight_drawable(int rightDrawable) {
		this.m_rightDrawable = rightDrawable;
	}
}

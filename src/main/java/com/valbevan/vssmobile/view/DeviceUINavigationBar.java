/*
 * Builds a navigation bar from layout XML: a left image button, a centered white title and a right
 * image button, all over the navigation_bar color. The constructor first copies the styleable
 * attributes into fields and then builds the child views from those fields. A side button is given
 * a real size and shown only when its text attribute is present; otherwise it gets 0x0 layout
 * params. Callers reach the child views through the getters, and the tags 1 and 2 identify the
 * left and right buttons.
 */
package com.valbevan.vssmobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;

public class DeviceUINavigationBar extends RelativeLayout {
	
	private ImageView m_btnLeft;	//Left button
	private ImageView m_btnRight;	//Right button
	private TextView m_tvTitle;  	//title textview
	private String m_strBtnLeft;	//text
	private String m_strBtnRight;	
	private String m_strTitle;

	private int m_leftDrawable;		//leftdrawable
	private int m_rightDrawable;

	private static final float BTNTEXTSIZE = 16;
	private static final float TVTITLESIZE = 20;
	
	public DeviceUINavigationBar (Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// initAttributes must run before initContent, because initContent reads the texts and
		// drawable ids it stores; in the other order every button would fall back to its default
		// image and collapse to 0x0.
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
					
			// Indices 0 to 4 follow the order of the navigation styleable: left text, right text,
			// title, left drawable, right drawable. A missing drawable reads as 0, which
			// initContent treats as "use the default image".
			final CharSequence strBtnLeft 		= attributes.getText(0);
			final CharSequence strBtnRight		= attributes.getText(1);
			final CharSequence strTitle 		= attributes.getText(2);
			m_leftDrawable		= attributes.getResourceId(3, 0);
			m_rightDrawable		= attributes.getResourceId(4, 0);
					
			// The TypedArray goes back to its pool here, so all values are read before this call
			// and only copies are kept in fields.
			attributes.recycle();
			
			if(strBtnLeft != null)
			{
				m_strBtnLeft  = strBtnLeft.toString();
			}
			if(strBtnRight != null)
			{
				m_strBtnRight = strBtnRight.toString();
			}
			if(strTitle != null)
			{				
				m_strTitle = strTitle.toString();
			}
		}
	}

	/**
	 * initContent create the sub view of the navitagebar
	 * such as the button of left, right & title textview
	 */
	private void initContent()
	{
		setBackgroundResource(R.color.navigation_bar);
		
		final Context context = getContext();
		
		// left button
		m_btnLeft = new ImageView(context);
		// Tag 1 identifies the left button; the right button carries tag 2.
		m_btnLeft.setTag(Integer.valueOf(1));

		m_btnLeft.setVisibility(View.INVISIBLE);
		if(m_leftDrawable != 0){
			m_btnLeft.setImageResource(m_leftDrawable);
		}
		else{
			m_btnLeft.setImageResource(R.drawable.common_navi_btnback);
		}
		
		// has text?
		if(m_strBtnLeft != null){
			// With left text set, the button gets a 200-pixel-wide, full-height slot on the left
			// edge. The 50/40/100/40 padding shrinks the area the image is drawn in, while the
			// whole slot still receives touches.
			LayoutParams params = new LayoutParams(200, LayoutParams.FILL_PARENT);
			params.setMargins(0, 0, 0, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			m_btnLeft.setLayoutParams(params);
			m_btnLeft.setPadding(50, 40, 100, 40);
			m_btnLeft.setVisibility(View.VISIBLE);
		}
		else{
			// Without left text the button is still added, but with 0x0 params it takes no room in
			// the bar.
			m_btnLeft.setLayoutParams(new LayoutParams(0, 0));
		}
		this.addView(m_btnLeft);
		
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
		// The left button ends up VISIBLE here whichever branch ran above; in the no-text case its
		// 0x0 size still keeps it out of sight.
		m_btnLeft.setVisibility(View.VISIBLE);
		// Index 0 puts the full-size title first among the children, so it is drawn beneath the
		// two buttons.
		this.addView(m_tvTitle, 0);
		
		// right button
		m_btnRight = new ImageView(context);
		m_btnRight.setTag(Integer.valueOf(2));
		m_btnRight.setVisibility(View.INVISIBLE);
		m_btnRight.setImageResource(R.drawable.common_navi_btnright);
		// A right drawable id from XML replaces the default image set just above.
		if(m_rightDrawable != 0){
			m_btnRight.setImageResource(m_rightDrawable);
		}
		else{
			m_btnRight.setImageResource(R.drawable.common_navi_btnright);
		}
		
		// has text?
		if(m_strBtnRight != null){
			// This mirrors the left slot: 200 pixels wide on the right edge, with the wider
			// padding on the inner (left) side.
			LayoutParams params = new LayoutParams(200, LayoutParams.FILL_PARENT);
			params.setMargins(0, 0, 0, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			m_btnRight.setLayoutParams(params);
			m_btnRight.setPadding(100, 40, 50, 40);
			m_btnRight.setVisibility(View.VISIBLE);
		}
		else{
			m_btnRight.setLayoutParams(new LayoutParams(0, 0));
		}
		this.addView(m_btnRight);
	}
	
	public ImageView getBtn_left() {
		return m_btnLeft;
	}
	
	public ImageView getBtn_right() {
		return m_btnRight;
	}

	public TextView getTv_title() {
		return m_tvTitle;
	}
	
	public String getStrBtnLeft() {
		return m_strBtnLeft;
	}
	
	public void setStrBtnLeft(String strBtnLeft) {
		this.m_strBtnLeft = strBtnLeft;
	}
	
	public String getStrBtnRight() {
		return m_strBtnRight;
	}
	
	public void setStrBtnRight(String strBtnRight) {
		this.m_strBtnRight = strBtnRight;
	}
	
	public String getStrTitle() {
		return m_strTitle;
	}
	
	/**
	 * This setter also pushes the value into the title view. The text and drawable setters below
	 * only change fields, and initContent has already read those fields.
	 */
	public void setStrTitle(String strTitle) {
		this.m_strTitle = strTitle;
		m_tvTitle.setText(strTitle);
	}
	
	public int getLeft_drawable() {
		return m_leftDrawable;
	}
	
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

/*
 * Builds a navigation bar in code: a centred title with a left and a right control, where each
 * side is a Button and an ImageView placed in the same spot. The constructor first reads the XML
 * attributes into the text and drawable fields. Then initContent creates and adds the child views
 * from those fields, so the fields must be set before the views exist. After construction,
 * SetLeftButtonStyle and SetRightButtonStyle choose which view of each pair is shown, and the text
 * setters push new text straight into the views.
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

public class UINavigationBar extends RelativeLayout {

    /**
     * Null when the layout gives no left text; initContent then gives both left views a zero size.
     */
    private String m_strBtnLeft;
    private String m_strBtnRight;
    private String m_strTitle;

    //设置按钮是否是带图片样式 默认为false 样式为文字
    private boolean m_LeftButtonImageStyle = false;
    private boolean m_RightButtonImageStyle = false;
    private Button m_btnLeft;
    private Button m_btnRight;

    //图片样式的按钮
    private ImageView m_imLeft = null;
    private ImageView m_imRight = null;

    private TextView m_tvTitle;
    /**
     * Resource id read from the layout, with 0 meaning none; only initContent reads it, during
     * construction.
     */
    private int m_leftDrawable;
    private int m_rightDrawable;

    public UINavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Order matters: initContent reads the fields that initAttributes fills.
        initAttributes(attrs);
        initContent();
    }

    /**
     * Shows exactly one of the two left views: true shows the ImageView and hides the Button, and
     * false does the reverse. Both are only made INVISIBLE, so they keep their layout space, which
     * is zero when no left text was given.
     */
    public void SetLeftButtonStyle(boolean blnUseImageStyle)
    {
        m_LeftButtonImageStyle = blnUseImageStyle;

        m_imLeft.setVisibility(m_LeftButtonImageStyle ? View.VISIBLE : View.INVISIBLE);
        m_btnLeft.setVisibility(m_LeftButtonImageStyle ? View.INVISIBLE : View.VISIBLE);
    }

    public void SetRightButtonStyle(boolean blnUseImageStyle)
    {
        m_RightButtonImageStyle = blnUseImageStyle;

        m_imRight.setVisibility(m_RightButtonImageStyle ? View.VISIBLE :View.INVISIBLE);
        m_btnRight.setVisibility(m_RightButtonImageStyle ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Reads attribute indices 0 to 2 of R.styleable.navigation as the left, right and title texts,
     * and indices 3 and 4 as resource ids that default to 0. With no AttributeSet, every field
     * keeps its default.
     */
    private void initAttributes(AttributeSet attributeSet) {
        if(null == attributeSet) {
            return;
        }

        Context context = this.getContext();

        TypedArray a= context.obtainStyledAttributes(attributeSet,R.styleable.navigation);
        CharSequence leftText =  a.getText(0);
        CharSequence rightText =  a.getText(1);
        CharSequence titleText =  a.getText(2);

        //自定义左按钮背景图片、右按钮背景图片
        m_leftDrawable = a.getResourceId(3,0);
        m_rightDrawable = a.getResourceId(4,0);

        // Recycled before the values are used; the texts and ids have already been copied out.
        a.recycle();

        if (null != leftText) {
            this.m_strBtnLeft = leftText.toString();
        }

        if (null != rightText) {
            this.m_strBtnRight = rightText.toString();
        }

        if (null != titleText) {
            this.m_strTitle = titleText.toString();
        }
    }

    private static final float BTNTEXTSIZE = 18;
    private static final float TVTITLESIZE = 22;


    /***
     * 初始化界面
     */
    private void initContent () {
        this.setBackgroundResource(R.color.navigation_bar);

        Context context = this.getContext();

        //btn_navi_left
        m_btnLeft = new Button(context);
        // Both left views carry tag 1 and both right views carry tag 2, so a tag tells the side
        // but not whether the view is the Button or the ImageView.
        m_btnLeft.setTag(1);
        m_btnLeft.setVisibility(View.INVISIBLE);
        m_btnLeft.setTextColor(Color.WHITE);

        m_imLeft = new ImageView(context);
        m_imLeft.setTag(1);
        m_imLeft.setVisibility(View.INVISIBLE);
        m_imLeft.setScaleType(ScaleType.FIT_START);

        // With a custom left drawable, both the Button background and the ImageView image use it;
        // otherwise both use the default back drawable.
        if (0 != m_leftDrawable) {
            m_btnLeft.setBackgroundResource(m_leftDrawable);
            m_imLeft.setImageResource(m_leftDrawable);
        } else{
            m_btnLeft.setBackgroundResource(R.drawable.common_navi_btnback);
            m_imLeft.setImageResource(R.drawable.common_navi_btnback);
        }

        // The left text only decides whether the left pair is laid out. If present, both get a
        // wrap-content size pinned to the left edge and centred vertically; if absent, both are
        // 0x0 and take no room.
        if (null != m_strBtnLeft) {
            LayoutParams btnLeftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnLeftParams.setMargins(10,10,10,0);
            btnLeftParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            btnLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            m_btnLeft.setLayoutParams(btnLeftParams);
            // The Button shows two spaces rather than m_strBtnLeft; setStrBtnLeft replaces this
            // text later.
            m_btnLeft.setText("  ");
            m_btnLeft.setTextSize(BTNTEXTSIZE);
            m_btnLeft.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams btnLeftParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            btnLeftParams1.setMargins(10, 10, 10,0);
            btnLeftParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            btnLeftParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
            m_imLeft.setLayoutParams(btnLeftParams1);
        } else {
            m_btnLeft.setLayoutParams(new LayoutParams(0, 0));
            m_imLeft.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
        }
        this.addView(m_btnLeft);
        this.addView(m_imLeft);


        //tv_title
        m_tvTitle = new TextView(context);
        // The title fills the whole bar with centred gravity. Being added at index 0, it is drawn
        // first, under the side controls added before and after it.
        RelativeLayout.LayoutParams centerParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        centerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        m_tvTitle.setLayoutParams(centerParam);
        m_tvTitle.setTextColor(Color.WHITE);
        m_tvTitle.setTextSize(TVTITLESIZE);
        if (null != m_strTitle) {
            m_tvTitle.setText(m_strTitle);
        }
        m_tvTitle.setGravity(Gravity.CENTER);

        // Makes the left Button visible whether or not left text was given, so without it the
        // visible Button is the 0x0 one.
        m_btnLeft.setVisibility(View.VISIBLE);
        this.addView(m_tvTitle,0);


        //btn_navi_right
        m_btnRight = new Button(context);
        m_btnRight.setTag(2);
        m_btnRight.setVisibility(View.INVISIBLE);
        m_btnRight.setBackgroundResource(R.drawable.common_navi_btnright);
        m_btnRight.setTextColor(Color.WHITE);

        m_imRight = new ImageView(context);
        m_imRight.setTag(2);
        m_imRight.setVisibility(View.INVISIBLE);
        m_imRight.setScaleType(ScaleType.CENTER);

        // As on the left side, a custom right drawable goes to both the Button background and the
        // ImageView image.
        if (0 != m_rightDrawable) {
            m_btnRight.setBackgroundResource(m_rightDrawable);
            m_imRight.setImageResource(m_rightDrawable);
        } else {
            m_btnRight.setBackgroundResource(R.drawable.common_navi_btnright);
            m_imRight.setImageResource(R.drawable.common_navi_btnright);
        }

        // The right pair is sized the same way as the left pair. Here the Button does show
        // m_strBtnRight, and the ImageView sits 50 units in from the right edge with no top or
        // bottom margin.
        if (null != m_strBtnRight) {
            LayoutParams btnRightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnRightParams.setMargins(0,10,10,10);
            btnRightParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
            btnRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            m_btnRight.setLayoutParams(btnRightParams);
            m_btnRight.setText(m_strBtnRight);
            m_btnRight.setTextSize(BTNTEXTSIZE);
            m_btnRight.setVisibility(View.VISIBLE);

            LayoutParams btnRightParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnRightParams1.setMargins(0, 0, 50, 0);
            btnRightParams1.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
            btnRightParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            m_imRight.setLayoutParams(btnRightParams1);
        } else {
            m_btnRight.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            m_imRight.setLayoutParams(new RelativeLayout.LayoutParams(0,0));
        }

        this.addView(m_btnRight);
        this.addView(m_imRight);
    }

    public Button getBtn_left() {
        return m_btnLeft;
    }

    public ImageView getImg_left() {
        return m_imLeft;
    }

    public Button getBtn_right() {
        return m_btnRight;
    }

    public ImageView getImg_right() {
        return m_imRight;
    }

    public TextView getTv_title() {
        return m_tvTitle;
    }

    public String getStrBtnLeft() {
        return m_strBtnLeft;
    }

    /**
     * Changes only the Button text, not the size chosen in initContent, so a bar built without
     * left text stays 0x0 on that side.
     */
    public void setStrBtnLeft(String strBtnLeft) {
        this.m_strBtnLeft = strBtnLeft;
        this.m_btnLeft.setText(strBtnLeft);
    }

    public String getStrBtnRight() {
        return m_strBtnRight;
    }

    public void setStrBtnRight(String strBtnRight) {
        this.m_strBtnRight = strBtnRight;
        this.m_btnRight.setText(strBtnRight);
    }

    public String getStrTitle() {
        return m_strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.m_strTitle = strTitle;
        this.m_tvTitle.setText(strTitle);
    }

    public int getLeft_drawable() {
        return m_leftDrawable;
    }

    /**
     * Stores the id only. The views are built in the constructor, so a later call changes no
     * drawable on screen.
     */
    public void setLeft_drawable(int left_drawable) {
        this.m_leftDrawable = left_drawable;
    }

    public int getRight_drawable() {
        return m_rightDrawable;
    }

    public void setRight_drawable(int right_drawable) {
        this.m_rightDrawable = right_drawable;
    }
}

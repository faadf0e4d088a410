/*
 * Draws a horizontal 24-hour time ruler that scrolls under a fixed red center line, and reports
 * the time at that line to listeners. The hour at the center is kept as an hour index, mValue,
 * plus a pixel offset, mMove. Dragging and flinging change mMove, and changeMoveAndValue folds
 * whole hours into mValue. drawScaleLine turns both values back into hour, minute and second, and
 * moves the date in mCalendar when midnight is crossed. Recorded intervals given to setTimeData
 * are drawn as filled rectangles placed relative to the center time. A two-finger pinch steps the
 * tick count per hour through 10, 20, 40 and 60, which widens or narrows each hour.
 */
package com.valbevan.vssmobile.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScaleScrollView extends View {

	public static final int MOD_TYPE_HALF = 2;
	public static final int MOD_TYPE_ONE = 10;
	/**
	 * Size in density-independent units; it is multiplied by the screen density, and the date/time
	 * paint uses it plus 4.
	 */
	private static final int TEXT_SIZE = 14;
	// data set
	private List<RecordTimeBean> data;
	private Paint linePaint;
	private Paint m_wideLinePaint;
	private Paint areaColorPaint;  // area color
	private TextPaint textPaint;
	// background color
	private Paint backGroundColorPaint;
	private TextPaint dateAndTimePaint;
	private Paint middlePaint;
	private Calendar mCalendar;
	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;
	private int hour,minute,second;
	/**
	 * Hour index of the mark at or left of the center line; drawScaleLine wraps it into 0..23, but
	 * between frames changeMoveAndValue can push it out of that range.
	 */
	private int mValue = 12;
	private float mWidth, mHeight;
	/**
	 * Density-independent pixels per hour at perUnit 1, so with density 2 one hour is 120 px wide.
	 */
	private int mLineDivider = 60;
	// moving value
	private float mMove, mLastX;
	/**
	 * Screen density, used to turn density-independent sizes into pixels.
	 */
	private float mDensity;
	// judge minimum velocity
	private int mMinVelocity;
	private OnValueChangeListener mListener = null;
	private OnDateChangeListener mDateChangedListener = null;
	
	/**
	 * Vertical tick geometry, recomputed at each draw; lineTop sits 10 dp above lineBottom.
	 */
	float lineTop, lineBottom, lineTopBottom, textWidth = 0;
	
	// distance unit between each setting interval of scale
	private float scaleUnit;
	// distance unit between each small loop
	private float minUnitSize = 4;
	// current of the times of the loop
	public int perUnitCount = 10;
	// current each unit minute
	public float perUnit = 1;
	// item halfdevider
	private static final int ITEM_HALF_DIVIDER = 60;

	Calendar currentTime;
	String timeStr;
	String dateStr;
	/**
	 * Fraction of the hour between the hour mark and the center line, from 0 up to 1;
	 * countMinAndSecond turns it into minute and second.
	 */
	private float offsetPercent;
	private boolean isChangeFromInSide = false;
	private int m_lastHour;//记录上一次的时刻 判断是否已经跨天
	private boolean isChange = false;//正在跨天
	int gap = 12;
	int indexWidth = 4;
	int indexTitleWidth = 24;
	int indexTitleHight = 10;
	int shadow = 6;
	public int flag = 0;//跨天标记
	public boolean isEnd;
	private Paint m_topLinePaint;
	private Paint m_bottomLinePaint;
	
	int drawTimeLineColor = Color.parseColor("#3280e0");
	int drawAreaColor = Color.parseColor("#3280e0");
	int drawTextColor =Color.parseColor("#3280e0") ;

	 int drawBackGroundColor = Color.WHITE;
	 /****  上下线 起始坐标 ****/
	 private int topLine = 30;
	 /**** end ****/
	 protected int mRectHeight = 160;
	 /**
	  * While true, each draw recomputes minute and second from offsetPercent.
	  */
	 public boolean isDraw = true;
	 public int _isLoad = 0;
	 /**
	  * Used to lift the bottom of each record rectangle: that bottom is lineBottom - videoTop -
	  * 30.
	  */
	 private int videoTop = 70;
	 public ScaleScrollView(Context context, AttributeSet attrs) {
			super(context, attrs);
			mScroller = new Scroller(getContext());
			mDensity = getContext().getResources().getDisplayMetrics().density;
			mMinVelocity = ViewConfiguration.get(getContext())
					.getScaledMinimumFlingVelocity();
			// 绘制时刻刻度线
			linePaint = new Paint();
			linePaint.setStrokeWidth(2);
			linePaint.setColor(drawTimeLineColor);
			
			// 0点的加宽刻度线
			m_wideLinePaint = new Paint();
			m_wideLinePaint.setStrokeWidth(4);
			m_wideLinePaint.setColor(drawTimeLineColor);

			//绘制录像区域
			areaColorPaint = new Paint();
			areaColorPaint.setStrokeWidth(2);
			areaColorPaint.setColor(drawAreaColor);
			
			// 绘制时刻文字
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(TEXT_SIZE * mDensity);
			textPaint.setColor(drawTextColor);
			
			//绘制背景色
			backGroundColorPaint = new Paint();
			backGroundColorPaint.setStrokeWidth(2);
			backGroundColorPaint.setColor(drawBackGroundColor);

			// 绘制日期年月日和 具体时刻
			dateAndTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			dateAndTimePaint.setTextSize((TEXT_SIZE + 4) * mDensity);
			// 绘制中线
			middlePaint = new Paint();
			// 计算两个大的刻度的 距离
			scaleUnit = mLineDivider * mDensity * perUnit;
			// 每个小刻度之间的距离
			minUnitSize =scaleUnit / perUnitCount ; 
			// 获取当前的日期和时间
			mCalendar = Calendar.getInstance();

			 isDraw = true;
	}
	/**
	 * 设置绘制时间线颜色
	 * @param strColor
	 */
	public void setDrawTimeLineColor(String strColor){
		// Color.parseColor throws IllegalArgumentException on a malformed color string, before any
		// paint is changed.
		drawTimeLineColor = Color.parseColor(strColor);
		linePaint.setColor(drawTimeLineColor);
		m_wideLinePaint.setColor(drawTimeLineColor);
	}
	/**
	 * 设置绘制录像区域颜色
	 * @param strColor
	 */
	public void setDrawAreaLineColor(String strColor){
		drawAreaColor = Color.parseColor(strColor);
		areaColorPaint.setColor(drawAreaColor);
	}
	/**
	 * 设置绘制文字颜色
	 * @param strColor
	 */
	public void setDrawTextColor(String strColor){
		drawTextColor = Color.parseColor(strColor);
		textPaint.setColor(drawTextColor);
	}
	/**
	 * 设置绘制背景颜色
	 * @param strColor
	 */
	public void setDrawBackGroundColor(String strColor){
		drawBackGroundColor = Color.parseColor(strColor);
		backGroundColorPaint.setColor(drawBackGroundColor);
	}

	/**
	 * Converts minute and second into a pixel offset past the hour mark, for example 30:00 with
	 * scaleUnit 120 gives 1800*120/3600 = 60 px.
	 */
	private void initOffSet() {
		// 3600 s
		mMove = ((minute * 60)+second) * scaleUnit / (60.0f * 60);
	}
	/**
	 * 初始化 
	 */
	private void initDateAndTime(Calendar mCalendar) {
		// The caller's Calendar object itself is kept, so later add and set calls made during
		// drawing change that same instance.
		this.mCalendar = mCalendar;
		hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		minute = mCalendar.get(Calendar.MINUTE);
		second = mCalendar.get(Calendar.SECOND);
		mValue = hour;
		// 获取当前时刻初始化 当前时刻
		_currentMiddleTime  = mCalendar;
	}
	/**
	 * 提供获取是不是来自内部的 变化
	 * @return
	 */
	public boolean getIsChangeFormInSide(){
		return isChangeFromInSide;
	}
	/**
	 * 设置时刻
	 * 
	 * @param mCalender
	 */
	public void setCalendar(Calendar mCalender) {
		Log.i("ScaleScrollView", "day:"+mCalender.get(Calendar.DATE));
		// Ignored while a touch gesture is running, so an outside update cannot move the ruler
		// under the user's finger.
		if (isChangeFromInSide==false) {
			// 初始化 天 ：时 ：分
			initDateAndTime(mCalender);
			// Seeds the midnight check in drawScaleLine, so that the first frame at hour 0 can be
			// told apart from staying at hour 0.
			m_lastHour = hour;
			// 利用 中线去对齐 时刻
			initOffSet();
			invalidate();
		}
	}

	/**
	 * 数值变动监听接口
	 */
	public interface OnValueChangeListener {
		/**
		 * change receives mValue, the hour index, as a float.
		 */
		public void onValueChange(String strTime, float change);

		/**
		 * Sent once scrolling stops, along with mCalendar, the live Calendar the view keeps
		 * changing.
		 */
		public void onValueChangeEnd(String time, Calendar calendar);
	}
	/**
	 * 日期改变监听接口
	 */
	public interface OnDateChangeListener{
		public void OnDateChange(String strDate,int year,int month,int day);
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		this.mListener = listener;
	}
	public void setDateChangedListener(OnDateChangeListener listener){
		this.mDateChangedListener = listener;
	}

	public float getValue() {
		return mValue;
	}
	/**	
	 * 设置布局大小
	 */
	protected void onLayout(boolean change, int left, int top, int right,
			int bottom) {
		// Caches the size; all drawing and time-to-position math uses these fields.
		mWidth = getWidth();
		mHeight = getHeight();

		// Only topLine is set here; at exactly 30 neither branch runs and topLine keeps its
		// earlier value.
		if(mHeight / 4 - 10<30){
			topLine  = 25;
		}else if (mHeight / 4 - 10>30) {
			topLine  = 35;
		}
		super.onLayout(change, left, top, right, bottom);

	}

	/**
	 * 画要显示的View视图
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The ruler is drawn first, so the center line and the border lines paint over it.
		drawScaleLine(canvas);
		drawMiddleLine(canvas);
		drawTopAndBottomLine(canvas);
	}
	// 判断是否要绘制刻度线
	private boolean isNeedDrawableLeft, isNeedDrawableRight;
	/**
	 * 画刻度线
	 */
	private void drawScaleLine(Canvas canvas) {
		canvas.save();
		isNeedDrawableLeft = true;
		isNeedDrawableRight = true;
		float center = mWidth;
		// lineTopBottom is only assigned in drawScaleLine.
		lineTopBottom = getPaddingTop() ;
		lineBottom = mHeight - getPaddingBottom();
		lineTop = lineBottom - mDensity * ITEM_HALF_DIVIDER / 6;
		System.out.println("2017.01.16TEST    drawScaleLine   -------------------------1111111111111111111");
		
		// Wraps the hour index into 0..23, for example -1 becomes 23 and 25 becomes 1.
		if (mValue > 0) {
			mValue = mValue % 24;
		} else if (mValue < 0) {
			mValue = mValue % 24 + 24;
		}
		System.out.println("2017.01.16TEST    drawScaleLine   -------------------------2222222222222222");
		// A negative offset means the center line lies left of mark mValue, so the shown time
		// belongs to the previous hour.
		if (mMove < 0) {
			isDraw = true;
			// 负偏移量
			if (mValue==0 && hour!=23) {//从0点向左滑动 则天数需要传递到前面一天
				mCalendar.add(Calendar.DATE, -1);//将时间往前移动 一天  07-27 ---> 07-26
				_dateHaveChange  = true;
			}
			hour = mValue - 1;
			if (hour==-1) {//0点之前 则需要改成前一天的23点
				hour = 23;
				// Crossing into 23:xx marks the date as changed; _isLoad is back at 0 when the
				// block ends.
				if (_isLoad==0) {
					_isLoad = 1;
					_dateHaveChange = true;
                    _isLoad = 0;
				}
			}
			// Example: mMove -30 with scaleUnit 120 gives -0.25 + 1 = 0.75, which is 45 minutes
			// into hour mValue - 1.
			offsetPercent = (mMove / scaleUnit) + 1;
			System.out.println("2017.01.16TEST    drawScaleLine   -------------------------333333333333333   offsetPercent:"+offsetPercent);
		} else {//偏移量 >=0
			// 正偏移量 
			offsetPercent = mMove / scaleUnit;
			hour = mValue;
			// Reaching hour 0 from the left moves the day forward, but only if mCalendar's day is
			// before today, flag is 0, and the previous frame was at a different hour; isChange
			// stops repeat adds while hour stays 0.
			if (hour == 0 && isChange==false) {
				//0点 需要额外处理 满足条件要往后面一天 画线 
				Calendar cal = Calendar.getInstance();
				if (getDay(mCalendar)<getDay(cal)&&flag==0 && isChange==false) {
					/**
					 *    先--去比较日期--->再--比较时刻
					 *    比较  mCalendar中的日期  和 今天的时间 如果相等不能滑动 小于可以滑动
					 */
					Log.i("ScaleScrollView", "hour:"+hour+" m_lastHour:"+m_lastHour);
					if (m_lastHour != hour) {
						// 向后一天
						mCalendar.add(Calendar.DATE, 1);
						isChange = true;
						_dateHaveChange  = true;
					}
				}
				
			}
			System.out.println("2017.01.16TEST    drawScaleLine   -------------------------44444444444   ");
		}
		if (hour!=0) {//isChange = false;不能把改值写到 上面 因为hour!=0  小时是12 就再也没办法进入的
			isChange = false;
		}
		System.out.println("2017.01.16TEST    drawScaleLine   -------------------------55555555   ");
		if(isDraw){
			// Fills minute and second from the fraction; they and hour are what
			// getSelectCurrentTime reports.
			countMinAndSecond(offsetPercent);
			System.out.println("2017.01.16TEST    drawScaleLine   -------------------------66666666666666   ");
		}
		
		// Each pass draws the hour i marks to the right of the center and i marks to the left,
		// until both sides are done.
		for (int i = 0;; i++) {
			// x of mark mValue+i; with width 720, mMove 60 and scaleUnit 120, mark i=0 sits at 300
			// and mark i=1 at 420.
			center = mWidth / 2 - mMove + i * scaleUnit;
			// 右区域 绘制刻度线
			if (isNeedDrawableRight && (center + getPaddingRight() < mWidth)) {
				// Each tick is drawn twice, up from the bottom and down from the top, which
				// mirrors the ruler.
				canvas.drawLine(center, lineTop - 10, center, lineBottom, linePaint);// 绘制每个小时刻的 主要刻度线
				canvas.drawLine(center, 0, center, mHeight - lineTop + 10, linePaint);

				textWidth = Layout.getDesiredWidth(int2Str(mValue+i),textPaint);
				// 绘制每个小时刻的 主要刻度线之间的 分钟刻度线 把一个小时 分割为 perUnitCount份
				for (int j = 0; j < perUnitCount; j++) {
					if (j == 0) {//画小时的 时长的分割线
						  canvas.drawLine(center + minUnitSize * j, lineTop - 10, center + minUnitSize * j, lineBottom, linePaint);
	                      canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop +10, linePaint);
	                      if (int2Str(mValue+i).equals("00:00")) {//画出刚好是凌晨 0点的那一条(单独处理)
							canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight, m_wideLinePaint);
						}
					}else {
						  canvas.drawLine(center + minUnitSize * j, lineTop, center + minUnitSize * j, lineBottom, linePaint);
	                      canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop, linePaint);
					}
					
					// 大于 10个刻度 显示半小时的刻度 xx:30
					if (j==perUnitCount/2&&perUnitCount>10) {
						  canvas.drawLine(center + minUnitSize * j, lineTop - 10, center + minUnitSize * j, lineBottom, linePaint);
	                      canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop +10, linePaint);
						canvas.drawText(int2Str2(mValue+i), minUnitSize * j
								+ center, lineTop - 15, textPaint);//文字往上 放出 increase text pos
					}
					// 1/4
					if (j==perUnitCount/4&&perUnitCount>20) {
						  canvas.drawLine(center + minUnitSize * j, lineTop - 10, center + minUnitSize * j, lineBottom, linePaint);
	                      canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop +10, linePaint);
						canvas.drawText(int2Str4(mValue+i,perUnitCount), minUnitSize * j
								+ center, lineTop - 15, textPaint);
					}
					// 3/4
					if (j==45&&perUnitCount==60||j==30&&perUnitCount==40) {
						  canvas.drawLine(center + minUnitSize * j, lineTop - 10, center + minUnitSize * j, lineBottom, linePaint);
	                      canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop +10, linePaint);
						canvas.drawText(int2Str8(mValue+i,perUnitCount), minUnitSize * j
								+ center, lineTop - 15, textPaint);
					}
				}
				canvas.drawText(int2Str(mValue+i), center, lineTop - 15, textPaint);
				  
			} else {// 超出右边界
				isNeedDrawableRight = false;
			}
			if (i > 0) {
				center = mWidth / 2 - mMove - i * scaleUnit;
				textWidth = Layout.getDesiredWidth(int2Str( mValue-i) ,textPaint);
				// 左区域 绘制刻度线
				
				if (isNeedDrawableLeft && i<(perUnitCount>20?3:4)) {//左侧只绘制有限个小时刻度
					canvas.drawLine(center, lineTop - 10, center, lineBottom, linePaint);
					canvas.drawLine(center, 0, center, mHeight - lineTop +10, linePaint);
					Log.i("perUnitCount", perUnitCount+" ");
					// 绘制每个小时刻的 主要刻度线之间的 分钟刻度线
					for (int j = -15; j < perUnitCount; j++) {
						if (j==0 || j == -10) {//长刻度线
							canvas.drawLine(center + minUnitSize * j, lineTop - 10, center + minUnitSize * j, lineBottom, linePaint);
		                    canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop +10, linePaint);
		                    if (perUnitCount>10) {
		                    	
							}
		                    if (int2Str(mValue-i).equals("00:00") && j==0) {
		                    	canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight, m_wideLinePaint);
							}
		                    
						} else {
							canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop, linePaint);
							canvas.drawLine(center + minUnitSize * j, lineTop, center + minUnitSize * j, lineBottom, linePaint);
						}
						//大于 10个刻度 显示半小时的刻度 xx:30
						if (j==perUnitCount/2&&perUnitCount>10) {
							  canvas.drawLine(center + minUnitSize * j, lineTop - 10, center + minUnitSize * j, lineBottom, linePaint);
		                      canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop +10, linePaint);
							canvas.drawText(int2Str2(mValue-i), minUnitSize * j
									+ center, lineTop - 15, textPaint);//文字往上 放出 increase text pos
						}
						// 1/4
						if (j==perUnitCount/4&&perUnitCount>20) {
							 canvas.drawLine(center + minUnitSize * j, lineTop - 10, center + minUnitSize * j, lineBottom, linePaint);
		                      canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop +10, linePaint);
							canvas.drawText(int2Str4(mValue-i,perUnitCount), minUnitSize * j
									+ center, lineTop - 15, textPaint);
						}
						
						// 3/4
						if (j==45&&perUnitCount==60||j==30&&perUnitCount==40) {
							 canvas.drawLine(center + minUnitSize * j, lineTop - 10, center + minUnitSize * j, lineBottom, linePaint);
		                      canvas.drawLine(center + minUnitSize * j, 0, center + minUnitSize * j, mHeight - lineTop +10, linePaint);
							canvas.drawText(int2Str8(mValue-i,perUnitCount), minUnitSize * j
									+ center, lineTop - 15, textPaint);
						}
					}
					canvas.drawText(int2Str(mValue-i), center, lineTop - 15, textPaint);
				} else {
					isNeedDrawableLeft = false;
					
				}
			}
			// Both sides done: the record areas are drawn once per frame, then the hour is stored
			// for the next midnight check.
			if (!isNeedDrawableLeft && !isNeedDrawableRight) {
				System.out.println("2017.01.16TEST    drawScaleLine   -------------------------77777777777777   ");

				if (data!=null&&data.size()>0) {
					System.out.println("2016.11.15TEST    calulateDrawPosition-----------------------:"+getSelectCurrentTime());
					// Refreshed from the current hour, minute and second, so the record rectangles
					// line up with this frame's ruler.
					_currentMiddleTime = getSelectCurrentTimeToCalendar();
					calulateDrawPosition(canvas);
				}
				m_lastHour = hour;
				canvas.restore();
				return;
			}
		}
	}
	
	/**
	 * Recomputes the center time, then gives the listener year, month and day split from the first
	 * ten characters, only if the split gives exactly three parts; the pending flag is always
	 * cleared.
	 */
	private void onDateChanged(){
		String strDateTime = getSelectCurrentTime();
		_currentMiddleTime = TimeUtil.convertDateStringToCalendar(strDateTime);
		if(mDateChangedListener != null){
			String []dates = strDateTime.substring(0,10).split("-");
			if (dates.length==3) {
				mDateChangedListener.OnDateChange(strDateTime, SystemUtils.ConvertStringToInt(dates[0], 2016), SystemUtils.ConvertStringToInt(dates[1], 1), SystemUtils.ConvertStringToInt(dates[2], 1));
			}
		}
		_dateHaveChange = false;
	}
	/**
	 * 当前的 中线 对应的 时刻
	 */
	private Calendar _currentMiddleTime;
	private void calulateDrawPosition(Canvas canvas) {
		if (data!=null&&data.size()>0) {
			System.out.println("2016.11.17TEST  calulateDrawPosition  ==*************************==");
			
			//半个屏幕宽度对应的时间 毫秒数
			long offsetExpire = (long) (mWidth/2l / scaleUnit * 3600 * 1000);
			long middleTime = _currentMiddleTime.getTimeInMillis();
			System.out.println("2016.11.17TEST   middleTime:"+(middleTime));
			//判断 左边界的时间
			Calendar leftCalendar = Calendar.getInstance();
			Calendar rightCalendar = Calendar.getInstance();
			leftCalendar.setTimeInMillis(middleTime-offsetExpire);
			rightCalendar.setTimeInMillis(middleTime+offsetExpire);
			//绘制每一段录像区域
			for (int i = 0; i < data.size(); i++) {
				RecordTimeBean tVideoFile = data.get(i);
				Calendar startCalendar = tVideoFile.startTime;
				Calendar endCalendar = tVideoFile.endTime;
				System.out.println("2016.11.17TEST   startCalendar:"+startCalendar.getTime().toString()+";endCalendar:"+endCalendar.getTime().toString());
                drawAreaColor(canvas, startCalendar,endCalendar,i);
			}
			
			
		}
	}
	/**
	 * 绘制录像区域
	 * @param canvas
	 */
	public void drawAreaColor(Canvas canvas,Calendar startTime,Calendar endTime,int i){

		float startPosition = getPositionByTime(startTime);
		float endPosition = getPositionByTime(endTime);
		// The rectangle runs from y=50 down to lineBottom - 100, with its x edges taken from the
		// record's start and end times.
		drawAreaColorRect(startPosition,50,endPosition,lineBottom-videoTop - 30,canvas);
	}
	
	private void drawAreaColorRect(float left,float top ,float right,float bottom,Canvas canvas){
		canvas.drawRect(left, top, right, bottom, areaColorPaint);
	}
	/**
	 * 根据时刻获取 时间刻度尺的相应的位置
	 * @return
	 */
	public float getPositionByTime(Calendar calendar){
		// x = center - (center time - t) in hours * scaleUnit; with width 720 and scaleUnit 120, a
		// time 30 minutes before the center gives 360 - 0.5*120 = 300, and later times land right
		// of center.
		long middleTime = _currentMiddleTime.getTimeInMillis();
		long showTime = middleTime - calendar.getTimeInMillis();//差多少毫秒
		float startPosition ;
		if (showTime>=0) {
			startPosition = (float) (mWidth /2f - 1.0*showTime/3600/1000*scaleUnit );
		}else {
			startPosition = (float) (mWidth/2f - 1.0*showTime/3600/1000*scaleUnit );
		}
		return startPosition;
	}
	/**
	 * 设置后台的 录像的数据信息
	 * @param data
	 */
	public void setTimeData(List<RecordTimeBean> data){
		// Only the list reference is stored, and there is no invalidate here; the areas show on
		// the next draw.
		this.data = data;
	}
	/**
	 * 绘制时分秒和日期
	 */
	private void drawTimeText(Canvas canvas) {
		// Writes the current hour, minute and second into mCalendar, then draws the time to the
		// right of center at y=50 and the date to its left.
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		mCalendar.set(Calendar.SECOND, second);
		timeStr = date2timeStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(timeStr, textPaint);
		// 具体时间格式 例如：08:20:00
		canvas.drawText(timeStr, mWidth / 2 + 15* mDensity
				, 50, dateAndTimePaint);
		drawDateText(canvas);
	}
	/**
	 * 获取当前的 系统的时间
	 * @return
	 */
	private Date getCurrentDate(){
		Date date=new Date(System.currentTimeMillis());
		return date;
	}
	/**
	 * true    代表当前时刻早于 mCalendar
	 */
	public boolean  isCurrentTime(){
		Date date = getCurrentDate();

		currentTime = Calendar.getInstance();
		currentTime.setTime(date);
		int result = currentTime.compareTo(mCalendar);
		//0代表相等  大于0  代表 当前时刻大于 测试的时刻    小于0  当前时刻小于测试时刻
		if (result < 0) {
		    return  true;	
		}
		return false;
	}
	/**
	 * 画当前的日期 年月日 xxxx-xx-xx
	 */
	private void drawDateText(Canvas canvas) {
		dateStr = date2DateStr(mCalendar.getTime());
		textWidth = Layout.getDesiredWidth(dateStr, textPaint);
		// The right end of the date text lies 35 dp left of the center line.
		canvas.drawText(dateStr, mWidth / 2 - textWidth - 35 * mDensity,
				50, dateAndTimePaint);
	}
	/**
	 * 将 hour minute second 写入 mCalendar 后返回日期和时间
	 */
	public  String   getTime(){
		// Changes mCalendar as a side effect, so later reads of mCalendar see this time.
		mCalendar.set(Calendar.HOUR_OF_DAY, hour);
		mCalendar.set(Calendar.MINUTE, minute);
		mCalendar.set(Calendar.SECOND, second);
		timeStr = date2timeStr(mCalendar.getTime());
		dateStr = date2DateStr(mCalendar.getTime());

		return dateStr + " " + timeStr;
	}
	/**
	 * 返回 mCalendar 的日期时间
	 * @return
	 */
	public  String   getDateTime(){
		// The time fields of mCalendar may lag behind hour, minute and second;
		// getSelectCurrentTime therefore keeps only the date part.
		dateStr = date2DateTimeStr(mCalendar.getTime());

		return dateStr;
	}
	/**
	 * @return 返回中线对应的 时刻
	 */
	public String getSelectCurrentTime(){
		String strDateTime = getDateTime();
		// Zero-pads each field, so hour 8, minute 5 and second 30 give "08:05:30" after the
		// yyyy-MM-dd date.
		String strTime = ((hour>=10)?hour:("0"+hour))+":"+((minute>=10)?minute:("0"+minute))+":"+((second>=10)?second:("0"+second));
		return strDateTime.substring(0,10) + " "+strTime;
		
	}
	/**
	 * 根据选中的时刻  刻度尺
	 * @return  Calendar
	 */
	public Calendar getSelectCurrentTimeToCalendar(){
		
		// Parses the formatted string back into a Calendar, so second is the finest unit kept.
		return TimeUtil.convertDateStringToCalendar(getSelectCurrentTime());
	}
	/**
	 * 将指定时刻转换为日期时间字符串
	 * @param calendar
	 * @return
	 */
	public  String   getDateTime(Calendar calendar){
		
		String strdateTime = date2DateTimeStr(calendar.getTime());
		return strdateTime;
	}
	/**
	 * 获取准确的 分钟 秒 
	 */
	public int[] countMinAndSecond(float offsetPercent){
		// Example: 0.7525 of an hour is 2709 s, which truncates to 45 minutes, and 2709 % 60 gives
		// 9 seconds; float rounding can shift the last second.
		minute = (int) (((60.0f * 60) * offsetPercent ) / 60);
		second = (int) (((60.0f * 60) * offsetPercent ) % 60);
		return new int[]{minute,second};
	}
	/**
	 * 画靠中间的 的竖向的标示线
	 */
	private void drawMiddleLine(Canvas canvas) {
		canvas.save();
		// A 4 px red line fixed at mWidth/2 marks the time the ruler reports.
		middlePaint.setStrokeWidth(indexWidth);
		middlePaint.setColor(Color.RED);
		canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, middlePaint);
		canvas.restore();
	}
	/**
	 * 设置上级线和下级线
	 */
	private void drawTopAndBottomLine(Canvas canvas){
		//top line
		canvas.save();
		// Horizontal borders at y=mHeight and y=0, using new paints built on each frame.
		m_topLinePaint = new Paint();
		m_topLinePaint.setStrokeWidth(4);
		m_topLinePaint.setColor(drawTimeLineColor);
		canvas.drawLine( (float)(0+0), mHeight, mWidth,mHeight, m_topLinePaint);
		//bottom line
		m_bottomLinePaint = new Paint();
		m_bottomLinePaint.setStrokeWidth(4);
		m_bottomLinePaint.setColor(drawTimeLineColor);
		canvas.drawLine( (float)(0+0),0 ,mWidth,0, m_bottomLinePaint);
		canvas.restore();
	}
	/**
	 * Gesture state: DRAG moves the ruler, ZOOM steps the tick count, NONE ignores moves.
	 */
	private int mode = 0;
	final int NONE = 0;
	final int DRAG = 1;
	final int ZOOM = 2;
	/**
	 * 控制触屏动作响应
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		// Masking with 255 removes the pointer index, so second-finger events match the POINTER
		// cases.
		switch (event.getAction()&255) {
		case MotionEvent.ACTION_DOWN:
			if (flag==1 && hour>0) {//判断是本身跨天
				flag = 0;//恢复状态
			}

			// Stops any running fling so the finger takes over at once.
			mScroller.forceFinished(true);
			mLastX = x;
			// Blocks setCalendar until the gesture ends.
			isChangeFromInSide = true;

			if (event.getPointerCount()==2) {
				mode = ZOOM;
			}else if(event.getPointerCount()==1){
				mode = DRAG;
			}
			break;
		// ACTION_UP returns false, so the final mLastX = x is skipped.
		case MotionEvent.ACTION_UP:
			isChangeFromInSide = false;
			// countMoveEnd sends the date and value first, then a fast release starts a fling;
			// otherwise the end is reported.
			if(mode == DRAG){
				countMoveEnd();
				countVelocityTracker(event);
			} else {
				mLastX = 0;
				countVelocityTracker(event);
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			isChangeFromInSide = false;
			countVelocityTracker(event);
			return false;
		case MotionEvent.ACTION_MOVE:
			isChangeFromInSide = true;
			if (mode == ZOOM) {
				float newDist = caluDist(event);
				float gapLenght = newDist - oldDist;
				// A 30 px change in finger distance is needed per zoom step; oldDist moves only
				// after a step, so slower pinches add up across move events.
				if (gapLenght==0) {
					break;
				}
				if (gapLenght!=0&&Math.abs(gapLenght)>30) {
					System.out.println("test:"+gapLenght);
					if (gapLenght>0) {//放大: 10->20->40->60
						// change stays 2 whenever the count is 10 or 20, because each zoom-out
						// that lands there sets it to 2; so zoom-in goes 10*2=20, 20*2=40, and
						// 40*1.5=60.
						if (perUnitCount<10 || perUnitCount>=60) {
						}else {
							if (perUnitCount==40) {
								change = 1.5f;
							}
							perUnitCount = (int) (perUnitCount*change);
							refreshView();
						}
					}else {//缩小: 60->40->20->10
						// Zoom-out: 60/1.5=40, 40/2=20, 20/2=10; below 10 or above 60 nothing
						// changes.
						if (perUnitCount>10&&perUnitCount<=60) {
							if (perUnitCount==60) {
								change = 1.5f;
							}else {
								change = 2f;
							}
							perUnitCount = (int) (perUnitCount/change);
							refreshView();
						}
					}
					oldDist = newDist;
				}

			}else 
				if (mode == DRAG) {
					// Moving the finger left makes mLastX - x positive, which raises mMove and
					// advances the time.
					mMove += mLastX - x;
					changeMoveAndValue();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN :
			isChangeFromInSide = true;
			// Zoom starts only if the two fingers are more than 10 px apart, and their distance
			// becomes the baseline for step checks.
			if (caluDist(event)>10f) {
				mode = ZOOM;
				oldDist=caluDist(event);
				int xlen = Math.abs((int)event.getX(0) - (int)event.getX(1));  
				int ylen  = Math.abs((int)event.getY(0) - (int)event.getY(1));  
				nLenStart = (float) Math.sqrt(xlen * xlen + ylen * ylen);  
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			isChangeFromInSide = false;

			int xlen = Math.abs((int)event.getX(0) - (int)event.getX(1));  
			int ylen  = Math.abs((int)event.getY(0) - (int)event.getY(1));  
			float len = (float) Math.sqrt(xlen * xlen + ylen * ylen);  
			// Leaving NONE means the remaining finger's moves do nothing until a new ACTION_DOWN.
			mode = NONE; 
			break;

		default:
			isChangeFromInSide = false;
			break;
		}
		// Saved for the next move's delta; UP and CANCEL return before this line.
		mLastX = x;

		return true;
	}
	/**
	 * Sets perUnit to perUnitCount/10 and rescales the offset so the center time stays put, for
	 * example mMove 60 at scaleUnit 120 becomes 120 at scaleUnit 240.
	 */
	public void refreshView() {
		if (perUnitCount==10) {
			perUnit = 1;
		}
		if (perUnitCount==20) {
			perUnit = 2;
		}
		if (perUnitCount==40) {
			perUnit = 4;
		}
		if (perUnitCount==60) {
			perUnit = 6;
		}
		// 计算两个大的刻度的 距离
		float oldScaleUnit = scaleUnit;
		scaleUnit = mLineDivider * mDensity * perUnit;
		mMove = mMove * scaleUnit / oldScaleUnit;
		System.out.println("2017.01.16TEST   refreshView     scaleUnit:"+scaleUnit);
		// 每个小刻度之间的距离
		minUnitSize = scaleUnit / perUnitCount;
		changeMoveAndValue();
	}
	/**触碰两点间距离  
	 */  
	public  float caluDist(MotionEvent event) {  
		float x = event.getX(0) - event.getX(1);  
		float y = event.getY(0) - event.getY(1);  
		return (float)Math.sqrt(x * x + y * y);  
	}
	// 当前缩放基数
	public float zoomBase = 1;
	//最大的 放大比例
	public final float maxZoom = 1.5f;
	//最小的 缩小比例
	public final  float minZoom = 1;
	public float change = 2f;//改变缩放的 比例
	float oldDist = 0;
	public int scaleX = 10;
	float nLenStart = 0;
	float nLenEnd = 0;
	/**
	 * 缩放
	 * @param newDist1 当前的 手指触碰的 距离
	 * @param oldDist1 触碰的 原始距离
	 */
	public  void zoom(float newDist1,float oldDist1){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float px = dm.widthPixels;//屏幕的宽 和高
		float py = dm.heightPixels;
		zoomBase += ((newDist1 - oldDist1) * 0.5f /Math.sqrt(px * px + py * py)/4);

		if (zoomBase > maxZoom) {
			System.out.println(1111);
			zoomBase = maxZoom;
		} else if (zoomBase < minZoom) {
			System.out.println(222);
			zoomBase = minZoom;
		}
		System.out.println("ball.zoom:====="+zoomBase);
	}
	private boolean _dateHaveChange = false;
	/**
	 * Moves whole hours from the offset into mValue, truncating toward zero: mMove 250 at
	 * scaleUnit 120 adds 2 and leaves 10, and -130 adds -1 and leaves -10. Any nonzero offset
	 * notifies and redraws, even when no whole hour moved.
	 */
	private void changeMoveAndValue() {
		float tMove = mMove / scaleUnit;
		int value = (int) tMove;
		if (Math.abs(tMove) > 0) {
			mValue += value;
			mMove -= value * scaleUnit;
			notifyValueChange();
			postInvalidate();
		}
	}

	/**
	 * 计算弹力 实现了惯性滚动
	 */
	private void countVelocityTracker(MotionEvent event) {
		// normalize the velocity to 1000ms
		mVelocityTracker.computeCurrentVelocity(1000, 1500);

		float xVelocity = mVelocityTracker.getXVelocity();
		if (Math.abs(xVelocity) > mMinVelocity) {
			// The fling starts at x=0, which is why mLastX is reset to 0 before this call, so
			// computeScroll can take deltas from getCurrX.
			mScroller.fling(0, 0, //startX startY
					(int) xVelocity, 0,//velocityX velocityY
					Integer.MIN_VALUE, Integer.MAX_VALUE,//minX maxX
					0, 0);//minY maxY
		} else {
			notifyChangeOver();
		}
	}

	private void countMoveEnd() {
		// Reset to match the Scroller's start x of 0 for a fling that may follow.
		mLastX = 0;
		// Sends the pending day change from drawScaleLine before the value update.
		if (_dateHaveChange) {
			onDateChanged();
		}
		notifyValueChange();
		postInvalidate();
	}

	/**
	 * 改变value回调
	 */
	private void notifyValueChange() {
		
		String strDateTime = getSelectCurrentTime();
		// Brings the center time up to date before the listener runs.
		_currentMiddleTime = TimeUtil.convertDateStringToCalendar(strDateTime);
		
		if (mListener != null) {
			mListener.onValueChange(strDateTime,mValue);
		}
	}
	private void notifyChangeOver() {
		String strDateTime = getSelectCurrentTime();
		 _currentMiddleTime = TimeUtil.convertDateStringToCalendar(strDateTime);
		if (mListener != null) {
			mListener.onValueChangeEnd(strDateTime,mCalendar);
		}
	}

	public void computeScroll() {
		super.computeScroll();
		// Runs each frame while the fling is active; a rightward fling raises currX, which lowers
		// mMove and moves back in time.
		if (mScroller.computeScrollOffset()) {
			if (mScroller.getCurrX() == mScroller.getFinalX()) {
				// Reaching the final x sends both the value update and the end notice.
				countMoveEnd();
				notifyChangeOver();
			} else {
				int x = mScroller.getCurrX();
				mMove += mLastX - x;
				changeMoveAndValue();
				mLastX = x;
			}
		}
	}

	/**
	 * Wraps any hour into 0..23 and formats it as a full hour, for example -1 gives "23:00" and 25
	 * gives "01:00".
	 */
	public String int2Str(int i) {
		if (i>0) {
			i =i % 24;
		}else if (i<0) {
			i = i % 24 + 24;
		}
		String text = String.valueOf(i);
		if (text.length() == 1) {
			return "0" + text+":00";//08:00
		} else if (text.length() == 2) {
			return text + ":00";
		}
		return "";
	}




	//i 是 小时  返回该小时的半点 xx:30
	public String int2Str2(int i) {
		if (i>0) {
			i =i % 24;
		}else if (i<0) {
			i = i % 24 + 24;
		}
		String text = String.valueOf(i);
		if (text.length() == 1) {
			return "0" + text+":30";
		} else if (text.length() == 2) {
			return text + ":30";
		}
		return "";
	}




	//i 是 小时  返回该小时的 xx:15
	public String int2Str4(int i,int j) {
		if (i>0) {
			i =i % 24;
		}else if (i<0) {
			i = i % 24 + 24;
		}
		String text = String.valueOf(i);
		if (text.length() == 1) {
			return "0" + text+":15";
		} else if (text.length() == 2) {
			return text + ":15";
		}
		return "";
	}


	//i 是 小时  返回该小时的 xx:45
	public String int2Str8(int i,int j) {
		if (i>0) {
			i =i % 24;
		}else if (i<0) {
			i = i % 24 + 24;
		}
		String text = String.valueOf(i);
		if (text.length() == 1) {
			return "0" + text+":45";
		} else if (text.length() == 2) {
			return text + ":45";
		}
		return "";
	}
	
	/**
	 * 返回自1970年起的天数
	 * @param cal
	 * @return
	 */
	 private long getDay(Calendar cal){
		// Whole days since the epoch in local time, truncated. Zone and daylight offsets are
		// applied.
		return (cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET))/(1000*60*60*24);    
	}

	/*************************************     时间格式转换    ******************************************/
	    public String date2DateStr(Date date){
	        // A new formatter on each call, using the default locale and time zone.
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        return dateFormat.format(date);
	    }
	    public String date2DateTimeStr(Date date){
	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        return dateFormat.format(date);
	    }
	    public String date2timeStr(Date date){
	        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
	        return dateFormat.format(date);
	    }
}

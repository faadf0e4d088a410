package com.valbevan.vssmobile.playview;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.utils.GestureListener;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener,LogicTalkListener{
	boolean m_isFullView;
	HashMap<String,String> m_GLSurfaceViewIndexList;
	private int m_choseViewIndex;
	private int m_DisplayWinCount;
	List<Monitor> m_monitorsList;
	private RelativeLayout relative_ptz_layout;
	float tempX;
	
	int mode;// 初始化模式，是方式的状态机
	PointF start;
	PointF mid;
	PointF end;
	float oldDist;
	private float oldRate;//之前的缩放级别
	private float rate;//当前的缩放级别
	// 定义手指开始触摸的坐标
	private float mPreviousX;
	private float mPreviousY;
	// 手指当前的坐标
	private float mCurrentPosX;
	private float mCurrentPosY;

	private float mDownX, mDownY;
	private int flag;
	private int MaxZomm;
	private boolean _isMagnifyMode;
	private boolean _isExpandMode;
	/**
	 * 
	 * 数字放大缩小 鱼眼点击事件
	 * 
	 */
	int _clickFlag;
	
	private boolean ptz_isShown;//判断云台箭头是否显示
	float base;
	public float change;
	private int chooseIndex;
	
	private class MyGestureListenerNew extends GestureListener
	{
		/**
		 * 点击计数锁
		 */
		private Lock clickCountLock = new ReentrantLock();
		/**
		 * 点击次数
		 */
		int m_ClickCount = 0;

        @Override
        public boolean actionUp(View v, MotionEvent event)
        {
    		
        	// The count is guarded by clickCountLock so the first and second up events cannot both
        	// see the same value. The lock is released before the magnify handling below.
        	clickCountLock.lock();
        	m_ClickCount++;
    		if(m_ClickCount == 1)
			{    	
				try {  
					// The view id, as a string, is looked up in m_GLSurfaceViewIndexList to find
					// the play-window index. Views that are not in the map change nothing.
					String strKey = v.getId()+"";
					if(m_GLSurfaceViewIndexList.containsKey(strKey))
					{
						strKey = m_GLSurfaceViewIndexList.get(strKey);
						singlePlayViewEventNew(SystemUtils.ConvertObjectToInt(strKey, 0));
						// The index chosen by the first click is remembered, so that a second
						// click only counts as a double click on the same window.
						chooseIndex = SystemUtils.ConvertObjectToInt(strKey, 0);
					}
				} catch (Exception e) {  
					e.printStackTrace();
				} 
				clearClickCount();
			}
    		else if(m_ClickCount >= 2)
			{
    			String strKey = v.getId()+"";
				if(m_GLSurfaceViewIndexList.containsKey(strKey))
				{
					strKey = m_GLSurfaceViewIndexList.get(strKey);
					
					if(SystemUtils.ConvertObjectToInt(strKey, 0) == chooseIndex)
					{
						doublePlayViewEventNew(SystemUtils.ConvertObjectToInt(strKey, 0));
	    				clearClickCount();
					}else {
						// A second click on another window starts the count again without firing
						// the double-click event.
						m_ClickCount = 0;
					}
				}
			}    		
    		clickCountLock.unlock();
            if(_isMagnifyMode || _isExpandMode)
            {
	                mPreviousY = event.getY();
	                mPreviousX = event.getX();
	                Monitor monitor = getChooseMonitor();
		            if(monitor != null)
		            {
		            	GLFrameRenderer renderer=monitor.getRenderer();
		            	if(renderer != null)
		            	{
		            		// flag is 1 when the last swipe ran at scale 1 or below. In that case
		            		// the angles and scale go back to their initial values before
		            		// clamping.
		            		if(flag == 1){
		                        renderer.xAngle =0.0f;
		                        renderer.yAngle =0f;
		                        renderer.scaleX=renderer.scaleInitX;
		                        renderer.scaleY=renderer.scaleInitY;
			            		flag = 0;
			            	}
		                    // Type 1 renderers with is180Open at 0 are clamped in mAngle units. A
		                    // larger zoom allows a wider angle, for example scaleX 2.5 gives base
		                    // 70 and scaleX 1.2 gives base 40.
		                    if (renderer.getDevType() == 1 && renderer.getIs180Open() == 0) {
		            			if (renderer.scaleX > 4.0f) {
		            				base = 85.0f;
		            			}else if (renderer.scaleX > 3.0f) {
		            				base = 80.0f;
		            			}else if (renderer.scaleX > 2.0f) {
		            				base = 70.0f;
		            			}else if (renderer.scaleX > 1.5) {
		            				base = 60f;
		            			}else {
		            				base = 40.0f;
		            			}
		            			if (renderer.mAngleX > base) {
		            					renderer.mAngleX = base;
		            					if (renderer.mAngleY < -base) {
		            						// When the vertical angle overshoots at a base of 70
		            						// or more, it is held to 40 instead. Horizontal travel
		            						// keeps the wider limit.
		            						if (base >= 70f) {
		            							base = 40f;
											}
											renderer.mAngleY = -base;
		            					}
		            					if (renderer.mAngleY > base) {
		            						if (base >= 70f) {
		            							base = 40f;
											}
		            						renderer.mAngleY = base;
										}
									}else if (renderer.mAngleX < -base) {
										renderer.mAngleX = -base;
		            					if (renderer.mAngleY > base) {
		            						if (base >= 70f) {
		            							base = 40f;
											}
		            						renderer.mAngleY = base;
										}
		            					if (renderer.mAngleY < -base) {
		            						if (base >= 70) {
		            							base = 40;
											}
		            						renderer.mAngleY = -base;
		            					}
									}else {
										if (renderer.mAngleY > base) {
	            							renderer.mAngleY = base;
										}else if (renderer.mAngleY < -base) {
											if (base >= 70) {
		            							base = 40;
											}
											renderer.mAngleY = -base;
										}
									}
							}else {
		            			// Other renderers are clamped on xAngle and yAngle, with limits
		            			// from 1 up to 3.5 depending on scaleX.
		            			if (renderer.scaleX > 4.0f) {
		            				
		            				base = 3.5f;
		            			}else if (renderer.scaleX > 2.5f) {
		            				base = 2.8f;
								}else if (renderer.scaleX > 2.0f) {
									base = 2.5f;
								}else {
									base = 1f;
								}
									if (renderer.xAngle > base ){
										// tempX keeps the horizontal overshoot. On a later
										// pinch-in, actionMove uses it to reset the view when base
										// is 3.0 or 1.5.
										tempX = renderer.xAngle;
		            					renderer.xAngle = base;
		            					if (renderer.yAngle < -base ) {
											renderer.yAngle = -base;
		            					}
		            					if (renderer.yAngle > base ){
		            						renderer.yAngle =base;
		            					}
			
									}
									else if (renderer.xAngle < -base ){
										tempX = renderer.xAngle;
		            					renderer.xAngle = -base;
		            					if (renderer.yAngle > base ) {
											renderer.yAngle = base;
		            					}
		            					if (renderer.yAngle < -base ){
		            						renderer.yAngle =-base;
		            					}
									}
									else {
										if (renderer.yAngle > base) {
											renderer.yAngle=base;
										}else if (renderer.yAngle < -base) {
											renderer.yAngle = -base;
										}
									}
							}
		            	}
		            }
            	return super.actionUp(v, event);

            }
            else
            {
					// The current pinch level becomes the base that the next pinch multiplies.
					oldRate = rate;
	        		if (relative_ptz_layout != null) {
	        			if(ptz_isShown == false){
	        				relative_ptz_layout.setVisibility(View.VISIBLE);
	        				ptz_isShown=true;
	        			}else{
	        				relative_ptz_layout.setVisibility(View.GONE);
	        				ptz_isShown=false;
	        			}
	        		}
	        		if(m_DisplayWinCount == 1 || m_isFullView == true)
	        		{	
	        			Monitor monitor = getChooseMonitor();
	        			if(monitor==null)
	        			{
	        				if(m_monitorsList.size()>0)
	        				{
	        					monitor = m_monitorsList.get(0);
	        				}
	        			}
	        			
	        			if(monitor != null && monitor.getDevCart()!=null && monitor.getDevCart().getDeviceInfo() != null){	
	        				// A swipe only becomes a PTZ command while the view is not
	        				// pinch-zoomed, that is, while rate is still at its floor of 1.
	        				if(rate == 1){
	        						SystemUtils.ConvertObjectToInt(monitor.getDevCart().getDeviceInfo().getnChnNum(), 0);
	        						monitor.getDevCart().getChannelNum();
	        						if(m_choseViewIndex == R.id.realplayer_menu_layout04){ //turning 
	        							// A direction needs at least 150 px of travel along one
	        							// axis, while the other axis stays within 100 px.
	        							// Diagonals need 150 px on both axes. The values passed to
	        							// btnPtzClickNew are 2 for left, 3 for right, 1 for up, 0
	        							// for down, and 32 to 35 for the diagonals.
	        							if(end.x-start.x<-150&&Math.abs(end.y-start.y)<100){ //left
	        								btnPtzClickNew(2);
	        							}
	        							else if(end.x-start.x>150 &&Math.abs(end.y-start.y)<100){//right
	        								btnPtzClickNew(3);
	        							}
	        							else if(end.y-start.y>150&&Math.abs(end.x-start.x)<100){//up
	        								btnPtzClickNew(1);
	        							}

	        							else if(end.y-start.y<-150&&Math.abs(end.x-start.x)<100){ //down
	        								btnPtzClickNew(0);
	        							}

	        							else if(end.y-start.y>150&&end.x-start.x<-150){ //left bottom 
	        								btnPtzClickNew(34);
	        							}

	        							else if(end.y-start.y<-150&&end.x-start.x<-150){//left up
	        								btnPtzClickNew(32);
	        							}	

	        							else if(end.y-start.y>150&&end.x-start.x>150){//right bottom
	        								btnPtzClickNew(35);
	        							}

	        							else if(end.y-start.y<-150&&end.x-start.x>150){ //right up
	        								btnPtzClickNew(33);
	        							}																										
	        						}
		        				}
		        				else if(mode == 1){					
		        					moveMidPoint(mid,start,event);
		        					start.set(event.getX(), event.getY()); 
		        		            end.set(event.getX(), event.getY());			        	      
		    				}    		           				
	        			}
	        		}
            }
            return super.actionUp(v, event);
        }

		@Override
		public boolean actionPointerUp(View v, MotionEvent event) { 			
				mPreviousY = event.getY();
				mPreviousX = event.getX(); 
				// With the turning menu selected, finishing a pinch sends one zoom command. It
				// sends 4 if the fingers ended farther apart than at the start, and 5 otherwise.
				if(m_choseViewIndex == R.id.realplayer_menu_layout04){ //zoom event if turning button is selected 
						float newDist = spacing(event);
						if (newDist > oldDist){
							  btnPtzClickNew(4);		   
						} 
						else{
							  btnPtzClickNew(5);		   
						}
						
					}		    		            				
				// Lifting a pointer ends the two-finger mode, so later moves are not taken as a
				// pinch.
				mode = 0;
				return super.actionPointerUp(v, event);
		}
		
		@Override
		public boolean actionMove(View v, MotionEvent event) 
		{
            if(_isMagnifyMode || _isExpandMode)
            {
            	final float	y = event.getY();
                final float	x = event.getX();
                Monitor monitor = getChooseMonitor();
            	if(monitor != null)
            	{
                    final GLFrameRenderer render = monitor.getRenderer();
            		if(render!=null)
            		{
            			if(mode == 2)
            			{
            				// 双指缩放
            				float newDist = caluDist(event);
            				float gapLenght = newDist - oldDist;
            				// Changes of 5 px or less are ignored, so finger jitter does not step
            				// the zoom.
            				if(gapLenght != 0 && Math.abs(gapLenght) > 5)
            				{
            					System.out.println("2016.10.17TEST      actionMove    monitor.getRenderer().getDevType():" + render.getDevType());
            					if(gapLenght > 0)
            					{
            						// Zoom in stops once scaleX passes MaxZomm. Leaving 180 mode
            						// on a type 1 renderer lowers that limit to 3.
            						if(!(render.scaleX > MaxZomm))
            						{
            							render.scaleX += change;
            							render.scaleY += change;
            							if(render.getDevType() == 1)
            							{
            								if(render.getIs180Open() != 0)
            								{
            									render.setIs180Open(0);
            									render.changeMatrix();
            									MaxZomm = 3;
            								}
            								render.wheelEvent(gapLenght);
            							}
            						}
            					}
            					else
            					{
            						System.out.println("2016.10.12TEST      actionMove    monitor.getRenderer().getDevType():" + render.getDevType() + ";monitor.getRenderer().getIs180Open():" + render.getIs180Open());
            						// Zooming out past the initial scale snaps everything back to
            						// its initial values. On type 1 renderers it also turns 180
            						// mode back on and raises MaxZomm to 4.
            						if(render.scaleX <= render.scaleInitX)
            						{
            							render.xAngle = 0.0f;
            							render.yAngle = 0f;
            							render.scaleX = render.scaleInitX;
            							render.scaleY = render.scaleInitY;
            							if(render.getDevType() == 1 && render.getIs180Open() != 1)
            							{
            								render.setIs180Open(1);
            								render.changeMatrix();
            								MaxZomm = 4;
            								_clickFlag = 0;
            							}
            						}
            						else
            						{
            							if((tempX > base || tempX < -base) && (base == 3.0f || base == 1.5))
            							{
            								render.xAngle = 0.0f;
            								render.yAngle = 0f;
            								render.scaleX = render.scaleInitX;
            								render.scaleY = render.scaleInitY;
            								tempX = 0f;
            							}
            							render.scaleX -= change;
            							render.scaleY -= change;
            							if(render.getDevType() == 1)
            							{
            								render.wheelEvent(gapLenght);
            							}
            						}
            					}
            					// oldDist only moves after a step is applied, so slow pinches
            					// still add up past the 5 px dead zone.
            					oldDist = newDist;
            				}
            			}
            			else if(mode == 1)
            			{
            				// Above scale 1 a drag pans the view. With 0.002 per pixel on xAngle
            				// and 0.1 per pixel on mAngle, a 100 px drag moves them by 0.2 and by
            				// 10.
            				if(render.scaleX > 1)
            					{
     
		            	            // calculate rotation angles according to the swipe movement
		                    		float dy = event.getY() - mPreviousY;
		            	            float dx = event.getX() - mPreviousX;
		            	            render.xAngle += dx * 0.002f;  // rotate around Y axis
		            	            render.yAngle -= dy * 0.002f;   // rotate around X axis
		            	            
		            	            render.mAngleX += dx * 0.1f;  // rotate around Y axis
	                                render.mAngleY += dy * 0.1f;   // rotate around X axis     
                                    	flag = 0;
                                    }
            					else if(render.scaleX <=1)
            					{
	            	                // At scale 1 or below, the drag is measured from the down
	            	                // point, not from the previous move. Setting flag makes the
	            	                // next actionUp reset the view.
	            	                mCurrentPosX = event.getX();
	            	            	mCurrentPosY = event.getY();
	    	            	        if(flag == 0)
	    	            	        	flag = 1;
	            	                    // A drag counts as horizontal or vertical only while the
	            	                    // other axis stays within 10 px.
	            	                    if (mCurrentPosX - mDownX > 0 && Math.abs(mCurrentPosY - mDownY) < 10){
	            	                    	if(render.scaleX>=render.scaleInitX)
            	                    		{
	            	                    		render.scaleX-=change;
	            	                    		render.scaleY-=change;
            	                    		}
	            	                    } else if ((mCurrentPosX - mDownX) < 0 && Math.abs(mCurrentPosY - mDownY) < 10){
	            	                    	// 向左滑动不改变缩放
	            	                    } else if (mCurrentPosY - mDownY > 0 && Math.abs(mCurrentPosX - mDownX) < 10){
	            	                    	flag = 2;
	            	                    		// Dragging down zooms in by slightly less than
	            	                    		// change. On a type 1 renderer it also leaves 180
	            	                    		// mode.
	            	                    		render.scaleX+=change-0.07f;
	            	                    		render.scaleY+=change-0.07f;
	            	                    		if (monitor.getRenderer().getDevType() == 1 && monitor.getRenderer().getIs180Open() != 0) {
						        					monitor.getRenderer().setIs180Open(0);
	                                				monitor.getRenderer().changeMatrix();
			        						        MaxZomm = 3;
	            	                    		}
	    	                            	
	            	                    } else if(mCurrentPosY - mDownY < 0 && Math.abs(mCurrentPosX - mDownX) < 10){
	            	                    	if(render.scaleX>=render.scaleInitX)
	            	                    	{
		            	                    	render.scaleX-=change;
		            	                    	render.scaleY-=change;
	            	                    	}
	            	                    }  
	                                }
            			}
            		}
            	}
            	// The previous point is updated after every move, so dx and dy are per-event
            	// deltas.
            	mPreviousY = y;
                mPreviousX = x;	
            }
			else
			{
				if (mode == 1) {
					end.set(event.getX(), event.getY());
				}
				else if(mode == 2)
				{
	        			// Outside magnify mode, a pinch scales rate by its ratio to the starting
	        			// spacing. For example, oldRate 1, oldDist 100 and a spacing of 150 give
	        			// rate 1.5. Spacings of 10 px or less are skipped.
	        			float rate1 = spacing(event);
	        			if (rate1 > 10f) {
	        				float r = rate1 / oldDist;
	        				rate = oldRate * r;	
	        			}
				}
				
		        // rate never drops below 1, which keeps the rate == 1 check in actionUp reachable
		        // after pinching back in.
		        if(rate<1)
		        {
						rate= 1;
				}
			}
			return super.actionMove(v, event);
		};
    }
}

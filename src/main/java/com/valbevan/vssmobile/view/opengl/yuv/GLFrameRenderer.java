/*
 * Draws planar YUV video frames through GLProgram on a GLSurfaceView. A caller sizes the plane
 * buffers with update(width, height), then for each frame copies the Y, U and V planes in with
 * update(y, u, v), which asks the surface to render. On the GL thread, onDrawFrame uploads the
 * planes as textures, builds a model matrix, combines it with projectMatrix and draws. One lock
 * guards the buffers and the video size across these threads. Device type 1 with _is180Open at 0
 * selects a perspective view turned by mAngleX and mAngleY and drawn with paintGL; every other
 * case is a flat scaled view drawn with drawFrame.
 */
package com.valbevan.vssmobile.view.opengl.yuv;

import android.annotation.SuppressLint;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 	渲染器的实现类
 *
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {

	public GLProgram prog 	= new GLProgram(0);
	/**
	 * Used only in the perspective view, both negated: mAngleY turns the model about the x axis
	 * and mAngleX about the y axis, in degrees.
	 */
	public float mAngleX;
	public float mAngleY;

	/**
	 * Model translation used by the flat view on device types other than 1; reset to 0 on full
	 * view and by changeMatrix.
	 */
	public float xAngle;
	public float yAngle;
	public float zAngle;
	
	public float scaleX = 0.6f;
	public float scaleY = 0.6f;
	public float scaleZ = 0.6f;
	
	public float scaleBase = 0.1f;
	
	public float scaleInitX = 0.6f;
	public float scaleInitY = 1.0f;
	/**
	 * 0 selects the perspective view on device type 1; 1 selects the flat view.
	 */
	public int	_is180Open =1;
	private final float bg_red 		= 0.2509f;	//颜色 
	private final float bg_green 	= 0.2705f;
	private final float bg_blue 	= 0.3059f;
	private final float bg_alpha 	= 1.0f;
	

	private ByteBuffer yBuffer;
	private ByteBuffer uBuffer;
	private ByteBuffer vBuffer;
	private int mVideoWidth, mVideoHeight;
	final float[] mCurrMatrix = new float[16];
	private final float[] projectMatrix = new float[16];//投影矩阵
	final float[] mMVPMatrix = new float[16];//最后起作用的组合矩阵
	/**
	 * Vertical field of view in degrees passed to perspectiveM. It is an int, so the float steps
	 * in wheelEvent are truncated.
	 */
	int ANGLE = 0;
	private boolean isFullView = false;
	private int	_devType = 0;
	int view_w = 0;
	int	view_h = 0;
	int _xflag = 0;
	float m_z_translate = 0;
	private int m_YArrarySize = 0;
	private int m_UVArrarySize = 0;
	
	/**
	 * Held while the buffers and video size are read or replaced, so onDrawFrame does not read
	 * them while update or stop is swapping them.
	 */
	private Lock _lock = new ReentrantLock();
	
	/**
	 * 	要访问GLSurfaceView 对象的requestRender()方法
	 */
	private GLSurfaceView mTargetSurface;

	/**
	 * 	构造方法，传入GLSurfaceView 对象
	 * @param surface
	 */
	public GLFrameRenderer(GLSurfaceView surface) {
		mTargetSurface = surface;
	}

	public void setIs180Open(int nIs180Open)
	{
		_is180Open = nIs180Open;
	}
	
	public int getIs180Open()
	{
		return _is180Open;
	}
	
	/**
	 * 	设置控件是否全屏
	 * @param isFullView	是否全屏
	 */
	public void setIsFullView(boolean isFullView)
	{
		this.isFullView = isFullView;
	}
	/**
	 * 复位（取消放大）
	 */
	public void cancelEnlarge()
	{
		// Switches to the flat view through changeMatrix, then overrides its scales with 1.0. Full
		// view makes the next onSurfaceChanged clear the translation and use the 0.5 scaling.
		_is180Open = 1;
		changeMatrix();

		scaleX = this.scaleInitX = 1.0f;
		scaleY = 1.0f;
		scaleInitY = 1.0f;
		xAngle = 0.0f;
		yAngle = 0.0f;
		zAngle = 0.0f;
		setIsFullView(true); 
	}
	
	public void setDevType(int devType)
	{
		_devType = devType;
	}
	
	public int getDevType()
	{
		return _devType;
	}
	
	//取当前的矩阵做相应的矩阵乘法运算的方法
	public float[] getfinalMVPMatrix() {
		// Returns projectMatrix times mCurrMatrix, then resets mCurrMatrix to identity.
		// onDrawFrame must therefore rebuild the model transform every frame and call this only
		// once per frame.
		Matrix.multiplyMM(mMVPMatrix, 0, projectMatrix, 0, mCurrMatrix, 0);
		//恢复为单位模型矩阵，供下一帧重新变换
		//投影* 视图* 模型 ，这个就是正常的顺序 ，模型 是最初的几何图形经过变换后到空间绝对位置上，
		//          视图 是为了控制相机，相当于镜头
		//          投影是为了控制显示效果，是透视效果还是平行投影效果
		Matrix.setIdentityM(mCurrMatrix, 0);
		return mMVPMatrix;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		// Skipped when prog reports its program already built, so the texture is created only
		// alongside a fresh build.
		if(! prog.isProgramBuilt() ) {
	    	prog.buildProgram();
	    	
	    	createTextureID();
		}
		
		GLES20.glClearColor(bg_red, bg_green, bg_blue, bg_alpha); // 设置擦除背景色
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);   // 启用深度测试
		GLES20.glDepthFunc(GLES20.GL_LEQUAL); // 设置深度测试函数
	}

	@SuppressLint("NewApi")
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		view_w = width;
		view_h = height;
		// Example for a 1080x1920 view: ratio is 0.5625. Type 1 gives scaleX 0.28125 and scaleY
		// 0.28125 minus scaleBase 0.1, which is 0.18125. Other types give scaleY 0.5 and scaleX
		// 0.28125.
		float ratio = (float) width / height;
		if(_devType != 1)
		{
			scaleY = 0.5f;
			scaleX = scaleY * ratio;
		}
		else
		{	
			scaleX = ratio / 2.0f;
			scaleY = ratio / 2.0f - scaleBase;
		}
		if(isFullView)
		{
			scaleY = 0.5f;
			scaleX = scaleY * ratio;
			
			//全屏播放时，不希望视图有平移的情况
			xAngle = 0.0f;
			yAngle = 0.0f;
			zAngle = 0.0f;
		}
		
		scaleInitX = ratio / 2.0f;
		scaleInitY = scaleY;
		
		// The projection is a frustum moved back by 2 and scaled by 4. changeMatrix and wheelEvent
		// later replace the whole matrix, discarding this.
		Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1.0f, 1.0f, 1f, 80); //定义的透视矩形  left值， right值， bottom值 top值， near值， far值

		//模型
		Matrix.setIdentityM(mCurrMatrix, 0);//4x4  一个单位矩阵，与原矩阵具有相同的尺寸和同样的形状。只有当某一列和某一行交叉处的元素才是1，其他位置都是0.

		Matrix.setIdentityM(mMVPMatrix, 0);//4x4  一个单位矩阵，与原矩阵具有相同的尺寸和同样的形状。只有当某一列和某一行交叉处的元素才是1，其他位置都是0.
		ANGLE = 80;
		Matrix.translateM(projectMatrix, 0, 0, 0, -2f);
		Matrix.scaleM(projectMatrix, 0, 4.0f, 4.0f, 4.0f	);//在X Y Z轴上的缩放比例系数
		 
	}

    @SuppressLint("NewApi")
	public void changeMatrix() {
    	// Device type 1 with _is180Open at 0 resets to a 1.5 scale, no rotation and an 80 degree
    	// perspective using the current view aspect.
    	if(_devType == 1)
    	{
    		if(_is180Open == 0)
    		{
				if (_xflag == 0) {
    				_xflag = 1;
				}
				scaleX = scaleY = scaleInitX = 1.5f;
				mAngleX = mAngleY = 0.0f;//矩阵计算后的移动的像素距离，做缓存
				ANGLE = 80;//是对透视视图的角度定义
				m_z_translate = 0.0f;
				Matrix.perspectiveM(projectMatrix, 0, ANGLE, (float) view_w / view_h, 0.1f, 100);
    		}
		}
			// Runs for any device type. The scales depend on scaleBase being exactly 0.4f, and
			// projectMatrix becomes a look-at from the origin toward negative z, discarding any
			// perspective.
			if(_is180Open == 1)
			{
				if(scaleBase == 0.4f)
			{
				scaleX = this.scaleInitX = 1.0f;
				scaleY = 1.0f;
			}
			else
			{
				scaleX = this.scaleInitX = 0.9f;
				scaleY = 0.6f;
			}
				scaleInitY = scaleY;
				xAngle = 0.0f;
				yAngle = 0.0f;
				zAngle = 0.0f;
				Matrix.setLookAtM(projectMatrix, 0, 0.0f, 0.0f, 0.0f , 0.0f, 0.0f, -2.0f, 0.0f, 1.0f, 0.0f);
			}
	}
    
	/**
	 * 	按滚动方向调整透视角度
	 * @param angle
	 */
	@SuppressLint("NewApi")
	public void wheelEvent(float angle) {

		// A positive angle narrows the field of view by a twentieth and a negative one widens it
		// by a fifteenth (at least one degree, at most up to 170), with int truncation. From 80, a
		// positive step gives 76, and a negative step gives 85.33, stored as 85.
		if(angle > 0 && ANGLE > 3)
		{
			ANGLE -= ANGLE / 20.0f;
		}
		else if(angle < 0 && ANGLE < 170)
		{
			ANGLE = Math.min(170, Math.max(ANGLE + 1, (int) (ANGLE + ANGLE / 15.0f)));
		}

		// An angle of -80 also took the widening step above, but is then overridden to 110 with
		// the rotation cleared.
		if(angle == -80)
		{
			ANGLE = 110;
			mAngleX = mAngleY = 0.0f;//矩阵计算后的移动的像素距离，做缓存
		}
		
		// Beyond 80 degrees the model is pushed back along z: at 110, m_z_translate is (80 - 110)
		// / 50 = -0.6.
		if(ANGLE < 80)
		{
			m_z_translate = 0.0f;
		}
		else
		{
			m_z_translate = (80.0f - ANGLE)/50.0f;
		}
		//perspectiveM这个函数，组成视椎体， 有了视椎体在进行什么透视什么的， 
		Matrix.perspectiveM(projectMatrix, 0, ANGLE, (float) view_w / view_h, 0.1f, 100); //这一系列的 自然是 变换视椎体矩阵
	}
	
	/**
	 * 清屏
	 */
	public void clearFrame()
	{
		GLES20.glClearColor(bg_red, bg_green, bg_blue, bg_alpha); // 设置擦除背景色
	}
	/**
	 * 	GLSurfaceView回调该接口渲染视图
	 *
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		_lock.lock();

		//设置背景清屏颜色  opengl中的色彩值都是[0, 1]
		GLES20.glClearColor(bg_red, bg_green, bg_blue, bg_alpha); // 设置擦除背景色
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		
		// Without buffers, after stop or before update(width, height), only the background is
		// cleared, and the 5 ms sleep happens while the lock is held.
		if (null != yBuffer && null !=uBuffer && null!=vBuffer) {
			
			yBuffer.position(0);
			uBuffer.position(0);
			vBuffer.position(0);
			prog.buildTextures(yBuffer, uBuffer, vBuffer, mVideoWidth, mVideoHeight);
			
			if(_devType == 1)
			{
				if(_is180Open == 0)
				{
					Matrix.translateM(mCurrMatrix, 0, 0, 0, m_z_translate);//生成平移矩阵
					Matrix.rotateM(mCurrMatrix, 0, -mAngleY, 1.0f, 0.0f, 0.0f);
					Matrix.rotateM(mCurrMatrix, 0, -mAngleX, 0.0f, 1.0f, 0.0f);
				}else
				{
					// A z scale of 0 flattens the model onto the xy plane.
					Matrix.scaleM(mCurrMatrix, 0, scaleX, scaleY, 0.0f);//在X Y Z轴上的缩放比例系数,单个点XYZ距离缩放
				}
			}
			else
			{
				Matrix.translateM(mCurrMatrix, 0, xAngle, yAngle, zAngle);//生成平移矩阵
				Matrix.scaleM(mCurrMatrix, 0, scaleX, scaleY, 0.0f);//在X Y Z轴上的缩放比例系数，改变视图的矩形关系
			}

			// Uploads the combined matrix; getfinalMVPMatrix also resets mCurrMatrix for the next
			// frame.
			GLES20.glUniformMatrix4fv(prog.mUProjectMatrixHandler, 1, false, getfinalMVPMatrix(), 0);
			
			if(_devType == 1  && _is180Open == 0)
			{
				prog.paintGL();
			}
			else
			{
				prog.drawFrame();
			}
		}
		else
		{
			//没有数据时稍作等待
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		_lock.unlock();
		
	}

	/**
	 * 视频尺寸改变时重新申请缓存
	 * @param width
	 * @param height
	 */
	public void update(int width, int height) {
		_lock.lock();
		try
		{
			// Non-positive sizes are ignored, and an unchanged size keeps the buffers. Otherwise Y
			// gets width times height bytes and U and V a quarter of that each; 640x480 gives
			// 307200 and 76800.
			if (width > 0 && height > 0) {
				if (width != mVideoWidth || height != mVideoHeight) {  //尺寸改变时才申请新的缓存
					this.mVideoWidth = width;
					this.mVideoHeight = height;
					int yarraySize = width * height;
					int uvarraySize = yarraySize / 4;
					yBuffer = ByteBuffer.allocate(yarraySize);
					uBuffer = ByteBuffer.allocate(uvarraySize);
					vBuffer = ByteBuffer.allocate(uvarraySize);
					m_YArrarySize = yarraySize;
					m_UVArrarySize = uvarraySize;
				}
			}
		}catch(Exception err)
		{
			
		}
		_lock.unlock();
	}

	/**
	 * 填充一帧YUV数据并请求渲染
	 * @param y
	 * @param u
	 * @param v
	 */
	public void update(byte[] y, byte[] u, byte[] v) {  
		_lock.lock();
		try {
			// Any exception, such as an array shorter than the stored sizes or buffers left null
			// by stop, is swallowed and the frame is skipped without a render request.
			yBuffer.clear();
			uBuffer.clear();
			vBuffer.clear();
			
			//首行和末行置为黑色
			if(_devType == 1)
			{
				// Writes into the caller's arrays: the first and last rows of Y become 0 and those
				// of U and V become 128, so they show black. For 640x480 the last Y row starts at
				// 640*479 = 306560 and the last chroma row at 320*239 = 76480.
				for (int i = 0; i < mVideoWidth; i++) {
					y[i] = 0;
					y[mVideoWidth * (mVideoHeight - 1) + i] = 0;
				}
				
				for (int i = 0; i < mVideoWidth / 2; i++) {
					u[i] = (byte) 128;
					u[mVideoWidth / 2 * (mVideoHeight / 2 - 1) + i] = (byte) 128;
					v[i] = (byte) 128;
					v[mVideoWidth / 2 * (mVideoHeight / 2 - 1) + i] = (byte) 128;
				}
			}
			yBuffer.put(y, 0, m_YArrarySize);
			uBuffer.put(u, 0, m_UVArrarySize);
			vBuffer.put(v, 0, m_UVArrarySize);
			mTargetSurface.requestRender();
		}catch(Exception err)
		{
			
		}
		
		_lock.unlock();
	}

	
	public void stop()
	{
		_lock.lock();
		
		if(yBuffer != null)
			yBuffer.clear();
		
		if(uBuffer != null)
			uBuffer.clear();
		
		if(vBuffer != null)
			vBuffer.clear();
		
		// Nulling the buffers makes onDrawFrame draw only the background. Zeroing the size forces
		// update(width, height) to reallocate even for the same size.
		yBuffer = null;
		uBuffer = null;
		vBuffer = null;
		
		mVideoWidth = 0;
		mVideoHeight = 0;
		
		mTargetSurface.requestRender();
		_lock.unlock();
	}
	/**
	 * 	创建纹理图像
	 * @return
	 */
	private int createTextureID() {
		// Creates one external OES texture with linear filtering and edge clamping on both axes,
		// and returns its id.
		int[] texture = new int[1];

		GLES20.glGenTextures(1, texture, 0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
		//放置 纹理图像 的缩小的过滤器参数，使用 线性过滤， LINEAR  就是线性过滤
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		//放置 纹理图像 的放大的过滤器参数，使用 线性过滤， LINEAR  就是线性过滤
		GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		//放置 纹理图像 的包装的过滤器参数，使用 CLAMP_TO_EDGE 约束为边界颜色， 纹理 S轴
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
		//放置 纹理图像 的包装的过滤器参数，使用 CLAMP_TO_EDGE 约束为边界颜色， 纹理 T轴
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		//返回这个纹理索引值
		return texture[0];
	}
}

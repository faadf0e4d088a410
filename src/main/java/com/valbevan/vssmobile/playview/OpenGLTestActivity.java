/*
 * Shows a GLSurfaceView drawn by MyGLRenderer only on demand, with a button that asks for a new
 * frame. It forwards pause and resume to the GL view, and switches full screen and the side panel
 * when the orientation changes.
 */
package com.valbevan.vssmobile.playview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valbevan.hifocusrapid.R;

public class OpenGLTestActivity extends Activity implements View.OnClickListener {
	
	private GLSurfaceView glView;
	private MyGLRenderer renderer;
	
	private Button _btnRet;
	LinearLayout _linLayout;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opengltest);
		
		_btnRet = (Button)findViewById(R.id.btn_back_video);
		_btnRet.setOnClickListener(this);
		
		_linLayout = (LinearLayout)findViewById(R.id.realplayer_multi_detail_view02);
		glView = (GLSurfaceView) findViewById(R.id.gl_surfaceviewplay);
		renderer = new MyGLRenderer(this);
		glView.setRenderer(renderer);
		// setRenderMode only works after setRenderer. In this mode a frame is drawn only when
		// requestRender is called, apart from surface creation and resize.
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reads the orientation from the resources' current configuration rather than from
		// newConfig.
		Configuration mConfiguration = getResources().getConfiguration(); 		 
		int ori = mConfiguration.orientation; 
		if (ori == mConfiguration.ORIENTATION_LANDSCAPE)
		{    	
			// Full screen is set on landscape and cleared again on return to portrait.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			// The panel is hidden in landscape and shown again in portrait.
			_linLayout.setVisibility(View.GONE);
		}
		else if (ori == mConfiguration.ORIENTATION_PORTRAIT)
		{    	
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			_linLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// GLSurfaceView needs the activity's pause and resume forwarded to it to stop and restart
		// its render thread.
		glView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_back_video:
			// Asks for one frame to be drawn; the click does not leave the activity.
			glView.requestRender();  
			break;
		default:
			break;
		}
		
	}
}

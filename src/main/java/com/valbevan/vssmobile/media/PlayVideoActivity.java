/*
 * Plays a local video file whose path arrives in the launching intent's "Path" extra, using a
 * standard MediaController for the playback controls. If no file exists at that path nothing is
 * loaded and the view stays empty. The navigation bar's click listener closes the screen.
 */
package com.valbevan.vssmobile.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import java.io.File;

public class PlayVideoActivity extends BaseActivity {
	   
	private DeviceUINavigationBar m_navigationBar = null;
	private VideoView m_videoView = null;
	String m_videoPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_playvideo);
		
		Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras returns null when the intent has no extras, and the path is needed by the File
        // check below.
        m_videoPath = (String)bundle.get("Path");
		
		m_navigationBar = (DeviceUINavigationBar)findViewById(R.id.navigation_playvideo);
		m_videoView = (VideoView)findViewById(R.id.playvideo_videoview);
		
		m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
		
		MediaController media = new MediaController(this);
        File file=new File(m_videoPath);
        // Playback starts right away only for an existing file. The controller and VideoView are
        // linked both ways so that the controls drive this view.
        if(file.exists())
        {
        	m_videoView.setVideoPath(file.getAbsolutePath());//指定要播放的视频
        	m_videoView.setMediaController(media);//关联MediaController对象
        	media.setMediaPlayer(m_videoView);//关联VideoView对象
            m_videoView.requestFocus();//获得焦点
            m_videoView.start();//开始播放
            m_videoView.getHeight();
            m_videoView.getWidth();
            m_videoView.getLeft();
            m_videoView.getRight();
        }
   	    
	}
	
private class NavigationClickListener implements View.OnClickListener
	{
		public NavigationClickListener(){}
		@Override
		public void onClick(View v){
			// A view's tag is converted to an int, with 0 when it cannot be converted. Only a tag
			// of 1 finishes the activity; every other value is ignored.
			switch(SystemUtils.ConvertObjectToInt(v.getTag(), 0))
			{
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Base for the app's screens. Each activity registers itself with the VSSApplication list when
 * created and unregisters in finish. If DataCenter reports no initialization, the app exits. A
 * restart asks Logic to refresh.
 */
package com.valbevan.vssmobile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.utils.DataCenter;

public class BaseActivity extends Activity 
{ 
    private VSSApplication m_vssApplication = null;  
    private Context m_context = null;
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        m_context = this;
        m_vssApplication = VSSApplication.getInstance();  
        m_vssApplication.addActivity(this);  

		// When DataCenter was never initialized, a long toast is shown and the application's exit
		// is called right away.
		if(!DataCenter.m_isInitialize)
		{
			// The toast runs on its own thread, so that thread needs Looper.prepare before Toast
			// and Looper.loop afterwards; the loop keeps the thread alive to show it.
			new Thread(){
				@Override
				public void run() 
				{
					Looper.prepare();
					Toast.makeText(m_context, getString(R.string.app_exception_exit), Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}.start();

			m_vssApplication.exit();
		}

    }  
      
    @Override  
    public void finish() {  
        super.finish();  
        // Runs after super.finish, so the application list stops holding the finished activity.
        m_vssApplication.removeActivity(this);  
    }  
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Each return from the background calls refresh on the shared Logic instance, passing
    	// false.
    	Logic.instance().refresh(false);
    }  
    
    @Override
    protected void onPause() {
    	super.onPause();
    
    }
    
    @Override
    protected void onResume() 
    {
		super.onResume();
    
    }
}

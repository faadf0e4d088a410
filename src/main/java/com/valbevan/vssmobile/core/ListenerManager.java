/*
 * Fans events from Logic and VssManager out to any number of registered listeners. The single
 * instance registers itself with both sources when the class is first used. Callers can add or
 * remove listeners at any time. Each event is delivered to a copy of the current list, so a
 * listener that adds or removes listeners during its callback does not disturb the loop. Both
 * lists share the m_logicLsners monitor.
 */
package com.valbevan.vssmobile.core;

import android.util.Log;

import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.LOGIC_SERVER_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicListener;
import com.valbevan.mobilelogic.VssManager;
import com.valbevan.mobilelogic.VssManagerListener;

import java.util.ArrayList;

public class ListenerManager implements LogicListener, VssManagerListener {
    /**
     * Created eagerly, so the constructor's registration with Logic and VssManager happens exactly
     * once, on first use of the class.
     */
    private static ListenerManager m_instance = new ListenerManager();

    public static ListenerManager instance() {
        return m_instance;
    }

    private ArrayList<LogicListener> m_logicLsners;
    private ArrayList<VssManagerListener> m_vssLsners;


    private ListenerManager() {
        m_logicLsners = new ArrayList<LogicListener>();
        m_vssLsners = new ArrayList<VssManagerListener>();
        // Registering during construction means events can arrive before any listener is added;
        // those events are only logged.
        Logic.instance().setListener(this);
        VssManager.instance().setListener(this);
    }

    @Override
    public void onServerStateChange(LOGIC_SERVER_STATE state)
    {
        Log.i("ListenerManager", "onServerStateChange online="+state.online +" error="+state.error+" server="+state.server);

        // The try wraps the whole loop, so an exception from one listener stops delivery to the
        // listeners after it and is only printed.
        try {
            synchronized (m_logicLsners) {
                for(LogicListener lsner : new ArrayList<LogicListener>(m_logicLsners)) {
                    lsner.onServerStateChange(state);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDeviceStateChange(int did, LOGIC_DEVICE_STATE state)
    {
        Log.i("ListenerManager", "onDeviceStateChange did="+did+" online="+state.online+" error="+state.error+" channels="+state.channels);

        try {
            synchronized (m_logicLsners) {
                for(LogicListener lsner : new ArrayList<LogicListener>(m_logicLsners)) {
                    lsner.onDeviceStateChange(did, state);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addLogicListener(LogicListener lsner) {
        synchronized (m_logicLsners) {
            // The contains check keeps a listener from being added twice, so it is called once per
            // event.
            if(!m_logicLsners.contains(lsner)) m_logicLsners.add(lsner);
        }
    }

    public void delLogicListener(LogicListener lsner) {
        synchronized (m_logicLsners) {
            m_logicLsners.remove(lsner);
        }
    }

    @Override
    public void onVssLogin(int err)
    {
        Log.i("ListenerManager", "onVssLogin error="+err);
        try {
            // VSS callbacks also lock m_logicLsners, the one monitor that guards both lists.
            synchronized (m_logicLsners) {
                for(VssManagerListener lsner : new ArrayList<VssManagerListener>(m_vssLsners)) {
                    lsner.onVssLogin(err);
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addVssListener(VssManagerListener lsner) {
        synchronized (m_logicLsners) {
            if(!m_vssLsners.contains(lsner)) m_vssLsners.add(lsner);
        }
    }

    public void delVssListener(VssManagerListener lsner) {
        synchronized (m_logicLsners) {
            m_vssLsners.remove(lsner);
        }
    }
}

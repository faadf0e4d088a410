/*
 * Defines the account and device API the app calls as a base class whose methods do nothing and
 * return null or -1. instance() hands out the single MagicBoxImpl, which overrides them.
 */
package com.valbevan.vssmobile.core;

import android.content.Context;
import android.os.Handler;

import com.valbevan.vssmobile.entity.DeviceInfo;

import java.util.List;

public class MagicBox {

    /**
     * The field's type is MagicBox but the object is a MagicBoxImpl, so calls through instance()
     * reach the overrides.
     */
    private final static MagicBox m_instance = new MagicBoxImpl();
    public static MagicBox instance() {
        return m_instance;
    }

    /**
     * Protected, so only subclasses such as MagicBoxImpl can create instances.
     */
    protected MagicBox() {
    }

    public void setAppContext(Context appContext) {
    }

    public void login(String pushToken, String user, String pwd, Handler handler) {
    }

    public void logout() {
    }

    public void refreshDevices(Handler handler) {
    }

    public List<DeviceInfo> getDevices() {
        return null;
    }

    public void addDevice(DeviceInfo dev, Handler handler) {

    }

    public void modifyDevice(DeviceInfo dev, Handler handler) {
    }

    public void deleteDevice(String djLsh, Handler handler) {
    }

    /**
     * -1 is the base answer when no did is known for the djLsh.
     */
    public int getDid(String djLsh) {
        return -1;
    }

    public DeviceInfo getDeviceInfo(String djLsh) {
        return null;
    }

    public DeviceInfo getDeviceInfoFromDid(int did) {
        return null;
    }

    public DeviceInfo getDeviceInfoFromUuid(String uuid) {
        return null;
    }

    public void downloadHeadImage(Handler handler) {
    }
}

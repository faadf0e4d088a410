/*
 * Java entry point to the native "vvnat" and "Zlvss" libraries, loaded once when the class is
 * initialised, with one shared instance handed out by getInstance. The native methods fall into
 * groups for LAN device search, device management and live video, recorded-file playback and
 * download, device settings, zeroVideo streams, the P2P server and two-way voice. Results flow
 * back either as int or boolean return values or through listener objects passed to the
 * set*Listener methods and detached with the matching clear* methods. Devices are addressed by an
 * int devID, and video streams by a videoID alongside it.
 */
package com.valbevan.vssmobile.libzlvss;

import com.valbevan.vssmobile.entity.DeviceAudioConfig;
import com.valbevan.vssmobile.entity.DeviceCloudStorageConfig;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.DevicePushConfig;
import com.valbevan.vssmobile.entity.DirInfo;

public class Zlvss {
	
	static {  
        // vvnat is loaded before Zlvss; the catch rethrows the UnsatisfiedLinkError unchanged, so
        // a missing library fails class initialisation and later uses of the class then fail with
        // NoClassDefFoundError.
        try {  
            // jni库调用
            System.loadLibrary("vvnat");
            System.loadLibrary("Zlvss");
        } catch (UnsatisfiedLinkError e) {
            throw e;
        }  
    }  
	/**
	 * Created eagerly during class initialisation; the static block above runs first in textual
	 * order, so both libraries are loaded before the constructor runs.
	 */
	private static final Zlvss zlvss = new Zlvss();
	private Zlvss(){}
	/**
	 * sharedInstance is invoked on every call, not just the first, so the native side receives it
	 * on each lookup of the singleton.
	 */
	public static Zlvss getInstance(){
		zlvss.sharedInstance();
		return zlvss;
	}
	
	public native void sharedInstance();
	public native void destroyInstance();

	// broadcast
	public native void setBroadcastListener(BroadcastListener listener);
	public native void clearBroadcastListener();
	/**
	 * Starts LAN device discovery; found devices are reported through the BroadcastListener set
	 * beforehand.
	 */
	public native int broadcast_startSearchDevices();
	public native void broadcast_stopSearchDevices();	
	
	// devmanager
	public native void setDevManagerListener(DevManagerListener listener);
	public native void clearDevManagerListener();
	/**
	 * Registers a device from a DeviceInfo and returns an int; addDevice below does the same with
	 * an extra device type argument.
	 */
	public native int devmanager_createDevice_deviceInfo(DeviceInfo devInfo);
	public native DeviceInfo devmanager_get_devInfo_fromDevID(int devID);
	/**
	 * Maps a device ID and its channel number to the videoID that the video, PTZ and playback
	 * methods take.
	 */
	public native int devmanager_get_videoID_fromDevID(int devID, int devChannel);
	public native int devmanager_get_devID_fromDeviceInfo(DeviceInfo devInfo);
	public native boolean devmanager_get_video_isProxy(int devID, int videoID);
	public native boolean devmanager_get_main_isProxy(int devID);
	public native boolean devmanager_get_sub_isProxy(int devID);
	/**
	 * The type argument is passed to native code unchanged; its values are not defined on the Java
	 * side.
	 */
	public native int devmanager_loginToDevice_devID(int devID,int type);
	public native void devmanager_logoutFromDevice_devID(int devID);
	public native int devmanager_connectSubToDevice_devID(int devID);
	public native void devmanager_disconnectSubFromDevice_devID(int devID);
	public native int devmanager_addDevice_deviceInfo(DeviceInfo deviceInfo, int devceType);
	public native void devmanager_deleteDevice_devID(int devID);
	
	public native boolean devmanager_test_mainIsConnected(int devID);
	
	public native int devmanager_isConnectMainToDevice(int devID);
	public native int devmanager_isConnectSubToDevice(int videoID);
	public native int devmanager_isConnectVideoToDevice(int devID,int videoID);
	public native int devmanager_requestVideoFromDevice_devID(int devID, int videoID, int deviceType);
	/**
	 * cutType selects how the stream is stopped and is passed through as is.
	 */
	public native int devmanager_stopVideoFromDevice_devID(int devID, int videoID, int cutType);
	public native void devmanager_disconnectVideoFromDevice_devID(int devID,int videoID);
	public native int devmanager_connectVideoToDevice_devID(int devID, int videoID);
	/**
	 * Returns a long so that large cumulative traffic counts do not overflow an int.
	 */
	public native long devmanager_getVideoDataFlow_devID(int devID);
	public native boolean devmanager_setDevice_devID(int devID, int length);	
	public native int devmanager_checkUserLimitFromDevice_devID(int devID);
	/**
	 * PTZ, pattern, cruise, preset and lens calls all address one channel by devID plus videoID;
	 * command and the ID arguments are passed to native code unchanged.
	 */
	public native int devmanager_ptzControl_devID(int devID,int videoID,int command);
	public native int devmanager_stopPattern_devID(int devID,int videoID,int patternID);
	public native int devmanager_callPattern_devID(int devID,int videoID,int patternID);
	public native int devmanager_callCruise_devID(int devID,int videoID,int cruiseID);
	public native int devmanager_stopCruise_devID(int devID,int videoID,int cruiseID);
	public native int devmanager_setPreset_devID(int devID,int videoID,int cruiseID);
	public native int devmanager_callPreset_devID(int devID,int videoID,int cruiseID);
	public native int devmanager_setLens_devID(int devID,int videoID,int lens);
	/**
	 * Writes the live stream of one channel to filePath; recording ends with
	 * devmanager_stopRecord_devID for the same devID and videoID.
	 */
	public native int devmanager_startRecord_devID(int devID,int videoID,String filePath);
	
	public native int devmanager_openAlarmToDevice_devID(int devID, int videoID, int Alarm);
	public native int devmanager_remoteKeyboard_devID(int devID,int keyValue);
	public native int devmanager_closeAlarmToDevice_devID(int devID, int videoID, int Alarm);
	
	public native void devmanager_stopRecord_devID(int devID, int videoID);
	
	// playback
	public native int playback_searchVideoFile_devID(int devID,int videoID, 
			int startYear,int startMonth,int startDay, 
			int startHour, int startMinute, int startSecond, 
			int endYear, int endMonth, int endDay, 
			int endHour, int endMinute, int endSecond, int type);
	/**
	 * Like the search above, start and end times are passed as separate year-to-second int fields
	 * plus a type filter, rather than as one timestamp.
	 */
	public native int playback_searchDownloadVideoFile_devID(int devID,int videoID, 
			int startYear,int startMonth,int startDay, 
			int startHour, int startMinute, int startSecond, 
			int endYear, int endMonth, int endDay, 
			int endHour, int endMinute, int endSecond, int type);
	
	/**
	 * A DirInfo describing the file is sent together with uniqueCode; playVideoFile then plays
	 * that DirInfo at the given fps.
	 */
	public native int playback_requestVideoFile_devID(int devID, int videoID,DirInfo dirInfo,int uniqueCode);
	public native int playback_stopVideoFile_devID(int devID, int videoID);
	public native void playback_playVideoFile_devID(int devID, int videoID, DirInfo dirInfo, double fps);
	public native void playback_pauseVideoFile_devID(int devID);
	public native void playback_continueVideoFile_devID(int devID);
	public native void playback_slowPlayVideoFile_devID(int devID);
	public native void playback_quickPlayVideoFile_devID(int devID);
	public native int playback_requestDownloadVideoFile_devID(int devID, int videoID,DirInfo dirInfo);
	public native int playback_startDownRecord_devID(int devID);
	public native void playback_stopDownRecord_devID(int devID);	
	public native int playback_startRecord_devID(int devID,String FileName);
	public native void playback_stopRecord_devID(int devID);
	
	// devconfig
	public native void setDevConfigListener(DevConfigListener listener);
	public native void clearDevConfigListener();
	/**
	 * Each search method takes only the devID, while each matching update method also takes the
	 * config entity or value to write.
	 */
	public native int deviceSetting_searchCaptureConfigFromDevice_devID(int devID);
	public native int deviceSetting_updateCaptureConfigFromDevice_devID(int devID, DeviceAudioConfig audioConfig);	
	public native int deviceSetting_searchDeviceVersionFromDevice_devID(int devID);
	public native int deviceSetting_searchDeviceAbilityFromDevice_devID(int devID);	
	public native int deviceSetting_searchLocalEventConfigFromDevice_devID(int devID);
	public native int deviceSetting_updateLocalEventConfigFromDevice_devID(int devID, DevicePushConfig config);
	public native int deviceSetting_searchMobilePushConfigFromDevice_devID(int devID);
	public native int deviceSetting_updateMobilePushConfigFromDevice_devID(int devID, boolean support);	
	public native int deviceSetting_searchCloudStorageConfigFromDevice_devID(int devID);
	public native int deviceSetting_updateCloudStorageConfigFromDevice_devID(int devID, DeviceCloudStorageConfig cloudStorageConfig);	
	public native int deviceSetting_searchSystemAttributeFromDevice_devID(int devID);
	/**
	 * Date fields are Java chars, which are unsigned 16-bit values, so a four-digit year fits as
	 * well as month through second.
	 */
	public native int deviceSetting_updateDeviceDate(int devID, char year, char month, char day, char hour, char minute, char second);
	public native int deviceSetting_searchMotionEventConfigFromDevice_devID(int devID);
	public native int deviceSetting_updateMotionEventConfigFromDevice_devID(int devID, DevicePushConfig config);
	public native int deviceSetting_searchOcclusionEventConfigFromDevice_devID(int devID);
	public native int deviceSetting_updateOcclusionEventConfigFromDevice_devID(int devID, DevicePushConfig config);
	public native int deviceSetting_searchLostEventConfigFromDevice_devID(int devID);
	public native int deviceSetting_updateLostEventConfigFromDevice_devID(int devID, DevicePushConfig config);

	// zeroVideo
	public native boolean zeroVideo_get_zeroVideo_devType(int devType);
	/**
	 * videoType and deviceType are passed straight through; stop and recording calls for this
	 * stream take only the devID.
	 */
	public native int zeroVideo_requestZeroVideo_devID(int devID, int videoType, int deviceType);
	public native int zeroVideo_stopZeroVideo_devID(int devID);
	public native int zeroVideo_startRecord_devID(int devID,String filePath);
	public native void zeroVideo_stopRecord_devID(int devID);
	
	// p2pserver
	public native String getP2PServerIPAddr();
	public native int p2pserver_reconnect();
	/**
	 * Reports the P2P server connection state as an int; p2pserver_reconnect above restarts that
	 * connection.
	 */
	public native int return_p2pserver_status();
	public native int devmanager_get_p2pdevice_status(int devID);
	
	// voiceTalk
	public native int voiceTalk_requestVoiceTalk_devID(int devID);
	public native int voiceTalk_stopVoiceTalk_devID(int devID);
	/**
	 * length is passed separately from the array, so a buffer only partly filled with audio can be
	 * sent.
	 */
	public native int voiceTalk_sendVoiceTalk_devID(int devID,byte []buffer,int length);
	
}

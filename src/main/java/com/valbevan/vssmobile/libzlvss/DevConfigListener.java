/*
 * Callback contract for per-device configuration results, with fourteen methods that each take the
 * device id first and then one reported value. That value is raw bytes for version and build date,
 * a count for audio inputs, a flag for each ability or enable, or an entity for audio, cloud
 * storage and per-event push settings.
 */
package com.valbevan.vssmobile.libzlvss;

import com.valbevan.vssmobile.entity.DeviceAudioConfig;
import com.valbevan.vssmobile.entity.DeviceCloudStorageConfig;
import com.valbevan.vssmobile.entity.DevicePushConfig;

/**
 * Configuration and abilities of device devID that the native side (Zlvss.setDevConfigListener)
 * reports.
 */
public interface DevConfigListener {
    /**
     * Version and build date arrive as raw byte arrays, so the implementer decides how to turn
     * them into text.
     */
    void devConfig_didReceivedDeviceVersion(int devID, byte[] version);
    void devConfig_didReceivedBuildDate(int devID, byte[] date);
    void devConfig_didReceivedAudioInCaps(int devID, int num);
    void devConfig_didReceivedExternAlarmAbility(int devID, boolean ability);
    void devConfig_didReceivedMobilePushAbility(int devID, boolean ability);
    void devConfig_didReceivedZeroAbility(int devID, boolean ability);
    void devConfig_didReceivedSubAbility(int devID, boolean ability);
    void devConfig_didReceivedDeviceBaseConfig(int devID, DeviceAudioConfig config);
    void devConfig_didReceivedMobilePushEnable(int devID, boolean enable);
    void devConfig_didReceivedCloudStorageConfig(int devID, DeviceCloudStorageConfig config);
    /**
     * The four event push callbacks share DevicePushConfig, so which method is called, not the
     * config object, tells which event type it describes.
     */
    void devConfig_didReceivedMotionEventPushEnable(int devID, DevicePushConfig config);
    void devConfig_didReceivedLostEventPushEnable(int devID, DevicePushConfig config);
    void devConfig_didReceivedOcclusionEventPushEnable(int devID, DevicePushConfig config);
    void devConfig_didReceivedLocalEventPushEnable(int devID, DevicePushConfig config);
}

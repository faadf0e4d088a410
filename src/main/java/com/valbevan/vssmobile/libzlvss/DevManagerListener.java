/*
 * Callback contract for media and results delivered from a device. Live video, live audio, alarm
 * and record data carry a channel index idx, while file playback, file query, talk and download
 * data are per device only. Each byte buffer comes with a separate dataLen.
 */
package com.valbevan.vssmobile.libzlvss;

import com.valbevan.vssmobile.entity.DirInfo;

import java.util.ArrayList;

/**
 * Data and results that the native device manager (Zlvss.setDevManagerListener) delivers for a
 * device devID: live video/audio/alarm of channel idx, playback files, records, talk and downloads.
 */
public interface DevManagerListener {
    /**
     * Live video also carries frame size and codectype, the same fields the file playback callback
     * reports.
     */
    void devManager_didReceivedVideoData(int devID, int idx, byte[] data, int dataLen, int nWidth, int nHeight, int isP2P, int proxy, int bWidth, long dataFlow, int codectype);
    void devManager_didReceivedAudioData(int devID, int idx, byte[] data, int dataLen, int nType);
    void devManager_didReceivedAlarmInfo(int devID, int idx, byte[] data, int dataLen);
    void devManager_didReceivedVideoFileData(int devID, byte[] data, int dataLen, int nWidth, int nHeight, double percent, int codectype);
    void devManager_didReceivedAudioFileData(int devID, byte[] data, int dataLen, int nType);
    /**
     * A file query's result arrives as a list of DirInfo, separate from the file data callbacks.
     */
    void devManager_didReceivedVideoFileResult(int devID, ArrayList<DirInfo> dirInfos);
    void devManager_didReceivedRecordData(int devID, int idx, byte[] data, int dataLen, int nWidth, int nHeight, int rate);
    void devManager_didReceivedVoiceTalkData(int devID, byte[] data, int dataLen, int nType);
    void devManager_didReceivedVideoDownData(int devID, byte[] data, int dataLen, int nWidth, int nHeight, int nType, double percent);
}

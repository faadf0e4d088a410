/*
 * Callback that receives a discovered device's TCP info as JSON bytes.
 */
package com.valbevan.vssmobile.libzlvss;

public interface BroadcastListener {
    void broadcast_didReceivedTCPDeviceInfo(byte []jsonInfo, int len, byte []devID);
}

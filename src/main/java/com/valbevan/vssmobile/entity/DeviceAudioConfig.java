package com.valbevan.vssmobile.entity;

/**
 * Device audio settings handed to the native Zlvss calls; the app reads none of its members.
 */
public class DeviceAudioConfig {
}

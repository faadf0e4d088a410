package com.valbevan.vssmobile.entity;

/**
 * Device cloud-storage settings handed to the native Zlvss calls; the app reads none of its members.
 */
public class DeviceCloudStorageConfig {
}

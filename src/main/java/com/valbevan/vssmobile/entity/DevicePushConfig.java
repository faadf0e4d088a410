package com.valbevan.vssmobile.entity;

/**
 * Device event-push settings handed to the native Zlvss calls; the app reads none of its members.
 */
public class DevicePushConfig {
}

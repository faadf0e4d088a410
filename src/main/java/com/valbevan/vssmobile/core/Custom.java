/*
 * Holds the server host name that user-mode login passes to VssManager.
 */
package com.valbevan.vssmobile.core;

public class Custom {
    //登陆服务器
    public static final String VSS_HOST = "www.vss-server.example";
}

// Stand-in for the maker's SDK cloud client (VssManager): HTTP/JSON to the cloud stand-in standin.cloud.CloudServer.
package com.valbevan.mobilelogic;

public class VSS_LOGIN_PARAM {
	public String user;
	public String pwd;
	public String pushToken;
	public String server;
	public int port;
}

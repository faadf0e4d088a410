// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public class LOGIC_DEVICE_LOGIN_PARAM {
	public int protocol;
	public String ip;
	public int port;
	public String user;
	public String pwd;
}

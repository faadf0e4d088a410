// Stand-in for the maker's SDK cloud client (VssManager): HTTP/JSON to the cloud stand-in standin.cloud.CloudServer.
package com.valbevan.mobilelogic;

public class VSS_RESULT {
	public int err;
	public String str;
}

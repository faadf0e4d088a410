// Stand-in for the maker's SDK cloud client (VssManager): HTTP/JSON to the cloud stand-in standin.cloud.CloudServer.
package com.valbevan.mobilelogic;

public interface VssManagerListener {
	void onVssLogin(int err);
}

// Stand-in for the maker's SDK cloud client (VssManager): HTTP/JSON to the cloud stand-in standin.cloud.CloudServer.
package com.valbevan.mobilelogic;

public interface VssDeviceListener {
	void onGetDevices(String json, int err);

	void onAddDevice(int err);

	void onModifyDevice(int err);

	void onDeleteDevice(int err);

	void onUploadFavorites(int err);

	void onDownloadFavorites(String json, int err);
}

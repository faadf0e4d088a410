/*
 * Serialises collection records to tab-separated text, one line per record ending in "\n", and
 * returns it as bytes in the platform default charset.
 */
package com.valbevan.vssmobile.utils;

import com.valbevan.vssmobile.entity.DataCollectionFuction;
import com.valbevan.vssmobile.entity.DataCollectionPlace;

import java.util.List;

public class ToCSV {

	public static byte[] PlaceToCSV(List<DataCollectionPlace> placeList) {
		String csv = "";
		// Thirteen fields per row in fixed order. A null field is written as the text "null" by
		// string concatenation, and an empty list yields an empty array.
		for (DataCollectionPlace dcp: placeList) {
			csv +=  dcp.getApp_name() + "\t" + dcp.getVersion() + "\t" +
	    			dcp.getUser_id() + "\t" + dcp.getMob_model() + "\t" +
	    			dcp.getMob_os() + "\t" + dcp.getLongitude() + "\t" +
	    			dcp.getLatitude() + "\t" + dcp.getContinent() + "\t" +
	    			dcp.getCountry() + "\t" + dcp.getAddress() + "\t" +
	    			dcp.getEvt_type() + "\t" + dcp.getEvt_time() + "\t" +
	    			dcp.getSession_id()+ "\n";	
		}
		return csv.getBytes();
	}

	public static byte[] FuctionCountToCSV(List<DataCollectionFuction> FunctionList) {
		String csv = "";
		for (DataCollectionFuction dcf: FunctionList) {
			// Six fields per row: session, user, function id and name, stat date and click count.
			csv +=  dcf.getSession_id()+ "\t" + dcf.getUser_id() + "\t" +
	    			dcf.getFunction_id() + "\t" + dcf.getFunction_name() + "\t" +
	    			dcf.getStat_date() + "\t" + dcf.getClick_count() + "\n";	
		}
		return csv.getBytes();
	}

}

// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public class LOGIC_TIME {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	/** "yyyy-MM-dd HH:mm:ss", zero-padded. */
	public String format() {
		return String.format(java.util.Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
	}
}

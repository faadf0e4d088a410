/*
 * Declares two callbacks: one takes task, position and local IDs plus a parameter and returns an
 * object; the other takes type, task and result codes with two data objects and returns an int.
 */
package com.valbevan.vssmobile.countrycode;

public interface OnTaskListener {

	public abstract Object OnDoInBackground(int nTaskID, int nPosition,
			int nLocalID, Object param);

	public abstract int OnPostExecute(int nTypeID, int nTaskID,
			int nResultCode, Object data1, Object data2);
}

package com.valbevan.vssmobile.utils;

import com.valbevan.vssmobile.common.VerType;

public class Constants {
	/** The product this build is. */
	public static VerType Ver = VerType.VSS_Base;
}

package com.valbevan.vssmobile.common;

/** The products built from these sources. */
public enum VerType {
	VSS_Base,
	VSS_Laveiew_Mobile,
	VSS_Laview_Patrol
}

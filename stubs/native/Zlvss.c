/*
 * Stand-in for the maker's libZlvss (device SDK behind libzlvss.Zlvss): only the natives that the
 * VSS_Base paths reach (Zlvss.getInstance and the time sync in AdvancedConfig). Devices are the
 * simulated ones of the Java stand-ins: the device id is the app's did, and the date goes to
 * standin.libzlvss.DeviceClock.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_valbevan_vssmobile_libzlvss_Zlvss_sharedInstance(JNIEnv *env, jobject self)
{
	/* the native side keeps no state of its own */
}

/* The device id of a registered device is its did (> 0); -1 when it has none. */
JNIEXPORT jint JNICALL Java_com_valbevan_vssmobile_libzlvss_Zlvss_devmanager_1get_1devID_1fromDeviceInfo(
		JNIEnv *env, jobject self, jobject devInfo)
{
	jint did;
	if (devInfo == NULL)
		return -1;
	did = (*env)->CallIntMethod(env, devInfo,
			(*env)->GetMethodID(env, (*env)->GetObjectClass(env, devInfo), "getDid", "()I"));
	return did > 0 ? did : -1;
}

/* Sets the device's clock; > 0 on success. */
JNIEXPORT jint JNICALL Java_com_valbevan_vssmobile_libzlvss_Zlvss_deviceSetting_1updateDeviceDate(
		JNIEnv *env, jobject self, jint devID, jchar year, jchar month, jchar day,
		jchar hour, jchar minute, jchar second)
{
	jclass clock = (*env)->FindClass(env, "standin/libzlvss/DeviceClock");
	jmethodID setDate;
	if (clock == NULL)
		return -1;
	setDate = (*env)->GetStaticMethodID(env, clock, "setDate", "(IIIIIII)I");
	return (*env)->CallStaticIntMethod(env, clock, setDate, devID, (jint) year, (jint) month,
			(jint) day, (jint) hour, (jint) minute, (jint) second);
}

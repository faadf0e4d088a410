/*
 * Stand-in for the clock of the recorders behind the native libZlvss: stubs/native/Zlvss.c hands
 * each device date the app sends (deviceSetting_updateDeviceDate) to setDate, which keeps it per
 * device id.
 */
package standin.libzlvss;

import java.util.HashMap;
import java.util.Map;

public class DeviceClock {
    private static final Map<Integer, String> DATES = new HashMap<Integer, String>();

    /** Sets the device's date (year counted from 2000); 1 on success, -1 for no such device. */
    public static synchronized int setDate(int devID, int year, int month, int day, int hour, int minute, int second) {
        if (devID <= 0) {
            return -1;
        }
        DATES.put(devID, String.format("%04d-%02d-%02d %02d:%02d:%02d", 2000 + year, month, day, hour, minute, second));
        return 1;
    }

    /** The device's date as "yyyy-MM-dd HH:mm:ss", or null if none was set. */
    public static synchronized String date(int devID) {
        return DATES.get(devID);
    }
}

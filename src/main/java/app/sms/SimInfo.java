/*
 * Detects up to two SIM slots by calling TelephonyManager methods through reflection. It tries the
 * variants with the Gemini suffix first and then the plain names that take a slot index.
 * getInstance runs this probe once and caches the results, so later calls return the same
 * readiness flags without checking again. invokeTelephony and isSimReady turn any reflection
 * failure into TelephonyException, and that exception is what switches getInstance to the fallback
 * names.
 */
package app.sms;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class SimInfo {
  private static SimInfo instance;

  private boolean simReady1;
  private boolean simReady2;
  private String deviceIdSim1;
  private String deviceIdSim2;

  /**
   * Looks up methodName(int) on the runtime class of the TelephonyManager and returns the result
   * as a string, or null when the method returns null.
   */
  private static String invokeTelephony(Context context, String methodName, int slotID)
      throws TelephonyException {
    String inumber = null;

    TelephonyManager telephony =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    try {
      Class<?> telephonyClass;
      telephonyClass = Class.forName(telephony.getClass().getName());
      Method method = telephonyClass.getMethod(methodName, int.class);
      Object obj = method.invoke(telephony, slotID);
      if (obj != null) {
        inumber = obj.toString();
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
      throw new TelephonyException(methodName);
    }

    return inumber;
  }

  public static SimInfo getInstance(Context context) {
    if (instance == null) {
      instance = new SimInfo();
      TelephonyManager telephony =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      try {
        instance.deviceIdSim1 = invokeTelephony(context, "getDeviceIdGemini", 0);
        instance.deviceIdSim2 = invokeTelephony(context, "getDeviceIdGemini", 1);
      } catch (TelephonyException ignored) {
        ignored.printStackTrace();
        try {
          instance.deviceIdSim1 = invokeTelephony(context, "getDeviceId", 0);
          instance.deviceIdSim2 = invokeTelephony(context, "getDeviceId", 1);
        } catch (TelephonyException ignored1) {
          ignored1.printStackTrace();
        }
      }

      // The standard getSimState value is the default for slot 1, and slot 2 starts false; a
      // reflective probe that succeeds overwrites both. If the Gemini call works for slot 0 but
      // fails for slot 1, both flags are probed again with the plain names.
      instance.simReady1 = (telephony.getSimState() == TelephonyManager.SIM_STATE_READY);
      instance.simReady2 = false;
      try {
        instance.simReady1 = isSimReady(context, "getSimStateGemini", 0);
        instance.simReady2 = isSimReady(context, "getSimStateGemini", 1);
      } catch (TelephonyException ignored) {
        ignored.printStackTrace();
        try {
          instance.simReady1 = isSimReady(context, "getSimState", 0);
          instance.simReady2 = isSimReady(context, "getSimState", 1);
        } catch (TelephonyException ignored1) {
          ignored1.printStackTrace();
        }
      }
    }
    return instance;
  }

  private static boolean isSimReady(Context context, String methodName, int slotId)
      throws TelephonyException {
    boolean ready = false;

    TelephonyManager telephony =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    try {
      Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
      Method method = telephonyClass.getMethod(methodName, int.class);
      Object obj = method.invoke(telephony, slotId);
      if (obj != null) {
        // The returned value is parsed as an int and compared with SIM_STATE_READY; a value that
        // is not a number also ends in TelephonyException.
        int simSate = Integer.parseInt(obj.toString());
        ready = (simSate == TelephonyManager.SIM_STATE_READY);
      }
    } catch (Exception ignored) {
      ignored.printStackTrace();
      throw new TelephonyException(methodName);
    }

    return ready;
  }

  public boolean isSim1Ready() {
    return simReady1;
  }

  public boolean isSim2Ready() {
    return simReady2;
  }

  private static class TelephonyException extends Exception {
    public TelephonyException(String message) {
      super(message);
    }
  }
}

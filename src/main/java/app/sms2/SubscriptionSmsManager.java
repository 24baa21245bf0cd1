/*
 * Picks the SmsManager to send with: the one for a given subscription id when possible, otherwise
 * the system default.
 */
package app.sms2;

import android.os.Build;
import android.telephony.SmsManager;

public abstract class SubscriptionSmsManager {
   public static SmsManager getSmsManagerForSubscription(int subId) {
      // Falls back to the default for -1, below API 22, or when the per-subscription lookup throws
      // or returns null. For example, id 2 on API 21 gives the default.
      if (subId != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
         SmsManager temp = null;

         try {
            temp = SmsManager.getSmsManagerForSubscriptionId(subId);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (temp != null) {
            return temp;
         }
      }

      return SmsManager.getDefault();
   }

   public static SmsManager getSmsManager(SmsConfig config) {
      return getSmsManagerForSubscription(config.getSubscriptionId());
   }
}

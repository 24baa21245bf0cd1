/*
 * Routes broadcasts to this app's own manifest receivers by matching each receiver's taskAffinity
 * against a given string. sendRoutedBroadcast also uses that string as the intent action.
 */
package app.sms2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public abstract class IntentRegistrar {
   public static void targetReceiver(Context ctx, Intent intent, String receiverAffinity) {
      PackageManager pm = ctx.getPackageManager();

      try {
         PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_RECEIVERS);
         ActivityInfo[] receivers = pi.receivers;
         int count = receivers.length;

         // There is no break, so when several receivers match, the last one sets the class name.
         // Any exception during the lookup is printed, and the intent's component is left as it
         // was.
         for(int index = 0; index < count; ++index) {
            ActivityInfo r = receivers[index];
            if (r.taskAffinity.equals(receiverAffinity)) {
               intent.setClassName(r.packageName, r.name);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Set even when no receiver matched, so the broadcast stays limited to this package.
      intent.setPackage(ctx.getPackageName());
   }

   public static void sendRoutedBroadcast(Context ctx, Intent intent, String receiverAffinity) {
      targetReceiver(ctx, intent, receiverAffinity);
      intent.setAction(receiverAffinity);
      ctx.sendBroadcast(intent);
   }
}

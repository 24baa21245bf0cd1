/*
 * Reads the active subscription list once, when the single instance is first built, and serves
 * that list afterwards without refreshing it.
 */
package app.sms;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionManager;

import androidx.core.content.ContextCompat;

import com.solvovio.text.smsiphoneios14.AppController;

import java.util.List;

public class SubscriptionCache {
  private static SubscriptionCache instance;

  private List subscriptions;

  private SubscriptionCache() {
    loadSubscriptions();
  }

  public static SubscriptionCache getInstance() {
    if (instance == null) {
      instance = new SubscriptionCache();
    }
    return instance;
  }

  /**
   * The list stays null below API 22, or when READ_PHONE_STATE is not granted at load time, so
   * getSubscriptions returns null in those cases.
   */
  private void loadSubscriptions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      SubscriptionManager manager = SubscriptionManager.from(AppController.getInstance());
      if (ContextCompat.checkSelfPermission(AppController.getInstance(), permission.READ_PHONE_STATE)
          != PackageManager.PERMISSION_GRANTED) {
        return;
      }
      subscriptions = manager.getActiveSubscriptionInfoList();
    }
  }

  public List getSubscriptions() {
    return subscriptions;
  }
}

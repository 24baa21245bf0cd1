/*
 * Decides whether the app holds the SMS, MMS, phone-state and contacts access it relies on, and
 * can open the app's system settings page. hasRequiredPermissions sends six manufacturers, matched
 * by name, to hasAppOpsPermissions, which also requires each matching app-op to be allowed. Every
 * other device gets runtime permission checks only. Below API 23 both checks report true, because
 * runtime permissions do not exist there. openAppSettings builds a package-details intent and
 * passes it to startActivitySafely.
 */
package permissions;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;

public abstract class PermissionUtils {
	public static boolean hasRequiredPermissions(Context context) {
		String deviceManufacturer = Build.MANUFACTURER;

		// OEM Specific Implementations
		if ("xiaomi".equalsIgnoreCase(deviceManufacturer)) {
			return PermissionUtils.hasAppOpsPermissions(context);
		} else if ("huawei".equalsIgnoreCase(deviceManufacturer)) {
			return PermissionUtils.hasAppOpsPermissions(context);
		} else if ("oppo".equalsIgnoreCase(deviceManufacturer)) {
			return PermissionUtils.hasAppOpsPermissions(context);
		} else if ("vivo".equalsIgnoreCase(deviceManufacturer)) {
			return PermissionUtils.hasAppOpsPermissions(context);
		} else if ("Letv".equalsIgnoreCase(deviceManufacturer)) {
			return PermissionUtils.hasAppOpsPermissions(context);
		} else if ("Honor".equalsIgnoreCase(deviceManufacturer)) {
			return PermissionUtils.hasAppOpsPermissions(context);
		}

		// default Android implementation
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Before API 23, permissions are granted at install time, so there is nothing to check
			// at runtime.
			return true;
		} else {
			// SMS permissions
			if (
					ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED &&
							// permission for getting MMS messages
							ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
					) {
				// we have the permissions we need
				return true;
			} else {
				// One or more of the required permissions is missing
				return false;
			}
		}
	}

	public static boolean hasAppOpsPermissions(Context context) {
		// If getSystemService returns no AppOpsManager, the device is reported as granted, the
		// same as for an API level below 23.
		AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

		// default Android implementation
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || appOpsManager == null) {
			return true;
		} else {
			// SMS permissions
			if (
					appOpsManager.checkOp(AppOpsManager.OPSTR_READ_SMS, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
							appOpsManager.checkOp(AppOpsManager.OPSTR_SEND_SMS, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
							appOpsManager.checkOp(AppOpsManager.OPSTR_RECEIVE_SMS, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED &&
							// permission for getting MMS messages
							appOpsManager.checkOp(AppOpsManager.OPSTR_RECEIVE_MMS, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED &&
							appOpsManager.checkOp(AppOpsManager.OPSTR_READ_PHONE_STATE, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
							appOpsManager.checkOp(AppOpsManager.OPSTR_READ_CONTACTS, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED &&
							ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
					) {
				// we have the permissions we need
				return true;
			} else {
				// One or more of the required permissions is missing
				return false;
			}
		}
	}

	/**
	 * Opens the settings page of the given context's package.
	 */
	public static void openAppSettings(Context context) {
		// The "package:" URI selects this app's own details page within system settings.
		startActivitySafely(context, new Intent(
				Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()))
		);
	}
	public static void startActivitySafely(Context context, Intent intent) {
        // A fixed debug line is logged before every launch attempt.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is dropped silently, and nothing is started.
        if (intent == null)
        {
            return;
        }
         // No new-task flag is added, so the context passed in should be an Activity.
         context.startActivity(intent);
    }
}

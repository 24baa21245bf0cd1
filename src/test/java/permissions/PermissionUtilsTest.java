/*
 * Checks that PermissionUtils reports the required permissions only once all seven are granted,
 * and that openAppSettings starts the system details page for this app's package.
 */
package permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void allSevenPermissionsAreRequired() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PermissionUtils.hasRequiredPermissions(app));
        // Six of the seven are granted here, so the result must still be false; READ_CONTACTS
        // alone then flips it to true.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.RECEIVE_MMS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        assertFalse(PermissionUtils.hasRequiredPermissions(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(PermissionUtils.hasRequiredPermissions(app));
    }

    @Test
    public void appSettingsOpenOnThisAppsPage() {
        // The activity is built but not driven through its lifecycle; the shadow still records the
        // intent it starts.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PermissionUtils.openAppSettings(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The data URI is "package:" followed by the app's package name.
        assertEquals("package:com.solvovio.text.smsiphoneios14", started.getDataString());
    }
}

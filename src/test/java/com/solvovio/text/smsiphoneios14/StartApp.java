package com.solvovio.text.smsiphoneios14;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Base64;
import android.view.View;

import androidx.startup.InitializationProvider;

import com.google.android.gms.fonts.DownloadableFontsProvider;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import app.prefs.AppPrefs;
import app.resources.ArrayResources;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTelephony;

import phone.PhoneProviders;

/**
 * The start: the Application from the manifest (Robolectric makes it), the phone's stores and
 * WorkManager's initializer as Android installs them, then the launcher activity; the screen is
 * written to target/screen.png. -Dstart.mode=setup starts a set-up phone (permissions granted,
 * default SMS app, terms accepted, a few threads in its store); otherwise a first start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * The runtime permissions readyPhone grants.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS, Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE};

    /** The phone as Android has it when the app process starts. */
    public static void bootPhone() {
        // The phone's stores must be registered before the app or any initializer queries them.
        PhoneProviders.register();
        // The androidx startup provider under this app's authority runs initializers such as
        // WorkManager's, as installing the app would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.solvovio.text.smsiphoneios14.androidx-startup");
        installFontProvider(RuntimeEnvironment.getApplication());
    }

    /** Google Play services' font provider, installed as Android has it on a phone. */
    private static void installFontProvider(Context context) {
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.fonts";
        provider.packageName = "com.google.android.gms";
        provider.name = DownloadableFontsProvider.class.getName();
        PackageInfo gms = new PackageInfo();
        gms.packageName = provider.packageName;
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = provider.packageName;
        provider.applicationInfo = gms.applicationInfo;
        gms.providers = new ProviderInfo[]{provider};
        // The first certificate in the app's font cert array is base64-decoded and becomes the
        // provider package's signature. The package must carry it for font requests naming these
        // certs to resolve to this provider.
        String cert = context.getResources().getStringArray(ArrayResources.com_google_android_gms_fonts_certs_prod)[0];
        gms.signatures = new Signature[]{new Signature(Base64.decode(cert, Base64.DEFAULT))};
        // The package is installed before the provider is created, so the package manager already
        // knows it.
        shadowOf(context.getPackageManager()).installPackage(gms);
        Robolectric.buildContentProvider(DownloadableFontsProvider.class).create(provider);
    }

    /** Permissions granted, this app the default SMS app, the terms accepted, messages on the phone. */
    public static void setUpPhone() {
        readyPhone();
        // Dates are relative to now: 1 h, 50 min, 10 min and 1 day ago. Bob's message is the only
        // unread one, and +15550300 has no contact.
        long now = System.currentTimeMillis();
        addContact("Anna Berg", "+15550100", null);
        addContact("Bob Lee", "+15550200", null);
        addSms("+15550100", "See you at eight", now - 3_600_000, 1, 1);
        addSms("+15550100", "Table for two?", now - 3_000_000, 2, 1);
        addSms("+15550200", "Lunch tomorrow?", now - 600_000, 1, 0);
        addSms("+15550300", "Your code is 4821", now - 86_400_000, 1, 1);
    }

    /** Permissions granted, this app the default SMS app, the terms accepted. */
    public static void readyPhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // A stored 1 under this key stands for the terms accepted.
        AppPrefs.getInstance(app).putInt("KEY_GET_THREAD_MESSAGE_FIRST", 1);
    }

    /** The launcher's start, until the conversation list is up. */
    public static MainActivity openHome() throws InterruptedException {
        // A launcher intent, so MainActivity takes the same path as a tap on the app icon.
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        // Home is up once its fragment is added and the progress view is gone.
        settle(() -> activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_HOME") != null
                && activity.findViewById(app.resources.R.id.img_progress).getVisibility() == View.GONE);
        return activity;
    }

    /** An SMS in the phone's store; type is its folder (inbox 1, sent 2, draft 3, outbox 4); returns its id. */
    public static long addSms(String address, String body, long date, int type, int read) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        v.put("type", type);
        v.put("read", read);
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Sms.CONTENT_URI, v);
        // The new row's id is the last path segment of the inserted URI.
        return Long.parseLong(row.getLastPathSegment());
    }

    /** An MMS of one part in a folder of the phone's store (e.g. "inbox"), dated in seconds; returns its id. */
    public static long addMms(String folder, long thread, long seconds, String contentType, String text) {
        ContentValues v = new ContentValues();
        v.put("thread_id", thread);
        // MMS dates are in seconds; SMS dates are in milliseconds.
        v.put("date", seconds);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long id = Long.parseLong(resolver.insert(Uri.parse("content://mms/" + folder), v).getLastPathSegment());
        ContentValues part = new ContentValues();
        part.put("ct", contentType);
        part.put("text", text);
        resolver.insert(Uri.parse("content://mms/" + id + "/part"), part);
        return id;
    }

    public static void addContact(String name, String number, String photo) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        // The number goes in data1; photo may be null.
        v.put("data1", number);
        v.put("photo_uri", photo);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, v);
    }

    /** The thread's unread messages in a folder of the phone's store (e.g. content://sms/inbox). */
    public static int unread(String folder, long thread) {
        // Counts the thread's rows with read=0; a folder with none gives 0.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(folder), null,
                "thread_id=? AND read=0", new String[]{String.valueOf(thread)}, null)) {
            return c.getCount();
        }
    }

    public static ActivityController<MainActivity> launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Runs the main looper and its clock on, letting io threads answer, until done (a few seconds at
     * most); fails if it never is.
     */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each sleeping 10 ms and then advancing the looper clock 10 ms, so
        // about 5 s of wall time. The sleep lets io threads post their results.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Fails the test if the condition was never met within the rounds.
        assertTrue(done.getAsBoolean());
        // A list lays out its new rows on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void start() throws Exception {
        bootPhone();
        boolean setup = "setup".equals(System.getProperty("start.mode"));
        if (setup) {
            setUpPhone();
        }
        MainActivity activity = openHome();
        // Gives loading images and layout another 500 ms before the screen is drawn.
        long end = System.currentTimeMillis() + 500;
        settle(() -> System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi (2x), 720x1280 px. The bitmap takes the
        // decor view's size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream fails if target/ does
        // not exist.
        File out = new File("target/screen.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_HOME") != null);
    }
}

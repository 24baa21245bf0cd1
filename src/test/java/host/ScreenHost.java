package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.fonts.DownloadableFontsProvider;
import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;
import com.solvovio.text.smsiphoneios14.ui.BaseActivity;

import app.core.ThemeConfig;
import app.core.ThemeRepository;
import app.font.FontLoader;
import app.prefs.AppPrefs;
import app.resources.ArrayResources;
import app.resources.StyleResourceIds;
import app.resources.ViewIdRes;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test hosts. A plain BaseActivity whose content is the view_list container the app's fragments
 * are pushed into, started after the app's start-up theme load, as MainActivity starts; and the
 * app itself, where a user reaches the settings screens.
 */
public class ScreenHost extends BaseActivity {

    /** A new process: the app's singletons start empty. */
    public static void reset() {
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        ThemeConfig.setInstance(null);
        FontLoader.clearCache();
    }

    public static ScreenHost open(Fragment fragment) {
        AppController app = AppController.getInstance();
        new ThemeRepository(app.getRepository()).loadThemeSettings(app);
        ScreenHost host = Robolectric.buildActivity(ScreenHost.class).setup().get();
        host.pushFragment(fragment, "screen");
        settle();
        return host;
    }

    /** The app started on a set-up phone (StartApp), then the screen pushed as the app pushes it. */
    public static MainActivity inApp(Fragment fragment) throws InterruptedException {
        // A phone's display: a frame every 16 ms (the home list's live blur redraws with each).
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        StartApp.bootPhone();
        StartApp.setUpPhone();
        MainActivity activity = StartApp.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
        StartApp.settle(() -> activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_HOME") != null
                && activity.findViewById(ViewIdRes.img_progress).getVisibility() == View.GONE);
        activity.pushFragment(fragment, "screen");
        settle();
        return activity;
    }

    /** The pushed screen's own views (the home list and the start lock pad use some of its ids). */
    public static View screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("screen").getView();
    }

    /** Runs the main looper, frames and animations included, a little way on. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
    }

    public static void tap(RecyclerView list, int position) {
        settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        settle();
        settle();
    }

    /** Google Play services' font provider, installed as Android has it on a phone. */
    public static void installFontProvider(Context context) {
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
        String cert = context.getResources().getStringArray(ArrayResources.com_google_android_gms_fonts_certs_prod)[0];
        gms.signatures = new Signature[]{new Signature(Base64.decode(cert, Base64.DEFAULT))};
        shadowOf(context.getPackageManager()).installPackage(gms);
        Robolectric.buildContentProvider(DownloadableFontsProvider.class).create(provider);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(StyleResourceIds.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        RelativeLayout container = new RelativeLayout(this);
        container.setId(ViewIdRes.view_list);
        setContentView(container);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void setupNotificationChannel() {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public void attachPresenter() {
    }

    @Override
    public void detachPresenter() {
    }
}

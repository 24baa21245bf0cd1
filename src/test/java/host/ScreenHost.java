package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovio.text.smsiphoneios14.StartApp;
import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import app.core.ThemeConfig;
import app.font.FontLoader;
import app.prefs.AppPrefs;

import java.time.Duration;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host: the app itself, where a user reaches the settings screens, and what its screens' tests
 * share.
 */
public class ScreenHost {

    /** A new process: the app's singletons start empty. */
    public static void reset() {
        // AppPrefs has no reset of its own, so its static instance is cleared by reflection.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        ThemeConfig.setInstance(null);
        FontLoader.clearCache();
    }

    /** The app started on a set-up phone (StartApp), then the screen pushed as the app pushes it. */
    public static MainActivity inApp(Fragment fragment) throws InterruptedException {
        // A phone's display: a frame every 16 ms (the home list's live blur redraws with each).
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        StartApp.bootPhone();
        StartApp.setUpPhone();
        return push(StartApp.openHome(), fragment);
    }

    /** The screen pushed over the conversation list as the app pushes it. */
    public static MainActivity push(MainActivity activity, Fragment fragment) {
        activity.pushFragment(fragment, "screen");
        settle();
        return activity;
    }

    /** The pushed screen's own views (the home list and the start lock pad use some of its ids). */
    public static View screen(MainActivity activity) {
        // The tag matches push. This throws if no screen was pushed.
        return activity.getSupportFragmentManager().findFragmentByTag("screen").getView();
    }

    /** Runs the main looper, frames and animations included, a little way on. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static void tap(RecyclerView list, int position) {
        // Settling first lets the list lay out. A row that is not laid out has no view holder, and
        // this would throw.
        settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        settle();
        // The second settle gives work queued during the first one its own 500 ms.
        settle();
    }
}

/*
 * Checks the sound picker: it lists the same 17 sounds as the repository with the default ticked,
 * and tapping one stores its raw resource id, moves the tick, plays the sound and shows a toast.
 */
package app.sound;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPrefs;
import app.resources.RawRes;
import app.resources.ViewIdRes;

import com.solvovio.text.smsiphoneios14.AppController;

import com.solvovio.text.smsiphoneios14.ui.main_os13.MainActivity;

import host.ScreenHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundFragmentTest {

    @Test
    public void pickingASoundPlaysAndStoresIt() throws Exception {
        ScreenHost.reset();
        // Every media source is reported as 60 seconds long with no preparation delay, so a player
        // can start right away.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow as it is created, so the one started by the tap can be
        // checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity host = ScreenHost.inApp(SoundFragment.newInstance());
        View screen = ScreenHost.screen(host);
        RecyclerView list = screen.findViewById(ViewIdRes.recycler_sound);
        assertEquals(17, list.getAdapter().getItemCount());
        // With no sound stored yet, the first row, the default sound, carries the tick.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIdRes.image_tick).getVisibility());

        ScreenHost.tap(list, 2);
        // Row 2 is stored by its raw resource id, not by its position.
        assertEquals(RawRes.plucky, AppPrefs.getInstance(AppController.getInstance()).getInt("ID_RINGTONE", 0));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIdRes.image_tick).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(ViewIdRes.image_tick).getVisibility());
        // The newest player is the one created by the tap, and it must have started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals("Sound set", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Lists ringtones in an inline adapter and saves and plays the one tapped. setupViews reads the
 * saved id and builds the adapter before loadData fills the list from ThemeRepository, so the
 * adapter exists when results arrive. selectRingtone saves the id and redraws to move the tick. It
 * plays the sound through one MediaPlayer field, which is released before each new play and when
 * the view is destroyed.
 */
package app.sound;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovio.text.smsiphoneios14.AppController;

import app.core.ThemeConfig;
import app.core.ThemeRepository;
import app.prefs.AppPrefs;
import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.ViewIdRes;
import contact.Ringtone;
import ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Notification sound picker: the bundled ringtones, the chosen one ticked. A tap plays it and
 * stores its raw id under ID_RINGTONE (0 is the phone's default notification sound).
 */
public class SoundFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Appended to by loadData and read by the adapter by position.
     */
    private final ArrayList<Ringtone> ringtones = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private MediaPlayer player;
    /**
     * Raw resource id of the ticked ringtone, compared with each row's id on bind; 0 matches a row
     * whose id is 0.
     */
    private int selectedId;

    public static SoundFragment newInstance() {
        return new SoundFragment();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_sound;
    }

    @Override
    public void setupViews() {
        selectedId = AppPrefs.getInstance(getActivity()).getInt("ID_RINGTONE", 0);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_sound, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Ringtone ringtone = ringtones.get(position);
                TextView name = holder.itemView.findViewById(ViewIdRes.txt_sound);
                name.setText(ringtone.getName());
                name.setTextColor(ThemeConfig.getInstance().getTitleColor());
                // Only the row whose id equals selectedId shows the tick, so after a tap every row
                // is redrawn to clear the old one.
                holder.itemView.findViewById(ViewIdRes.image_tick).setVisibility(ringtone.getResId() == selectedId ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(v -> selectRingtone(ringtone));
            }

            @Override
            public int getItemCount() {
                return ringtones.size();
            }
        };
        RecyclerView list = getView().findViewById(ViewIdRes.recycler_sound);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
    }

    @Override
    public void applyTheme() {
        ThemeConfig theme = ThemeConfig.getInstance();
        ((ImageView) getView().findViewById(ViewIdRes.im_back)).setColorFilter(theme.getBlueColor());
        theme.setTextColors(theme.getBlueColor(), getView().findViewById(ViewIdRes.tv_back));
        theme.setTextColors(theme.getTitleColor(), getView().findViewById(ViewIdRes.txt_title_sound));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadData() {
        new ThemeRepository(AppController.getInstance().getRepository()).observeRingtones().subscribe(list -> {
            // The result is cast to a list of Ringtone; the adapter sees the new rows only after
            // notifyDataSetChanged.
            ringtones.addAll((ArrayList<Ringtone>) list);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void setupListeners() {
        getView().findViewById(ViewIdRes.llTabContentBack).setOnClickListener(this);
    }

    private void selectRingtone(Ringtone ringtone) {
        selectedId = ringtone.getResId();
        AppPrefs.getInstance(getActivity()).putInt("ID_RINGTONE", selectedId);
        adapter.notifyDataSetChanged();
        // The previous player is released first, so quick taps never leave two sounds playing.
        releasePlayer();
        // Example: id 0 plays the phone's default notification sound by URI; any other id is
        // played as a raw resource of this app.
        player = selectedId == 0
                ? MediaPlayer.create(getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                : MediaPlayer.create(getActivity(), selectedId);
        // MediaPlayer.create returns null when the sound cannot be prepared; then nothing plays,
        // but the choice is still saved and the message still shows.
        if (player != null) {
            player.start();
        }
        showMessageRes(StringResourceIds.set_ringtone_success);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The back row is the only view given this listener.
        getActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Released before the view goes, so playback stops with the screen.
        releasePlayer();
        super.onDestroyView();
    }

    @Override
    public void attachPresenter() {
    }

    @Override
    public void detachPresenter() {
    }
}

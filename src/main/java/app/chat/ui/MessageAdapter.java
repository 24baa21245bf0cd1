/*
 * Renders a Realm-backed conversation list. Each message gets a received or sent layout, and each
 * row is bound with details of the message before it. Each bind wires click handlers that toggle
 * selection in selection mode; otherwise they open messages, show menus or play audio through the
 * ScreenCallback. Playback keeps one MediaPlayer, with the playing row in currentPosition and
 * playingAudio, and both are fed back into every bind. The views list and the AnimationController
 * are shared by all holders, so slides and animations act on every row at once.
 */
package app.chat.ui;

import android.animation.Animator;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.anim.AnimationController;
import app.anim.AnimatorListener;

import com.solvovio.text.smsiphoneios14.AppController;
import com.solvovio.text.smsiphoneios14.widget.view.CustomTimeTextView;
import com.solvovio.text.smsiphoneios14.widget.view.MessageView;
import com.solvovio.text.smsiphoneios14.widget.view.RoundImageView;

import app.resources.LayoutRes;

import contact.Message;
import contact.SelectableItem;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import callback.ScreenCallback;

import holder.MessageViewHolder;

import app.prefs.AppPrefs;
import support.AppUtils;

public class MessageAdapter extends RealmRecyclerViewAdapter {

    /**
     * Holds selection state keyed by adapter position. Deselected rows stay in the map with
     * selected set to false.
     */
    public HashMap selectedItems = new HashMap();
    private ScreenCallback listener;
    private AnimationController animationHelper = new AnimationController();

    /**
     * Every position lookup in this adapter reads this field, so updateData must replace it
     * together with the base class data.
     */
    private OrderedRealmCollection messages;

    private boolean playingAudio = false;
    private MediaPlayer mediaPlayer;
    private int currentPosition;
    /**
     * Handed to every holder's bind; pauseViews and setViewsProgress iterate whatever it holds.
     */
    private ArrayList views = new ArrayList();
    private boolean selectionMode;
    /**
     * Bubble style id, read once from preferences (-1 when unset) and passed to every bind.
     */
    private int bubbleId;


    public MessageAdapter(OrderedRealmCollection data, boolean autoUpdate) {
        super(data, autoUpdate);
        messages = data;
        bubbleId = AppPrefs.getInstance(AppController.getAppContext()).getInt("ID_BUBBLE", -1);

    }

    @Override
    public void updateData(OrderedRealmCollection data) {
        super.updateData(data);
        messages = data;
    }

    @Override
    public int getItemViewType(int position) {
        // Message type 1 maps to view type 1 (inbox layout); every other type shares view type 0
        // (sent layout).
        return ((Message) messages.get(position)).getType() == 1 ? 1 : 0;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_message_inbox, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_message_sent, parent, false);
        }
        MessageViewHolder holder = new MessageViewHolder(view, viewType);
        // Registration lets startAnimations and stopAnimations reach every holder this adapter
        // creates.
        animationHelper.register(holder);
        holder.setAnimatorListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation, int val) {

            }

            @Override
            public void onAnimationEnd(Animator animation, int val) {
                // Only an animation end that reports 20000 rebinds the whole list; other values
                // are ignored.
                if (val == 20000)
                    notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        Message message = (Message) messages.get(position);
        int mType = getItemViewType(position);
        long beforeTimesStamp = 0;
        int beforeSubId = 0;
        int beforeType = 0;
        // The first row has no predecessor, so it is compared against its own type, with timestamp
        // and sub id left at 0. Row 4, for example, instead reads row 3's sub id, type and date.
        if (position == 0) {
            beforeType = getItemViewType(0);
        } else {
            beforeSubId = ((Message) messages.get(position - 1)).getSubId();
            beforeType = getItemViewType(position - 1);
            beforeTimesStamp = ((Message) messages.get(position - 1)).getDate();
        }

        // messages.size() - 1 is the last index and is passed alongside position. The playback and
        // selection state is passed so recycled rows show the current state.
        holder.bind(message, beforeTimesStamp,
                beforeSubId, beforeType, mType,
                position, messages.size() - 1, bubbleId,
                views, currentPosition, playingAudio, selectionMode, selectedItems);

        // The listeners capture this message and the bind-time position. They are set again on
        // every bind, so a recycled holder acts on its new row.
        final Message finalMessage = message;
        holder.getContentView().setOnClickListener(view -> onItemClick(finalMessage, position, holder, view));

        holder.getStickerView().setOnClickListener(view -> onStickerClick(position, holder, finalMessage, view));

        if (holder.getContentView() != null) {
            holder.getContentView().setOnLongClickListener(view -> onItemLongClick(position, view));
        }

        try {
            holder.itemView.setOnClickListener(view -> onContentClick(finalMessage, position, view));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (holder.getFailView() != null) {
            holder.getFailView().setOnClickListener(view -> onFailClick(finalMessage, position, view));
        }

        if (holder.getMediaView() != null) {
            holder.getMediaView().setOnClickListener(view -> onMediaClick(finalMessage, position, view));
        }

        if (holder.getMediaView() != null) {
            holder.getMediaView().setOnLongClickListener(view -> onMediaLongClick(finalMessage, position, view));
        }
    }

    /**
     * Exceptions from the callback are printed and swallowed, and the press is still reported as
     * handled.
     */
    private boolean onItemLongClick(int position, View view) {
        try {
            listener.onLongPress(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Consumed, so no click follows the menu.
        return true;
    }

    /**
     * Opens the message whatever the selection mode or MMS type.
     */
    private void onStickerClick(int position, MessageViewHolder holder, Message message, View view) {
        listener.openMessage(position, holder.getContentView(), message);
    }

    /**
     * Outside selection mode, only MMS types 5 and 1 open; other types ignore a content tap.
     */
    private void onItemClick(Message message, int position, MessageViewHolder holder, View view) {
        try {
            if (selectionMode) {
                toggleSelection(message, position);
            } else if (message.getTypeMMS() == 5 || message.getTypeMMS() == 1)
                listener.openMessage(position, holder.getContentView(), message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A tap on the whole row matters only in selection mode.
     */
    private void onContentClick(Message message, int position, View view) {
        if (selectionMode) {
            toggleSelection(message, position);
        }

    }

    /**
     * This checks the message type, not the MMS type: only type 5 opens a file from the fail view.
     */
    private void onFailClick(Message message, int position, View view) {
        try {
            if (message.getType() == 5)
                listener.openFile(position, message);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Outside selection mode, MMS types 6 and 2 reach playMedia; other types ignore the tap.
     */
    private void onMediaClick(Message message, int position, View view) {
        try {
            if (selectionMode) {
                toggleSelection(message, position);
            } else if (message.getTypeMMS() == 6 || message.getTypeMMS() == 2) {
                playMedia(message, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean onMediaLongClick(Message message, int position, View view) {
        try {
            // MMS type 2 gets no menu, and the long press is then left unconsumed.
            if (message.getTypeMMS() != 2)
                listener.showMenu(message, getItemViewType(position), view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A shown menu consumes the long press, so no click (playback or selection) follows it.
        return message.getTypeMMS() != 2;
    }

    private void playMedia(Message message, int position) {
        // Both fields are set before any branch, so the rebind that follows player creation marks
        // this row as playing.
        currentPosition = position;
        playingAudio = true;

        // A link message toggles. With no player, one is created. Otherwise stopAudio runs with
        // the already updated currentPosition, so the row refreshed is the one just tapped.
        if (message.getLinkMMS() != null && !message.getLinkMMS().isEmpty()) {
            if (mediaPlayer == null) {
                mediaPlayer = AppUtils.createLinkPlayer(AppController.getAppContext(), message.getLinkMMS());
                notifyItemChanged(currentPosition);
                // The completion listener is attached only when the helper returned a player.
                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener((mediaPlayer) -> onLinkAudioCompleted(position, mediaPlayer));
                }
            } else stopAudio(currentPosition);
        } else if (message.getDataMMS() != null) {
            // For data audio, any existing player is released before the new one is assigned.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = AppUtils.createDataPlayer(message.getDataMMS());
            notifyItemChanged(currentPosition);
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener((mediaPlayer) -> onDataAudioCompleted(position, mediaPlayer));
            }
        }
    }

    /**
     * When data audio finishes, the finished player is released, the field and the playing flag
     * are cleared, and the row captured at start is rebound.
     */
    private void onDataAudioCompleted(int position, MediaPlayer mediaPlayer) {
        mediaPlayer.release();
        this.mediaPlayer = null;
        playingAudio = false;
        notifyItemChanged(position);
    }

    /**
     * Performs the same clean-up as onDataAudioCompleted, for link audio.
     */
    private void onLinkAudioCompleted(int position, MediaPlayer mediaPlayer) {
        mediaPlayer.release();
        this.mediaPlayer = null;
        playingAudio = false;
        notifyItemChanged(position);
    }


    /**
     * Clears the player and the playing flag only if it is currently playing. A finished player
     * is already released and cleared by its completion listener.
     */
    public void stopAudio(int lastPosition) {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                playingAudio = false;
                // lastPosition is the row the caller asks to refresh, which can differ from
                // currentPosition.
                notifyItemChanged(lastPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the slide on every shared view. Any view that is neither a CustomTimeTextView nor a
     * RoundImageView is cast to MessageView.
     */
    public void pauseViews() {
        for (View view : (ArrayList<View>) views) {
            if (view instanceof CustomTimeTextView) {
                ((CustomTimeTextView) view).startSlide();
            } else if (view instanceof RoundImageView) {
                ((RoundImageView) view).startSlide();
            } else
                ((MessageView) view).startSlide();
        }
    }

    /**
     * Applies one slide offset to each shared view, using the same type dispatch as pauseViews.
     */
    public void setViewsProgress(float offset) {
        for (View view : (ArrayList<View>) views) {
            if (view instanceof CustomTimeTextView) {
                ((CustomTimeTextView) view).applyOffset(offset);
            } else if (view instanceof RoundImageView) {
                ((RoundImageView) view).applyOffset(offset);
            } else
                ((MessageView) view).applyOffset(offset);
        }
    }

    /**
     * The first toggle of a position stores a selected item holding the message id; later toggles
     * flip it. For example, tapping row 3 three times leaves it selected. The row is then rebound
     * to show its state.
     */
    public void toggleSelection(Message message, int position) {
        final SelectableItem selectedItem = (SelectableItem) selectedItems.get(position);
        if (selectedItem != null) {
            selectedItem.setSelected(!selectedItem.isSelected());
            selectedItems.put(position, selectedItem);
        } else {
            selectedItems.put(position, new SelectableItem(message.getId(), true));
        }
        notifyItemChanged(position);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        // Only flips the flag: selectedItems and the displayed rows are left unchanged.
        this.selectionMode = selectionMode;
    }

    public void setListener(ScreenCallback listener) {
        this.listener = listener;
    }

    public void startAnimations() {
        // Delegates to the shared controller that holds every registered holder.
        animationHelper.start();
    }

    public void stopAnimations() {
        animationHelper.stop();
    }
}

package holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvovio.text.smsiphoneios14.widget.view.CustomTimeTextView;
import com.solvovio.text.smsiphoneios14.widget.view.MessageView;
import com.solvovio.text.smsiphoneios14.widget.view.RoundImageView;

import app.core.ThemeConfig;
import app.resources.DrawableResources;
import app.resources.R;
import app.resources.ViewIdRes;

import contact.Message;
import contact.SelectableItem;

import java.util.ArrayList;
import java.util.HashMap;

import support.BlurUtils;
import support.DateFormatUtils;

import ui.base.BaseViewHolder;

/**
 * A chat bubble row (viewType 1 received, 0 sent). typeMMS says what the bubble holds: 1 and 5 a
 * picture, 2 and 6 a voice clip, 8 a sticker ("path folder"), anything else text; type 5 is a
 * message that failed to go out. A reaction shows on the bubble's outer top corner.
 */
public class MessageViewHolder extends BaseViewHolder {
    private final int viewType;
    private final TextView dateView;
    private final ImageView tickView;
    private final MessageView messageView;
    private final RoundImageView imageView;
    private final ImageView stickerView;
    private final CustomTimeTextView timeView;
    private final View failView;
    private final ImageView reactionView;

    public MessageViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        dateView = itemView.findViewById(ViewIdRes.tv_item_message_date);
        tickView = itemView.findViewById(ViewIdRes.im_selected);
        messageView = itemView.findViewById(ViewIdRes.tv_item_message_sms);
        imageView = itemView.findViewById(ViewIdRes.im_item_message_mms);
        stickerView = itemView.findViewById(ViewIdRes.img_sticker_message);
        timeView = itemView.findViewById(ViewIdRes.tv_item_message_time);
        failView = itemView.findViewById(ViewIdRes.linear_fail);
        reactionView = itemView.findViewById(R.id.img_reaction);
    }

    /**
     * The day header shows above the first message and above each one sent on another day than
     * the one before it.
     */
    public void bind(Message message, long prevDate, int prevSubId, int prevType, int type, int position, int lastIndex,
                     int bubbleId, ArrayList slideViews, int playingPosition, boolean playingAudio, boolean selectionMode,
                     HashMap selectedItems) {
        boolean newDay = position == 0 || !DateFormatUtils.isSameDay(prevDate, message.getDate());
        dateView.setVisibility(newDay ? View.VISIBLE : View.GONE);
        dateView.setText(DateFormatUtils.formatRelativeTime(itemView.getContext(), message.getDate()));
        timeView.setText(DateFormatUtils.formatTime(message.getDate()));

        int typeMMS = message.getTypeMMS();
        boolean picture = typeMMS == 1 || typeMMS == 5;
        boolean voice = typeMMS == 2 || typeMMS == 6;
        boolean sticker = typeMMS == 8;
        messageView.setVisibility(picture || sticker ? View.GONE : View.VISIBLE);
        imageView.setVisibility(picture ? View.VISIBLE : View.GONE);
        stickerView.setVisibility(sticker ? View.VISIBLE : View.GONE);
        int style = type == 1 ? 1 : (typeMMS == 4 ? 3 : 2);
        messageView.setBackground(BlurUtils.getBubbleBackground(itemView.getContext(), style, style == 3 ? -1 : bubbleId, messageView));
        messageView.setTextColor(type == 1 ? ThemeConfig.getInstance().getInboxTextColor() : ThemeConfig.getInstance().getSentTextColor());
        messageView.setDrawSound(voice);
        if (voice) {
            boolean playing = playingAudio && playingPosition == position;
            messageView.showSoundIcon(playing ? DrawableResources.wave_pause : DrawableResources.wave_play, type == 1 ? 1 : 2);
        } else {
            messageView.setText(message.getBody());
        }
        if (picture) {
            if (message.getLinkMMS() != null && !message.getLinkMMS().isEmpty()) {
                Glide.with(itemView).load(message.getLinkMMS()).into(imageView);
            } else if (message.getDataMMS() != null) {
                imageView.setImageBitmap(BlurUtils.decodeBitmap(message.getDataMMS()));
            }
        }
        if (sticker && message.getBody() != null) {
            Glide.with(itemView).load(message.getBody().split(" ")[0]).into(stickerView);
        }
        failView.setVisibility(message.getType() == 5 ? View.VISIBLE : View.GONE);
        // The reaction picked in the bubble menu is the name of its drawable.
        String reaction = message.getIsLike();
        boolean reacted = reaction != null && !reaction.isEmpty();
        reactionView.setVisibility(reacted ? View.VISIBLE : View.GONE);
        if (reacted) {
            reactionView.setImageResource(itemView.getResources().getIdentifier(reaction, "drawable", itemView.getContext().getPackageName()));
        }

        SelectableItem selected = (SelectableItem) selectedItems.get(position);
        tickView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        tickView.setImageResource(selected != null && selected.isSelected() ? DrawableResources.tick : DrawableResources.no_tick);

        for (View view : new View[]{messageView, imageView, timeView}) {
            if (!slideViews.contains(view)) {
                slideViews.add(view);
            }
        }
    }

    /** The picture, handed to the viewer as its shared element. */
    public View getContentView() {
        return imageView;
    }

    /** The sticker, whose tap shows its tab in the sticker pager. */
    public View getStickerView() {
        return stickerView;
    }

    /** The "not delivered" mark. */
    public View getFailView() {
        return failView;
    }

    /** The text or voice bubble: a tap plays a clip, a long press opens the menu. */
    public View getMediaView() {
        return messageView;
    }
}

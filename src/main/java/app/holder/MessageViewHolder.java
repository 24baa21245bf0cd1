/*
 * Binds a Conversation into a swipeable list row; the row's child views are found once in the
 * constructor. bind fills the text and marks, picks the avatar form, and sets the tick and swipe
 * state from the adapter's selection data. refreshViews is a separate step that resets the slide
 * offset and sets text colours from the darkText flag saved by the last bind, so it should follow
 * bind. The button getters let the adapter wire the swipe actions.
 */
package app.holder;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvovio.text.smsiphoneios14.widget.view.AvatarView;
import com.solvovio.text.smsiphoneios14.widget.view.SwipeMenuLayout;

import app.core.ThemeConfig;
import app.resources.AppConstants;
import app.resources.DrawableResources;
import app.resources.ViewIdRes;
import app.ui2.MessageListAdapter;

import contact.Conversation;
import contact.SelectableItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import support.DateFormatUtils;

import ui.base.BaseViewHolder;

/**
 * One row of the conversation list: avatar, name or number, snippet, date, unread and muted marks,
 * the selection tick, and the alerts and delete actions.
 */
public class MessageViewHolder extends BaseViewHolder {
    private final MessageListAdapter.MessageActionListener listener;
    private final View contentView, avatarLayout, threadButton, deleteButton;
    private final AvatarView avatarView;
    private final CircleImageView avatarImage;
    private final TextView nameText, contentText, dateText;
    private final ImageView unreadMark, mutedMark, attachMark, tick;
    /**
     * Saved by bind and read only by refreshViews.
     */
    private boolean darkText;

    public MessageViewHolder(View itemView, MessageListAdapter.MessageActionListener listener) {
        super(itemView);
        this.listener = listener;
        contentView = itemView.findViewById(ViewIdRes.relative_content);
        avatarLayout = itemView.findViewById(ViewIdRes.relative_avatar);
        avatarView = itemView.findViewById(ViewIdRes.avatar_view);
        avatarImage = itemView.findViewById(ViewIdRes.img_avatar);
        nameText = itemView.findViewById(ViewIdRes.tvHomeName);
        contentText = itemView.findViewById(ViewIdRes.tvHomeContent);
        dateText = itemView.findViewById(ViewIdRes.tvHomeDate);
        unreadMark = itemView.findViewById(ViewIdRes.imHomeNewMessage);
        mutedMark = itemView.findViewById(ViewIdRes.image_notification);
        attachMark = itemView.findViewById(ViewIdRes.imHomeAttach);
        tick = itemView.findViewById(ViewIdRes.image_tick);
        threadButton = itemView.findViewById(ViewIdRes.relative_hide_thread);
        deleteButton = itemView.findViewById(ViewIdRes.relative_delete);
    }

    /**
     * selections is keyed by adapter position; a missing entry counts as not selected unless
     * allSelected is set.
     */
    public void bind(Conversation c, int position, boolean selectionMode, HashMap selections, boolean allSelected, boolean darkText) {
        this.darkText = darkText;
        String name = c.getName();
        // Rows for senders without a name show the phone number instead.
        nameText.setText(name == null || name.isEmpty() ? c.getNumberPhone() : name);
        contentText.setText(c.getBody());
        dateText.setText(DateFormatUtils.formatRelativeTime(itemView.getContext(), c.getDate()));
        // INVISIBLE keeps the mark's space in the layout, unlike the GONE used for the other
        // marks.
        unreadMark.setVisibility(c.getRead() == 0 ? View.VISIBLE : View.INVISIBLE);
        mutedMark.setVisibility(c.isNotification() ? View.VISIBLE : View.GONE);
        attachMark.setVisibility(c.getHasAttach() == 1 ? View.VISIBLE : View.GONE);
        bindAvatar(c.getUriPhoto(), name);

        SelectableItem item = (SelectableItem) selections.get(position);
        tick.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        ((SwipeMenuLayout) itemView).setSwipeEnable(!selectionMode);
        // Example: with allSelected false and no entry at this position, the empty tick shows;
        // with allSelected true, every row shows ticked whatever its entry says.
        tick.setImageResource(allSelected || (item != null && item.isSelected()) ? DrawableResources.ic_ticked : DrawableResources.ic_tick);
        // The listener receives the conversation, its number and the position captured at this
        // bind.
        avatarLayout.setOnClickListener(v -> listener.onAvatarClick(c, c.getNumberPhone(), position));
    }

    /**
     * The photo first; without a name the theme's placeholder; otherwise the name's initial.
     */
    private void bindAvatar(String uri, String name) {
        // Reset first because the holder is recycled; only the initial branch turns drawing back
        // on.
        avatarView.setDrawAvatar(false);
        if (uri != null && !uri.isEmpty()) {
            avatarImage.setVisibility(View.VISIBLE);
            avatarImage.setImageURI(Uri.parse(uri));
        } else if (name == null || name.isEmpty()) {
            avatarImage.setVisibility(View.VISIBLE);
            // Only theme folder valueTwo loads its own placeholder image; every other theme uses
            // the dark contact drawable.
            if (AppConstants.valueTwo.equals(ThemeConfig.getInstance().getDefaultThemeFolder())) {
                ThemeConfig.getInstance().loadBackgroundImage(avatarImage, AppConstants.themeAvatarMessageImage);
            } else {
                avatarImage.setImageResource(DrawableResources.ic_contact_dark);
            }
        } else {
            avatarImage.setVisibility(View.INVISIBLE);
            avatarView.setCircle(ThemeConfig.getInstance().getAvatarSelected() == 1);
            // The first character of the name, e.g. "Sam" gives "S".
            avatarView.setText(name.substring(0, 1));
            avatarView.setDrawAvatar(true);
        }
    }

    /**
     * Closes a row left open by a swipe, and colours its texts for the theme.
     */
    public void refreshViews() {
        // Any running animation is cancelled first, so it cannot move the content again after the
        // reset.
        contentView.animate().cancel();
        contentView.setTranslationX(0f);
        nameText.setTextColor(darkText ? Color.WHITE : Color.BLACK);
        contentText.setTextColor(darkText ? Color.LTGRAY : Color.GRAY);
    }

    public View getContentView() {
        return contentView;
    }

    public View getDeleteButton() {
        return deleteButton;
    }

    public View getThreadButton() {
        return threadButton;
    }
}

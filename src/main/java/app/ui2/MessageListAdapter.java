/*
 * Lists Conversation records from Realm in a RecyclerView, with text search, multi-selection and
 * per-row actions. Each bind passes the holder the conversation, the selection state and a
 * text-colour flag, then points the row's click targets at private handlers that forward to
 * MessageActionCallback. Searching does no background work: performFiltering returns empty
 * results, and publishResults runs a fresh Realm query and swaps it in with updateData. Selection
 * toggles apply only while selectionMode is set. Every created holder is registered with
 * AnimationController, which startAnimations and stopAnimations drive.
 */
package app.ui2;

import android.animation.Animator;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.anim.AnimationController;
import app.anim.AnimatorListener;

import app.core.ThemeConfig;

import app.holder.MessageViewHolder;

import contact.Conversation;
import contact.SelectableItem;

import app.resources.LayoutRes;

import io.realm.Case;
import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Sort;

import java.util.HashMap;

public class MessageListAdapter extends RealmRecyclerViewAdapter implements Filterable {
    /**
     * Maps an adapter position to a SelectableItem holding the thread id and a selected flag.
     * Entries are keyed by position, not thread id, so they describe whatever row is at that
     * position.
     */
    public HashMap selections = new HashMap();
    private AnimationController animationController = new AnimationController();
    /**
     * Given to each holder when it is created, so a later setListener call doesn't reach holders
     * that already exist.
     */
    private MessageActionListener listener;

    private MessageActionCallback actionCallback;

    public interface MessageActionCallback {
        void onItemClick(@Nullable Conversation message, int position);
        void onLongPress();
        void onDelete(@Nullable Conversation message, int position);
        void onToggleNotification(long threadId);

    }


    private class MessageFilter extends Filter {

        private final MessageListAdapter adapter;

        private MessageFilter(MessageListAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query runs in publishResults instead, which Filter calls on the main thread,
            // where the default Realm instance is opened.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            applyFilter(adapter, charSequence == null ? null : charSequence.toString());
        }
    }

    private boolean selectionMode;
    private boolean allSelected = false;
    // True when the theme colour is black
    private boolean darkText = ThemeConfig.getInstance().getBackgroundColor() == Color.BLACK;
    public MessageListAdapter(OrderedRealmCollection data, boolean autoUpdate) {
        super(data, autoUpdate);
    }

    static void applyFilter(MessageListAdapter messageListAdapter, String query) {
        messageListAdapter.filterMessages(query);
    }


    private void filterMessages(String query) {
        if (query != null) {
            // Trimming turns a whitespace-only query such as "  " into "", so no conditions are
            // added and every conversation is shown, newest first.
            query = query.toLowerCase().trim();
        }
        RealmQuery results = Realm.getDefaultInstance().where(Conversation.class)
                .sort("date", Sort.DESCENDING);
        if (query != null && !"".equals(query)) {
            // A conversation matches if its name, number or body contains the query, ignoring
            // case.
            results.contains("name", query, Case.INSENSITIVE)
                    .or().
                    contains("numberPhone", query, Case.INSENSITIVE).
                    or().contains("body", query, Case.INSENSITIVE);
        }

        // findAll runs the query at once, and updateData replaces the adapter's collection with
        // the result.
        updateData(results.findAll());
    }


    @Override
    public @NonNull MessageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.item_thread_message, viewGroup, false);
        MessageViewHolder holder =
                new MessageViewHolder(view, listener);
        // Registration lets the controller's start and stop calls reach this holder.
        animationController.register(holder);
        holder.setAnimatorListener(new AnimatorListener() {
            @Override
            public void onAnimationUpdate(Animator animator, int id) {

                // Animation id 20000 triggers a full redraw of the list
                if (id == 20000) {
                    notifyDataSetChanged();
                }

            }

            @Override
            public void onAnimationReset(Animator animator, int id) {
            }
        });
        return holder;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }

    /**
     * Passing update as false changes the flag without redrawing, so rows show it only at their
     * next bind.
     */
    public void setAllSelected(boolean selected, boolean update) {
        allSelected = selected;
        if (update) {
            notifyDataSetChanged();
        }
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    private void toggleSelection(int pos, long threadId) {
        if (!isSelectionMode()) {
            return;
        }

        // The first tap on a position stores a new selected item, for example (3, selected). Later
        // taps flip the stored flag, and the entry is kept even when it is no longer selected.
        SelectableItem selectableItem = (SelectableItem) selections.get(pos);
        if (selectableItem != null) {

            selectableItem.setSelected(!selectableItem.isSelected());
            selections.put(pos, selectableItem);
        } else {
            selections.put(pos, new SelectableItem(threadId, true));

        }
        notifyItemChanged(pos);
    }

    private void onItemClick(Conversation data, int position, View v) {
        try {

            if (isSelectionMode() && data != null) {
                toggleSelection(position, data.getThreadId());
            }
            // The callback is called for every click, in selection mode or not, after any toggle
            // has been made.
            actionCallback.onItemClick(data, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteClick(Conversation data, int position, View v) {
        try {
            actionCallback.onDelete(data, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onToggleNotificationClick(Conversation item, View v) {
        // A row bound with no conversation ignores the notification button.
        if (item != null) {
            try {
                actionCallback.onToggleNotification(item.getThreadId());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private boolean onItemLongClick(View v) {
        actionCallback.onLongPress();
        // Returning false leaves the long press unconsumed, so Android can still deliver a click
        // when the touch ends.
        return false;
    }

    public void bindMessage(MessageViewHolder holder, int position) {
        // Listeners are set again on every bind because holders are reused, and each lambda
        // captures this bind's conversation and position.
        Conversation data = (Conversation) getItem(position);
        holder.bind(data, position, isSelectionMode(), selections, allSelected, darkText);
        holder.refreshViews();
        holder.getContentView().setOnClickListener((v) -> onItemClick(data, position, v));
        holder.getContentView().setOnLongClickListener((v) -> onItemLongClick(v));
        holder.getDeleteButton().setOnClickListener((v) -> onDeleteClick(data, position, v));
        holder.getThreadButton().setOnClickListener((v) -> onToggleNotificationClick(data, v));


    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Each call builds a new filter that holds this adapter.
        return new MessageFilter(this);
    }

    public interface MessageActionListener {
        void onAvatarClick(Conversation message, String number, int position);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setActionCallback(MessageActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setListener(MessageActionListener listener) {
        this.listener = listener;
    }

    public void startAnimations() {
        animationController.start();
    }

    public void stopAnimations() {
        animationController.stop();
    }
}

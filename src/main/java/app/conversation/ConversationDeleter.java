/*
 * Presenter that deletes SMS/MMS conversation threads and opens contact cards, reporting results
 * to a view that must implement DeleteView. showDeleteDialog shows a bottom sheet. Its confirm
 * action calls confirmDelete, which opens AppUtils' confirm dialog with a Callback. On confirm,
 * Callback either deletes the selected threads one by one through deleteConversation or clears
 * MessageStore as a whole.
 */
package app.conversation;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Telephony;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.solvovio.text.smsiphoneios14.AppController;

import app.core.MessageReader;
import app.core.MessageStore;

import app.resources.StringResourceIds;
import app.resources.StyleResourceIds;

import contact.Conversation;
import contact.SelectableItem;

import dialog.BottomDeleteDialog;
import dialog.UserDetailDialog;

import java.util.HashMap;
import java.util.Iterator;

import support.AppUtils;

import ui.base.BasePresenter;

class ConversationDeleter extends BasePresenter {
   ConversationDeleter(MessageReader r) {
      super(r);
   }

   /**
    * Only calls MessageStore.toggleNotification for the thread; it deletes nothing.
    */
   void toggleNotification(long threadId) {
      MessageStore.toggleNotification(threadId);
   }

   public void deleteConversation(long threadId) {
      try {
         AppController.getAppContext().getContentResolver().delete(Uri.parse("content://mms-sms/conversations/" + threadId), null, null);
         // Local thread data is only cleaned up when this app is the default SMS app
         if (Telephony.Sms.getDefaultSmsPackage(AppController.getAppContext()).equals(AppController.getAppContext().getPackageName()))
            MessageStore.deleteThreadAsync(threadId);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Only packs the choice and the selection into a Callback; nothing is deleted until the user
    * confirms.
    */
   private void confirmDelete(FragmentActivity ctx, boolean deleteAll, HashMap<Integer, SelectableItem> items) {
      AppUtils.showConfirmDialog(ctx, new ConversationDeleter.Callback(this, deleteAll, ctx, items));
   }

   /**
    * Deletes only the entries marked selected, using each item's id as the thread id rather than
    * the map key. An empty map deletes nothing.
    */
   private void deleteSelectedThreads(HashMap<Integer, SelectableItem> items) {
      Iterator iterator = items.keySet().iterator();

      while(iterator.hasNext()) {
         int key = (Integer)iterator.next();
         SelectableItem item = items.get(key);
         if (item.isSelected()) {
            this.deleteConversation(item.getId());
         }
      }

   }

   void showDeleteDialog(HashMap<Integer, SelectableItem> items, boolean deleteAll, FragmentActivity act) {
      Dialog dialog = new BottomDeleteDialog(act, () -> {
         confirmDelete(act, deleteAll, items);
      }, act.getString(StringResourceIds.dialog_delete), act.getString(StringResourceIds.delete));
      // The window attributes are changed before show so the dialog opens anchored at the bottom
      // with the upward animation.
      dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
      dialog.getWindow().getAttributes().windowAnimations = StyleResourceIds.animation_up;
      dialog.show();
   }

   /**
    * Gives a 50 ms vibration and opens the contact card; the conversation is opened only if the
    * card's message action fires.
    */
   void showContactCard(Conversation item, String number, int position, FragmentActivity activity) {
      ((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50L);
      UserDetailDialog contactCard = UserDetailDialog.newInstance(item);
      contactCard.show(activity.getSupportFragmentManager(), "blur_fragment");
      contactCard.setListener(() -> openConversation(item, position));
   }

   private void openConversation(Conversation item, int position) {
      ((DeleteView)this.getView()).openConversation(item, position);
   }

   /**
    * Carries the confirm dialog's answer back into the presenter, holding the activity, the
    * delete-all flag and the selection captured when confirmDelete ran.
    */
   private class Callback implements AppUtils.ConfirmListener {
      final FragmentActivity activity;
      final boolean deleteAll;
      final HashMap selected;
      final ConversationDeleter conversationDeleter;

      public Callback(ConversationDeleter conversationDeleter, boolean deleteAll, FragmentActivity ctx, HashMap selected) {
         this.conversationDeleter = conversationDeleter;
         this.deleteAll = deleteAll;
         this.activity = ctx;
         this.selected = selected;
      }

      @Override
      public void onConfirm() {
         // With deleteAll false, each selected thread goes through deleteConversation, provider
         // included. With deleteAll true, only MessageStore's two bulk deletes run.
         if (!deleteAll) {
            // runOnUiThread runs the deletion at once when already on the UI thread and otherwise
            // posts it, in which case onConversationsDeleted below can run before the threads are
            // gone.
            this.activity.runOnUiThread(() -> this.deleteOnUiThread(selected));
         } else {
            MessageStore.deleteAllThreads();
            MessageStore.deleteAllMessages();
         }

         ((DeleteView)this.conversationDeleter.getView()).onConversationsDeleted();
      }

      private void deleteOnUiThread(HashMap<Integer, SelectableItem> items) {
         this.conversationDeleter.deleteSelectedThreads(items);
      }

      @Override
      public void onCancel() {
         // Cancelling deletes nothing and only dismisses through AppUtils.
         AppUtils.dismissDialog(this.activity);
      }
   }
}

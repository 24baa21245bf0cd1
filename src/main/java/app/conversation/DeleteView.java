/*
 * Screen callbacks for after a delete and for opening a conversation.
 */
package app.conversation;

import contact.Conversation;

import ui.base.BaseView;

public interface DeleteView extends BaseView {
   void onConversationsDeleted();

   void openConversation(Conversation item, int position);
}

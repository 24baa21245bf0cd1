/*
 * Covers the send icon's online state, loaded contacts, sticker pages with or without their
 * folders, picked files, the SIM choice, a newly created thread and short messages by string
 * resource.
 */
package chat;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ui.base.BaseView;

/**
 * The chat screen as ChatPresenter calls it back.
 */
public interface ChatView extends BaseView {
    void updateOnlineStatus(boolean online);

    void onContactsLoaded(ArrayList contacts);

    void onStickersEmpty(List stickers, int pageCount);

    void onStickersLoaded(List stickers, int count, boolean online, File[] dirs);

    void onFileSelected(Uri uri, boolean isImage);

    void onSimSelected(int sim);

    void selectStickerTab(int position);

    void onThreadCreated(long threadId, String address);

    void showToast(int stringRes);
}

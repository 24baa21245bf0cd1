/*
 * Supplies the pages of a pager. Page 0 is a single emoji fragment that is stored in firstFragment
 * and returned on every later request. Each other page builds a new sticker fragment for index
 * position - 1 of the shared items list. The page count comes from the caller, not from the size
 * of items.
 */
package app.chat.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import emoji.EmojiFragment;

import stickerpage.StickerFragment;

import java.util.List;

public class ChatPagerAdapter extends FragmentStatePagerAdapter {
    private int pageCount;
    private List items;
    private StickerFragment.StickerSelectListener listener;
    private EmojiFragment.EmojiSelectListener emojiListener;
    private int mode;
    private EmojiFragment firstFragment;

    public ChatPagerAdapter(FragmentManager fm, List list, int pageCount, EmojiFragment.EmojiSelectListener emojiListener, int mode) {
        super(fm);
        this.emojiListener = emojiListener;
        this.mode = mode;
        this.pageCount = pageCount;
        items = list;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // The emoji fragment is created on the first request only, so it keeps the listener
            // and mode given to the constructor.
            if (firstFragment == null) {
                firstFragment = EmojiFragment.newInstance(emojiListener, mode);
            }
            return firstFragment;
        } else {
            StickerFragment stickerFragment = StickerFragment.newInstance(position - 1, items);
            // Only sticker fragments built after setListener receive that listener; fragments
            // built earlier keep the value they were given.
            stickerFragment.setListener(listener);
            return stickerFragment;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public void setListener(StickerFragment.StickerSelectListener listener) {
        this.listener = listener;
    }
}

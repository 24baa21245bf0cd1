/*
 * Turns a fixed list of Unicode code points into strings and shows them in an eight-column grid
 * built in code, with no layout file. A tap hands the tapped string to the listener given to
 * newInstance. That listener has to be non-null before any tap.
 */
package emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

/**
 * First page of the chat's pager: a grid of emoji; a tap hands the emoji to the listener.
 */
public class EmojiFragment extends Fragment {
    /**
     * Stored as int code points because most of them lie above 0xFFFF and cannot fit in one char.
     */
    private static final int[] EMOJI = {0x1F600, 0x1F602, 0x1F60D, 0x1F618, 0x1F60E, 0x1F622, 0x1F621, 0x1F44D,
            0x1F44E, 0x1F44F, 0x1F64F, 0x2764, 0x1F525, 0x1F389, 0x1F914, 0x1F634};
    private EmojiSelectListener listener;

    public static EmojiFragment newInstance(EmojiSelectListener listener, int mode) {
        EmojiFragment fragment = new EmojiFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] emoji = new String[EMOJI.length];
        for (int i = 0; i < EMOJI.length; i++) {
            // toChars gives two chars (a surrogate pair) for 0x1F600 and a single char for 0x2764.
            emoji[i] = new String(Character.toChars(EMOJI[i]));
        }
        GridView grid = new GridView(getContext());
        // With sixteen entries, eight columns give exactly two rows.
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, emoji));
        // position indexes the same array the adapter shows, so the string handed over matches the
        // tapped cell.
        grid.setOnItemClickListener((parent, view, position, id) -> listener.onEmojiSelected(emoji[position]));
        return grid;
    }

    public interface EmojiSelectListener {
        void onEmojiSelected(String emoji);
    }
}

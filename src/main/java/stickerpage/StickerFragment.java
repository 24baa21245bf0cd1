package stickerpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvovio.text.smsiphoneios14.AppController;

import app.resources.LayoutRes;
import app.resources.ViewIdRes;
import app.sticker.ui.StickerAdapter;

import java.io.File;
import java.util.List;

/**
 * A page of the chat's sticker pager: the stickers of one folder of the sticker store, in a grid.
 */
public class StickerFragment extends Fragment {
    private int index;
    private List folders;
    private StickerSelectListener listener;

    public static StickerFragment newInstance(int index, List folders) {
        StickerFragment fragment = new StickerFragment();
        fragment.index = index;
        fragment.folders = folders;
        return fragment;
    }

    public void setListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_icon, container, false);
        RecyclerView grid = view.findViewById(ViewIdRes.recycler_view_icon);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        if (folders != null && index < folders.size()) {
            // A sticker is reported with its folder's name, the key the sticker store knows it by.
            File folder = new File((String) folders.get(index));
            StickerAdapter adapter = new StickerAdapter(AppController.getInstance().getRepository().listFiles(folder.getPath()), folder.getName());
            adapter.setListener(listener);
            grid.setAdapter(adapter);
        }
        return view;
    }

    public interface StickerSelectListener {
        void onStickerSelected(String path, String folder);
    }
}

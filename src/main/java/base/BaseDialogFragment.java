package base;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import support.BlurUtils;

/**
 * A dialog over a blurred snapshot of its activity: when it shows, the screen behind is drawn,
 * shrunk by getDimAmount(), blurred with getBlurRadius() and set as the full-screen window's
 * background.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract float getDimAmount();

    protected abstract int getBlurRadius();

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        View screen = requireActivity().getWindow().getDecorView();
        // A zero-size decor view cannot back a bitmap, because createBitmap throws on zero width
        // or height. In that case the dialog keeps its default background.
        if (dialog == null || screen.getWidth() == 0 || screen.getHeight() == 0) {
            return;
        }
        Bitmap snapshot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(snapshot));
        // The dim amount is cast to int and kept at least 1. For example, 0.5 becomes 1 and 4.0
        // stays 4.
        Bitmap blurred = BlurUtils.blur(requireContext(), snapshot, getBlurRadius(), Math.max(1, (int) getDimAmount()));
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));
        // The window fills the screen so the blurred snapshot covers everything behind the dialog.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

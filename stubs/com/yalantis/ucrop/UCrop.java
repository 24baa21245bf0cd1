package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for uCrop's request builder (no registry serves uCrop): starts {@link UCropActivity},
 * which crops the source to the asked aspect ratio and size and hands the written file's Uri back
 * to the fragment's onActivityResult under {@link #REQUEST_CROP}.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";
    static final String EXTRA_MAX_WIDTH = "max_width";
    static final String EXTRA_MAX_HEIGHT = "max_height";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x).putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(intent.setClass(context, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}

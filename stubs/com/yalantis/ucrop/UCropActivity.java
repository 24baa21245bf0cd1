package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for uCrop's crop screen, without its editing UI: it takes the largest centred part of
 * the source image with the asked aspect ratio, scales it down to fit the maximum size, writes it
 * to the output Uri as JPEG and returns RESULT_OK with that Uri (RESULT_CANCELED if it cannot).
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            int width = source.getWidth();
            int height = source.getHeight();
            float ratio = request.getFloatExtra(UCrop.EXTRA_ASPECT_X, width) / request.getFloatExtra(UCrop.EXTRA_ASPECT_Y, height);
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
            float scale = Math.min(1f, Math.min(
                    (float) request.getIntExtra(UCrop.EXTRA_MAX_WIDTH, width) / width,
                    (float) request.getIntExtra(UCrop.EXTRA_MAX_HEIGHT, height) / height));
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            Bitmap result = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            // Failure returns RESULT_CANCELED here, while uCrop returns its own error result code
            // together with the error.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

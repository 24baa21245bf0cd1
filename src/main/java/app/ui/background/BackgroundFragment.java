/*
 * Lets the user choose a chat background, either a cropped gallery image or a two-color gradient,
 * and previews it with adjustable blur and darkening before handing the choice to the presenter.
 * setupViews reads the current values from ThemeConfig, stores the activity and creates the
 * adapter, so it must run before loadData and setupListeners, which use the adapter. The field
 * imageUri carries the mode across every method: empty means no custom background, "true" means a
 * gradient, and anything else is an image URI. An image travels from openImagePicker through
 * onActivityResult with code 567, then through UCrop and back to onActivityResult, and finally
 * into applyBlurredBackground.
 */
package app.ui.background;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvovio.text.smsiphoneios14.AppController;
import com.ironsource.mediationsdk.IronSource;
import com.safedk.android.utils.Logger;
import com.yalantis.ucrop.UCrop;

import app.resources.AppConstants;
import app.resources.DimenIds;
import app.resources.DrawableResources;
import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import app.core.ThemeConfig;

import gradient.GradientAdapter;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import support.BlurUtils;

import ui.base.BaseFragment;

/**
 * Acts as the click listener for the back and save views and as the adapter's listener for
 * gradient picks.
 */
public class BackgroundFragment extends BaseFragment implements View.OnClickListener, GradientAdapter.GradientListener {

    RelativeLayout backLayout;
    ImageView backIcon;
    TextView backText, titleText;
    ImageView mainImage;
    TextView saveText;
    SeekBar blurSeek, brightnessSeek;
    TableRow brightnessRow, blurRow;
    TextView defaultText;
    RecyclerView galleryList;
    ImageView shadowImage, messageImage;
    CardView cardView;
    RelativeLayout mainLayout;

    private BackgroundPresenter presenter;
    /**
     * Seek bar progress, copied on every change but only applied to the preview when the thumb is
     * released.
     */
    private int blurRadius, brightness;
    /**
     * Empty, "true" for a gradient, or a cropped image URI; the presenter's save step also reads
     * the "true" marker.
     */
    private String imageUri;
    /**
     * Start and end color ints joined by a slash, e.g. red and blue give "-65536/-16776961".
     */
    private String gradientColors;
    private GradientAdapter adapter;
    private FragmentActivity activity;

    @Override
    public void onGradientPicked(int[] colors, int type) {
        // Type 0 is the adapter entry that opens the image picker instead of choosing a gradient.
        if (type == 0) {
            openImagePicker();
        } else {
            // setupViews hides Save, so it appears only after a new choice has been made.
            saveText.setVisibility(View.VISIBLE);
            // "true" marks a gradient background instead of an image
            imageUri = "true";
            gradientColors = colors[0] + "/" + colors[1];
            // The previous image is cleared because an ImageView draws its image over its
            // background, which would hide the gradient.
            shadowImage.setImageDrawable(null);
            shadowImage.setBackground(BlurUtils.createGradientDrawable(colors, shadowImage));
        }
    }

    @Override
    public void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void attachPresenter() {
        // The presenter is created once and reused across detach and attach cycles.
        if (presenter == null) {
            presenter = new BackgroundPresenter(AppController.getInstance().getRepository());
        }
        presenter.attachView(this);
    }

    @Override
    public void loadData() {
        // Each element is an Integer pair of start and end colors built by the presenter.
        ArrayList listColors = presenter.loadGradientColors(activity);
        adapter.setGradients(listColors);
    }

    @Override
    public void setupListeners() {
        backLayout.setOnClickListener(this);
        saveText.setOnClickListener(this);
        adapter.setListener(this);
        blurSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the value is recorded here; the expensive reload and blur wait for
                // onStopTrackingTouch.
                blurRadius = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // applyBlurredBackground itself ignores the gradient and empty modes, so this only
                // guards against null.
                if (imageUri != null) {
                    applyBlurredBackground();
                }
            }
        });

        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightness = progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (imageUri != null) {
                    applyBlurredBackground();
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        // imageUri comes from ThemeConfig in setupViews and is expected to be non-null here.
        if (imageUri.isEmpty()) {
            brightnessRow.setVisibility(View.GONE);
            blurRow.setVisibility(View.GONE);
            shadowImage.setBackgroundResource(DrawableResources.bg_message_os14);
        } else {
            // Blur and brightness apply only to images, so the gradient mode hides both rows.
            if (!imageUri.equals("true")) {
                blurRow.setVisibility(View.VISIBLE);
                brightnessRow.setVisibility(View.VISIBLE);
            } else {
                brightnessRow.setVisibility(View.GONE);
                blurRow.setVisibility(View.GONE);
            }
        }

        // Depending on the theme folder, the preview gets either a plain color or the theme's
        // fallback background on both images.
        if (ThemeConfig.getInstance().getDefaultThemeFolder().equals(AppConstants.valueOne)) {
            mainImage.setBackgroundColor(ThemeConfig.getInstance().getBackgroundColor());
        } else {
            ThemeConfig.getInstance().setFallbackBackground(mainImage, activity);
            ThemeConfig.getInstance().setFallbackBackground(shadowImage, activity);
        }
        ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getTitleColor(), titleText);
        ThemeConfig.getInstance().setTextColors(ThemeConfig.getInstance().getBlueColor(), backText, saveText);
        backIcon.setColorFilter(ThemeConfig.getInstance().getBlueColor());
    }

    @Override
    public void setupViews() {
        activity = getActivity();
        saveText.setVisibility(View.INVISIBLE);
        Glide.with(activity).load(DrawableResources.background_message).into(messageImage);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Worked example: on a 1080 px screen where 64sdp is 168 px, the width is 912 and the
        // height becomes 1368.
        int widthScreen = displayMetrics.widthPixels - (int) getResources().getDimension(DimenIds._64sdp);
        // preview card keeps a 2:3 ratio
        int height = (int) (widthScreen * 1.5);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        params.height = height;
        // These four values are the saved theme and become the starting state of the editor.
        imageUri = ThemeConfig.getInstance().getBackgroundUri();
        gradientColors = ThemeConfig.getInstance().getListColorGradient();
        blurRadius = ThemeConfig.getInstance().getBlurLevel();
        brightness = ThemeConfig.getInstance().getBrightnessLevel();
        // Restoring the seek bars also sets blurRadius and brightness again through any listeners
        // already attached.
        brightnessSeek.setProgress(brightness);
        blurSeek.setProgress(blurRadius);
        galleryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        adapter = new GradientAdapter();
        galleryList.setAdapter(adapter);
        blurSeek.setProgress(blurRadius);
    }


    @Override
    public int getLayoutId() {
        return LayoutRes.fragment_background;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The picker in openImagePicker uses 567, so this branch handles the chosen gallery
            // image.
            if (requestCode == 567) {
                if (data != null) {
                    Uri sourceUri = data.getData();
                    // Each crop is written to a new file named by the current time in
                    // milliseconds, so every crop gets its own path.
                    File dir = new File(AppConstants.backgroundDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    long time = System.currentTimeMillis();
                    File imgCacheFile = new File(dir, String.valueOf(time));
                    Uri destinationUri = Uri.fromFile(imgCacheFile);
                    // The crop is locked to 2:3 to match the preview card and capped at 500×750
                    // px, and its result returns here with UCrop.REQUEST_CROP.
                    UCrop.of(sourceUri, destinationUri)
                            .withAspectRatio(2.0F, 3.0F)
                            .withMaxResultSize(500, 750)
                            .start(activity, this);
                }
            }
            // This is a separate check from the one above; only one request code can match a given
            // result.
            if (requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);
                if (resultUri != null) {
                    saveText.setVisibility(View.VISIBLE);
                    // Storing the URI switches the fragment into image mode before the preview is
                    // redrawn.
                    imageUri = resultUri.toString();
                    applyBlurredBackground();
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ViewIdRes.llTabContentBack:
                activity.onBackPressed();
                break;
            case ViewIdRes.tv_save:
                // Nothing is saved here; the presenter persists the values only through its dialog
                // callback.
                presenter.showThemeDialog(imageUri, blurRadius, brightness, gradientColors, activity);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The lifecycle is forwarded to IronSource with the host activity.
        IronSource.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(getActivity());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound before the superclass call so that they are ready for any setup it
        // starts.
        backLayout = view.findViewById(ViewIdRes.llTabContentBack);
        backIcon = view.findViewById(ViewIdRes.im_back);
        backText = view.findViewById(ViewIdRes.tv_back);
        titleText = view.findViewById(ViewIdRes.tvTabTitle);
        mainImage = view.findViewById(ViewIdRes.image_main);
        saveText = view.findViewById(ViewIdRes.tv_save);
        blurSeek = view.findViewById(ViewIdRes.seekBlur);
        brightnessSeek = view.findViewById(ViewIdRes.seek_brightness);
        brightnessRow = view.findViewById(ViewIdRes.tb_brightness);
        blurRow = view.findViewById(ViewIdRes.tr_blur);
        defaultText = view.findViewById(ViewIdRes.txt_default);
        galleryList = view.findViewById(ViewIdRes.recycler_view_gallery);
        shadowImage = view.findViewById(ViewIdRes.shadow_image);
        messageImage = view.findViewById(ViewIdRes.img_message);
        cardView = view.findViewById(ViewIdRes.card_view);
        mainLayout = view.findViewById(ViewIdRes.layout_main);
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint("CheckResult")
    public void applyBlurredBackground() {
        // Only a real image URI is loaded; the gradient and empty modes just hide the blur and
        // brightness rows.
        if ((!imageUri.isEmpty()) && (!imageUri.equals("true"))) {
            brightnessRow.setVisibility(View.VISIBLE);
            blurRow.setVisibility(View.VISIBLE);
            // The gradient background is cleared so that it does not show around the image.
            shadowImage.setBackground(null);
            // The memory cache is skipped and the cache key combines the path string with the
            // file's modification time, so a changed file produces a new key and is reloaded.
            Glide.with(activity)
                    .load(Uri.parse(imageUri))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(true)
                    .signature(new ObjectKey(new File(imageUri).getPath() + new File(imageUri).lastModified()))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            applyBitmap(resource, transition);
                        }

                        private void applyBitmap(Drawable resource, Transition<? super Drawable> transition) {
                            // This assumes Glide delivers a BitmapDrawable for the cropped image.
                            Bitmap theBitmap = ((BitmapDrawable) resource).getBitmap();
                            // A blur radius of 0 shows the bitmap unchanged and ignores
                            // brightness.
                            if (blurRadius == 0) {
                                shadowImage.setImageBitmap(theBitmap);
                            } else if (brightness >= 10) {
                                // brightness becomes the alpha of a black overlay
                                Blurry.with(activity)
                                        .radius(blurRadius)
                                        .color(Color.parseColor("#" + brightness + "000000"))
                                        .from(theBitmap).into(shadowImage);
                            } else {
                                // For brightness below 10, a single digit would not form a full
                                // alpha byte, so a fixed alpha of 0x10 is used. For 10 and above,
                                // the decimal digits become the alpha hex, e.g. 45 gives
                                // "#45000000".
                                Blurry.with(activity)
                                        .radius(blurRadius)
                                        .color(Color.parseColor("#10000000"))
                                        .from(theBitmap).into(shadowImage);
                            }
                        }
                    });
        } else {
            // The controls are hidden because blur and brightness have no effect on a gradient or
            // the default background.
            brightnessRow.setVisibility(View.GONE);
            blurRow.setVisibility(View.GONE);
        }
    }

    void openImagePicker() {
        try {
            // When permission is missing, the presenter requests it and returns false, so the
            // picker does not open and the user must tap again.
            if (presenter.ensureStoragePermission(activity)) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                // Any openable image document can be chosen, and the result comes back to
                // onActivityResult under code 567.
                safeStartActivityForResult(this, Intent.createChooser(intent, "Select image"), 567);
            }
        } catch (Exception e) {
            // Any failure in the permission check or launch is printed and the screen stays as it
            // was.
            e.printStackTrace();
        }
    }

    public static BackgroundFragment newInstance() {
        return new BackgroundFragment();

    }

    /**
     * A null intent is ignored; otherwise the activity is started from the fragment so the result
     * is delivered to its onActivityResult.
     */
    public static void safeStartActivityForResult(Fragment fragment, Intent intent, int requestCode) {

        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivityForResult(Landroid/content/Intent;I)V");

        if (intent == null) {

            return;
        }

        fragment.startActivityForResult(intent, requestCode);
    }
}

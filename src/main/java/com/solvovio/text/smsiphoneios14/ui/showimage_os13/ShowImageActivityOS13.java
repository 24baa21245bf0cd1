/*
 * Displays one MMS image, found from the message and thread ids in the launching intent, and
 * offers to share it through ImageShareHelper. loadImage fetches the message and picks a view from
 * its type code (1 or 5) and the MIME string. onClick repeats the same type and link tests to
 * decide whether a link or a bitmap is shared. The helper is created lazily by loadImage or
 * attachPresenter and detached in detachPresenter and onDestroy.
 */
package com.solvovio.text.smsiphoneios14.ui.showimage_os13;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ui.base.BaseView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.solvovio.text.smsiphoneios14.AppController;

import contact.Message;

import app.core.MessageStore;
import app.core.ThemeConfig;

import pl.droidsonroids.gif.GifImageView;

import app.resources.LayoutRes;
import app.resources.ViewIdRes;

import support.BlurUtils;
import support.StatusBarHelper;
import support.ThemeUtils;

public class ShowImageActivityOS13 extends AppCompatActivity implements View.OnClickListener, BaseView {
    /**
     * ImageShareHelper writes bitmaps to share into this external-storage folder, deleting all
     * existing files in it before each write.
     */
    public static final String IMAGE_DIRECTORY = Environment.getExternalStorageDirectory() + "/Image iMessage/";

    TextView doneText;
    PhotoView photoView;
    ImageView shareButton;
    GifImageView gifView;
    /**
     * This is set only for a type 5 message with no link whose data bytes are non-null; in every
     * other case it stays null.
     */
    private Bitmap bitmap;
    private ImageShareHelper shareHelper;
    private Message mmsMessage;
    /**
     * This holds the message's getSender value, which loadImage compares against image MIME
     * strings.
     */
    private String mimeType;

    private void setClickListeners() {
        doneText.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    private void configureStatusBar() {
        try {
            // Only the "001$default_theme" folder gets transparent, light-styled bars. Any
            // exception from the theme lookup is printed and the bars are left unchanged.
            if (ThemeConfig.getInstance().getThemeFolder().equals("001$default_theme")) {
                StatusBarHelper.with(this)
                        .setTransparentStatusBar(true)
                        .setLightStatusBar(true)
                        .setTransparentNavigationBar(true)
                        .apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadImage() {
        // This uses the same lazy creation as attachPresenter, so whichever runs first builds the
        // helper and the other reuses it.
        if (this.shareHelper == null) {
            shareHelper = new ImageShareHelper(AppController.getInstance().getRepository());
        }
        shareHelper.attachView(this);

        try {
            // If either extra is missing, 0 is passed as that id. A missing message then fails on
            // the next line and lands in the catch block.
            this.mmsMessage = MessageStore.getMessage(
                    getIntent().getLongExtra("KEY_SMS_ID", 0),
                    getIntent().getLongExtra("KEY_THREAD_ID", 0)
            );

            this.mimeType = mmsMessage.getSender();

            // A message counts as type 1 only with both a non-empty link and a non-empty sender.
            // Type 1 without either falls through, and nothing is displayed.
            boolean isMMSType1 = mmsMessage.getTypeMMS() == 1
                    && mmsMessage.getLinkMMS() != null
                    && !mmsMessage.getLinkMMS().isEmpty()
                    && mmsMessage.getSender() != null
                    && !mmsMessage.getSender().isEmpty();

            if (isMMSType1) {
                if ("image/gif".equals(this.mimeType)) {
                    this.photoView.setVisibility(View.GONE);
                    this.gifView.setImageURI(Uri.parse(mmsMessage.getLinkMMS()));
                } else if ("image/jpeg".equals(this.mimeType)
                        || "image/bmp".equals(this.mimeType)
                        || "image/jpg".equals(this.mimeType)
                        || "image/png".equals(this.mimeType)) {
                    // JPEG, BMP, JPG and PNG go through Glide into photoView. Any other MIME
                    // string leaves both views as inflated.
                    this.photoView.setVisibility(View.VISIBLE);
                    // dontAnimate skips Glide's transition, and RESOURCE caches the decoded image
                    // on disk.
                    Glide.with(this).load(mmsMessage.getLinkMMS()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(this.photoView);
                }
            } else if (this.mmsMessage.getTypeMMS() == 5) {
                // A non-empty link takes priority over the raw bytes.
                if (this.mmsMessage.getLinkMMS() != null && !this.mmsMessage.getLinkMMS().isEmpty()) {
                    Glide.with(this).load(this.mmsMessage.getLinkMMS()).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(this.photoView);
                } else {
                    // With neither a link nor data, nothing is loaded and bitmap stays null.
                    byte[] dataMMS = this.mmsMessage.getDataMMS();
                    if (dataMMS != null) {
                        this.bitmap = BlurUtils.decodeBitmap(mmsMessage.getDataMMS());
                        this.photoView.setImageBitmap(this.bitmap);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null message, closes the screen instead of showing an empty
            // viewer.
            finish();
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIdRes.txt_done) {
            // finishAfterTransition lets a shared-element return transition play, if one is set
            // up, before the activity closes.
            finishAfterTransition();
        } else if (v.getId() == ViewIdRes.img_share) {
            // Type 1 with a link shares that link. Type 1 without one shares bitmap only when it
            // is non-null; loadImage never sets bitmap for type 1. Type 5 shares its link, or
            // without one the bitmap loadImage decoded.
            if (this.mmsMessage.getTypeMMS() == 1
                    && this.mmsMessage.getLinkMMS() != null
                    && !this.mmsMessage.getLinkMMS().isEmpty()
                    && this.mmsMessage.getSender() != null
                    && !this.mmsMessage.getSender().isEmpty()) {
                this.shareHelper.share(this, this.bitmap, this.mmsMessage.getLinkMMS());
            } else if (this.mmsMessage.getTypeMMS() == 1) {
                if (this.bitmap != null) {
                    this.shareHelper.share(this, this.bitmap, null);
                }
            } else if (this.mmsMessage.getTypeMMS() == 5) {
                this.shareHelper.share(this, this.bitmap, this.mmsMessage.getLinkMMS());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content draw behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ThemeUtils.applyTheme(getTheme());
        setContentView(LayoutRes.activity_show_image_message);
        this.doneText = findViewById(ViewIdRes.txt_done);
        this.photoView = findViewById(ViewIdRes.img_show_image);
        this.shareButton = findViewById(ViewIdRes.img_share);
        this.gifView = findViewById(ViewIdRes.img_gif);

        // This must run after the findViewById calls, because it writes into photoView and
        // gifView. The listeners are set afterwards, and onClick reads mmsMessage, which this
        // assigns.
        loadImage();
        configureStatusBar();
        setClickListeners();
    }

    @Override
    public void showMessage(String message) {
        // showMessage and showMessageRes use a long toast; showToast uses a short one.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showMessageRes(int messageRes) {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void attachPresenter() {
        if (this.shareHelper == null) {
            shareHelper = new ImageShareHelper(AppController.getInstance().getRepository());
        }
        shareHelper.attachView(this);
    }

    @Override
    public void detachPresenter() {
        if (this.shareHelper != null) {
            this.shareHelper.detachView();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached before super.onDestroy, so the helper holds no reference to this
        // screen once it is gone.
        if (this.shareHelper != null) {
            this.shareHelper.detachView();
        }
        super.onDestroy();
    }
}

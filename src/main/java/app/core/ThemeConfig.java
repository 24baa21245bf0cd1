/*
 * Holds the current theme's colors, font, folder and background settings in one process-wide
 * instance that ThemeRepository.loadThemeSettings fills from preferences, and offers fixed palette
 * colors plus helpers that paint views. Until that load runs, fields hold Java defaults (0, false,
 * null). loadBackgroundImage reads the downloaded flag and theme folder to choose between bundled
 * assets and the downloaded theme directory, so those two fields need to be set before backgrounds
 * are loaded.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solvovio.text.smsiphoneios14.AppController;

import app.resources.AppConstants;

import contact.ThemeModel;

public class ThemeConfig {
    /**
     * Created lazily by getInstance or replaced by setInstance; passing null to setInstance makes
     * the next getInstance build a fresh instance with default fields.
     */
    private static ThemeConfig instance;
    private String fontStyle;
    private int inboxBubbleColor;
    private int sentBubbleColor;
    private int inboxTextColor;
    private int sentTextColor;
    private String listColorGradientBubble;
    private String listColorGradient;
    private String themeFolder;
    private String backgroundUri;
    private int blurLevel;
    private int brightnessLevel;
    /**
     * -2 marks an unset title color, which getTitleColor swaps for a fixed color; a stored value
     * of -2 (0xFFFFFFFE) is read as that marker too.
     */
    private int titleColor;
    /**
     * Chooses whether theme files come from the bundled assets or from the downloaded theme
     * directory.
     */
    private boolean downloaded;
    private int avatarSelected;

    public static ThemeConfig getInstance() {
        if (instance == null) {
            instance = new ThemeConfig();
        }
        return instance;
    }

    private ThemeConfig() {
    }

    public static void setInstance(ThemeConfig instance) {
        ThemeConfig.instance = instance;
    }

    public void applyThemeModel(ThemeModel themeStyle) {
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getDefaultThemeFolder() {
        return AppConstants.defaultThemeFolder;
    }

    public String getUnusedValue() {
        return null;
    }


    /**
     * -1 is the ARGB int 0xFFFFFFFF, opaque white.
     */
    public int getBackgroundColor() {
        try {
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Color.parseColor on a #RRGGBB string gives full alpha, so this returns 0xFF1181FF; the gray
     * getters below work the same way.
     */
    public int getBlueColor() {
        try {
            return parseColor("#1181FF");
        } catch (Exception e) {
            return parseColor("#1181FF");
        }
    }

    public int getGrayColor() {
        try {

            return parseColor("#6e6e6e");
        } catch (Exception e) {
            return parseColor("#6e6e6e");
        }
    }

    public int getLightGrayColor() {
        try {
            return parseColor("#efefef");

        } catch (Exception e) {
            return parseColor("#efefef");
        }
    }


    public int getInboxBubbleColor() {
        return inboxBubbleColor;
    }

    public void setInboxBubbleColor(int inboxBubbleColor) {
        this.inboxBubbleColor = inboxBubbleColor;
    }

    public int getSentBubbleColor() {
        return sentBubbleColor;
    }

    public void setSentBubbleColor(int sentBubbleColor) {
        this.sentBubbleColor = sentBubbleColor;
    }

    /**
     * Returns the stored color unless it is the -2 marker, the pref default used by
     * loadThemeSettings, in which case it yields 0xFF313131.
     */
    public int getTitleColor() {
        try {
            if (titleColor == -2)
                return parseColor("#313131");
            return titleColor;
        } catch (Exception e) {
            return parseColor("#313131");
        }
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * 0 has zero alpha, so the overlay is fully transparent.
     */
    public int getOverlayColor() {
        try {

            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Null until loadThemeSettings sets it, then the FONT_STYLE pref or an empty string.
     */
    public String getFontStyle() {
        try {

            return fontStyle;
        } catch (Exception e) {
            return "";
        }

    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getListColorGradient() {
        return listColorGradient;
    }

    public void setListColorGradient(String listColorGradient) {
        this.listColorGradient = listColorGradient;
    }

    public String getListColorGradientBubble() {
        return listColorGradientBubble;
    }

    public void setListColorGradientBubble(String listColorGradientBubble) {
        this.listColorGradientBubble = listColorGradientBubble;
    }

    /**
     * Null before loadThemeSettings runs; afterward the pref value, with default
     * 001$default_theme.
     */
    public String getThemeFolder() {
        try {

            return themeFolder;
        } catch (Exception e) {
            return "001$default_theme";
        }

    }

    public void setThemeFolder(String themeFolder) {
        this.themeFolder = themeFolder;
    }

    public int getInboxTextColor() {
        return inboxTextColor;
    }

    public void setInboxTextColor(int inboxTextColor) {
        this.inboxTextColor = inboxTextColor;
    }

    public int getSentTextColor() {
        return sentTextColor;
    }

    public void setSentTextColor(int sentTextColor) {
        this.sentTextColor = sentTextColor;
    }

    public String getBackgroundUri() {
        return backgroundUri;
    }

    public void setBackgroundUri(String backgroundUri) {
        this.backgroundUri = backgroundUri;
    }

    public int getBlurLevel() {
        return blurLevel;
    }

    public void setBlurLevel(int blurLevel) {
        this.blurLevel = blurLevel;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unknown format; every caller here
     * passes a fixed literal.
     */
    private int parseColor(String color) {
        return Color.parseColor(color);
    }

    public int getBrightnessLevel() {
        return brightnessLevel;
    }

    public void setBrightnessLevel(int brightnessLevel) {
        this.brightnessLevel = brightnessLevel;
    }

    /**
     * 0 before loadThemeSettings runs, which then stores the pref value with default 2.
     */
    public int getAvatarSelected() {
        try {
            return avatarSelected;
        } catch (Exception e) {
            return 1;
        }
    }

    public void setAvatarSelected(int avatarSelected) {
        this.avatarSelected = avatarSelected;
    }

    /**
     * Paints the same opaque white that getBackgroundColor returns.
     */
    public void setFallbackBackground(ImageView imageView, Context context) {
        imageView.setBackgroundColor(-1);
    }

    public void loadBackgroundImage(ImageView imageView, String key) {
        try {
            if (!isDownloaded()) {
                Glide.with(AppController.getInstance())
                        .load("file:///android_asset/themes/" + getThemeFolder() + "/" + key)
                        .into(imageView);
            } else {
                Glide.with(AppController.getInstance())
                        .load(AppConstants.themeDir + getThemeFolder() + "/" + key)
                        .into(imageView);
            }
        } catch (Exception e) {
            imageView.setBackgroundColor(-1);
        }
    }

    /**
     * Each view gets its own tinted drawable, made through an ImageView, since a drawable keeps
     * the bounds and callback of a single view.
     */
    public void setIconBackgrounds(int icon, int color, View... views) {
        for (View view : views) {
            // The ImageView is never attached to a window; it only turns the resource id into a
            // drawable carrying the filter, applied in the default SRC_ATOP mode of
            // setColorFilter(int).
            ImageView imageView = new ImageView(AppController.getInstance());
            imageView.setImageResource(icon);
            imageView.setColorFilter(color);
            view.setBackground(imageView.getDrawable());
        }
    }

    /**
     * Like the two helpers below, applies one value to each view passed; with no views nothing
     * happens.
     */
    public void setBackgroundResources(int background, View... views) {
        for (View view : views) {
            view.setBackgroundResource(background);
        }
    }

    public void setColorFilters(int color, ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            imageView.setColorFilter(color);
        }
    }

    public void setTextColors(int color, TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTextColor(color);
        }
    }

    /**
     * The oval shape makes the background a circle on a square view and an ellipse otherwise, with
     * the colors spread as a linear gradient in GradientDrawable's default top-to-bottom
     * orientation.
     */
    public void setGradientBackground(View view, int[] gradientColors) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColors(gradientColors);
        view.setBackground(gradientDrawable);
    }

    /**
     * The radius is given eight times, since each of the four corners takes an x and y pair. The
     * stroke is 3 px wide with color int 1, which has zero alpha.
     */
    public void setRoundedBackground(View view, int solidColor, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        gradientDrawable.setColor(solidColor);
        gradientDrawable.setStroke(3, 1);
        view.setBackground(gradientDrawable);
    }

}

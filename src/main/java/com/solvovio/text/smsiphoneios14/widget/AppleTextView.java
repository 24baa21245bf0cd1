/*
 * Text label that, when inflated from XML, replaces its typeface with one of four bundled font
 * files picked by the android:textStyle attribute value. The two constructors that take attributes
 * run applyTextStyle after super, which reads the value and passes it to getTypefaceForStyle for a
 * FontLoader lookup.
 */
package com.solvovio.text.smsiphoneios14.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.font.FontLoader;

public class AppleTextView extends AppCompatTextView {
    /**
     * When created in code there are no attributes to read, so the typeface stays the inherited
     * default.
     */
    public AppleTextView(Context context) {
        super(context);
    }

    public AppleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle(context, attrs);
    }

    public AppleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTextStyle(context, attrs);
    }

    private void applyTextStyle(Context context, AttributeSet attrs) {
        // A missing textStyle reads as 0, which selects the medium font.
        setTypeface(getTypefaceForStyle(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0)));
    }

    private Typeface getTypefaceForStyle(Context context, int style) {
        // Example: bold|italic gives 3 and loads the semi-bold font, while any value outside 0 to
        // 3 loads medium, the same as 0.
        switch (style) {
            case 0:
                return FontLoader.load(context, "ios_11_medium.ttf");
            case 1:
                return FontLoader.load(context, "ios_bold.otf");
            case 2:
                return FontLoader.load(context, "ios_11_light.otf");
            case 3:
                return FontLoader.load(context, "ios_semi_bold.otf");
            default:
                return FontLoader.load(context, "ios_11_medium.ttf");
        }
    }
}

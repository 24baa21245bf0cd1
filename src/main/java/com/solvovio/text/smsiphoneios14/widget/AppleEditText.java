/*
 * Edit field that, when inflated from XML, replaces its typeface with one of four bundled font
 * files picked by the android:textStyle attribute value. Both constructors call applyTextStyle
 * after super, which reads that value and passes it to getTypefaceForStyle for the FontLoader
 * lookup.
 */
package com.solvovio.text.smsiphoneios14.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.font.FontLoader;

public class AppleEditText extends AppCompatEditText {
    public AppleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextStyle(context, attrs);
    }

    public AppleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTextStyle(context, attrs);
    }

    private void applyTextStyle(Context context, AttributeSet attrs) {
        // The attribute is read straight from the XML attribute set, and a missing textStyle reads
        // as 0, which selects the medium font.
        setTypeface(getTypefaceForStyle(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0)));
    }

    private Typeface getTypefaceForStyle(Context context, int style) {
        // Example: textStyle="bold" gives 1 and loads the bold font, while any value outside 0 to
        // 3 falls back to medium, the same as 0.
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

/*
 * A TextView that always renders in the bold font from the app assets. Each constructor first runs
 * the matching TextView constructor, then sets the typeface.
 */
package com.solvovio.text.smsiphoneios14.utils.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class TextViewBold extends TextView {
    public TextViewBold(Context context) {
        super(context);
        // This runs after super, so it replaces any typeface set by XML attributes or the style.
        setTypeface(context);
    }

    public TextViewBold(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(context);
    }

    public TextViewBold(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(context);
    }

    private void setTypeface(Context context){
        // The font is loaded from assets each time a view is constructed; it is not cached.
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SFProText-Bold.ttf"));
    }
}

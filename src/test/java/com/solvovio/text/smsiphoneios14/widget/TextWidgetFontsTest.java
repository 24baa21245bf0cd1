/*
 * Checks which typeface each custom text widget ends up with. The Apple widgets map
 * android:textStyle to one of four asset fonts, and the fixed-font TextView subclasses each load a
 * font other than the platform default.
 */
package com.solvovio.text.smsiphoneios14.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;
import app.font.FontLoader;
import com.solvovio.text.smsiphoneios14.utils.textview.TextViewBold;
import com.solvovio.text.smsiphoneios14.utils.textview.TextViewLight;
import com.solvovio.text.smsiphoneios14.utils.textview.TextViewSemiBold;
import com.solvovio.text.smsiphoneios14.utils.textview.TextViewThin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextWidgetFontsTest {

    /**
     * Builds an attribute set that carries only textStyle, given by its XML name.
     */
    private static AttributeSet style(String textStyle) {
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, textStyle).build();
    }

    @Test
    public void appleWidgetsPickTheFontOfTheirTextStyle() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The theme is set before any widget is built, since each one is created from this
        // context.
        ctx.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        // assertSame holds only if FontLoader.load returns the same Typeface for a given asset
        // name on each call. normal maps to medium, bold to bold, italic to light, and bold|italic
        // to semi bold.
        assertSame(FontLoader.load(ctx, "ios_11_medium.ttf"), new AppleTextView(ctx, style("normal")).getTypeface());
        assertSame(FontLoader.load(ctx, "ios_bold.otf"), new AppleTextView(ctx, style("bold")).getTypeface());
        assertSame(FontLoader.load(ctx, "ios_11_light.otf"), new AppleEditText(ctx, style("italic")).getTypeface());
        assertSame(FontLoader.load(ctx, "ios_semi_bold.otf"), new AppleEditText(ctx, style("bold|italic")).getTypeface());
    }

    @Test
    public void fixedFontTextViewsLoadTheirAssets() {
        Context ctx = RuntimeEnvironment.getApplication();
        for (TextView view : new TextView[] {new TextViewBold(ctx), new TextViewLight(ctx), new TextViewSemiBold(ctx), new TextViewThin(ctx)}) {
            assertNotNull(view.getTypeface());
            // Differing from Typeface.DEFAULT shows each view loaded a font of its own.
            assertNotSame(Typeface.DEFAULT, view.getTypeface());
        }
    }
}

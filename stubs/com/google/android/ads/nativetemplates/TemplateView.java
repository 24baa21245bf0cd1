package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Stand-in for the native-ad templates' view: an empty FrameLayout placed in layouts. No native ad
 * ever loads, so nothing is shown in it.
 */
public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    /**
     * Ignored here. The library fills its template from the ad.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}

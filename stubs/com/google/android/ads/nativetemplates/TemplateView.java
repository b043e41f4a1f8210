/* Stand-in for the Google native ad templates, which no registry serves: a plain ad box. See README. */
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import com.google.android.gms.ads.nativead.NativeAd;

/** Shows a native ad as a plain box with the word "Ad", on the style's main background. */
public class TemplateView extends TextView {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setMinHeight(Math.round(100 * getResources().getDisplayMetrics().density));
    }

    public void setStyles(NativeTemplateStyle styles) {
        if (styles.mainBackgroundColor != null) setBackground(styles.mainBackgroundColor);
    }

    /**
     * Ignores the ad's content and shows only "Ad".
     */
    public void setNativeAd(NativeAd nativeAd) {
        setText("Ad");
    }
}

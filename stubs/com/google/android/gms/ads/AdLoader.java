/* Stand-in for the Google Mobile Ads SDK, which no registry serves: a plain ad that always fills. See README. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    /**
     * Ignores the request and posts a new NativeAd to the main looper; the real SDK's load can
     * fail.
     */
    public void loadAd(AdRequest request) {
        if (nativeAdListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> nativeAdListener.onNativeAdLoaded(new NativeAd()));
        }
    }

    public static final class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdListener);
        }
    }
}

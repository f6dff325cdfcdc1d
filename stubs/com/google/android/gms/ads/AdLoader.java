// Stand-in for Google Mobile Ads (not served here): native ad loader; every load answers "no fill" on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            LoadAdError error = new LoadAdError(3, "No fill.", "com.google.android.gms.ads");
            new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(error));
        }
    }

    public static class Builder {
        private AdListener adListener;

        /**
         * The context and ad unit id are dropped here, while the real builder keeps them for the
         * request.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            // Never called: no native ad is ever served.
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}

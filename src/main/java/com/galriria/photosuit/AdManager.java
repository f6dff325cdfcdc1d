/*
 * Keeps at most one loaded interstitial in a shared instance and hands it out once. loadAd fills
 * the slot when the ad network answers and empties it when the load fails. showInterstitial takes
 * the ad out of the slot before showing it, so a second call gets onAdClosed at once until another
 * load finishes. With reload set, closing a shown ad starts the next load for the same activity.
 */
package com.galriria.photosuit;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.hijab.wedding.photo.suit.R;

/**
 * Loads the full-screen ad early and shows it when asked. With no ad ready the caller is told
 * at once that the ad is closed, so its work goes on.
 */
public class AdManager {

    public interface AdCallback {
        void onAdStart();

        void onAdClosed();

        void onAdDismissed();

        void onAdError(AdError adError);
    }

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAd(Activity activity) {
        // The load answers later through the callback, so interstitialAd keeps its old value until
        // then.
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                interstitialAd = null;
            }
        });
    }

    /**
     * showLoading tells the caller onAdStart before the ad shows; reload loads the next ad once
     * this one is closed.
     */
    public void showInterstitial(Activity activity, AdCallback callback, boolean showLoading, boolean reload) {
        InterstitialAd ad = interstitialAd;
        if (ad == null) {
            callback.onAdClosed();
            return;
        }
        // Clearing the slot before showing means each loaded ad is shown at most once.
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdClosed();
                if (reload) {
                    loadAd(activity);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                callback.onAdError(adError);
            }
        });
        if (showLoading) {
            callback.onAdStart();
        }
        ad.show(activity);
    }
}

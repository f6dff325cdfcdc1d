// Stand-in for Google Mobile Ads (not served here): a plain empty banner view; loadAd never fills, so no ad is ever shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No fill: the view stays empty.
    }
}

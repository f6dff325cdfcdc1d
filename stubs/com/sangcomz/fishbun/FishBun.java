// Stand-in for the FishBun image picker (not served here): entry point of the picker's options chain.
package com.sangcomz.fishbun;

import android.app.Activity;

import com.sangcomz.fishbun.adapter.image.ImageAdapter;

public class FishBun {
    private final Activity activity;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    /**
     * Drops the adapter, which FishBun uses for thumbnails.
     */
    public FishBunCreator setImageAdapter(ImageAdapter adapter) {
        return new FishBunCreator(activity);
    }
}

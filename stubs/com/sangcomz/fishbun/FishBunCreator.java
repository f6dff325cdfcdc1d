// Stand-in for the FishBun image picker (not served here): picker options; styling ones are accepted with no effect. startAlbum() opens PickerActivity for result 27.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

public class FishBunCreator {
    public static final int REQUEST_CODE = 27;

    private final Activity activity;
    private int maxCount = 10;
    private int minCount = 1;
    private String actionBarTitle = "Album";
    private String limitText;
    private String nothingText;

    FishBunCreator(Activity activity) {
        this.activity = activity;
    }

    public FishBunCreator setIsUseDetailView(boolean use) {
        return this;
    }

    /**
     * Checked only in PickerActivity after the system picker returns, so more can be chosen there,
     * which then cancels.
     */
    public FishBunCreator setMaxCount(int count) {
        maxCount = count;
        return this;
    }

    public FishBunCreator setMinCount(int count) {
        minCount = count;
        return this;
    }

    public FishBunCreator setPickerSpanCount(int count) {
        return this;
    }

    public FishBunCreator setActionBarColor(int color, int statusBarColor, boolean isStatusBarLight) {
        return this;
    }

    public FishBunCreator setActionBarTitleColor(int color) {
        return this;
    }

    public FishBunCreator setAlbumSpanCount(int portrait, int landscape) {
        return this;
    }

    public FishBunCreator setButtonInAlbumActivity(boolean show) {
        return this;
    }

    /**
     * Ignored, so no camera entry is offered, whatever the argument.
     */
    public FishBunCreator setCamera(boolean camera) {
        return this;
    }

    public FishBunCreator exceptGif(boolean except) {
        return this;
    }

    public FishBunCreator setAllViewTitle(String title) {
        return this;
    }

    public FishBunCreator setActionBarTitle(String title) {
        actionBarTitle = title;
        return this;
    }

    public FishBunCreator textOnImagesSelectionLimitReached(String text) {
        limitText = text;
        return this;
    }

    public FishBunCreator textOnNothingSelected(String text) {
        nothingText = text;
        return this;
    }

    public void startAlbum() {
        Intent intent = new Intent(activity, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_MAX_COUNT, maxCount)
                .putExtra(PickerActivity.EXTRA_MIN_COUNT, minCount)
                .putExtra(PickerActivity.EXTRA_TITLE, actionBarTitle)
                .putExtra(PickerActivity.EXTRA_LIMIT_TEXT, limitText)
                .putExtra(PickerActivity.EXTRA_NOTHING_TEXT, nothingText);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

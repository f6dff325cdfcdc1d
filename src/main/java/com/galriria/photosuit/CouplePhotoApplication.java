/*
 * These static fields start false when the process starts, and nothing here resets them, so every
 * screen sees the last value set.
 */
package com.galriria.photosuit;

import android.app.Application;

/**
 * The application object. Holds the flags that the screens set and read.
 */
public class CouplePhotoApplication extends Application {
    public static boolean pickerLaunched = false;
    public static boolean permissionGranted = false;
    public static boolean interstitialShown = false;
}

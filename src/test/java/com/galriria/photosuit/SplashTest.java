/*
 * Checks Splash's start-up step for READ_MEDIA_IMAGES. When the permission is granted, Splash sets
 * the app-wide permission flag, then opens MainActivity after a delay and finishes. When it is
 * denied, Splash finishes and opens nothing, even once its delay has passed. The looper clock is
 * advanced with idleFor, so delayed posts run without real waiting.
 */
package com.galriria.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;


import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void startReachesHome() {
        // Granted before setup so the check during start-up sees it and sets
        // CouplePhotoApplication.permissionGranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        assertTrue(CouplePhotoApplication.permissionGranted);
        // The hand-off to MainActivity is delayed; advancing the clock 3 seconds must reach it,
        // after which Splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
        System.out.println("Reached: " + next.getComponent().getShortClassName());
    }

    @Test
    public void deniedPermissionClosesSplash() {
        // Paused, as when the permission dialog covers it.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup().pause();
        Splash splash = controller.get();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // A denial, reported with request code 1, must finish Splash.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        controller.stop().destroy();
        shadowOf(splash).getNextStartedActivity(); // the permission dialog
        // Ten seconds after destroy, nothing else may start, so a delayed hand-off never fires
        // after a denial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}

/*
 * Wraps the runtime permission checks, EasyImage result handling and one shared progress dialog.
 * One instance is kept per application context and is rebuilt if that context changes. The sticker
 * names and the dialog are static and need no instance.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The photo permission, picked images, the saved-images folder, the sticker names and the
 * progress dialog shown while a full-screen ad starts.
 */
public class MediaHelper {
    // The folder under DCIM that the editor saves into and the gallery reads.
    public static String folderName = "CouplePhotoSuit";
    private static MediaHelper instance;
    /**
     * At most one dialog exists at a time, because showDialog closes the previous one first.
     */
    private static ProgressDialog progressDialog;
    private final Context context;
    private final EasyImage easyImage;

    private MediaHelper(Context context) {
        this.context = context;
        this.easyImage = new EasyImage.Builder(context).build();
    }

    public static MediaHelper getInstance(Context context) {
        // Keeps only the application context, so the instance holds no activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MediaHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Android 13 and later ask only for READ_MEDIA_IMAGES, and Android 10 to 12 only for
     * READ_EXTERNAL_STORAGE. Older versions also ask for WRITE_EXTERNAL_STORAGE.
     */
    private static String[] permissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Every permission for this version must be granted; a single missing one gives false.
     */
    public boolean hasPermission() {
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when it had to ask for the permission, false when it was already granted.
     */
    public boolean requestPermission(Activity activity) {
        if (hasPermission()) {
            return false;
        }
        // Uses request code 1. The answer goes to the activity's onRequestPermissionsResult, so
        // true here means only that the request was made.
        ActivityCompat.requestPermissions(activity, permissions(), 1);
        return true;
    }

    public void handleResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        easyImage.handleActivityResult(requestCode, resultCode, data, activity, callback);
    }

    public static ArrayList<String> getImageNames() {
        // Returns a new list on each call, so a caller can change it without affecting others.
        return new ArrayList<>(Arrays.asList("sticker_1", "sticker_2", "sticker_3", "sticker_4", "sticker_5", "sticker_6"));
    }

    public static void showDialog(Activity activity, int theme) {
        dismissDialog();
        progressDialog = new ProgressDialog(activity, theme);
        progressDialog.setMessage("Loading Ad...");
        // The dialog cannot be cancelled, so only dismissDialog closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showDialog starts fresh.
        progressDialog = null;
    }
}

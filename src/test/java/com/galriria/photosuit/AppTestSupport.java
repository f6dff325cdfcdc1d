/*
 * Helpers for the Robolectric tests. One registers the MediaStoreProvider under the "media"
 * authority. One writes a 64 by 48 single-colour PNG to the cache and returns its file Uri. One
 * polls a condition while running the main looper.
 */
package com.galriria.photosuit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import host.MediaStoreProvider;
import org.robolectric.Robolectric;

/** What the tests share: the MediaStore stand-in, images made for a run, and waiting for Glide. */
final class AppTestSupport {

    static void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A solid-colour PNG in the cache, as a file Uri. */
    static Uri pngUri(Context context, String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A reused name overwrites the earlier file, so using the same name twice in a test
        // replaces that image.
        File file = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Idles the main looper until the condition holds; Glide decodes on its own threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds and then fails through the final assert instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

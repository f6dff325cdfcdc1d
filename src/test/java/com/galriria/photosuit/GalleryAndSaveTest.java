/*
 * Checks the My Creation gallery and the save screen against a MediaStore filled by save(), which
 * inserts PNG rows under DCIM/<folder> with a chosen date_added. The gallery is always reached
 * through the home screen's button, and its cells open SaveActivity with the image URI.
 * SaveActivity's delete menu, confirmed or cancelled through answer(), removes the image and then
 * either just closes or goes home, depending on "isfrom_gallery". Started screens are read one at
 * a time from Robolectric's queue through next(), so calls must follow the order in which the app
 * starts them.
 */
package com.galriria.photosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import java.io.File;
import java.io.OutputStream;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.hijab.wedding.photo.suit.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import util.MediaHelper;

@RunWith(RobolectricTestRunner.class)
public class GalleryAndSaveTest {
    /**
     * The exact flag set expected when going home: the started MainActivity must clear the task
     * and carry no other flags.
     */
    private static final int NEW_CLEAR = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // Every test starts with the MediaStore in place and the gallery's permission flag set;
        // galleryListsFolderOldestFirst clears the flag to test the refusal.
        AppTestSupport.registerMediaStore();
        CouplePhotoApplication.permissionGranted = true;
    }

    /** A PNG saved as the editor saves it, under DCIM/folder. */
    private Uri save(String name, String folder, long dateAdded) throws Exception {
        // Rows are inserted as the editor's saves are, under DCIM/<folder>. date_added is set in a
        // separate update after the bytes are written, and the gallery orders by it, so tests
        // choose the order freely.
        var values = new ContentValues();
        values.put("_display_name", name);
        values.put("mime_type", "image/png");
        values.put("relative_path", "DCIM/" + folder);
        var uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Left open: closing a ParcelFileDescriptor stream needs --add-opens java.base/java.io.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // A blank 40 x 40 PNG, since only the image's existence and its row matter.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        values.clear();
        values.put("date_added", dateAdded);
        resolver.update(uri, values, null, null);
        return uri;
    }

    private boolean exists(Uri uri) {
        // True while a row still exists for the URI; after a delete the cursor is empty.
        try (Cursor c = resolver.query(uri, null, null, null, null)) { return c.moveToFirst(); }
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // the next start. A null here, meaning nothing was started, fails with a
        // NullPointerException.
        var intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ActivityController<GalleryActivity> openGallery() {
        // The gallery is built from the very intent that the home screen's My Creation button
        // starts. The controller is returned so a test can drive the gallery's lifecycle.
        var home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnMyCreation).performClick();
        return Robolectric.buildActivity(GalleryActivity.class, next(home, GalleryActivity.class)).setup();
    }

    private static ImageView cell(RecyclerView grid, int position) {
        // Idles first so the grid has bound its items; the position must be one that is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.galleryimage);
    }

    private static void answer(Activity activity, int button) {
        // Delete from the menu opens a confirmation dialog. The given button is clicked and the
        // looper idled so that its work, such as the delete, finishes.
        shadowOf(activity).clickMenuItem(R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myCreationOpensImageAndReloadsAfterDelete() throws Exception {
        var uri = save("a.png", MediaHelper.folderName, 100);
        var controller = openGallery();
        var gallery = controller.get();
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        var cell = cell(grid, 0);
        // The cell's image must be loaded before it is tapped.
        AppTestSupport.waitFor(() -> cell.getDrawable() != null);
        cell.performClick();
        var intent = next(gallery, SaveActivity.class);
        assertEquals(uri, intent.getParcelableExtra("filepath123"));
        // From the gallery, an image opens in SaveActivity with its content URI and "Yes" in
        // "isfrom_gallery".
        assertEquals("Yes", intent.getStringExtra("isfrom_gallery"));

        var save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        // Confirming the delete for a gallery image removes the row and only finishes
        // SaveActivity, starting nothing. The "No" path in saveScreenSharesAndDeletesToHome goes
        // home instead.
        answer(save, DialogInterface.BUTTON_POSITIVE);
        assertTrue(save.isFinishing());
        assertFalse(exists(uri));
        assertNull(shadowOf(save).getNextStartedActivity());
        // Cycling from pause back to resume makes the gallery reload. With its only image gone, it
        // shows txtnotavailable and leaves the grid without an adapter.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.txtnotavailable).getVisibility());
        assertNull(grid.getAdapter());
    }

    @Test
    public void galleryListsFolderOldestFirst() throws Exception {
        // With the flag false, the gallery refuses with a toast and sets no adapter, even though
        // an image is in the folder.
        CouplePhotoApplication.permissionGranted = false;
        var newer = save("new.png", MediaHelper.folderName, 200);
        GalleryActivity gallery = openGallery().get();
        assertEquals("Permission Not Granted", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) gallery.findViewById(R.id.rv_gallery)).getAdapter());

        CouplePhotoApplication.permissionGranted = true;
        // Only images under DCIM/MediaHelper.folderName are listed, so "Other" is left out and the
        // count is 2.
        save("other.png", "Other", 50);
        var older = save("old.png", MediaHelper.folderName, 100);
        gallery = openGallery().get();
        RecyclerView grid = gallery.findViewById(R.id.rv_gallery);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Ordered by date_added ascending, not by insertion: old (100) was inserted after new
        // (200) but comes first.
        cell(grid, 0).performClick();
        assertEquals(older, next(gallery, SaveActivity.class).getParcelableExtra("filepath123"));
        cell(grid, 1).performClick();
        assertEquals(newer, next(gallery, SaveActivity.class).getParcelableExtra("filepath123"));
    }

    @Test
    public void galleryMenu() {
        var gallery = openGallery().get();
        var store = "details?id=" + gallery.getPackageName();
        shadowOf(gallery).clickMenuItem(R.id.action_share);
        assertTrue(shadowOf(gallery).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(store));
        shadowOf(gallery).clickMenuItem(R.id.action_rate);
        assertEquals("market://" + store, shadowOf(gallery).getNextStartedActivity().getDataString());
        shadowOf(gallery).clickMenuItem(R.id.action_more);
        assertTrue(shadowOf(gallery).getNextStartedActivity().getDataString().contains("play.google.com/store/search"));
        // Up goes to MainActivity with exactly NEW_TASK | CLEAR_TASK.
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        assertEquals(NEW_CLEAR, next(gallery, MainActivity.class).getFlags());
    }

    @Test
    public void deleteRemovesFileUriImage() throws Exception {
        // This image is a file URI rather than a MediaStore row, and deleting it must remove the
        // file itself.
        var uri = AppTestSupport.pngUri(RuntimeEnvironment.getApplication(), "old", 0xFF00FF00);
        var intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtra("filepath123", uri).putExtra("isfrom_gallery", "Yes");
        var save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        answer(save, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(uri.getPath()).exists());
        assertTrue(save.isFinishing());
    }

    @Test
    public void saveScreenSharesAndDeletesToHome() throws Exception {
        var uri = save("e.png", MediaHelper.folderName, 100);
        var intent = new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)
                .putExtra("filepath123", uri).putExtra("isfrom_gallery", "No");
        var save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        // Opening with "No", as after an editor save, shows this toast.
        assertEquals("Save Image", ShadowToast.getTextOfLatestToast());
        ImageView image = save.findViewById(R.id.ivImage);
        AppTestSupport.waitFor(() -> image.getDrawable() != null);

        save.findViewById(R.id.ivShare).performClick();
        var chooser = shadowOf(save).getNextStartedActivity();
        // Share wraps an image send in a chooser; the inner intent's EXTRA_STREAM is the image
        // URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities on, starting an intent that no installed activity can take throws
        // ActivityNotFoundException. Each app button must therefore catch it and show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int id : new int[]{R.id.ivInsta, R.id.ivWhats, R.id.ivfacebook}) {
            // Resetting first makes each assertion see only the toast from its own click.
            ShadowToast.reset();
            save.findViewById(id).performClick();
            assertEquals("No App Found", ShadowToast.getTextOfLatestToast());
        }

        // Cancelling keeps the image and starts nothing.
        answer(save, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(exists(uri));
        assertNull(shadowOf(save).getNextStartedActivity());
        // Confirming deletes the row and goes home with a cleared task.
        answer(save, DialogInterface.BUTTON_POSITIVE);
        assertFalse(exists(uri));
        assertEquals(NEW_CLEAR, next(save, MainActivity.class).getFlags());
        // The home menu item also opens MainActivity, and by then SaveActivity is finishing.
        shadowOf(save).clickMenuItem(R.id.homemain);
        next(save, MainActivity.class);
        assertTrue(save.isFinishing());
    }
}

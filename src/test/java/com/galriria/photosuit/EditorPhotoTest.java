/*
 * Drives EditFrameActivity under Robolectric with native graphics, so real pixels and colour
 * filters can be read back. Each test opens the editor with frame f5 and fakes the photo picker by
 * answering the intent it started. It then waits for Glide to set the drawable before checking
 * pixels, matrices, toasts and visibility. The helpers at the end build touch events, read
 * image-matrix values and sample pixels.
 */
package com.galriria.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hijab.wedding.photo.suit.R;
import com.sangcomz.fishbun.PickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import util.MediaHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPhotoTest {
    private static final int RED = Color.RED, BLUE = Color.BLUE;

    /**
     * Tapping the empty right half opens the picker; cancelling leaves the half empty, so the next
     * tap opens the picker again. Once the half holds red, tapping it opens no picker. The gallery
     * button still opens one, and its blue pick replaces the right photo. The left half stays
     * empty throughout.
     */
    @Test
    public void tapPicksIntoThatHalfAndRetapRules() throws Exception {
        EditFrameActivity a = open(true);
        ImageView left = a.findViewById(R.id.ivPhto), right = a.findViewById(R.id.ivPhto2);
        tap(right);
        answer(a, picker(a), null);
        tap(right);
        answer(a, picker(a), AppTestSupport.pngUri(a, "red", RED));
        AppTestSupport.waitFor(() -> right.getDrawable() != null);
        assertEquals(RED, pixel(right, 1));
        assertNull(left.getDrawable());
        tap(right);
        assertNull(picker(a));
        a.findViewById(R.id.ivGallery).performClick();
        answer(a, picker(a), AppTestSupport.pngUri(a, "blue", BLUE));
        AppTestSupport.waitFor(() -> pixel(right, 1) == BLUE);
        assertNull(left.getDrawable());
    }

    /**
     * Dragging from (10, 10) to (40, 30) moves the matrix by (30, 20) from a zero translation, and
     * because it left the touch slop it opens no picker. Fingers at (20, 20) and (40, 20) are 20
     * apart; moving them to (10, 20) and (50, 20) makes 40, so the scale doubles.
     */
    @Test
    public void dragMovesAndPinchZoomsPhoto() throws Exception {
        EditFrameActivity a = open(true);
        ImageView left = load(a, R.id.ivPhto, AppTestSupport.pngUri(a, "red", RED));
        left.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10, 10));
        left.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 40, 30));
        left.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 40, 30));
        float[] v = values(left);
        assertEquals(30f, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, v[Matrix.MTRANS_Y], 0.01f);
        assertNull(picker(a));
        float scale = v[Matrix.MSCALE_X];
        left.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 20, 20));
        // The action carries pointer index 1 in its index bits, which tells the listener that a
        // second finger went down.
        left.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 20, 40, 20));
        left.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 10, 20, 50, 20));
        assertEquals(2 * scale, values(left)[Matrix.MSCALE_X], 0.01f);
    }

    /**
     * Brightness without a photo only shows a toast. The grey 0x64 is 100 per channel, and slider
     * progress 50 adds 50, giving 150, or 0x96. Only the left photo gets a filter, and progress 0
     * brings the grey back.
     */
    @Test
    public void brightnessGuardSliderAndZero() throws Exception {
        EditFrameActivity a = open(true);
        View slider = a.findViewById(R.id.seekBar1);
        a.findViewById(R.id.ivBraightness).performClick();
        assertEquals("Set Image First", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, slider.getVisibility());
        int grey = 0xFF646464;
        ImageView left = load(a, R.id.ivPhto, AppTestSupport.pngUri(a, "grey", grey));
        a.findViewById(R.id.ivBraightness).performClick();
        assertEquals(View.VISIBLE, slider.getVisibility());
        ((android.widget.SeekBar) slider).setProgress(50);
        assertEquals(0xFF969696, through(left.getColorFilter(), grey));
        assertNull(((ImageView) a.findViewById(R.id.ivPhto2)).getColorFilter());
        ((android.widget.SeekBar) slider).setProgress(0);
        assertEquals(grey, through(left.getColorFilter(), grey));
        assertEquals(0xFF336699, through(ui.ColorFilters.createFilter(0), 0xFF336699));
    }

    /**
     * Effects with no photo only show a toast. The none effect undoes the right photo's flip, so
     * its left quarter reads red again. After tapping the empty left half and cancelling, sepia
     * shows the toast again, so the check follows the selected half.
     */
    @Test
    public void effectsGuardAndNoneRestoresPhoto() throws Exception {
        EditFrameActivity a = open(true);
        a.findViewById(R.id.ivEffeccts).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.scrollEffects).getVisibility());
        a.findViewById(R.id.effect_none).performClick();
        assertEquals("Set image first", ShadowToast.getTextOfLatestToast());
        ImageView right = load(a, R.id.ivPhto2, twoColour(a));
        a.findViewById(R.id.ivFlip).performClick();
        assertEquals(BLUE, pixel(right, 1));
        a.findViewById(R.id.ivEffeccts).performClick();
        a.findViewById(R.id.effect_none).performClick();
        assertEquals(RED, pixel(right, 1));
        tap(a.findViewById(R.id.ivPhto));
        answer(a, picker(a), null);
        a.findViewById(R.id.ivEffeccts).performClick();
        a.findViewById(R.id.e_sepia).performClick();
        assertEquals("Set image first", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the expected class name from each constant: HIGHLIGHT_SHADOW gives
     * GPUImageHighlightShadowFilter. The two replace calls handle the constants whose filter class
     * does not follow that pattern.
     */
    @Test
    public void filterForEachType() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        for (FilterTools.FilterType t : FilterTools.FilterType.values()) {
            StringBuilder name = new StringBuilder("GPUImage");
            for (String w : t.name().split("_")) {
                name.append(w.charAt(0)).append(w.substring(1).toLowerCase());
            }
            String expected = name.append("Filter").toString()
                    .replace("LookupAmatorka", "Lookup").replace("Sepia", "SepiaTone");
            assertEquals(expected, FilterTools.createFilterForType(a, t).getClass().getSimpleName());
        }
    }

    /**
     * On the red-left, blue-right PNG, the point 16 pixels into the 64-pixel width reads red.
     * After a flip it reads blue, and the point 48 pixels in reads red.
     */
    @Test
    public void flipMirrorsCurrentPhoto() throws Exception {
        EditFrameActivity a = open(true);
        a.findViewById(R.id.ivFlip).performClick();
        assertEquals("Set Image First", ShadowToast.getTextOfLatestToast());
        ImageView left = load(a, R.id.ivPhto, twoColour(a));
        assertEquals(RED, pixel(left, 1));
        a.findViewById(R.id.ivFlip).performClick();
        assertEquals(BLUE, pixel(left, 1));
        assertEquals(RED, pixel(left, 3));
    }

    /**
     * The strip is measured and laid out by hand at 1080 by 200, because
     * findViewHolderForAdapterPosition finds nothing before layout. Item 1 sets frame f2.
     */
    @Test
    public void frameStripChangesFrame() {
        EditFrameActivity a = open(true);
        a.findViewById(R.id.ivFrameSelect).performClick();
        RecyclerView strip = a.findViewById(R.id.mRecycleview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivImage).performClick();
        ImageView frame = a.findViewById(R.id.ivFrame);
        assertEquals(R.drawable.f2, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    /**
     * Without the permission, a tap asks for READ_MEDIA_IMAGES, the one chosen at this API level,
     * and opens no picker. requestPermission returns true until the grant and false after it.
     */
    @Test
    public void photoPermissionAnswer() {
        EditFrameActivity a = open(false);
        tap(a.findViewById(R.id.ivPhto));
        assertNull(picker(a));
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(MediaHelper.getInstance(a).requestPermission(a));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertFalse(MediaHelper.getInstance(a).requestPermission(a));
    }

    /**
     * Grants the permission before building, so the activity has it from the start. setup takes
     * the activity through to visible.
     */
    private static EditFrameActivity open(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditFrameActivity.class)
                .putExtra("Drawable", R.drawable.f5);
        return Robolectric.buildActivity(EditFrameActivity.class, intent).setup().get();
    }

    /** The next picker started for result (request code 27), or null when none was. */
    private static Intent picker(Activity a) {
        ShadowActivity.IntentForResult started;
        // Discards earlier started intents that are not the picker. The picker is expected only
        // with request code 27.
        while ((started = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (new ComponentName(a, PickerActivity.class).equals(started.intent.getComponent())) {
                assertEquals(27, started.requestCode);
                return started.intent;
            }
        }
        return null;
    }

    /** Answers the picker: a Uri picks it, null cancels. */
    private static void answer(Activity a, Intent started, Uri uri) {
        assertNotNull("picker not started", started);
        ArrayList<Uri> list = new ArrayList<>();
        // Answers with an ArrayList of Uris under intent_path. A null Uri sends RESULT_CANCELED
        // with no data.
        list.add(uri);
        shadowOf(a).receiveResult(started, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().putParcelableArrayListExtra("intent_path", list));
    }

    /**
     * Taps, picks and waits, returning once Glide has set a drawable.
     */
    private static ImageView load(EditFrameActivity a, int id, Uri uri) throws Exception {
        ImageView view = a.findViewById(id);
        tap(view);
        answer(a, picker(a), uri);
        AppTestSupport.waitFor(() -> view.getDrawable() != null);
        return view;
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 5, 5));
        view.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 5, 5));
    }

    /** A touch event with one pointer per x, y pair. */
    private static MotionEvent ev(int action, float... xy) {
        // Pointer ids run from 0 to n-1 in the given order. Both precisions are 1 and the other
        // fields are 0, and the down and event times are both the current time.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] values(ImageView view) {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v;
    }

    /** The photo's pixel at quarter (1 or 3) of its width, half its height. */
    private static int pixel(ImageView view, int quarter) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // For a 64-wide bitmap, quarter 1 reads x 16 and quarter 3 reads x 48, one on each side of
        // the middle.
        return b.getPixel(b.getWidth() * quarter / 4, b.getHeight() / 2);
    }

    /**
     * Paints one pixel with the colour through the filter, which shows the filter's effect on that
     * colour.
     */
    private static int through(ColorFilter filter, int color) {
        Bitmap out = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setColorFilter(filter);
        new Canvas(out).drawPaint(paint);
        return out.getPixel(0, 0);
    }

    /** A PNG whose left half is red and right half blue. */
    private static Uri twoColour(Activity a) throws Exception {
        int[] px = new int[64 * 48];
        for (int i = 0; i < px.length; i++) {
            // Columns 0 to 31 of each 64-wide row are red, and columns 32 to 63 are blue.
            px[i] = i % 64 < 32 ? RED : BLUE;
        }
        File file = new File(a.getCacheDir(), "two.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(px, 64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}

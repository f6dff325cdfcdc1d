/*
 * Drives EditFrameActivity under Robolectric with native graphics, opened on one frame, through
 * adding, moving, selecting and deleting stickers, the text dialog, saving to the MediaStore, and
 * Back. Touches go straight to the canvas rlMain or to a sticker through drag and touch. Results
 * are read back by rendering views into bitmaps: pixel samples one point, and inEdit looks for the
 * blue resize handle. Every test gets a new editor from openEditor. idle() must follow each click
 * so that work the app posts to the main looper is done before an assertion.
 */
package com.galriria.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import com.hijab.wedding.photo.suit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sticker.StickerView;
import util.MediaHelper;

/** Job 4 g-j: stickers, text, save and Back in the editor. Stickers (128 px) sit centred, 120 px, in the 240 px canvas. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTextSaveTest {
    private EditFrameActivity editor;
    private ViewGroup canvas;

    /**
     * The frame is passed as its resource id in the "Drawable" extra. setup() runs create, start
     * and resume, and the idle() after it lets posted work such as layout finish, so canvas has
     * its size before any test touches it.
     */
    @Before
    public void openEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditFrameActivity.class).putExtra("Drawable", R.drawable.f3);
        editor = Robolectric.buildActivity(EditFrameActivity.class, intent).setup().get();
        idle();
        canvas = editor.findViewById(R.id.rlMain);
    }

    @Test
    public void stickerStripAddsStickersThatMoveAndSelect() {
        // Clicking ivSticker must show ll_bottomview, the panel that addSticker checks before it
        // uses the strip rv_sticker.
        editor.findViewById(R.id.ivSticker).performClick();
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottomview).getVisibility());
        int before = canvas.getChildCount();
        StickerView first = addSticker(0);
        assertEquals(before + 1, canvas.getChildCount());
        // The 120 px picture spans 60..180 on both axes, so the resize handle that marks edit mode
        // shows at corner (180, 180).
        assertTrue("new sticker in edit", inEdit(first, 180, 180));
        // (30, 120) lies left of the picture, so nothing is drawn there and the pixel stays 0,
        // fully transparent.
        assertEquals(0, pixel(first, 30, 120));

        // Dragging from the centre by -60 in x moves the picture to 0..120 x 60..180. x 30 is now
        // inside it, x 170 is outside, and its corner becomes (120, 180).
        drag(canvas, 120, 120, 60, 120);
        assertTrue("moved picture drawn at its new place", pixel(first, 30, 120) != 0);
        assertEquals(0, pixel(first, 170, 120));

        // A second sticker lands at the centre again, 60..180, so it overlaps the moved first one
        // only from x 60 to 120.
        StickerView second = addSticker(1);
        assertTrue(inEdit(second, 180, 180));
        assertFalse("first out of edit", inEdit(first, 120, 180));

        // A touch with no movement at x 30 hits only the first sticker, which must take edit mode
        // and the top of the child order from the second.
        drag(canvas, 30, 120, 30, 120); // on the first only
        assertTrue("touched sticker in edit", inEdit(first, 120, 180));
        assertFalse(inEdit(second, 180, 180));
        assertEquals("touched sticker brought to front", first, canvas.getChildAt(canvas.getChildCount() - 1));
    }

    @Test
    public void stickerDeleteHandleFollowsItAndOutsideTouchPassesThrough() {
        StickerView sticker = addSticker(0);
        drag(canvas, 120, 120, 160, 150); // picture now 100..220 x 90..210
        // dispatchTouchEvent returns whether the sticker took the DOWN. It returns false at the
        // old top-left corner (60, 60) and below the new bottom edge at 210, so those touches go
        // on to the views beneath.
        assertFalse("old corner is outside", touch(sticker, 60, 60));
        assertFalse("below the picture", touch(sticker, 150, 230));
        assertEquals(canvas, sticker.getParent());
        // (100, 90) is the new top-left corner, where the delete handle has followed the picture;
        // a tap there removes the sticker from the canvas at once.
        assertTrue(touch(sticker, 100, 90));
        assertEquals(null, sticker.getParent());
        assertEquals(-1, canvas.indexOfChild(sticker));
    }

    @Test
    public void textDialogStylesTextAndOkAddsIt() {
        // openTextDialog asserts the dialog is showing and returns it, so findViewById here
        // searches the dialog's own layout.
        Dialog dialog = openTextDialog();
        EditText text = dialog.findViewById(R.id.tatootext);
        text.setText("Hello");

        Spinner fonts = dialog.findViewById(R.id.buttonchange);
        // The font spinner must list R.array.fontcategory item for item, in the same order.
        String[] names = editor.getResources().getStringArray(R.array.fontcategory);
        assertEquals(names.length, fonts.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], fonts.getAdapter().getItem(i));
        }
        fonts.setSelection(2);
        idle();
        // Each name is also a file under assets/fonts. Measuring a string of narrow and wide
        // letters with that typeface at the same size gives the same width only if the EditText
        // took that font, so this checks the typeface without comparing Typeface objects.
        Paint mono = new Paint();
        mono.setTypeface(Typeface.createFromAsset(editor.getAssets(), "fonts/" + names[2]));
        mono.setTextSize(text.getTextSize());
        assertEquals(mono.measureText("iiWW"), text.getPaint().measureText("iiWW"), 0.01f);

        ((SeekBar) dialog.findViewById(R.id.seekbarbrightness)).setProgress(40);
        // Progress is used as a size in sp: 40 becomes 40 times scaledDensity pixels, for example
        // 80 px at a scaledDensity of 2.
        assertEquals(40 * editor.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);

        // imgtextcolor opens a colour picker dialog whose custom view is a grid of swatches; child
        // 4, the fifth swatch, is expected to give opaque pure green.
        dialog.findViewById(R.id.imgtextcolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        View swatch = ((ViewGroup) shadowOf(picker).getView()).getChildAt(4);
        swatch.performClick();
        int green = 0xFF00FF00;
        // The positive button passes the selected colour back; the text colour is checked only
        // after idle() has run what the click posted.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(green, text.getCurrentTextColor());

        // Bold followed by italic must leave italic alone, so each style button replaces the style
        // rather than adding to it.
        dialog.findViewById(R.id.textstypebold).performClick();
        assertTrue(text.getTypeface().isBold());
        dialog.findViewById(R.id.textstypeitalik).performClick();
        assertTrue(text.getTypeface().isItalic());
        assertFalse(text.getTypeface().isBold());
        int[][] aligns = {{R.id.aright, Gravity.RIGHT}, {R.id.alignleft, Gravity.LEFT}, {R.id.acenter, Gravity.CENTER_HORIZONTAL}};
        for (int[] align : aligns) {
            dialog.findViewById(align[0]).performClick();
            // The mask drops the vertical bits, so CENTER_HORIZONTAL still matches if the gravity
            // also centres vertically.
            assertEquals(align[1], text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        int before = canvas.getChildCount();
        // OK with text dismisses the dialog and appends a StickerView at the old child count,
        // which is the end of the canvas.
        dialog.findViewById(R.id.llokbutton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(before + 1, canvas.getChildCount());
        View sticker = canvas.getChildAt(before);
        assertTrue(sticker instanceof StickerView);
        // At least one rendered pixel must be exactly the chosen green, which holds inside the
        // glyphs even where their edges are blended.
        assertTrue("text drawn in its colour", drawn(sticker).contains(green));
    }

    @Test
    public void textOkNeedsTextAndCancelCloses() {
        int before = canvas.getChildCount();
        Dialog dialog = openTextDialog();
        dialog.findViewById(R.id.llokbutton).performClick();
        idle();
        // With empty text, OK only shows this toast: the dialog stays open and nothing is added.
        assertEquals("Please write text.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(before, canvas.getChildCount());

        ((EditText) dialog.findViewById(R.id.tatootext)).setText("Not kept");
        // Cancel closes the dialog and drops the typed text without adding a sticker.
        dialog.findViewById(R.id.llcancelbutton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(before, canvas.getChildCount());
    }

    @Test
    public void saveWritesCanvasAndOpensSaveScreen() {
        // Both the save and the query below go through
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI, so this set-up must come before the save.
        AppTestSupport.registerMediaStore();
        addSticker(0);
        // Save runs from the options menu; idle() then lets the write and the start of the next
        // screen finish.
        shadowOf(editor).clickMenuItem(R.id.save);
        idle();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        long id;
        try (Cursor row = editor.getContentResolver().query(images, new String[]{"_id", "_data"}, null, null, null)) {
            // Exactly one image must be recorded. Its file path must be under
            // MediaHelper.folderName, it must decode, and it must be exactly the canvas size, so
            // the canvas is saved at its own pixel size.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            id = row.getLong(0);
            assertTrue(row.getString(1), row.getString(1).contains(MediaHelper.folderName));
            Bitmap saved = BitmapFactory.decodeFile(row.getString(1));
            assertNotNull("saved file is an image", saved);
            assertEquals(canvas.getWidth(), saved.getWidth());
            assertEquals(canvas.getHeight(), saved.getHeight());
        }
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        // SaveActivity receives the row's content URI (the images URI plus the row id) in
        // "filepath123", and "No" in "isfrom_gallery" for an image fresh from the editor.
        assertEquals(ContentUris.withAppendedId(images, id), next.getParcelableExtra("filepath123"));
        assertEquals("No", next.getStringExtra("isfrom_gallery"));
    }

    @Test
    public void failedSaveSaysSoAndStays() throws Exception {
        AppTestSupport.registerMediaStore();
        // DCIM under the external storage root that Robolectric gives this test.
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // A file where the folder should be: nothing can be written under it.
        new File(dcim, MediaHelper.folderName).createNewFile();
        shadowOf(editor).clickMenuItem(R.id.save);
        idle();
        // A failed save must show this toast, keep the editor on screen and start no activity.
        assertEquals("Image Not Saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backClosesOnePanelPerPressThenLeaves() {
        // Back must close these panels one per press, in this order with seekBar1 first, and leave
        // only when none is open. All four are made visible first so that every step is tested.
        int[] panels = {R.id.seekBar1, R.id.scrollEffects, R.id.ll_bottomview, R.id.mRecycleview};
        for (int panel : panels) {
            editor.findViewById(panel).setVisibility(View.VISIBLE);
        }
        for (int closed = 0; closed < panels.length; closed++) {
            editor.onBackPressed();
            for (int i = 0; i < panels.length; i++) {
                // After press k, panels 0..k are gone and the rest are still visible. For example,
                // after the second press (closed = 1), seekBar1 and scrollEffects are GONE.
                assertEquals("press " + closed + " panel " + i, i <= closed ? View.GONE : View.VISIBLE,
                        editor.findViewById(panels[i]).getVisibility());
            }
            assertFalse(editor.isFinishing());
        }
        // The fifth press, with every panel closed, finishes the activity.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    private Dialog openTextDialog() {
        editor.findViewById(R.id.ivText).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Returns the canvas's last child, so it relies on a new sticker being appended at the end.
     * ivSticker is clicked only while ll_bottomview is hidden, so repeated calls don't click it
     * again. findViewHolderForAdapterPosition gives null for an item that is not laid out, so only
     * the first items (0 and 1 here) are used without scrolling.
     */
    private StickerView addSticker(int position) {
        RecyclerView strip = editor.findViewById(R.id.rv_sticker);
        if (editor.findViewById(R.id.ll_bottomview).getVisibility() != View.VISIBLE) {
            editor.findViewById(R.id.ivSticker).performClick();
            idle();
        }
        strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_display).performClick();
        idle();
        return (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    /**
     * A drag is one DOWN, a single MOVE straight to the end point and an UP, all sent to the given
     * view as its parent would; a DOWN and UP at the same point make a tap.
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, toX, toY));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, toX, toY));
    }

    /**
     * Returns whether the view consumed the DOWN. A view that refuses it gets none of the later
     * events, so false means the touch falls through to what lies beneath.
     */
    private static boolean touch(View view, float x, float y) {
        boolean consumed = view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
        return consumed;
    }

    private static MotionEvent event(int action, float x, float y) {
        // Both times are 0 and there is no meta state; x and y are in the receiving view's own
        // coordinates.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    /** The blue resize handle is drawn at the picture's bottom right corner only in edit mode. */
    private static boolean inEdit(View sticker, int cornerX, int cornerY) {
        // Compared exactly with opaque blue, so a blended or partly transparent pixel doesn't
        // count.
        return pixel(sticker, cornerX, cornerY) == 0xFF0000FF;
    }

    /**
     * Pixels are row-major: (30, 120) in a 240 px wide view is index 120 × 240 + 30 = 28830.
     */
    private static int pixel(View view, int x, int y) {
        return drawn(view).get(y * view.getWidth() + x);
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of the view's size, so pixels the view doesn't
     * draw stay 0. The class's NATIVE graphics mode makes Robolectric really rasterise here.
     * Boxing into a List lets callers use contains().
     */
    private static java.util.List<Integer> drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return java.util.Arrays.stream(pixels).boxed().collect(java.util.stream.Collectors.toList());
    }

    private static void idle() {
        // Runs everything now due on the main looper, such as posted clicks, dialog callbacks and
        // layout; the tests call it after each action that posts work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Checks the path from the home screen to the frame chooser and the gallery. It also checks that
 * the chooser previews the tapped frame and hands that frame's drawable id to the editor. Each
 * started screen is taken from Robolectric's queue with next(), which also checks its class, and
 * the chooser is built from the intent that home started.
 */
package com.galriria.photosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.hijab.wedding.photo.suit.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static Intent next(Activity activity, Class<?> expected) {
        var intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeOpensFrameChooserAndMyCreation() {
        var home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnSelectFrame).performClick();
        next(home, SelectFrameActivity.class);
        home.findViewById(R.id.btnMyCreation).performClick();
        next(home, GalleryActivity.class);
    }

    @Test
    public void tappedFrameIsPreviewedAndPassedToEditor() throws Exception {
        var home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnSelectFrame).performClick();
        var chooser = Robolectric.buildActivity(SelectFrameActivity.class,
                next(home, SelectFrameActivity.class)).setup().get();
        ImageView preview = chooser.findViewById(R.id.ivFrame);
        // ShadowDrawable records the resource a drawable was loaded from, so the preview can be
        // matched to a frame id; the chooser starts on f1.
        assertEquals(R.drawable.f1, shadowOf(preview.getDrawable()).getCreatedFromResId());
        shadowOf(chooser).clickMenuItem(R.id.next);
        // Next passes the previewed frame's id to the editor in the "Drawable" extra.
        assertEquals(R.drawable.f1, next(chooser, EditFrameActivity.class).getIntExtra("Drawable", 0));

        RecyclerView strip = chooser.findViewById(R.id.mRecycleview);
        assertEquals(27, strip.getAdapter().getItemCount());
        // Scrolling and idling lay out position 4 so its holder exists; tapping that fifth frame
        // makes f5 both the preview and the id passed on.
        strip.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        ImageView item = strip.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ivImage);
        AppTestSupport.waitFor(() -> item.getDrawable() != null);
        item.performClick();
        assertEquals(R.drawable.f5, shadowOf(preview.getDrawable()).getCreatedFromResId());
        shadowOf(chooser).clickMenuItem(R.id.next);
        assertEquals(R.drawable.f5, next(chooser, EditFrameActivity.class).getIntExtra("Drawable", 0));

        // Up only finishes the chooser.
        shadowOf(chooser).clickMenuItem(android.R.id.home);
        assertTrue(chooser.isFinishing());
    }
}

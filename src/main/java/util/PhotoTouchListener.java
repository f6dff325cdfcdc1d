/*
 * Turns touches on one photo half into changes to its image matrix. One finger pans, and two
 * fingers pinch-zoom about their midpoint. A down and up that stayed inside the touch slop and
 * never had a second finger counts as a tap. On a tap, the activity is asked to select the half
 * whose view id matches.
 */
package util;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.galriria.photosuit.EditFrameActivity;
import com.hijab.wedding.photo.suit.R;

/** Moves and zooms a photo half by its image matrix; a tap selects that half. */
public class PhotoTouchListener implements View.OnTouchListener {
    /**
     * Must be the EditFrameActivity, because a tap casts it to that class.
     */
    private final Context context;
    private final int touchSlop;
    private float downX, downY, lastX, lastY, lastDistance;
    private boolean isTap;

    public PhotoTouchListener(Context context) {
        this.context = context;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ImageViews may use this listener; any other view type makes this cast throw.
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                isTap = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isTap = false;
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Works on a copy of the current matrix, so each move builds on where the photo is
                // now.
                Matrix m = new Matrix(view.getImageMatrix());
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    // Skips the step when the fingers are within 10 pixels of each other, where
                    // the ratio would jump. Fingers going from 20 to 40 pixels apart double the
                    // scale.
                    if (lastDistance > 10f && d > 10f) {
                        float midX = (event.getX(0) + event.getX(1)) / 2;
                        float midY = (event.getY(0) + event.getY(1)) / 2;
                        m.postScale(d / lastDistance, d / lastDistance, midX, midY);
                    }
                    lastDistance = d;
                } else {
                    // Once the finger moves past the slop from its down point, the gesture stays a
                    // non-tap even if the finger comes back.
                    if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                        isTap = false;
                    }
                    m.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                view.setImageMatrix(m);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue dragging with the finger that stays down, without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
                if (isTap) {
                    if (v.getId() == R.id.ivPhto) {
                        ((EditFrameActivity) context).selectFirstPhoto();
                    } else if (v.getId() == R.id.ivPhto2) {
                        ((EditFrameActivity) context).selectSecondPhoto();
                    }
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the later moves and the final up coming to this listener.
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}

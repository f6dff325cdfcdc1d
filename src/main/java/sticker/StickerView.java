/*
 * Draws one bitmap through a Matrix in a view that fills the canvas, and lets the user move, scale
 * and rotate it by touch. The picture is centred once the view has both a bitmap and a size; after
 * that only touches change the matrix. Touches outside the picture and its handles return false,
 * so views beneath can take them. Delete, edit and bring-to-front requests go out through
 * OperationListener, and edit mode changes only through setInEdit.
 */
package sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * One sticker or text over the whole canvas. Its picture is placed by a matrix; in edit mode a
 * frame with a delete handle (top left) and a resize/rotate handle (bottom right) is drawn.
 */
public class StickerView extends View {

    /**
     * These calls come from onTouchEvent on ACTION_DOWN without a null check, so the listener must
     * be set before the first touch on the picture.
     */
    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onBringToFront(StickerView stickerView);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE_ROTATE = 2;
    /**
     * Side length in pixels of the bitmap made for a drawable that is missing or has no intrinsic
     * size.
     */
    private static final int FALLBACK_SIZE = 200;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint resizePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private Bitmap bitmap;
    /**
     * Set once the picture is centred, so later size changes do not undo the user's moves.
     * setBitmap clears it.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;
    private int mode = MODE_NONE;
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    /**
     * Bitmap resources decode directly. Any other drawable is drawn into an ARGB_8888 bitmap at
     * its intrinsic size. A missing drawable leaves a blank, transparent 200 by 200 bitmap.
     */
    public void setImageResource(int resId) {
        Bitmap decoded = BitmapFactory.decodeResource(getResources(), resId);
        if (decoded == null) {
            // Not a bitmap resource (a vector or shape drawable): draw it into a bitmap.
            Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
            int w = drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : FALLBACK_SIZE;
            int h = drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : FALLBACK_SIZE;
            decoded = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (drawable != null) {
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(decoded));
            }
        }
        setBitmap(decoded);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap is centred again and loses any earlier moves. If the view has no size yet,
        // onSizeChanged places it later.
        placed = false;
        placeIfReady();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfReady();
    }

    // Centres the picture once the view has a size, shrunk to at most half the view's width.
    private void placeIfReady() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The scale only ever shrinks. A view 1080 wide with a bitmap 800 wide gives 540 / 800 =
        // 0.675, placed 270 from the left. A bitmap 400 wide keeps scale 1.
        float scale = Math.min(1f, getWidth() / 2f / bitmap.getWidth());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
                (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        // Each side joins corner i to the next one, and the modulo closes the frame from bottom
        // left back to top left.
        float[] c = corners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
        }
        float r = handleRadius;
        canvas.drawCircle(c[0], c[1], r, deletePaint);
        float x = r / 2;
        canvas.drawLine(c[0] - x, c[1] - x, c[0] + x, c[1] + x, crossPaint);
        canvas.drawLine(c[0] - x, c[1] + x, c[0] + x, c[1] - x, crossPaint);
        canvas.drawCircle(c[4], c[5], r, resizePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is tested before the resize handle, so where the two overlap
                // on a tiny picture, delete wins. The handles count only in edit mode.
                if (inEdit && near(x, y, c[0], c[1])) {
                    operationListener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = MODE_SCALE_ROTATE;
                    float[] centre = centre();
                    // Scale and rotation are measured from the picture's centre, not from the down
                    // point, so the centre stays fixed while the corner moves.
                    lastDistance = distance(centre, x, y);
                    lastAngle = angle(centre, x, y);
                    return true;
                }
                // Returning false lets this touch pass to the views underneath.
                if (!insidePicture(x, y)) {
                    return false;
                }
                // A first touch on a picture that is not in edit mode asks the owner to edit it.
                // Every touch on the picture then raises it and starts a drag.
                if (!inEdit) {
                    operationListener.onEdit(this);
                }
                operationListener.onBringToFront(this);
                mode = MODE_DRAG;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_SCALE_ROTATE) {
                    float[] centre = centre();
                    float d = distance(centre, x, y);
                    float a = angle(centre, x, y);
                    // Skips fingers right on the centre, where the ratio would jump.
                    if (lastDistance > 1f && d > 1f) {
                        // The scale is the ratio of distances: a finger going from 100 to 150
                        // pixels from the centre gives 1.5. Both scale and rotation pivot on the
                        // centre.
                        matrix.postScale(d / lastDistance, d / lastDistance, centre[0], centre[1]);
                        // atan2 gives angles from -180 to 180 degrees, so crossing that line gives
                        // a step near ±360, which is the same rotation.
                        matrix.postRotate(a - lastAngle, centre[0], centre[1]);
                        lastDistance = d;
                        lastAngle = a;
                        invalidate();
                    }
                }
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return mode != MODE_NONE;
        }
    }

    // Corners of the picture in view coordinates: top left, top right, bottom right, bottom left.
    private float[] corners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    private float[] centre() {
        float[] pts = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(pts);
        return pts;
    }

    /**
     * Maps the touch back into bitmap space with the inverse matrix and tests it against the
     * bitmap's rectangle, which also works for rotated pictures. A matrix that cannot be inverted,
     * as at scale 0, counts as outside.
     */
    private boolean insidePicture(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] >= 0 && pt[1] <= bitmap.getHeight();
    }

    private boolean near(float x, float y, float cx, float cy) {
        float dx = x - cx;
        float dy = y - cy;
        // Compares squared distances, so no square root is needed. 2.25 is 1.5 squared, so the
        // touch area is 1.5 times the drawn radius: 36 pixels at density 2.
        return dx * dx + dy * dy <= handleRadius * handleRadius * 2.25f;
    }

    private static float distance(float[] centre, float x, float y) {
        float dx = x - centre[0];
        float dy = y - centre[1];
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(float[] centre, float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
    }
}

/*
 * Gives every item the same inset on all four sides.
 */
package ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the given number of pixels around each item of a list or grid.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their inset, so the gap between two items is twice space: 8
        // gives 16 pixels.
        outRect.set(space, space, space, space);
    }
}

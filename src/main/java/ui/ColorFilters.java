/*
 * Builds a colour-matrix filter that shifts red, green and blue by one offset.
 */
package ui;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the editor's photos.
 */
public class ColorFilters {

    /**
     * Brightness: adds the value to red, green and blue, so 0 leaves the photo as it is.
     */
    public static ColorFilter createFilter(int value) {
        // Offsets are on the 0–255 scale and the results clamp, so 100 plus 50 gives 150. Alpha is
        // unchanged.
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
    }
}

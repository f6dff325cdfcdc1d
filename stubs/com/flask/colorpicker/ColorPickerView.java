// Stand-in for the flask colour picker (not served here): holds only the wheel type option.
package com.flask.colorpicker;

/**
 * Not a View here, unlike the library's ColorPickerView, which draws the wheel.
 */
public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }
}

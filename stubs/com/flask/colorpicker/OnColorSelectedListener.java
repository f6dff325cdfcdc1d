// Stand-in for the flask colour picker (not served here): told when a colour is tapped.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}

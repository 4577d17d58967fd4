// Stand-in for the Material Color Picker dialog, which no registry serves (see ColorPicker).
package com.pes.androidmaterialcolorpickerdialog;

public interface ColorPickerCallback {
    void onColorChosen(int color);
}

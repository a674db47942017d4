package me.jfenn.colorpickerdialog.interfaces;

/**
 * Replacement for the unserved me.jfenn ColorPickerDialog library (own code, written from its
 * callers): told the colour the user picked, with the picker it came from.
 */
public interface OnColorPickedListener<V> {
    void onColorPicked(V picker, int color);
}

// Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar), which is not served: a range
// seekbar with two draggable thumbs, with the members the app calls.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}

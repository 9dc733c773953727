// Stand-in for CrystalRangeSeekbar (com.crystal:crystalrangeseekbar), which is not served: a range
// seekbar with two draggable thumbs, with the members the app calls.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}

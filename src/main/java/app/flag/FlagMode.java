/*
 * Selects how FlagView.handleTouch shows or hides the flag on touch.
 */
package app.flag;

public enum FlagMode {
    ALWAYS,
    LAST,
    FADE
}

/*
 * One static counter shared across the whole process; nothing here resets it.
 */
package util;

/**
 * Counts the photo-slot taps of the magic video editor.
 */
public final class ClickCounter {
    public static int count;
}

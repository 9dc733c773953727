/*
 * Receives the positions that SwipeCallback forwards; SwipeCallback does not read onMove's result.
 */
package app.swipe;

public interface SwipeListener {
    boolean onMove(int fromPosition, int toPosition);

    void onClear();

    void onSwiped(int position);
}

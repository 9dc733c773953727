/*
 * Declares a one-method callback that signals some work has completed.
 */
package app.util;

public interface Callback2 {

    void onComplete();
}

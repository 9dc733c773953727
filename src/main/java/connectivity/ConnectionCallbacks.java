/*
 * Holds the single callback type used by ConnectionChecker.
 */
package connectivity;

public final class ConnectionCallbacks {
    /**
     * Gets the outcome of one ConnectionChecker.check on the main thread.
     */
    public interface Listener {
        void onResult(boolean online);
    }
}

/*
 * A single action with no arguments and no result, run on demand.
 */
package app.view;

public interface ItemRunnable {
    void run();
}

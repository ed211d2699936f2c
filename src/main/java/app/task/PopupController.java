/*
 * An empty interface that declares no methods.
 */
package app.task;

public interface PopupController {
}

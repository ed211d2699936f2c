/*
 * A checked exception carrying a message when a decode cannot finish.
 */
package ecc;

public final class DecodeFailureException extends Exception {
    public DecodeFailureException(String message) {
        super(message);
    }
}

/*
 * A mutable byte buffer with a separate count of used bytes.
 */
package hardware;

public final class FrameBuffer {
    public byte[] buffer;
    public int size;
}

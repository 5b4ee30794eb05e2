/*
 * Reads fixed-width unsigned integers at absolute file offsets through a FileChannel. The caller's
 * ByteBuffer sets the byte order. Each read goes through fill, which resets the buffer, loads
 * exactly the requested width and flips it for the get.
 */
package app.sensor;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/** Reads unsigned values of a file at given offsets, in the byte order of the buffer handed in. */
public class LongReader implements Closeable {
    private final FileChannel channel;

    public LongReader(File file) throws IOException {
        channel = new FileInputStream(file).getChannel();
    }

    /**
     * All 64 bits are returned, so unsigned values above Long.MAX_VALUE come back negative.
     */
    public long readLong(ByteBuffer buffer, long offset) {
        fill(buffer, offset, 8);
        return buffer.getLong();
    }

    /**
     * Reads 8 bytes, the same as readLong.
     */
    public long readWord(ByteBuffer buffer, long offset) {
        return readLong(buffer, offset);
    }

    public long readDword(ByteBuffer buffer, long offset) {
        fill(buffer, offset, 4);
        // The mask widens the signed int without sign extension, e.g. bytes FF FF FF FF give
        // 4294967295, not -1.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long readAt(ByteBuffer buffer, long offset) {
        return readDword(buffer, offset);
    }

    public int readShort(ByteBuffer buffer, long offset) {
        fill(buffer, offset, 2);
        // The same for 16 bits: FF FF gives 65535.
        return buffer.getShort() & 0xFFFF;
    }

    private void fill(ByteBuffer buffer, long offset, int length) {
        buffer.position(0);
        // The buffer's capacity must be at least length, else limit throws.
        buffer.limit(length);
        try {
            while (buffer.hasRemaining()) {
                // A positional read leaves the channel position alone. A short read loops on from
                // offset plus the bytes already filled, and end of file before length bytes throws
                // EOFException.
                if (channel.read(buffer, offset + buffer.position()) == -1) {
                    throw new EOFException();
                }
            }
        } catch (IOException e) {
            // rethrow throws the checked IOException as it is without declaring it. The return
            // type only lets this line be written as a throw.
            throw rethrow(e);
        }
        buffer.flip();
    }

    @Override
    public void close() throws IOException {
        channel.close();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

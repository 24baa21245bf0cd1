/*
 * Reads an unsigned 16-bit or 32-bit value, or a signed 64-bit value, at an absolute file offset.
 * The byte order comes from the caller's buffer. These are positional channel reads, so the
 * channel's own position never moves.
 */
package elf;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads fixed-size fields at absolute offsets of a file, in the byte order of the buffer given.
 */
public class DataReader {
    private final FileChannel channel;

    public DataReader(FileChannel channel) {
        this.channel = channel;
    }

    public int readShort(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 2);
        // The mask makes the result unsigned: bytes FF FF give 65535 instead of -1.
        return buffer.getShort() & 0xFFFF;
    }

    public long readInt(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 4);
        // The long mask keeps 32 bits unsigned: 0xFFFFFFFF reads as 4294967295.
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public long readLong(ByteBuffer buffer, long offset) throws IOException {
        read(buffer, offset, 8);
        return buffer.getLong();
    }

    /**
     * The buffer needs a capacity of at least length bytes. Short reads loop and advance the
     * offset. End of file before every byte arrives throws EOFException.
     */
    private void read(ByteBuffer buffer, long offset, int length) throws IOException {
        buffer.position(0);
        buffer.limit(length);
        long position = offset;
        while (buffer.hasRemaining()) {
            int read = channel.read(buffer, position);
            if (read == -1) {
                throw new EOFException();
            }
            position += read;
        }
        // Rewinds to the start so the caller's get reads from byte 0.
        buffer.position(0);
    }
}

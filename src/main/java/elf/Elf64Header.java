/*
 * Reads the header fields of a 64-bit ELF file at fixed offsets and then acts as a factory for
 * 64-bit pairs, segments and section headers. The constructor fills every field, so the readers
 * created later can rely on the table offsets, entry sizes and byte order it stored.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Header extends ElfHeader {
    /**
     * Kept so that the three factory methods can read more of the same file after construction.
     */
    private final DataReader reader;

    public Elf64Header(boolean bigEndian, DataReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;

        // Parse the data we need into a ByteBuffer
        ByteBuffer buff = ByteBuffer.allocate(8);
        // The buffer holds eight bytes because the table offsets below are read as longs.
        buff.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        this.type = reader.readShort(buff, 0x10);

        // Unlike the 32-bit header, these offsets are 8-byte values at 0x20 and 0x28.
        this.phOffset = reader.readLong(buff, 0x20);
        this.shOffset = reader.readLong(buff, 0x28);

        this.phEntSize = reader.readShort(buff, 0x36);
        this.phNum = reader.readShort(buff, 0x38);

        this.shEntSize = reader.readShort(buff, 0x3a);
        this.shNum = reader.readShort(buff, 0x3c);
        this.shStrNdx = reader.readShort(buff, 0x3e);
    }

    @Override
    public ElfPair readPair(long offset, int index) throws IOException {
        // Passes this header so the pair reader can use its byte order.
        return new Elf64Pair(this.reader, this, offset, index);
    }

    @Override
    public Segment readSegment(long index) throws IOException {
        return new Elf64Segment(this.reader, this, index);
    }

    @Override
    public SectionHeader readSection(int index) throws IOException {
        return new Elf64SectionHeader(this.reader, this, index);
    }
}

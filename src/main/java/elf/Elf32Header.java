/*
 * Reads the header fields of a 32-bit ELF file at fixed offsets and then acts as a factory for
 * pairs, segments and section headers of the same width. The constructor reads every field, so the
 * readers created later can use the table offsets and entry sizes it stored.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Header extends ElfHeader {
    /**
     * Kept so that readPair, readSegment and readSection can read more of the same file after
     * construction.
     */
    private final DataReader reader;

    public Elf32Header(boolean bigEndian, DataReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;

        // Parse the data we need into a ByteBuffer
        ByteBuffer buff = ByteBuffer.allocate(4);
        // One four-byte scratch buffer, ordered by the file's endianness, is passed to every read
        // below.
        buff.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        this.type = reader.readShort(buff, 0x10);

        // The table offsets are read as four-byte ints, matching the 32-bit header layout.
        this.phOffset = reader.readInt(buff, 0x1c);
        this.shOffset = reader.readInt(buff, 0x20);

        this.phEntSize = reader.readShort(buff, 0x2a);
        this.phNum = reader.readShort(buff, 0x2c);

        this.shEntSize = reader.readShort(buff, 0x2e);
        this.shNum = reader.readShort(buff, 0x30);
        this.shStrNdx = reader.readShort(buff, 0x32);
    }

    @Override
    public ElfPair readPair(long offset, int index) throws IOException {
        // Passes this header so the pair reader can use its byte order.
        return new Elf32Pair(this.reader, this, offset, index);
    }

    @Override
    public Segment readSegment(long index) throws IOException {
        return new Elf32Segment(this.reader, this, index);
    }

    @Override
    public SectionHeader readSection(int index) throws IOException {
        return new Elf32SectionHeader(this.reader, this, index);
    }

}

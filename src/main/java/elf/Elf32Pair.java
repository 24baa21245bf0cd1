/*
 * Reads one entry of a table made of two 4-byte values from a 32-bit ELF file and stores them as
 * first and second.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Pair extends ElfPair {
    public Elf32Pair(DataReader reader, ElfHeader header, long offset, int index) throws IOException {
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Each entry is 8 bytes, so index 3 at offset 0x100 starts at 0x118.
        long tableOffset = offset + (index * 8);

        this.first = reader.readInt(buff, tableOffset + 0);

        this.second = reader.readInt(buff, tableOffset + 4);
    }
}

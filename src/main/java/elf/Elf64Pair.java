/*
 * Reads one entry of a table made of two 8-byte values from a 64-bit ELF file and stores them as
 * first and second.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Pair extends ElfPair {
    public Elf64Pair(DataReader reader, ElfHeader elf, long offset, int index) throws IOException {
        ByteBuffer buff = ByteBuffer.allocate(8);
        buff.order(elf.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Each entry is 16 bytes, so index 3 at offset 0x100 starts at 0x130.
        long tableOffset = offset + (index * 16);

        first = reader.readLong(buff, tableOffset + 0);

        second = reader.readLong(buff, tableOffset + 8);
    }
}

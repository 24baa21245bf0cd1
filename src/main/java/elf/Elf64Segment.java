/*
 * Reads the type, file offset, virtual address and memory size of one 64-bit program header entry.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64Segment extends Segment {
    public Elf64Segment(DataReader reader, ElfHeader header, long index) throws IOException {
        ByteBuffer buff = ByteBuffer.allocate(8);
        buff.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        long tableOffset = header.phOffset + (index * header.phEntSize);

        // Type is a 4-byte int at the start of the entry, and bytes 4 to 7 are skipped before the
        // 8-byte offset.
        this.type = reader.readInt(buff, tableOffset);
        this.offset = reader.readLong(buff, tableOffset + 8);
        this.vaddr = reader.readLong(buff, tableOffset + 16);
        // Bytes 24 to 39 are skipped, so memory size comes from byte 40.
        this.memSize = reader.readLong(buff, tableOffset + 40);
    }
}

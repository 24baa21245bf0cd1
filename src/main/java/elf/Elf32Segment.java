/*
 * Reads the type, file offset, virtual address and memory size of one 32-bit program header entry.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32Segment extends Segment {
    public Elf32Segment(DataReader reader, ElfHeader header, long index) throws IOException {
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // For example, with phOffset 52, phEntSize 32 and index 1, the entry starts at 84.
        long tableOffset = header.phOffset + (index * header.phEntSize);

        this.type = reader.readInt(buff, tableOffset);
        this.offset = reader.readInt(buff, tableOffset + 4);
        this.vaddr = reader.readInt(buff, tableOffset + 8);
        // Bytes 12 to 19 of the entry are skipped, so memory size comes from byte 20.
        this.memSize = reader.readInt(buff, tableOffset + 20);
    }
}

/*
 * Reads only the 4-byte info value from one 64-bit section header.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf64SectionHeader extends SectionHeader {
    public Elf64SectionHeader(DataReader reader, ElfHeader header, int index) throws IOException {
        ByteBuffer buff = ByteBuffer.allocate(8);
        buff.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // For example, with shOffset 0x2000, shEntSize 64 and index 1, it reads at 0x2000 + 64 +
        // 44 = 0x206C.
        this.info = reader.readInt(buff, header.shOffset + (index * header.shEntSize) + 44L);
    }
}

/*
 * Reads only the 4-byte info value from one 32-bit section header.
 */
package elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Elf32SectionHeader extends SectionHeader {
    public Elf32SectionHeader(DataReader reader, ElfHeader header, int index) throws IOException {
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // For example, with shOffset 0x1000, shEntSize 40 and index 2, it reads at 0x1000 + 80 +
        // 28 = 0x106C.
        this.info = reader.readInt(buff, header.shOffset + (index * header.shEntSize) + 28L);
    }
}

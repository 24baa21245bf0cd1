/*
 * Builds tiny ELF images in a zero-filled ByteBuffer, placing fields at the standard ELF offsets,
 * and writes each one to a temporary file. It then parses the file through DataReader over a
 * FileChannel. One image is 64-bit little-endian, read with Elf64Header(false, ...); the other is
 * 32-bit big-endian, read with Elf32Header(true, ...). Both check the header fields, one program
 * header, one section's info field and a pair read at the segment offset.
 */
package elf;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import org.junit.Test;

public class ElfHeaderTest {

    private static DataReader reader(ByteBuffer image) throws Exception {
        // The file is removed only when the JVM exits; the channel opened below is never closed
        // here.
        File file = File.createTempFile("elf", ".so");
        file.deleteOnExit();
        Files.write(file.toPath(), image.array());
        return new DataReader(new RandomAccessFile(file, "r").getChannel());
    }

    @Test
    public void reads64BitLittleEndianHeaderAndTables() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(0x400).order(ByteOrder.LITTLE_ENDIAN);
        // These are the ELF64 fields e_type at 0x10, e_phoff at 0x20 and e_shoff at 0x28.
        b.putShort(0x10, (short) 3).putLong(0x20, 64).putLong(0x28, 0x200);
        // These set e_phentsize 56, e_phnum 2, e_shentsize 64, e_shnum 3 and e_shstrndx 2, at 0x36
        // to 0x3e.
        b.putShort(0x36, (short) 56).putShort(0x38, (short) 2).putShort(0x3a, (short) 64).putShort(0x3c, (short) 3).putShort(0x3e, (short) 2);
        // Program header 1 starts at 64 + 1*56 = 120. Within it, p_type is at +0, p_offset at +8,
        // p_vaddr at +16 and p_memsz at +40.
        b.putInt(64 + 56, 2).putLong(64 + 56 + 8, 0x300).putLong(64 + 56 + 16, 0x1300).putLong(64 + 56 + 40, 0x40);
        // Section 1 starts at 0x200 + 1*64 = 0x240, and in the 64-bit layout sh_info sits at +44.
        b.putInt(0x200 + 64 + 44, 7);
        // Pairs here are two 8-byte values, so pair 1 at 0x300 occupies bytes +16 and +24.
        b.putLong(0x300 + 16, 1).putLong(0x300 + 24, 0x55);

        ElfHeader h = new Elf64Header(false, reader(b));
        assertEquals(3, h.type);
        assertEquals(64, h.phOffset);
        assertEquals(0x200, h.shOffset);
        assertEquals(2, h.phNum);
        assertEquals(3, h.shNum);
        assertEquals(2, h.shStrNdx);
        Segment s = h.readSegment(1);
        assertEquals(2, s.type);
        assertEquals(0x300, s.offset);
        assertEquals(0x1300, s.vaddr);
        assertEquals(0x40, s.memSize);
        assertEquals(7, h.readSection(1).info);
        ElfPair p = h.readPair(s.offset, 1);
        assertEquals(1, p.first);
        assertEquals(0x55, p.second);
    }

    @Test
    public void reads32BitBigEndianHeaderAndTablesUnsigned() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(0x200).order(ByteOrder.BIG_ENDIAN);
        // These are the ELF32 fields e_type at 0x10, e_phoff at 0x1c and e_shoff at 0x20. The type
        // 0xfffe is a negative short, so the assertion expects it read back as unsigned.
        b.putShort(0x10, (short) 0xfffe).putInt(0x1c, 52).putInt(0x20, 0x100);
        // These set e_phentsize 32, e_phnum 1, e_shentsize 40, e_shnum 2 and e_shstrndx 1.
        b.putShort(0x2a, (short) 32).putShort(0x2c, (short) 1).putShort(0x2e, (short) 40).putShort(0x30, (short) 2).putShort(0x32, (short) 1);
        // Program header 0 is at 52, with p_offset at +4, p_vaddr at +8 and p_memsz at +20.
        // 0x80000000 is negative as an int, and it must come back as the unsigned long
        // 0x80000000L.
        b.putInt(52, 2).putInt(52 + 4, 0x180).putInt(52 + 8, 0x80000000).putInt(52 + 20, 0x10);
        // Section 1 is at 0x100 + 40, and in the 32-bit layout sh_info sits at +28.
        b.putInt(0x100 + 40 + 28, 5);
        // 32-bit pairs are two 4-byte values, so pair 1 at 0x180 occupies bytes +8 and +12.
        b.putInt(0x180 + 8, 0x0a).putInt(0x180 + 12, 0x20);

        ElfHeader h = new Elf32Header(true, reader(b));
        assertEquals(0xfffe, h.type);
        assertEquals(52, h.phOffset);
        assertEquals(0x100, h.shOffset);
        assertEquals(40, h.shEntSize);
        Segment s = h.readSegment(0);
        assertEquals(0x180, s.offset);
        assertEquals(0x80000000L, s.vaddr);
        assertEquals(0x10, s.memSize);
        assertEquals(5, h.readSection(1).info);
        ElfPair p = h.readPair(s.offset, 1);
        assertEquals(0x0a, p.first);
        assertEquals(0x20, p.second);
    }
}

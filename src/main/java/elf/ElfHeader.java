package elf;

import java.io.IOException;

/**
 * ELF file header fields shared by 32- and 64-bit files, widened where the classes differ. The
 * table readers give entries of the program header, section header and dynamic tables.
 */
public abstract class ElfHeader {
    /**
     * This byte order applies to every later read of the file.
     */
    public boolean bigEndian;
    public int type;
    public long phOffset;
    public long shOffset;
    public int phEntSize;
    public int phNum;
    public int shEntSize;
    public int shNum;
    public int shStrNdx;

    /**
     * offset is where the dynamic table starts, and index counts entries from it.
     */
    public abstract ElfPair readPair(long offset, int index) throws IOException;

    public abstract Segment readSegment(long index) throws IOException;

    /**
     * index runs from 0 to shNum - 1. shStrNdx is the index of the section that holds the names.
     */
    public abstract SectionHeader readSection(int index) throws IOException;
}

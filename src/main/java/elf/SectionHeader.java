package elf;

/**
 * Section header fields read from an ELF file; only sh_info is needed.
 */
public abstract class SectionHeader {
    /**
     * This is sh_info widened to long. Its meaning depends on the section's type.
     */
    public long info;
}

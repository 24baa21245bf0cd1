package elf;

/**
 * One entry of the dynamic table: d_tag and d_val.
 */
public abstract class ElfPair {
    /**
     * Both values are widened to long, so 32-bit entries fit as well.
     */
    public long first;
    public long second;
}

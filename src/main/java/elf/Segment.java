/*
 * Holds the few program-header values that the width-specific readers fill.
 */
package elf;

public abstract class Segment {
    public long type;
    public long offset;
    public long vaddr;
    public long memSize;
}

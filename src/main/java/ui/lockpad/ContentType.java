/*
 * Two content kinds for the lock pad, each carrying a fixed int: NUMBER is 0 and TEXT is 1.
 */
package ui.lockpad;

public enum ContentType {
    /**
     * 数字。
     */
    NUMBER(0),

    /**
     * 文字。
     */
    TEXT(1);

    private int value;

    ContentType(int value) {
        this.value = value;
    }
}

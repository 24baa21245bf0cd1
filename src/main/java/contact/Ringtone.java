package contact;

/**
 * A notification sound: its name and its raw resource id (0 for the default sound).
 */
public class Ringtone {
    private String name;
    private int rawResId;

    public Ringtone(String name, int rawResId) {
        this.name = name;
        this.rawResId = rawResId;
    }

    public String getName() {
        return name;
    }

    /**
     * 0 means the default sound, not a raw resource, so check for it before loading a resource.
     */
    public int getResId() {
        return rawResId;
    }
}

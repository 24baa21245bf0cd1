package contact;

/**
 * One row of the settings screen. type: 2 opens a screen, 1 a switch, 3 send as SMS, 0 a link.
 */
public class SettingItem {
    private String id;
    private String iconName;
    private String title;
    /**
     * The type decides the row's kind: 2 opens a screen, 1 is a switch, 3 sends as SMS and 0 is a
     * link.
     */
    private int type;
    private boolean enabled;

    public SettingItem(String id, String iconName, String title, int type, boolean enabled) {
        this.id = id;
        this.iconName = iconName;
        this.title = title;
        this.type = type;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public String getIconName() {
        return iconName;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * enabled is the only field that changes after construction.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

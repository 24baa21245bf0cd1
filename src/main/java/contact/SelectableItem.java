package contact;

/**
 * A selected row of a list, by the id of the thread or message it shows.
 */
public class SelectableItem {
    private long id;
    private boolean selected;

    /**
     * The id is a thread id or a message id depending on the list. Nothing here tells the two
     * apart.
     */
    public SelectableItem(long id, boolean selected) {
        this.id = id;
        this.selected = selected;
    }

    public long getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

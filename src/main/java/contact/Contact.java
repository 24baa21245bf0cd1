package contact;

/**
 * A phone contact: display name, number and photo uri; selected marks it in the new-message list.
 */
public class Contact {
    private String name;
    private String number;
    private String photoUri;
    private boolean selected;

    /**
     * Name, number and photo uri are fixed here. Only the selection can change later.
     */
    public Contact(String name, String number, String photoUri, boolean selected) {
        this.name = name;
        this.number = number;
        this.photoUri = photoUri;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

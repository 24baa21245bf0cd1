package contact;

/**
 * One row of the gallery: two image paths side by side; secondPath is null for a lone last image.
 */
public class Photo {
    /**
     * These fields are public and set directly. A null secondPath leaves the row's second cell
     * empty.
     */
    public String path;
    public String secondPath;
}

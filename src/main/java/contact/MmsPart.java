package contact;

/**
 * One part of an MMS: its id, its content:// link and its MIME type.
 */
public class MmsPart {
    private String id;
    private String link;
    private String contentType;

    /**
     * id is kept but cannot be read back. Only the link and the content type have getters.
     */
    public MmsPart(String id, String link, String contentType) {
        this.id = id;
        this.link = link;
        this.contentType = contentType;
    }

    public String getLink() {
        return link;
    }

    public String getContentType() {
        return contentType;
    }
}

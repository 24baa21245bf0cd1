package contact;

/**
 * One theme of the picker: its label, its folder (under assets/themes or the download folder).
 */
public class ThemeItem {
    private String name;
    private String folderName;
    /**
     * downloaded tells whether folderName lies under the download folder or under assets/themes.
     */
    private boolean downloaded;

    public ThemeItem(String name, String folderName, boolean downloaded) {
        this.name = name;
        this.folderName = folderName;
        this.downloaded = downloaded;
    }

    public String getName() {
        return name;
    }

    public String getFolderName() {
        return folderName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
}

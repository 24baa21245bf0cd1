package contact;

/**
 * An app that can receive a shared image: its package and activity class.
 */
public class AppInfo {
    private String packageName;
    private String className;

    /**
     * Both values come from the resolved activity, and together they name one share target.
     */
    public AppInfo(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}

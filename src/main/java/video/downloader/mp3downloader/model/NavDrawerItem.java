package video.downloader.mp3downloader.model;

/**
 * One row of the navigation drawer: its title and icon.
 */
public class NavDrawerItem {

    private boolean showNotify;
    private String title;
    private int icon;

    public NavDrawerItem(boolean showNotify, String title, int icon) {
        this.showNotify = showNotify;
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}

/*
 * Mutable record of one download: text fields, two double sizes, an int id, an int type and a
 * paused flag, all read and written through plain getters and setters with no checks or derived
 * values.
 */
package video.downloader.mp3downloader.model;

public class FileDownload {

    private String name;
    /**
     * Stored as given; nothing keeps currentProgress between 0 and capacity, and capacity may be
     * 0.
     */
    private double capacity;
    private double currentProgress;
    private String fileUrl;
    private int downloadId;
    private String fileExtention;
    private String website;
    /**
     * Only records state; setPaused starts or stops nothing by itself.
     */
    private boolean paused;
    /**
     * A bare int; this class gives its values no meaning.
     */
    private int fileType;

    /**
     * Every field keeps its Java default: null strings, 0 for numbers, and paused false.
     */
    public FileDownload() {}

    /**
     * Sets only name and capacity; currentProgress starts at 0.0 and the other fields stay at
     * their defaults.
     */
    public FileDownload(String name, double capacity) {
        this.name = name;
        this.capacity = capacity;
    }

    public FileDownload(String name, double capacity, double currentProgress) {
        this.name = name;
        this.capacity = capacity;
        this.currentProgress = currentProgress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCapacity() {
        return capacity;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public double getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(double currentProgress) {
        this.currentProgress = currentProgress;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getFileExtention() {
        return fileExtention;
    }

    public void setFileExtention(String fileExtention) {
        this.fileExtention = fileExtention;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}

/*
 * A Room entity for one downloaded file: its name, source URL, extension, location, site, size and
 * type, plus a checked flag stored as a column. Identity is the generated fileId alone; equals and
 * hashCode both use it, so copies read back from JSON match the stored row.
 */
package video.downloader.mp3downloader.room.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * A downloaded file. Two entries with the same fileId stand for the same stored file, so playlists
 * read back from JSON can find and remove it.
 */
@Entity
public class MediaFile implements Serializable {

    /**
     * With autoGenerate, a fileId of 0 at insert lets Room assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int fileId;

    @ColumnInfo(name = "file_name")
    private String fileName;

    @ColumnInfo(name = "file_url")
    private String fileUrl;

    @ColumnInfo(name = "file_extension")
    private String fileExtension;

    @ColumnInfo(name = "file_location")
    private String fileLocation;

    @ColumnInfo(name = "website")
    private String website;

    @ColumnInfo(name = "file_capacity")
    private double fileCapacity;

    @ColumnInfo(name = "file_type")
    private int fileType;

    /**
     * Kept in the database like the other columns, not only in memory.
     */
    @ColumnInfo(name = "checked")
    private boolean checked;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public double getFileCapacity() {
        return fileCapacity;
    }

    public void setFileCapacity(double fileCapacity) {
        this.fileCapacity = fileCapacity;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        // Only fileId is compared: two files never inserted both have id 0 and so are equal, while
        // a renamed copy with the same id still matches.
        return o instanceof MediaFile && ((MediaFile) o).fileId == fileId;
    }

    @Override
    public int hashCode() {
        // Using the id as the hash keeps hashCode consistent with equals: equal ids give equal
        // hashes.
        return fileId;
    }
}

/*
 * Adds one callback that receives the media file list to display.
 */
package video.downloader.mp3downloader.view;

import java.util.List;

import video.downloader.mp3downloader.room.entities.MediaFile;

public interface HomeView extends BaseView {

    void showListFile(List<MediaFile> listFile);
}

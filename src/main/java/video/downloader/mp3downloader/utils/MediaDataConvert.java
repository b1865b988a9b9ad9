/*
 * Room type converters that turn a MediaFile list into Gson JSON text and back.
 */
package video.downloader.mp3downloader.utils;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import video.downloader.mp3downloader.room.entities.MediaFile;

/**
 * Stores a playlist's files as JSON text. A NULL column reads back as an empty list.
 */
public class MediaDataConvert {

    private final Gson mGson = new Gson();

    @TypeConverter
    public String fromMediaFileList(List<MediaFile> mediaFiles) {
        // A null list stays NULL in the column; read back it becomes an empty list, so null does
        // not round-trip.
        if (mediaFiles == null) {
            return null;
        }
        return mGson.toJson(mediaFiles);
    }

    @TypeConverter
    public List<MediaFile> toExtraList(String data) {
        if (data == null) {
            return new ArrayList<>();
        }
        // The TypeToken carries the element type that erasure drops, so entries come back as
        // MediaFile.
        return mGson.fromJson(data, new TypeToken<List<MediaFile>>() {
        }.getType());
    }
}

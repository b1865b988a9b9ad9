/*
 * Lists media files with a check box bound to each file's checked flag. The selection lives in the
 * MediaFile objects rather than in the views, so it survives row recycling and scrolling. The
 * screen passes the list, may replace it with setNotifySetChange, and later scans the same objects
 * for isChecked.
 */
package video.downloader.mp3downloader.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.room.entities.MediaFile;

/**
 * The stored files with a check box each. The box writes MediaFile.setChecked, which the screen
 * reads when the user taps Done.
 */
public class MediaFileAdapter extends RecyclerView.Adapter<MediaFileAdapter.MyViewHolder> {

    private List<MediaFile> mListMediaFile;
    private LayoutInflater mInflater;

    public MediaFileAdapter(Context context, List<MediaFile> listMediaFile) {
        mInflater = LayoutInflater.from(context);
        mListMediaFile = listMediaFile;
    }

    /**
     * A replacement list keeps whatever checked flags its objects already carry, because binding
     * reads them from each MediaFile.
     */
    public void setNotifySetChange(List<MediaFile> listMediaFile) {
        mListMediaFile = listMediaFile;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_media_file, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the check listener built below writes to the file of this binding, not to
        // whatever file the row shows later.
        final MediaFile mediaFile = mListMediaFile.get(position);
        holder.mTxtName.setText(mediaFile.getFileName());
        // The listener is cleared first so showing a recycled row does not change another file.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        // Sets the box from the model before the new listener is attached, so this call writes
        // nothing back to the file.
        holder.mCheckBox.setChecked(mediaFile.isChecked());
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mediaFile.setChecked(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListMediaFile.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtName;
        CheckBox mCheckBox;

        MyViewHolder(View itemView) {
            super(itemView);
            mTxtName = itemView.findViewById(R.id.text_view_file_name);
            mCheckBox = itemView.findViewById(R.id.check_box_file);
        }
    }
}

/*
 * Renders the running downloads and passes taps on each row's pause, cancel and link controls to
 * one listener with the row's position. The owner passes a new list to setNotifySetChange as
 * progress changes. Each rebind redraws the byte counts and the pause icon from the FileDownload
 * objects, so the rows hold no state of their own.
 */
package video.downloader.mp3downloader.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.model.FileDownload;

/**
 * One row per running download: its name, the bytes so far of the whole, and controls to pause or
 * resume, cancel and open the page it came from.
 */
public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to format byte counts for the device's locale and units.
     */
    private Context mContext;
    private List<FileDownload> mListFileDownload;
    private OnItemClickListener mOnItemClickListener;

    public ProgressAdapter(Context context, List<FileDownload> listFileDownload) {
        mContext = context;
        mListFileDownload = listFileDownload;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Rebinds every row, so calling this on each progress update redraws all names, counts and
     * icons.
     */
    public void setNotifySetChange(List<FileDownload> listFileDownload) {
        mListFileDownload = listFileDownload;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_progress, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FileDownload fileDownload = mListFileDownload.get(position);
        holder.mTvName.setText(fileDownload.getName());
        // Both values are truncated to whole bytes as long and formatted by Android's Formatter,
        // which picks the unit, so the row reads as bytes so far over the total.
        holder.mTvProgress.setText(Formatter.formatFileSize(mContext, (long) fileDownload.getCurrentProgress())
                + " / " + Formatter.formatFileSize(mContext, (long) fileDownload.getCapacity()));
        // A paused download shows the resume icon and a running one the pause icon, so the same
        // button toggles; the listener decides what the tap does.
        holder.mImgPause.setImageResource(fileDownload.isPaused() ? R.drawable.ic_progress_resume : R.drawable.ic_progress_pause);
    }

    @Override
    public int getItemCount() {
        return mListFileDownload.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;
        TextView mTvProgress;
        ImageView mImgPause;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.text_view_name);
            mTvProgress = itemView.findViewById(R.id.text_view_progress);
            mImgPause = itemView.findViewById(R.id.image_view_pause);

            mImgPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every control passes the position read at click time, and the owner looks up
                    // the download in its own list by that position.
                    mOnItemClickListener.onClickToPause(getAdapterPosition());
                }
            });
            itemView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClickToCancel(getAdapterPosition());
                }
            });
            itemView.findViewById(R.id.image_view_web_link).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClickToWebLink(getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClickToCancel(int position);

        void onClickToWebLink(int position);

        void onClickToPause(int position);
    }
}

/*
 * Binds a list of finished media files to rows and sends each click to one of eight listener
 * callbacks, chosen by the id of the view pressed. The owner creates it, registers the listener,
 * then calls setNotifySetChange whenever it reloads the files. Positions passed to the callbacks
 * index the list last given. A null list is allowed and shows as empty.
 */
package video.downloader.mp3downloader.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.room.entities.MediaFile;

/**
 * One row per finished file: its name and size, a tap on the row plays it, and the action texts
 * below reach the other callbacks.
 */
public class FinishedAdapter extends RecyclerView.Adapter<FinishedAdapter.MyViewHolder> {

    private List<MediaFile> mListMediaFile;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    public FinishedAdapter(Context context, List<MediaFile> listMediaFile) {
        mInflater = LayoutInflater.from(context);
        mListMediaFile = listMediaFile;
    }

    /**
     * Set this before rows can be clicked, since every click goes straight to the listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Swaps in the new list by reference and redraws every row; positions in later callbacks refer
     * to this list.
     */
    public void setNotifySetChange(List<MediaFile> listMediaFile) {
        mListMediaFile = listMediaFile;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_finished, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MediaFile mediaFile = mListMediaFile.get(position);
        holder.mTxtName.setText(mediaFile.getFileName());
        // The stored capacity is divided by 1024 * 1024 to show megabytes with two decimals.
        // Locale.US keeps the decimal separator a dot whatever the device language.
        holder.mTxtSize.setText(String.format(Locale.US, "%.2f MB", mediaFile.getFileCapacity() / (1024 * 1024)));
    }

    @Override
    public int getItemCount() {
        // The fragment builds the adapter on resume, maybe before the files are loaded.
        return mListMediaFile == null ? 0 : mListMediaFile.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTxtName;
        TextView mTxtSize;

        MyViewHolder(View itemView) {
            super(itemView);
            mTxtName = itemView.findViewById(R.id.text_view_file_name);
            mTxtSize = itemView.findViewById(R.id.text_view_file_size);

            // The row itself and seven action texts share this holder as their listener, so
            // onClick tells them apart by view id.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.text_view_play).setOnClickListener(this);
            itemView.findViewById(R.id.text_view_rename).setOnClickListener(this);
            itemView.findViewById(R.id.text_view_delete).setOnClickListener(this);
            itemView.findViewById(R.id.text_view_share).setOnClickListener(this);
            itemView.findViewById(R.id.text_view_location).setOnClickListener(this);
            itemView.findViewById(R.id.text_view_website).setOnClickListener(this);
            itemView.findViewById(R.id.text_view_add_playlist).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read at click time so the index follows the row's current place in the adapter.
            int position = getAdapterPosition();
            switch (view.getId()) {
                // The play text and a plain tap on the row reach different callbacks:
                // onClickToPlayVideo here, onClickToItem in the default case.
                case R.id.text_view_play:
                    mListener.onClickToPlayVideo(position);
                    break;
                case R.id.text_view_rename:
                    mListener.onClickToUpdate(position);
                    break;
                case R.id.text_view_delete:
                    mListener.onClickToDelete(position);
                    break;
                case R.id.text_view_share:
                    mListener.onClickToShare(position);
                    break;
                case R.id.text_view_location:
                    mListener.onClickToLocation(position);
                    break;
                case R.id.text_view_website:
                    mListener.onClickToWebsite(position);
                    break;
                case R.id.text_view_add_playlist:
                    mListener.onClickToAddToPlaylist(position);
                    break;
                // Only the row view itself has an id outside the cases above, so this branch
                // handles the plain row tap.
                default:
                    mListener.onClickToItem(position);
                    break;
            }
        }
    }

    /**
     * Implemented by the screen that owns the list; each method receives the row's adapter
     * position.
     */
    public interface OnItemClickListener {
        void onClickToDelete(int position);

        void onClickToUpdate(int position);

        void onClickToShare(int position);

        void onClickToLocation(int position);

        void onClickToWebsite(int position);

        void onClickToAddToPlaylist(int position);

        void onClickToPlayVideo(int position);

        void onClickToItem(int position);
    }
}

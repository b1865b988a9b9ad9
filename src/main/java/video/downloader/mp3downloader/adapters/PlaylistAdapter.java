/*
 * Shows playlists as rows with a name and a file count. Clicks on the row or on its three action
 * texts go to a single listener, chosen by view id. The owner registers the listener, then
 * replaces the list through setNotifySetChange after each change to the stored playlists. Callback
 * positions index the list last given.
 */
package video.downloader.mp3downloader.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.room.entities.Playlist;

/**
 * One row per playlist: its name and how many files it holds. A tap opens it; the action texts
 * rename it, add files to it or delete it.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.MyViewHolder> {

    /**
     * Kept for the string resource that formats the file count.
     */
    private Context mContext;
    private List<Playlist> mListPlaylist;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    public PlaylistAdapter(Context context, List<Playlist> listPlaylist) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListPlaylist = listPlaylist;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Swaps the list by reference and rebinds every row, so names and counts are read again from
     * the new objects.
     */
    public void setNotifySetChange(List<Playlist> listPlaylist) {
        mListPlaylist = listPlaylist;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Playlist playlist = mListPlaylist.get(position);
        holder.mTxtName.setText(playlist.getPlaylistName());
        // The count is the size of the playlist's own file list, passed to the number_of_files
        // string, so an empty playlist passes 0.
        holder.mTxtCount.setText(mContext.getString(R.string.number_of_files, playlist.getFileList().size()));
    }

    @Override
    public int getItemCount() {
        return mListPlaylist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTxtName;
        TextView mTxtCount;

        MyViewHolder(View itemView) {
            super(itemView);
            mTxtName = itemView.findViewById(R.id.text_view_playlist_name);
            mTxtCount = itemView.findViewById(R.id.text_view_number_file);

            // One holder instance listens to the row and to its three action texts, and onClick
            // tells them apart by view id.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.text_view_rename).setOnClickListener(this);
            itemView.findViewById(R.id.text_view_add_file).setOnClickListener(this);
            itemView.findViewById(R.id.text_view_delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Read at click time so it matches the row's current place after any rebinding.
            int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.text_view_rename:
                    mListener.onClickToRename(position);
                    break;
                case R.id.text_view_add_file:
                    mListener.onClickToAddFile(position);
                    break;
                case R.id.text_view_delete:
                    mListener.onClickToDelete(position);
                    break;
                // Only the row itself lands here, because its id matches none of the action texts,
                // and it opens the playlist.
                default:
                    mListener.onItemClick(position);
                    break;
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onClickToRename(int position);

        void onClickToAddFile(int position);

        void onClickToDelete(int position);
    }
}

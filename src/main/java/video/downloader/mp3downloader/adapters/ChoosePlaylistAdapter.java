/*
 * Shows a fixed list of playlists as name rows and reports a tapped row's position to one
 * registered listener, which the dialog uses to index the same list it passed in. The list is held
 * by reference and nothing here replaces it, so changes to it show only when the RecyclerView
 * rebinds.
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
 * The playlists offered by the "add to playlist" dialog, one name per row.
 */
public class ChoosePlaylistAdapter extends RecyclerView.Adapter<ChoosePlaylistAdapter.MyViewHolder> {

    private List<Playlist> mListPlaylist;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    public ChoosePlaylistAdapter(Context context, List<Playlist> listPlaylist) {
        mInflater = LayoutInflater.from(context);
        mListPlaylist = listPlaylist;
    }

    /**
     * Must be set before any row can be tapped, because the row's click calls the listener without
     * a null check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_choose_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.mTxtName.setText(mListPlaylist.get(position).getPlaylistName());
    }

    @Override
    public int getItemCount() {
        return mListPlaylist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtName;

        MyViewHolder(View itemView) {
            super(itemView);
            mTxtName = itemView.findViewById(R.id.text_view_playlist_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it matches the row's current place
                    // even if rows moved after it was bound.
                    mListener.onItemClick(getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

/*
 * Lists the files of one playlist by name and passes a row tap, or a tap on its remove text, to
 * the owner's listener with the row's position. The owner removes entries itself and passes the
 * new list back through setNotifySetChange, which rebinds every row. Positions index the list last
 * given.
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
import video.downloader.mp3downloader.room.entities.MediaFile;

/**
 * The files of one playlist. A tap on a row plays from it; its remove text takes it out.
 */
public class PlaylistDetailAdapter extends RecyclerView.Adapter<PlaylistDetailAdapter.MyViewHolder> {

    private List<MediaFile> mListMediaFile;
    private LayoutInflater mInflater;
    private OnItemClickListener mListener;

    public PlaylistDetailAdapter(Context context, List<MediaFile> listMediaFile) {
        mInflater = LayoutInflater.from(context);
        mListMediaFile = listMediaFile;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Takes the new list by reference; the owner hands over a copy without the removed file. After
     * this full rebind, getAdapterPosition reports NO_POSITION until the next layout, which the
     * remove click checks for.
     */
    public void setNotifySetChange(List<MediaFile> listMediaFile) {
        mListMediaFile = listMediaFile;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_playlist_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Rows follow the order of the list given, which is also the order the positions refer to.
        holder.mTxtName.setText(mListMediaFile.get(position).getFileName());
    }

    @Override
    public int getItemCount() {
        return mListMediaFile.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtName;

        MyViewHolder(View itemView) {
            super(itemView);
            mTxtName = itemView.findViewById(R.id.text_view_file_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when tapped, and the owner uses it as the index to
                    // start playing from.
                    mListener.onItemClick(getAdapterPosition());
                }
            });
            itemView.findViewById(R.id.text_view_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row whose position is not known since the last change removes nothing.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mListener.onClickToRemove(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onClickToRemove(int position);
    }
}

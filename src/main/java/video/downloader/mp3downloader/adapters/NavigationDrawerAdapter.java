/*
 * Fills the navigation drawer's list with a title and an icon for each NavDrawerItem, from a list
 * fixed at construction.
 */
package video.downloader.mp3downloader.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.model.NavDrawerItem;

/**
 * Binds rows only and registers no click listeners, so taps on drawer rows must be handled by
 * whoever owns the RecyclerView.
 */
public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    /**
     * Held by reference with no setter, so changes to it show only after the RecyclerView rebinds.
     */
    private List<NavDrawerItem> mListItem;
    private LayoutInflater mInflater;

    public NavigationDrawerAdapter(Context context, List<NavDrawerItem> listItem) {
        mInflater = LayoutInflater.from(context);
        mListItem = listItem;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.nav_drawer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NavDrawerItem item = mListItem.get(position);
        holder.mTxtTitle.setText(item.getTitle());
        // getIcon is passed as a drawable resource id, so each item must hold a valid resource id.
        holder.mImgIcon.setImageResource(item.getIcon());
    }

    @Override
    public int getItemCount() {
        return mListItem.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtTitle;
        ImageView mImgIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            mTxtTitle = itemView.findViewById(R.id.text_view_title);
            mImgIcon = itemView.findViewById(R.id.image_view_icon);
        }
    }
}

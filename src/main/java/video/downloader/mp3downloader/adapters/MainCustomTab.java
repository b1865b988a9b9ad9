/*
 * Gives SmartTabLayout one inflated tab view per pager page. Each tab pairs a fixed icon, picked
 * by position, with the pager adapter's title for that page.
 */
package video.downloader.mp3downloader.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import video.downloader.mp3downloader.R;

/**
 * Tab views of the main screen: an icon for search, progress and finished, and the page title.
 */
public class MainCustomTab implements SmartTabLayout.TabProvider {

    /**
     * Indexed by page position, so the pager must have at most three pages, in the order search,
     * progress, finished. A fourth page would fall outside the array.
     */
    private static final int[] TAB_ICONS = {R.drawable.ic_tab_search, R.drawable.ic_tab_progress, R.drawable.ic_tab_finished};

    private LayoutInflater mInflater;

    public MainCustomTab(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        View tab = mInflater.inflate(R.layout.custom_tab_main, container, false);
        ImageView icon = tab.findViewById(R.id.activity_main_tab_icon);
        TextView name = tab.findViewById(R.id.name_tab);
        icon.setImageResource(TAB_ICONS[position]);
        name.setText(adapter.getPageTitle(position));
        return tab;
    }
}

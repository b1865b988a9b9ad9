/*
 * Supplies the navigation drawer: a RecyclerView with two fixed entries, Home and Playlist, plus
 * the toggle that ties a DrawerLayout to the toolbar. The host must call setDrawerListener and
 * setUp before the first tap, because the click handler uses the listener, drawer layout and
 * container view these set. RecyclerTouchListener detects a tap, which is then forwarded to the
 * listener, closes the drawer and asks MainActivity to display the view for that position.
 */
package video.downloader.mp3downloader.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.activities.MainActivity;
import video.downloader.mp3downloader.adapters.NavigationDrawerAdapter;
import video.downloader.mp3downloader.model.NavDrawerItem;

public class FragmentDrawer extends Fragment {

    private RecyclerView mRecyclerView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter mAdapter;
    private View mContainerView;

    /**
     * List order defines the positions sent to displayView: 0 is Home, 1 is Playlist.
     */
    private List<NavDrawerItem> mItemList;

    private FragmentDrawerListener mDrawerListener;

    public void setDrawerListener(FragmentDrawerListener drawerListener) {
        this.mDrawerListener = drawerListener;
    }

    /**
     * Runs on every resume, so the list and adapter are rebuilt from scratch each time.
     */
    private void initialData() {
        mItemList = new ArrayList<>();
        NavDrawerItem itemHome = new NavDrawerItem(true, "Home", R.drawable.ic_earth);
        NavDrawerItem itemPlaylist = new NavDrawerItem(true, "Playlist", R.mipmap.ic_playlist);

        mItemList.add(itemHome);
        mItemList.add(itemPlaylist);

        mAdapter = new NavigationDrawerAdapter(getActivity(), mItemList);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initialView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.drawerList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getParent()));
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity().getParent(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Order: notify the listener, close the drawer, then switch the screen; the cast
                // requires MainActivity as host.
                mDrawerListener.onDrawerItemSelected(view, position);
                mDrawerLayout.closeDrawer(mContainerView);
                ((MainActivity) getActivity()).displayView(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_drawer, container, false);

        initialView(rootView);

        return rootView;
    }

    /**
     * fragmentId is the id of this drawer's container in the activity layout; the toggle drives
     * the toolbar's drawer icon.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        mContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // A clickable container consumes taps while open; it is made non-clickable again
                // on close.
                mContainerView.setClickable(true);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                mContainerView.setClickable(false);
                // Call onPrepareOptionsMenu()
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Fades the toolbar with the slide: offset 0 keeps alpha 1.0, fully open (1.0)
                // gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_humberger);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Posted so syncState runs after the current layout pass, when the drawer's restored open
        // state is known.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        initialData();
    }

    /**
     * Recognises taps and long presses on RecyclerView rows through a GestureDetector without
     * consuming the touch stream.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true for the
                    // finger-up of a tap, which is what fires onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are forwarded too, but the drawer's onLongClick does nothing.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The null checks skip touches that land between rows and the case where no listener
            // was given.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Returning false leaves every event with the RecyclerView, so scrolling keeps
            // working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callbacks from RecyclerTouchListener, with the child view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Implemented by the host to learn which drawer entry was chosen; set through
     * setDrawerListener.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}

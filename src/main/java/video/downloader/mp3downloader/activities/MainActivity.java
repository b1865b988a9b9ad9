/*
 * Hosts three pager tabs (a web search page, download progress and finished files), a navigation
 * drawer and a toolbar search box, and carries the download flow between them. When download()
 * runs, the search page supplies the file URL, page address, extension and type, and a dialog then
 * asks for a file name. That name is seeded from the URL, checked against the finished-file list
 * loaded through HomePresenter and stored in mNameFile, after which the progress tab is
 * re-initialised and shown. Pages are fetched from the adapter by the fixed indexes 0, 1 and 2, so
 * the order in which initialData adds them must not change.
 */
package video.downloader.mp3downloader.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.adapters.MainCustomTab;
import video.downloader.mp3downloader.fragments.FinishedFragment;
import video.downloader.mp3downloader.fragments.FragmentDrawer;
import video.downloader.mp3downloader.fragments.ProgressFragment;
import video.downloader.mp3downloader.fragments.SearchFragment;
import video.downloader.mp3downloader.presenter.HomePresenter;
import video.downloader.mp3downloader.room.entities.MediaFile;
import video.downloader.mp3downloader.utils.OnClearFromRecentService;
import video.downloader.mp3downloader.utils.UtilFunctions;
import video.downloader.mp3downloader.view.HomeView;

public class MainActivity extends BaseActivity implements FragmentDrawer.FragmentDrawerListener, HomeView, View.OnClickListener {

    private HomePresenter mHomePresenter;
    /**
     * Finished files delivered by the presenter through showListFile. They are used only by the
     * name clash check, and the field is null until the first delivery.
     */
    private List<MediaFile> mListFile;
    private FragmentDrawer mDrawerFragment;
    private SmartTabLayout mSmartTabLayout;
    private Toolbar mToolbar;
    private ViewPager mViewPager;
    private FragmentStatePagerItemAdapter mAdapter;
    private LinearLayout mLnlSearch;
    private EditText mEdtSearch;
    /**
     * These four values are copied from the search page each time download() runs and are exposed
     * through the public getters below.
     */
    private String mSelectedDownloadUrl;
    private String mWebUrl;
    private String mFileExtention;
    private int mFileType;
    private ImageView mImgRating;
    /**
     * Holds the name confirmed in the dialog, with "(1)" appended when it clashed with a finished
     * file. It is read through getNameFile.
     */
    public String mNameFile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialView();
        initialData();
        shouldAskPermission();
        startService();
        // Subscribes this install to the Firebase Cloud Messaging topic "test" on every launch.
        FirebaseMessaging.getInstance().subscribeToTopic("test");
    }

    // initial view
    private void initialView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        // This icon is replaced by ic_sharp_menu when setTabInitial runs during initialData.
        mToolbar.setNavigationIcon(R.drawable.ic_humberger);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mSmartTabLayout = (SmartTabLayout) findViewById(R.id.tabs);
        mLnlSearch = (LinearLayout) findViewById(R.id.lnl_search);
        mDrawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        mDrawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        mDrawerFragment.setDrawerListener(this);
        // Position 5 falls to the default branch of displayView, so no other screen is opened at
        // startup.
        displayView(5);
        mEdtSearch = (EditText) findViewById(R.id.edit_text_search);
        // Only the keyboard's search action is handled. It runs buttonGo and hides the soft
        // keyboard; any other action returns false so the default handling still applies.
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    buttonGo();
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    handled = true;
                }
                return handled;
            }
        });


        mImgRating = (ImageView) findViewById(R.id.image_view_rating_app);
        mImgRating.setOnClickListener(this);
    }

    /**
     * Requires API 23 because setTabInitial and setTabSelected call Context.getColor(int), which
     * first appeared at that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initialData() {
        MainCustomTab customTabView = new MainCustomTab(this);
        mSmartTabLayout.setCustomTabView(customTabView);
        FragmentPagerItems pages = new FragmentPagerItems(this);
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.title_search), SearchFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.title_progress), ProgressFragment.class));
        pages.add(FragmentPagerItem.of(getResources().getString(R.string.title_finished), FinishedFragment.class));
        mAdapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(), pages);
        mViewPager.setAdapter(mAdapter);
        // A limit of 3 keeps all three pages alive next to the visible one.
        mViewPager.setOffscreenPageLimit(3);
        mSmartTabLayout.setViewPager(mViewPager);
        // The initial page gets no onPageSelected call, so tab 0 is styled as selected by hand
        // here.
        setTabInitial();

        mSmartTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mHomePresenter = new HomePresenter(this, getApplication(), this);
        // The result arrives through showListFile, or through showError on failure.
        mHomePresenter.getListFileFinished();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setTabInitial() {
        ImageView iconOfSearch = (ImageView) mSmartTabLayout.getTabAt(0).findViewById(R.id.activity_main_tab_icon);
        ImageView iconOfProgress = (ImageView) mSmartTabLayout.getTabAt(1).findViewById(R.id.activity_main_tab_icon);
        ImageView iconOfFinished = (ImageView) mSmartTabLayout.getTabAt(2).findViewById(R.id.activity_main_tab_icon);

        TextView nameSearch = (TextView) mSmartTabLayout.getTabAt(0).findViewById(R.id.name_tab);
        TextView nameProgress = (TextView) mSmartTabLayout.getTabAt(1).findViewById(R.id.name_tab);
        TextView nameFinished = (TextView) mSmartTabLayout.getTabAt(2).findViewById(R.id.name_tab);

        iconOfSearch.setColorFilter(Color.parseColor("#000000"));
        iconOfProgress.setColorFilter(Color.parseColor("#BBBBBB"));
        iconOfFinished.setColorFilter(Color.parseColor("#BBBBBB"));
        nameSearch.setTextColor(Color.parseColor("#000000"));
        nameProgress.setTextColor(Color.parseColor("#BBBBBB"));
        nameFinished.setTextColor(Color.parseColor("#BBBBBB"));

        mToolbar.setNavigationIcon(R.drawable.ic_sharp_menu);
        mToolbar.setBackgroundColor(getColor(R.color.color_black));
        mLnlSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Only position 1 leads anywhere, by opening PlaylistActivity. The title is computed but not
     * passed on.
     */
    public void displayView(int position) {
        String title = getString(R.string.app_name);

        switch (position) {
            case 0:
                break;

            case 1:
                intentToPlaylist();
                break;

            case 2:
                break;

            case 3:
                break;

            case 4:
                break;

            default:
                new SearchFragment();
                break;

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setTabSelected(int position) {
        ImageView iconOfSearch = (ImageView) mSmartTabLayout.getTabAt(0).findViewById(R.id.activity_main_tab_icon);
        ImageView iconOfProgress = (ImageView) mSmartTabLayout.getTabAt(1).findViewById(R.id.activity_main_tab_icon);
        ImageView iconOfFinished = (ImageView) mSmartTabLayout.getTabAt(2).findViewById(R.id.activity_main_tab_icon);

        TextView nameSearch = (TextView) mSmartTabLayout.getTabAt(0).findViewById(R.id.name_tab);
        TextView nameProgress = (TextView) mSmartTabLayout.getTabAt(1).findViewById(R.id.name_tab);
        TextView nameFinished = (TextView) mSmartTabLayout.getTabAt(2).findViewById(R.id.name_tab);

        if (position == 0) {
            iconOfSearch.setColorFilter(Color.parseColor("#000000"));
            iconOfProgress.setColorFilter(Color.parseColor("#BBBBBB"));
            iconOfFinished.setColorFilter(Color.parseColor("#BBBBBB"));
            nameSearch.setTextColor(Color.parseColor("#000000"));
            nameProgress.setTextColor(Color.parseColor("#BBBBBB"));
            nameFinished.setTextColor(Color.parseColor("#BBBBBB"));

            mToolbar.setNavigationIcon(R.drawable.ic_sharp_menu);
            mToolbar.setBackgroundColor(getColor(R.color.color_black));
            mLnlSearch.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            iconOfSearch.setColorFilter(Color.parseColor("#BBBBBB"));
            iconOfProgress.setColorFilter(Color.parseColor("#000000"));
            iconOfFinished.setColorFilter(Color.parseColor("#BBBBBB"));
            nameSearch.setTextColor(Color.parseColor("#BBBBBB"));
            nameProgress.setTextColor(Color.parseColor("#000000"));
            nameFinished.setTextColor(Color.parseColor("#BBBBBB"));

            mToolbar.setTitle(getResources().getString(R.string.title_progress));
            mToolbar.setNavigationIcon(null);
            mToolbar.setBackgroundColor(getColor(R.color.color_white));
            mLnlSearch.setVisibility(View.GONE);
        } else if (position == 2) {
            iconOfSearch.setColorFilter(Color.parseColor("#BBBBBB"));
            iconOfProgress.setColorFilter(Color.parseColor("#BBBBBB"));
            iconOfFinished.setColorFilter(Color.parseColor("#000000"));
            nameSearch.setTextColor(Color.parseColor("#BBBBBB"));
            nameProgress.setTextColor(Color.parseColor("#BBBBBB"));
            nameFinished.setTextColor(Color.parseColor("#000000"));

            mToolbar.setTitle(getResources().getString(R.string.title_finished));
            mToolbar.setNavigationIcon(null);
            mToolbar.setBackgroundColor(getColor(R.color.color_white));
            mLnlSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a toast and returns null when no URL has been captured or it is empty, so callers must
     * handle null.
     */
    public String getSelectedDownloadUrl() {
        if (mSelectedDownloadUrl == null || mSelectedDownloadUrl.isEmpty()) {
            Toast.makeText(this, "Please input data!", Toast.LENGTH_LONG).show();
            return null;
        } else {
            return mSelectedDownloadUrl;
        }
    }

    public void download() {
        SearchFragment searchFragment = (SearchFragment) mAdapter.getPage(0);
        // The URL is copied before the dialog opens because getFileNameFromUrl reads
        // mSelectedDownloadUrl to prefill the name.
        mSelectedDownloadUrl = searchFragment.getFileUrlDowload();
        mWebUrl = searchFragment.getWebsiteUrl();
        mFileExtention = searchFragment.getFileExtention();
        mFileType = searchFragment.getFileType();
        showInputFileNameDialog();
    }

    /**
     * Reloads the finished list so later name checks see the new file, then refreshes the finished
     * tab.
     */
    public void downloadFinished() {
        mHomePresenter.getListFileFinished();
        FinishedFragment finishedFragment = (FinishedFragment) mAdapter.getPage(2);
        finishedFragment.intialData();
    }

    private void showInputFileNameDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.alert_dialog_input_name_file);
        // The transparent window background keeps only the layout's own shape visible around the
        // dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOK = (Button) dialog.findViewById(R.id.btn_ok);
        final EditText edtName = (EditText) dialog.findViewById(R.id.edit_text_file_name);

        edtName.setText(getFileNameFromUrl());

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edtName.getText().toString();
                boolean isValid = UtilFunctions.checkValidData(name);
                if (isValid) {
                    // mNameFile is set before the progress tab is re-initialised.
                    checkFileNameExist(name);
                    ProgressFragment progressFragment = (ProgressFragment) mAdapter.getPage(1);
                    progressFragment.initialData();
                    dialog.dismiss();
                    // Switching to page 1 fires onPageSelected, which restyles the tabs and
                    // toolbar for the progress view.
                    mViewPager.setCurrentItem(1);
                } else {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.please_input_file_name), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    public String getNameFile() {
        return mNameFile;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the search page's web history. The activity only handles back
        // itself when there is no history left.
        SearchFragment searchFragment = (SearchFragment) mAdapter.getPage(0);
        if (searchFragment.mWebView.canGoBack()) {
            searchFragment.mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // This branch applies only below API level 5 (ECLAIR); from that level on the system
        // routes the back key to onBackPressed itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void buttonGo() {
        String link = mEdtSearch.getText().toString();
        // Text that fails checkValidData is not sent to the search page and only a toast is shown.
        if (UtilFunctions.checkValidData(link)) {
            SearchFragment searchFragment = (SearchFragment) mAdapter.getPage(0);
            searchFragment.handleButtonGo(link);
        } else {
            Toast.makeText(this, "Please input data!", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public String getFileExtention() {
        return mFileExtention;
    }

    public int getFileType() {
        return mFileType;
    }

    /**
     * Loads the link in the search page, mirrors it in the toolbar box and brings the search tab
     * to the front.
     */
    public void loadWebsiteInTabSearch(String link) {
        SearchFragment searchFragment = (SearchFragment) mAdapter.getPage(0);
        searchFragment.handleButtonGo(link);
        mEdtSearch.setText(link);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void showListFile(List<MediaFile> pListFile) {
        mListFile = pListFile;
    }

    @Override
    public void showError(String pMessage) {
        Toast.makeText(this, pMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Compares each finished file's name, as returned by UtilFunctions.getFileName, with pName,
     * ignoring case. On the first match it shows a toast and appends "(1)". For example, if a
     * finished file gives "song" and the user typed "Song", mNameFile becomes "Song(1)". The
     * suffixed name is not checked against the list again, and with an empty or not-yet-loaded
     * list the name is used as typed.
     */
    private void checkFileNameExist(String pName) {
        if (mListFile != null && mListFile.size() > 0) {
            boolean isNameExist = false;
            for (int i = 0; i < mListFile.size(); i++) {
                if (UtilFunctions.getFileName(mListFile.get(i).getFileName()).equalsIgnoreCase(pName)) {
                    isNameExist = true;
                    Toast.makeText(this, "File name is exist!", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            if (!isNameExist) {
                mNameFile = pName;
            } else {
                mNameFile = pName + "(1)";
            }
        } else {
            mNameFile = pName;
        }

    }

    private void intentToPlaylist() {
        Intent intent = new Intent(this, PlaylistActivity.class);
        startActivity(intent);
    }

    public void updateSearchLink() {
        // Copies the address the search page is currently on into the toolbar search box.
        SearchFragment searchFragment = (SearchFragment) mAdapter.getPage(0);
        String url = searchFragment.getWebsiteUrl();
        mEdtSearch.setText(url);
    }

    @Override
    public void onClick(View view) {
        // Only the rating icon is registered with this listener; it opens the feedback dialog.
        switch (view.getId()) {
            case R.id.image_view_rating_app:
                UtilFunctions.showDialogFeedback(this);
                break;
        }
    }

    /**
     * Takes the last path segment and keeps the part before its first dot. For example,
     * ".../music/track.v2.mp3" gives "track". A segment without a dot, or an address that is no
     * URL, gives "".
     */
    private String getFileNameFromUrl() {
        URL url;
        try {
            url = new URL(mSelectedDownloadUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
        // url.getPath() leaves out any query or fragment, so "?id=7" never reaches the name. A
        // segment such as ".mp3" splits into an empty first part and gives "".
        String fileNameFull = new File(url.getPath()).getName();
        String fileName = "";

        if (fileNameFull.contains(".")) {
            String[] arrFileName = fileNameFull.split("\\.");
            fileName = arrFileName[0];
        }

        return fileName;
    }

    private void startService() {

        // From API 26 a background start of a service is refused, so startForegroundService is
        // used there. The service must then call startForeground promptly, as the platform
        // requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        } else {
            startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        }
    }
}

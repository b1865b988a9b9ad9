/*
 * Hosts the in-app browser. After each page loads without error, the WebView gets a script that
 * reports every video and audio tag's play and pause through the "VideoDownloader" bridge. Each
 * report sets the file type, extension and source URL, and enables or dims the download icon. A
 * tap on the enabled icon asks MainActivity to download, and MainActivity reads the values back
 * through the getters. YouTube pages get a toast instead of the script, and Vimeo pages get a
 * variant that clears blob sources. handleButtonGo opens typed text either as a URL or as a Google
 * search.
 */
package video.downloader.mp3downloader.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import video.downloader.mp3downloader.R;
import video.downloader.mp3downloader.activities.MainActivity;

public class SearchFragment extends Fragment implements FragmentDrawer.FragmentDrawerListener, View.OnClickListener {

    private Toolbar mToolbar;
    private ImageView mImgDownload;
    /**
     * Last source URL reported by the page script, from a play or a pause event; it stays null
     * until the first report.
     */
    private String mSelectedDownloadUrl;
    private String mWebsiteUrl;
    /**
     * 1 for audio and 2 for video, set by the bridge methods.
     */
    private int mFileType;
    private String mFileExtention;
    /**
     * True while the latest reported media is playing; clickToDownload checks it before asking
     * MainActivity to download.
     */
    private boolean mIsPlay;
    public WebView mWebView;

    public static Fragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar and download icon are set up before the WebView, because bridge callbacks
        // change the icon.
        initialView(view);
        initialWebView(view);
    }

    private void initialView(View view) {
        mToolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        mImgDownload = view.findViewById(R.id.image_view_download);
        mImgDownload.setOnClickListener(this);
    }

    @Override
    public void onDrawerItemSelected(View view, int position) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_view_download:
                clickToDownload();
                break;
        }
    }

    private void clickToDownload() {
        // Downloads only if the latest report was a play event, even though the icon is also
        // disabled on pause.
        if (mIsPlay) {
            ((MainActivity) getActivity()).download();
        }
    }

    @SuppressLint("JavascriptInterface")
    private void initialWebView(View view) {
        mWebView = view.findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on for the injected script and the bridge to work. Geolocation data
        // goes to a private app directory named "geolocation".
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Other webview settings
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            // Reset at each page start and set by onReceivedError, which also fires for failed
            // subresources. A page with any failed load therefore gets no script and does not
            // update the search link.
            private boolean isError = false;
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //This method will be executed once the page is finished loading.
                if(!isError && getActivity() != null){
                    if (url != null && url.contains("youtube")) {
                        popupNotSupportYoutube();
                    }
                    if (url != null && !url.contains("youtube") && !url.contains("vimeo.com")) {
                        // Defines videoTagClicked and audioTagClicked, which forward to the
                        // bridge, and a listener that attaches onplaying and onpause handlers to
                        // every video and audio tag. It runs once now and again on each
                        // DOMSubtreeModified event, so tags added later are covered. The handlers
                        // are assigned as properties, so running it again replaces them instead of
                        // stacking them.
                        view.loadUrl("javascript:"
                                + "function videoTagClicked(currentSrc,isPlay){ VideoDownloader.downloadVideo(currentSrc,isPlay);} "
                                + "function audioTagClicked(currentSrc,isPlay){   VideoDownloader.downloadAudio(currentSrc,isPlay);}"
                                + "function subtreeModifiedListener() {   "
                                + "var videos = document.getElementsByTagName('video');   "
                                + "if(videos){       "
                                + "for(var i=0;i<videos.length;i++){           "
                                + "var video = videos[i];         "
                                + "video.onplaying = function() {videoTagClicked(this.currentSrc,true);};  "
                                + "video.onpause = function() { videoTagClicked(this.currentSrc,false); }              }   }   "
                                + "var audios = document.getElementsByTagName('audio');   "
                                + "if(audios){       "
                                + "for(var i=0;i<audios.length;i++){           "
                                + "var audio = audios[i];    audio.onplaying = function() {audioTagClicked(this.currentSrc,true);}; "
                                + "audio.onpause = function() { audioTagClicked(this.currentSrc,false); }    }   }} "
                                + "document.addEventListener('DOMSubtreeModified', subtreeModifiedListener, false);"
                                + "subtreeModifiedListener();");

                    }

                    if (url != null && url.contains("vimeo.com")) {
                        // Same script as above, except that a video playing from a "blob:" source
                        // is not reported. Its src is cleared, and 2000 ms later every video's src
                        // is cleared. Only non-blob sources reach videoTagClicked on play.
                        view.loadUrl(" javascript:"
                                + "function videoTagClicked(currentSrc,isPlay)"
                                + "{ VideoDownloader.downloadVideo(currentSrc,isPlay);} "
                                + "function audioTagClicked(currentSrc,isPlay)"
                                + "{  VideoDownloader.downloadAudio(currentSrc,isPlay);}"
                                + "function subtreeModifiedListener() {   "
                                + "var videos = document.getElementsByTagName('video');   "
                                + "if(videos){       "
                                + "for(var i=0;i<videos.length;i++){           var video = videos[i];         "
                                + "video.onplaying = function() {"
                                + "if(this.currentSrc.startsWith(\"blob:\")) {"
                                + " this.src = \"\"; setTimeout(function(){ "
                                + " for(var i=0;i<videos.length;i++){  var video = videos[i]; video.src = \"\"}  }, 2000);} "
                                + "else {  videoTagClicked(this.currentSrc,true);}};  "
                                + "video.onpause = function() { videoTagClicked(this.currentSrc,false);"
                                + " }         "
                                + "     }   }   "
                                + "var audios = document.getElementsByTagName('audio');   "
                                + "if(audios){       for(var i=0;i<audios.length;i++){           "
                                + "var audio = audios[i];    audio.onplaying = function() {"
                                + "audioTagClicked(this.currentSrc,true);}; "
                                + "audio.onpause = function() { audioTagClicked(this.currentSrc,false); }    }   "
                                + "}} "
                                + "document.addEventListener('DOMSubtreeModified', subtreeModifiedListener, false);"
                                + "subtreeModifiedListener();");
                    }
                    // Stored for every finished page, YouTube pages included, before the activity
                    // is told to refresh its link.
                    mWebsiteUrl = url;
                    ((MainActivity) getActivity()).updateSearchLink();
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                isError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading YouTube links and shows the toast
                // instead. Every other URL ends in false, so the WebView loads it itself.
                if (url.contains("youtube")) {
                    popupNotSupportYoutube();
                    return true;
                }
                if (url == null) {
                    return false;
                } else {
                    String fileExten = MimeTypeMap.getFileExtensionFromUrl(url);
                    if (fileExten == null) {
                        return false;
                    } else {
                        if (url.contains("youtube")) {
                            return true;
                        } else {
                            return false;
                        }

                    }
                }
            }
        });
        // The name must match the object the injected script calls, VideoDownloader.downloadVideo
        // and downloadAudio.
        mWebView.addJavascriptInterface(new DownloadAppInterface(getActivity()), "VideoDownloader");
    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, not the UI thread.
     * That is why setupDownloadButton posts its view changes with runOnUiThread.
     */
    public class DownloadAppInterface {
        Context mContext;

        public DownloadAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void downloadVideo(String downloadUrl, boolean isPlay) {
            // Any video tag is saved as ".mp4" and any audio tag as ".mp3", whatever the source's
            // real format is.
            mFileType = 2;
            mFileExtention = ".mp4";
            setupDownloadButton(downloadUrl, isPlay);
        }

        @JavascriptInterface
        public void downloadAudio(String downloadUrl, boolean isPlay) {
            mFileType = 1;
            mFileExtention = ".mp3";
            setupDownloadButton(downloadUrl, isPlay);
        }
    }

    private void popupNotSupportYoutube() {
        Toast.makeText(getActivity(), "Youtube is not supported", Toast.LENGTH_LONG).show();

    }

    /**
     * Play gives full opacity and an enabled icon; pause gives 0.4 and a disabled one. mIsPlay
     * changes inside the UI runnable, but mSelectedDownloadUrl is set at once on the calling
     * thread, so a pause event also replaces the URL.
     */
    private void setupDownloadButton(final String downloadUrl, final boolean isPlay) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPlay) {
                    mImgDownload.setAlpha(1.0f);
                    mImgDownload.setEnabled(true);
                    mIsPlay = true;
                } else {
                    mImgDownload.setAlpha(0.4f);
                    mImgDownload.setEnabled(false);
                    mIsPlay = false;
                }
            }
        });
        mSelectedDownloadUrl = downloadUrl;
        Log.e("downloadAudio", downloadUrl);
    }

    /**
     * Resets the icon to disabled before loading, since the new page has not reported any media
     * yet. A valid URL loads as it is. Other text without "youtube" becomes an encoded Google
     * search, e.g. "cat videos" is sent with the space as %20. Text that contains "youtube" only
     * shows the toast.
     */
    public void handleButtonGo(String urlText) {
        mImgDownload.setAlpha(0.4f);
        mImgDownload.setEnabled(false);
        mIsPlay = false;
        if (URLUtil.isValidUrl(urlText)) {
            mWebView.loadUrl(urlText);
        } else {
            if (!urlText.contains("youtube")) {
                mWebView.loadUrl("https://www.google.com/search?q=" + Uri.encode(urlText));
            } else {
                popupNotSupportYoutube();
            }
        }
    }
    /**
     * Returns the latest bridge report, which may be from a pause event or null before any report.
     */
    public String getFileUrlDowload(){
        return mSelectedDownloadUrl;
    }

    public String getWebsiteUrl() {
        return mWebsiteUrl;
    }
    public String getFileExtention(){
        return mFileExtention;
    }

    public int getFileType(){
        return mFileType;
    }
}

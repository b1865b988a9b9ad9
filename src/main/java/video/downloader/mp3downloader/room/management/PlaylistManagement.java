/*
 * Wraps each PlaylistDao call in its own AsyncTask so database work runs on a background thread,
 * and hands the outcome to an OnDataCallBackData listener. The DAO comes from the shared
 * DownloaderDatabase, so all instances work on the same Playlist table. Every task catches
 * SQLiteConstraintException in doInBackground and keeps either the loaded list or a failure flag
 * in its own fields. onPostExecute then calls exactly one of the two listener methods.
 */
package video.downloader.mp3downloader.room.management;

import android.app.Application;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;

import java.util.List;

import video.downloader.mp3downloader.room.dao.PlaylistDao;
import video.downloader.mp3downloader.room.database.DownloaderDatabase;
import video.downloader.mp3downloader.room.entities.Playlist;

public class PlaylistManagement {

    private PlaylistDao mPlaylistDao;
    private Application mApplication;

    public PlaylistManagement(Application mApplication) {
        // this. is needed because the parameter has the same name as the field.
        this.mApplication = mApplication;
        mPlaylistDao = DownloaderDatabase.getDatabase(mApplication).playlistDao();
    }

    /**
     * Each call builds a new task, since a finished AsyncTask cannot be executed again.
     */
    public void getAllPlaylist(OnDataCallBackData listener){
        new GetPlaylistAsync(mPlaylistDao , listener).execute();
    }

    public void deletePlaylist(Playlist playlist, OnDataCallBackData listener){
        new DeletePlaylistAsync(mPlaylistDao , listener).execute(playlist);
    }

    public void deleteAllPlaylist(OnDataCallBackData listener){
        new DeleteAllPlaylistAsync(mPlaylistDao , listener).execute();
    }

    public void addToPlaylist(Playlist playlist , OnDataCallBackData listener){
        new AddPlaylistAsync(mPlaylistDao , listener).execute(playlist);
    }

    public void updatePlaylist(Playlist playlist , OnDataCallBackData listener){
        new UpdatePlaylistAsyn(mPlaylistDao , listener).execute(playlist);
    }

    private class GetPlaylistAsync extends AsyncTask<Playlist ,Void,Void> {
        private PlaylistDao mDaoAsync;
        private OnDataCallBackData mListener;
        /**
         * Null until the query returns.
         */
        private List<Playlist> mListPlaylist;

        public GetPlaylistAsync(PlaylistDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }

        @Override
        protected Void doInBackground(Playlist... playlists) {
            try {
                mListPlaylist = mDaoAsync.getAllPlaylist();
            }catch (SQLiteConstraintException exception){
                // mListPlaylist stays null, so onPostExecute reports the failure.
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty list still counts as success; only a missing list reports failure.
            if(mListPlaylist != null) {
                mListener.onDataSuccess(mListPlaylist);
            }else {
                mListener.onDataFail();
            }
        }
    }

    private class DeletePlaylistAsync extends AsyncTask<Playlist ,Void,Void> {
        private PlaylistDao mDaoAsync;
        private OnDataCallBackData mListener;
        /**
         * Lives in a task that is new on every call, so an earlier failure never carries over.
         */
        private boolean mIsFailed;

        public DeletePlaylistAsync(PlaylistDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }
        @Override
        protected Void doInBackground(Playlist... playlists) {
            try {
                // The whole argument array is passed on; deletePlaylist supplies a single element.
                mDaoAsync.deletePlaylist(playlists);
            }catch (SQLiteConstraintException exception){
                mIsFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mIsFailed) {
                mListener.onDataFail();
            } else {
                mListener.onDataSuccess(null);
            }
        }
    }

    private class DeleteAllPlaylistAsync extends AsyncTask<Playlist ,Void,Void> {
        private PlaylistDao mDaoAsync;
        private OnDataCallBackData mListener;
        private boolean mIsFailed;

        public DeleteAllPlaylistAsync(PlaylistDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }
        @Override
        protected Void doInBackground(Playlist... playlists) {
            try {
                // Clears every playlist. A constraint exception here reports onDataFail rather
                // than success.
                mDaoAsync.deleleAllPlaylist();
            }catch (SQLiteConstraintException exception){
                mIsFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Read after doInBackground has finished, so the flag already reflects the delete.
            if (mIsFailed) {
                mListener.onDataFail();
            } else {
                mListener.onDataSuccess(null);
            }
        }
    }

    private class AddPlaylistAsync extends AsyncTask<Playlist ,Void,Void> {
        private PlaylistDao mDaoAsync;
        private OnDataCallBackData mListener;
        private boolean mIsFailed;

        public AddPlaylistAsync(PlaylistDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }

        @Override
        protected Void doInBackground(Playlist... playlists) {
            try {
                // A constraint exception flips mIsFailed, so the listener gets onDataFail instead
                // of onDataSuccess(null).
                mDaoAsync.insertPlaylist(playlists);
            }catch (SQLiteConstraintException exception){
                mIsFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mIsFailed) {
                mListener.onDataFail();
            } else {
                mListener.onDataSuccess(null);
            }
        }
    }

    private class UpdatePlaylistAsyn  extends AsyncTask<Playlist ,Void,Void> {
        private PlaylistDao mDaoAsync;
        private OnDataCallBackData mListener;
        private boolean mIsFailed;
        private int update;
        public UpdatePlaylistAsyn(PlaylistDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }
        @Override
        protected Void doInBackground(Playlist... playlists) {
            try {
                // Only a constraint exception counts as failure; the returned count is not
                // consulted by onPostExecute.
                update = mDaoAsync.updatePlaylist(playlists);
            }catch (SQLiteConstraintException exception){
                mIsFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mIsFailed) {
                mListener.onDataFail();
            } else {
                mListener.onDataSuccess(null);
            }
        }
    }

    /**
     * onDataSuccess receives the playlists only from getAllPlaylist; add, update and both deletes
     * pass null.
     */
    public interface OnDataCallBackData{
        void onDataSuccess(List<Playlist> list);
        void onDataFail();
    }
}

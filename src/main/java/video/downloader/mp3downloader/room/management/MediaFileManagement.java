/*
 * Runs MediaFile reads and writes on a background thread and reports back through
 * OnDataCallBackData. Each public method starts a fresh one-shot AsyncTask around the shared
 * FileDao. doInBackground makes the DAO call and records the outcome in the task's own fields.
 * onPostExecute then turns that outcome into onDataSuccess or onDataFail. Nothing is returned
 * directly, so callers must wait for the callback.
 */
package video.downloader.mp3downloader.room.management;

import android.app.Application;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;

import java.util.List;

import video.downloader.mp3downloader.room.dao.FileDao;
import video.downloader.mp3downloader.room.database.DownloaderDatabase;
import video.downloader.mp3downloader.room.entities.MediaFile;

public class MediaFileManagement {

    /**
     * Taken from the shared database singleton, so every instance of this class works on the same
     * MediaFile table.
     */
    private FileDao mFileDao;
    private Application mApplication;

    public MediaFileManagement(Application application) {
        mApplication = application;
        mFileDao = DownloaderDatabase.getDatabase(mApplication).fileDao();
    }

    /**
     * A new task is created per call because an AsyncTask can be executed only once.
     */
    public void getListFileInfo(OnDataCallBackData listener){
        new GetFileAsync(mFileDao , listener).execute();
    }

    public void deleteFile(MediaFile file , OnDataCallBackData listener){
        new DeleteFileAsync(mFileDao , listener).execute(file);
    }

    public void deleteAllFile(OnDataCallBackData listener){
        new DeleteAllFileAsync(mFileDao , listener).execute();
    }

    public void addFile(MediaFile file , OnDataCallBackData listener){
        new AddFileAsync(mFileDao , listener).execute(file);
    }

    public void updateFile(MediaFile mediaFile , OnDataCallBackData listener){
        new UpdateFileAsyn(mFileDao , listener).execute(mediaFile);
    }

    private class GetFileAsync extends AsyncTask<MediaFile ,Void,Void> {
        private FileDao mDaoAsync;
        private OnDataCallBackData mListener;
        /**
         * Stays null unless the query returns, and onPostExecute treats null as failure.
         */
        private List<MediaFile> mListFile;

        public GetFileAsync(FileDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }

        @Override
        protected Void doInBackground(MediaFile... mediaFiles) {
            try {
                mListFile = mDaoAsync.getListFileInfo();
            }catch (SQLiteConstraintException exception){
                mListener.onDataFail();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A non-null list counts as success even when it is empty.
            if(mListFile != null) {
                mListener.onDataSuccess(mListFile);
            }else {
                mListener.onDataFail();
            }
        }
    }

    private class DeleteFileAsync extends AsyncTask<MediaFile ,Void,Void> {
        private FileDao mDaoAsync;
        private OnDataCallBackData mListener;

        public DeleteFileAsync(FileDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }

        @Override
        protected Void doInBackground(MediaFile... mediaFiles) {
            try {
                mDaoAsync.deleteFile(mediaFiles);
            }catch (SQLiteConstraintException exception){
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A delete yields no list, so success carries null.
            mListener.onDataSuccess(null);
        }
    }

    private class AddFileAsync extends AsyncTask<MediaFile ,Void,Void> {
        private FileDao mDaoAsync;
        private OnDataCallBackData mListener;
        /**
         * Starts false and is set only when the insert throws SQLiteConstraintException.
         */
        private boolean mIsFailed;

        public AddFileAsync(FileDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }

        @Override
        protected Void doInBackground(MediaFile... mediaFiles) {
            try {
                mDaoAsync.insertFile(mediaFiles);
            }catch (SQLiteConstraintException exception){
                mIsFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // AsyncTask runs onPostExecute after doInBackground finishes, so the flag written
            // there is seen here without extra locking.
            if (mIsFailed) {
                mListener.onDataFail();
            } else {
                mListener.onDataSuccess(null);
            }
        }
    }

    private class DeleteAllFileAsync extends AsyncTask<MediaFile ,Void,Void> {
        private FileDao mDaoAsync;
        private OnDataCallBackData mListener;

        public DeleteAllFileAsync(FileDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }

        @Override
        protected Void doInBackground(MediaFile... mediaFiles) {
            try {
                mDaoAsync.deleleAllFile();
            }catch (SQLiteConstraintException exception){
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // As with single deletes, the callback carries null because no list is produced.
            mListener.onDataSuccess(null);
        }
    }

    private class UpdateFileAsyn  extends AsyncTask<MediaFile ,Void,Void> {
        private FileDao mDaoAsync;
        private OnDataCallBackData mListener;
        private boolean mIsFailed;
        private int update;
        public UpdateFileAsyn(FileDao dao, OnDataCallBackData listener) {
            mDaoAsync = dao;
            mListener = listener;
        }

        @Override
        protected Void doInBackground(MediaFile... mediaFiles) {
            try {
                update = mDaoAsync.updateFile(mediaFiles);
            }catch (SQLiteConstraintException exception){
                mIsFailed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Same rule as AddFileAsync: only a caught constraint exception turns into onDataFail.
            if (mIsFailed) {
                mListener.onDataFail();
            } else {
                mListener.onDataSuccess(null);
            }
        }
    }

    /**
     * onDataSuccess gets the loaded list from getListFileInfo and null from the add, update and
     * delete methods.
     */
    public interface OnDataCallBackData{
        void onDataSuccess(List<MediaFile> listFile);
        void onDataFail();
    }
}

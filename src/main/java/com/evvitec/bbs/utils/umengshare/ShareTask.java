/*
 * Captures a view as a Bitmap on a background thread and passes the result to an optional
 * BitmapReady callback on the main thread. The first TaskType argument picks the capture: RECYCLER
 * casts the view to RecyclerView and uses shotRecyclerView, and any other value uses shotView.
 */
package com.evvitec.bbs.utils.umengshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ShareTask extends AsyncTask<TaskType, Object, Bitmap> {

    private View mView;
    private Bitmap mBitmap;
    private Context mContext;
    private BitmapReady mBitmapReady;

    public ShareTask(Context context, View view) {
        this.mView = view;
        this.mContext = context;
    }

    public void setBitmapReady(BitmapReady mBitmapReady) {
        this.mBitmapReady = mBitmapReady;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(TaskType... taskTypes) {

        // Only the first argument is read. Executing with no arguments throws
        // ArrayIndexOutOfBoundsException, and passing RECYCLER with a view that is not a
        // RecyclerView throws ClassCastException.
        return taskTypes[0] == TaskType.RECYCLER ? ScreenShotUtil.shotRecyclerView((RecyclerView) mView) :
                ScreenShotUtil.shotView(mView);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The callback runs before mBitmap is stored, so getBitmap called inside the callback
        // still returns null; use the bitmap argument instead.
        if (mBitmapReady != null) {
            mBitmapReady.bitmapReady(bitmap);
        }
        mBitmap = bitmap;
    }

    public interface BitmapReady {
        void bitmapReady(Bitmap bitmap);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}

/*
 * Takes a screenshot of a RecyclerView off the main thread through ScreenShotUtil.ScreenShot, at
 * the width given to the constructor. When the task finishes, it drops its view and activity
 * references and keeps the resulting file for getPic.
 */
package com.evvitec.bbs.utils.umengshare;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import java.io.File;

public class SavePicTask extends AsyncTask<String, Integer, File> {

    private int width;
    private RecyclerView view; // 需要截屏的视图
    private Activity activity;
    private File pic;

    public SavePicTask(int width, RecyclerView v, Activity a) {
        this.width = width;
        view = v;
        activity = a;
    }

    @Override
    protected File doInBackground(String[] objects) {
        // The String arguments passed to execute are ignored.
        return ScreenShotUtil.ScreenShot(width, view, activity);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        view = null;
        activity = null;
        pic = file;
    }

    /**
     * Returns null until onPostExecute has run on the main thread.
     */
    public File getPic() {
        return pic;
    }
}

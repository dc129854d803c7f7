/*
 * Stand-in for TakePhoto (com.jph.takephoto), which no registry here serves. Picking from the gallery
 * needs a device: here the gallery is the folder GALLERY (DCIM/Camera on the external storage), and a pick
 * hands over the pictures that a run or a test has put there, in name order, as real files.
 * The options and the compress settings are kept; nothing in the app turns compression on.
 */
package com.jph.takephoto.app;

import android.os.Environment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class TakePhoto {
    public interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }

    /** Where the gallery's pictures lie. */
    public static File gallery() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    private final TakeResultListener listener;
    TakePhotoOptions options;
    CompressConfig compressConfig;

    public TakePhoto(TakeResultListener listener) {
        this.listener = listener;
    }

    /** Picks at most limit pictures from the gallery; none there is a cancel. */
    public void onPickMultiple(int limit) {
        File[] files = gallery().listFiles();
        if (files == null || files.length == 0) {
            listener.takeCancel();
            return;
        }
        Arrays.sort(files);
        ArrayList<TImage> images = new ArrayList<>();
        for (int i = 0; i < files.length && i < limit; i++) {
            images.add(new TImage(files[i].getAbsolutePath()));
        }
        listener.takeSuccess(new TResult(images));
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options;
    }

    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }
}

/*
 * Stand-in for TakePhoto's activity base (com.jph.takephoto): gives a page its TakePhoto and the
 * takeSuccess/takeFail/takeCancel callbacks that a pick answers with. An AppCompatActivity here,
 * as the app's pages are.
 */
package com.jph.takephoto.app;

import android.support.v7.app.AppCompatActivity;

import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends AppCompatActivity implements TakePhoto.TakeResultListener {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}

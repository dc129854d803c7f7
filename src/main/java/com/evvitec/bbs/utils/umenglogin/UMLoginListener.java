/*
 * Abstract base for login callbacks: start is ignored, an error shows the throwable's message as a
 * toast, and a cancel shows a fixed cancel notice, leaving the interface's other callbacks to
 * subclasses.
 */
package com.evvitec.bbs.utils.umenglogin;

import com.evvitec.bbs.MyApplication;
import com.evvitec.bbs.utils.MyToast;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMLoginListener implements UMAuthListener {
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        MyToast.show(MyApplication.getContext(),throwable.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        MyToast.show(MyApplication.getContext(),"取消登陆");
    }
}

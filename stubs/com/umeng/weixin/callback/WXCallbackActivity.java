/*
 * Stand-in for Umeng's WeChat callback page (com.umeng.weixin.callback.WXCallbackActivity), which no registry
 * here serves. There is no WeChat to answer: the page closes as soon as it opens.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

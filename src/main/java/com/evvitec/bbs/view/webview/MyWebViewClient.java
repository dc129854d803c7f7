/*
 * Loads each link the page follows in the same WebView and returns true so the system does not
 * handle it.
 */
package com.evvitec.bbs.view.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {

        //方法重写后 不会在调用系统默认的浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

}

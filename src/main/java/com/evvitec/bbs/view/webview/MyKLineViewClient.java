/*
 * Stops every link navigation in its WebView: returning true marks the URL handled without ever
 * loading it.
 */
package com.evvitec.bbs.view.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyKLineViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

}

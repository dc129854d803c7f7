/*
 * Subclass of WebView that adds nothing beyond its code and XML-inflation constructors, each
 * passing straight to WebView.
 */
package com.evvitec.bbs.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CoinsWebView extends WebView {

    public CoinsWebView(Context context  ){
        super(context);
    }
    public CoinsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

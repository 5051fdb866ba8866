/*
 * Stand-in for Crosswalk's org.xwalk.core.XWalkView (an embedded browser runtime that no registry
 * serves): it hands on to the host's own android.webkit.WebView, with only the members the app calls.
 */
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XWalkView extends WebView {
    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url, String content) {
        loadUrl(url);
    }

    public void onShow() {
        onResume();
    }

    public void onHide() {
        onPause();
    }

    public void onDestroy() {
        destroy();
    }

    // Crosswalk takes these for its file chooser and notifications, which this stand-in lacks.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }
}

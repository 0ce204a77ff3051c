/*
 * When the page finishes loading, passes the argument list the activity builds to the page's init
 * function, then hides the loading overlay, so the avatar is requested before the cover lifts.
 */
package com.ZenraVel.DIY;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Once headEdit.html has loaded, draws the current avatar on it and hides the loading layout. */
public class EditorWebViewClient extends WebViewClient {

    private final CartoonDIY activity;

    EditorWebViewClient(CartoonDIY activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.loadUrl("javascript:init(" + activity.buildSettingsJs() + ")");
        activity.loadingLayout.setVisibility(View.GONE);
    }
}

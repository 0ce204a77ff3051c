/*
 * Bound to the main looper, so messages sent from any thread are handled on the UI thread, where
 * views may change; every code other than 11 is ignored.
 */
package com.ZenraVel.DIY;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/** The editor's main-thread messages: 11 (the web view could not be set up) hides the loading layout. */
public class UiHandler extends Handler {

    private final CartoonDIY activity;

    UiHandler(CartoonDIY activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 11)
            activity.loadingLayout.setVisibility(View.GONE);
    }
}

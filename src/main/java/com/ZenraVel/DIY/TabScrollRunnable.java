/*
 * Runs once, posted on the main thread, and then clears the activity's scrollRunnable to show that
 * no scroll is pending.
 */
package com.ZenraVel.DIY;

import android.view.View;

/** Scrolls the tab strip so that the chosen tab stands in the middle of it. */
public class TabScrollRunnable implements Runnable {

    private final CartoonDIY activity;
    private final View tabView;

    TabScrollRunnable(CartoonDIY activity, View tabView) {
        this.activity = activity;
        this.tabView = tabView;
    }

    @Override
    public void run() {
        // Centres the tab: left 500, strip 400 and tab 100 give 500 − (400 − 100) / 2 = 350.
        int scrollX = tabView.getLeft() - (activity.scrollView.getWidth() - tabView.getWidth()) / 2;
        activity.scrollView.smoothScrollTo(scrollX, 0);
        activity.scrollRunnable = null;
    }
}

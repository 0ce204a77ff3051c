/*
 * Keeps the tab host in step with swipes. The tab change then runs TabChangeListener, which sets
 * the pager to the page it already shows, so the two listeners do not loop.
 */
package com.ZenraVel.DIY;

import android.support.v4.view.ViewPager;

/** A page swiped to selects its tab. */
public class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final CartoonDIY activity;

    PageChangeListener(CartoonDIY activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Runs whenever the tab host's current tab changes. It writes the slot and its stored offset into
 * the activity's selection fields, then moves the pager, the cursor and the strip.
 */
package com.ZenraVel.DIY;

import android.widget.TabHost;

/** A chosen tab selects its slot and its grid page, and moves the cursor and the strip to it. */
public class TabChangeListener implements TabHost.OnTabChangeListener {

    private final CartoonDIY activity;

    TabChangeListener(CartoonDIY activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        int tabIndex = activity.tabHost.getCurrentTab();
        activity.selectedIndex = tabIndex;
        activity.selectedValue = ResourceCatalog.defaultSlotOffsets[CartoonDIY.gender][tabIndex];
        activity.viewPager.setCurrentItem(tabIndex);
        // The cursor offset is index × width: tab 4 with a 100 px cursor moves it to 400 px.
        activity.tabCursor.setTranslationX(tabIndex * activity.tabCursorWidth);
        activity.scrollToTab(tabIndex);
    }
}

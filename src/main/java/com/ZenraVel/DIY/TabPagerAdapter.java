/*
 * Hands the ViewPager prebuilt views from a list it does not copy. Each view is its own page key,
 * added to the container when the pager needs it and removed when the pager drops it.
 */
package com.ZenraVel.DIY;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** The pages of the editor's ViewPager: one grid view per slot. */
public class TabPagerAdapter extends PagerAdapter {

    private final List<View> views;

    TabPagerAdapter(Context context, List<View> views, List<String> titles) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so this relies on the pager removing a page before
        // adding it again; the same object is returned as the key.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

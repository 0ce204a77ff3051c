/*
 * Sets INVISIBLE rather than GONE, so the hidden tutorial keeps its place in the layout and can
 * simply be made visible again.
 */
package com.ZenraVel.DIY;

import android.view.View;

/** A tap on the tutorial hides it. */
public class UserLearnClickListener implements View.OnClickListener {

    private final CartoonDIY activity;

    UserLearnClickListener(CartoonDIY activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.userLearnLayout.setVisibility(View.INVISIBLE);
    }
}

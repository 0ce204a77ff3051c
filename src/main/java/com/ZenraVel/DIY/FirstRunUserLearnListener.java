/*
 * Adds nothing to its parent: the inherited onClick sets the activity's tutorial layout invisible.
 */
package com.ZenraVel.DIY;

/** The tutorial shown on the first entry to the editor: a tap hides it, as from the settings. */
public class FirstRunUserLearnListener extends UserLearnClickListener {

    FirstRunUserLearnListener(CartoonDIY activity) {
        super(activity);
    }
}

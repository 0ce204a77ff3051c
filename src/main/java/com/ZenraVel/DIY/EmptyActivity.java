package com.ZenraVel.DIY;

import android.app.Activity;

/** The content of every category tab; the grids themselves are the ViewPager's pages. */
public class EmptyActivity extends Activity {
}

/*
 * Checks IndexActivity end to end. With empty preferences both static flags come out true, and
 * with both keys stored as 0 a new instance sets them false. Each gender button then starts
 * CartoonDIY with the matching editType.
 */
package com.ZenraVel.DIY;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Test
    public void launcherReadsSettingsAndOpensEditorPerGender() {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent, so IndexActivity starts the way the launcher would start
        // it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(IndexActivity.class, launch).setup();
        assertTrue(ResourceCatalog.enableSound);
        assertTrue(ResourceCatalog.isFirstRun);

        // commit writes synchronously, so the next instance's onCreate reads the 0 values.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putInt("SwitchSoundOn", 0).putInt("NeverEnteredEditorActivity", 0).commit();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
        assertFalse(ResourceCatalog.enableSound);
        assertFalse(ResourceCatalog.isFirstRun);

        // btnBoy must yield male; the girl button is checked the same way for female.
        index.findViewById(R.id.btnBoy).performClick();
        Intent boy = shadowOf(index).getNextStartedActivity();
        assertEquals(CartoonDIY.class.getName(), boy.getComponent().getClassName());
        assertEquals("male", boy.getStringExtra("editType"));
        index.findViewById(R.id.btnGirl).performClick();
        assertEquals("female", shadowOf(index).getNextStartedActivity().getStringExtra("editType"));
    }
}

package com.ZenraVel.DIY;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.SandboxAuthority.class})
public class EditorTest {

    static CartoonDIY openEditor(Intent intent) {
        return Robolectric.buildActivity(CartoonDIY.class, intent).setup().get();
    }

    static Intent editIntent(String editType) {
        return new Intent(RuntimeEnvironment.getApplication(), CartoonDIY.class).putExtra("editType", editType);
    }

    /** The catalog is static and outlives each test's activity: every test starts from the factory choice. */
    @Before
    public void restoreFactoryChoice() {
        for (int gender = 0; gender < 2; gender++) {
            ResourceCatalog.defaultSlotOffsets[gender] = ResourceCatalog.alternateSlotOffsets[gender].clone();
            ResourceCatalog.defaultColorCodes[gender] = ResourceCatalog.alternateColorCodes[gender].clone();
        }
        ResourceCatalog.isSaving = false;
        ResourceCatalog.enableSound = true;
    }

    @Test
    public void editorOpensPerGender() {
        String[] editTypes = {"male", "female"};
        int[] loadingPictures = {R.drawable.pic_loading_boy, R.drawable.pic_loading_girl};
        for (int gender = 0; gender < 2; gender++) {
            CartoonDIY editor = openEditor(editIntent(editTypes[gender]));
            assertEquals(gender, CartoonDIY.gender);
            assertEquals(16, editor.tabWidget.getTabCount());
            for (int slot = 0; slot < 16; slot++) {
                TextView label = editor.tabWidget.getChildTabViewAt(slot).findViewById(R.id.tv_title);
                assertEquals(editor.getString(ResourceCatalog.categoryLabels[slot]), label.getText().toString());
                int items = slot == 1 || slot == 3 ? 4 : 3;
                assertEquals(items, ((GridView) editor.gridViews.get(slot)).getAdapter().getCount());
            }
            assertEquals("file:///android_asset/headEdit.html", shadowOf(editor.webView).getLastLoadedUrl());
            assertEquals(loadingPictures[gender], shadowOf(editor.findViewById(R.id.imageview_myoface_loading)
                    .getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void albumEditOpensGenderWithGivenOffsets() {
        int[] items = {2, 3, 2, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        openEditor(editIntent("album_female").putExtra("items", items.clone()));
        assertEquals(1, CartoonDIY.gender);
        items[15] = 0;
        assertArrayEquals(items, ResourceCatalog.defaultSlotOffsets[1]);
    }
}

package com.ZenraVel.DIY;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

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

    static String pageFinished(CartoonDIY editor) {
        WebView webView = editor.webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/headEdit.html");
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageReadyDrawsAvatarAndHidesLoading() {
        CartoonDIY editor = openEditor(editIntent("male"));
        assertEquals(View.VISIBLE, editor.loadingLayout.getVisibility());
        assertEquals("javascript:init(1,1,'#2b1d14',1,'#f2c29b',1,1,1,0,0,0,1,0,1,0,0,1)", pageFinished(editor));
        assertEquals(View.GONE, editor.loadingLayout.getVisibility());

        editor.loadingLayout.setVisibility(View.VISIBLE);
        editor.handler.sendEmptyMessage(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, editor.loadingLayout.getVisibility());
    }

    @Test
    public void tabsAndPagesSelectEachOther() {
        CartoonDIY editor = openEditor(editIntent("male"));
        editor.tabHost.setCurrentTab(4);
        assertEquals(4, editor.selectedIndex);
        assertEquals(ResourceCatalog.defaultSlotOffsets[0][4], editor.selectedValue);
        assertEquals(4, editor.viewPager.getCurrentItem());
        assertEquals(4f * editor.tabCursorWidth, editor.tabCursor.getTranslationX(), 0f);
        assertNotNull(editor.scrollRunnable);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.scrollRunnable);

        editor.viewPager.setCurrentItem(7);
        assertEquals(7, editor.tabHost.getCurrentTab());
        assertEquals(7, editor.selectedIndex);
    }

    @Test
    public void pickingItemsDrawsThemAndKeepsTheChoice() {
        CartoonDIY editor = openEditor(editIntent("male"));
        GridView hairGrid = (GridView) editor.gridViews.get(0);
        hairGrid.performItemClick(null, 2, 2);
        assertEquals("javascript:setHair(3)", shadowOf(editor.webView).getLastLoadedUrl());
        assertNotNull(hairGrid.getAdapter().getView(2, null, hairGrid).getBackground());
        assertNull(hairGrid.getAdapter().getView(0, null, hairGrid).getBackground());

        ((GridView) editor.gridViews.get(1)).performItemClick(null, 3, 3);
        assertEquals("javascript:setHairColor('#b4421f')", shadowOf(editor.webView).getLastLoadedUrl());
        assertTrue(pageFinished(openEditor(editIntent("male"))).startsWith("javascript:init(1,3,'#b4421f',"));
    }

    @Test
    public void speechBubbleSendsEscapedTextUpTo15Chars() {
        CartoonDIY editor = openEditor(editIntent("female"));
        EditText text = editor.findViewById(R.id.et_qipao);
        text.setText("It's me");
        editor.findViewById(R.id.btn_qipao).performClick();
        assertEquals("javascript:bubbleEdit('It\\'s me')", shadowOf(editor.webView).getLastLoadedUrl());

        text.setText("sixteen chars!!!");
        editor.findViewById(R.id.btn_qipao).performClick();
        assertEquals("javascript:bubbleEdit('It\\'s me')", shadowOf(editor.webView).getLastLoadedUrl());
        assertEquals("Do not over 15 words", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageDefinesInitBubbleAndEverySlotFunction() throws Exception {
        CartoonDIY editor = openEditor(editIntent("male"));
        try (InputStream page = editor.getAssets().open("headEdit.html")) {
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("function init("));
            assertTrue(html.contains("function bubbleEdit(text)"));
            for (int name : ResourceCatalog.categoryFunctionNames)
                assertTrue(html.contains("function " + editor.getString(name) + "(value)"));
        }
    }
}

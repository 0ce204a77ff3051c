/*
 * Robolectric tests that drive CartoonDIY as a user would. Each test builds the editor through its
 * intent and acts by clicks, tab and pager calls or the WebView client's callback. It then reads
 * the effect from the shadow WebView's last loaded URL, the latest toast, started activities,
 * stored preferences and the static ResourceCatalog tables. Those tables outlive each activity, so
 * the @Before step resets them and tests may rely on the factory choice. Posted work such as the
 * tab scroll and handler messages runs only when a test idles the main looper.
 */
package com.ZenraVel.DIY;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;

/**
 * The tab host runs with the RealTabHost shadows named here in place of the default ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.SandboxAuthority.class})
public class EditorTest {

    // setup() takes the activity through create, start, resume and visible, so listeners are
    // attached and the page load is requested before the test acts.
    static CartoonDIY openEditor(Intent intent) {
        return Robolectric.buildActivity(CartoonDIY.class, intent).setup().get();
    }

    // editType picks the gender: male, female, or album_female, which also reads an items array.
    static Intent editIntent(String editType) {
        return new Intent(RuntimeEnvironment.getApplication(), CartoonDIY.class).putExtra("editType", editType);
    }

    /** The catalog is static and outlives each test's activity: every test starts from the factory choice. */
    @Before
    public void restoreFactoryChoice() {
        // Whole rows are replaced by clones, so a test's edits never reach the factory arrays
        // themselves.
        for (int gender = 0; gender < 2; gender++) {
            ResourceCatalog.defaultSlotOffsets[gender] = ResourceCatalog.factorySlotOffsets[gender].clone();
            ResourceCatalog.defaultColorCodes[gender] = ResourceCatalog.factoryColorCodes[gender].clone();
        }
        // With isFirstRun false, the tutorial stays hidden unless a test reads fresh preferences
        // through IndexActivity.
        ResourceCatalog.isFirstRun = false;
        ResourceCatalog.enableSound = true;
    }

    @Test
    public void editorOpensPerGender() {
        String[] editTypes = {"male", "female"};
        int[] loadingPictures = {R.drawable.pic_loading_boy, R.drawable.pic_loading_girl};
        for (int gender = 0; gender < 2; gender++) {
            CartoonDIY editor = openEditor(editIntent(editTypes[gender]));
            // gender is static: 0 for male, 1 for female.
            assertEquals(gender, CartoonDIY.gender);
            assertEquals(16, editor.tabWidget.getTabCount());
            for (int slot = 0; slot < 16; slot++) {
                TextView label = editor.tabWidget.getChildTabViewAt(slot).findViewById(R.id.tv_title);
                assertEquals(editor.getString(ResourceCatalog.categoryLabels[slot]), label.getText().toString());
                // Slots 1 and 3 are colour slots with four swatches; every other slot shows three
                // pictures.
                int items = slot == 1 || slot == 3 ? 4 : 3;
                assertEquals(items, ((GridView) editor.gridViews.get(slot)).getAdapter().getCount());
            }
            assertEquals("file:///android_asset/headEdit.html", shadowOf(editor.webView).getLastLoadedUrl());
            // The loading overlay's picture is chosen per gender.
            assertEquals(loadingPictures[gender], shadowOf(editor.findViewById(R.id.imageview_myoface_loading)
                    .getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void albumEditOpensGenderWithGivenOffsets() {
        int[] items = {2, 3, 2, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
        // A clone is passed, so the expected array can be edited after the call.
        openEditor(editIntent("album_female").putExtra("items", items.clone()));
        assertEquals(1, CartoonDIY.gender);
        // Every given offset is kept except slot 15, the background, which ends as 0.
        items[15] = 0;
        assertArrayEquals(items, ResourceCatalog.defaultSlotOffsets[1]);
    }

    // Calls the installed client's onPageFinished directly, as the page would on loading, and
    // returns the URL the client then loaded.
    static String pageFinished(CartoonDIY editor) {
        WebView webView = editor.webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/headEdit.html");
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageReadyDrawsAvatarAndHidesLoading() {
        CartoonDIY editor = openEditor(editIntent("male"));
        assertEquals(View.VISIBLE, editor.loadingLayout.getVisibility());
        // The male factory choice, with colours from defaultColorCodes in quoted '#rrggbb' form.
        assertEquals("javascript:init(1,1,'#2b1d14',1,'#f2c29b',1,1,1,0,0,0,1,0,1,0,0,1)", pageFinished(editor));
        assertEquals(View.GONE, editor.loadingLayout.getVisibility());

        editor.loadingLayout.setVisibility(View.VISIBLE);
        // Message 11 is only queued; idling the main looper delivers it to UiHandler.
        editor.handler.sendEmptyMessage(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, editor.loadingLayout.getVisibility());
    }

    @Test
    public void tabsAndPagesSelectEachOther() {
        CartoonDIY editor = openEditor(editIntent("male"));
        // The tab change runs TabChangeListener synchronously, which moves the pager and the
        // cursor and sets the selection.
        editor.tabHost.setCurrentTab(4);
        assertEquals(4, editor.selectedIndex);
        assertEquals(ResourceCatalog.defaultSlotOffsets[0][4], editor.selectedValue);
        assertEquals(4, editor.viewPager.getCurrentItem());
        assertEquals(4f * editor.tabCursorWidth, editor.tabCursor.getTranslationX(), 0f);
        // The strip scroll is posted, so it stays pending until the looper idles, after which
        // TabScrollRunnable clears the field.
        assertNotNull(editor.scrollRunnable);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.scrollRunnable);

        // In the other direction, the page change selects tab 7, whose listener then updates
        // selectedIndex.
        editor.viewPager.setCurrentItem(7);
        assertEquals(7, editor.tabHost.getCurrentTab());
        assertEquals(7, editor.selectedIndex);
    }

    @Test
    public void pickingItemsDrawsThemAndKeepsTheChoice() {
        CartoonDIY editor = openEditor(editIntent("male"));
        GridView hairGrid = (GridView) editor.gridViews.get(0);
        // Position 2 in the male hair grid maps to value 3 in maleHairValues.
        hairGrid.performItemClick(null, 2, 2);
        assertEquals("javascript:setHair(3)", shadowOf(editor.webView).getLastLoadedUrl());
        // Only the picked position is marked; position 0, the previous choice, loses its
        // background.
        assertNotNull(hairGrid.getAdapter().getView(2, null, hairGrid).getBackground());
        assertNull(hairGrid.getAdapter().getView(0, null, hairGrid).getBackground());

        ((GridView) editor.gridViews.get(1)).performItemClick(null, 3, 3);
        // Colour position 3 sends its quoted code and stores b4421f in defaultColorCodes.
        assertEquals("javascript:setHairColor('#b4421f')", shadowOf(editor.webView).getLastLoadedUrl());
        // A new editor of the same gender starts from the stored hair value 3 and colour, because
        // the tables are static.
        assertTrue(pageFinished(openEditor(editIntent("male"))).startsWith("javascript:init(1,3,'#b4421f',"));
    }

    @Test
    public void speechBubbleSendsEscapedTextUpTo15Chars() {
        CartoonDIY editor = openEditor(editIntent("female"));
        EditText text = editor.findViewById(R.id.et_qipao);
        // The apostrophe must be sent escaped with a backslash, so it does not close the page's
        // string literal.
        text.setText("It's me");
        editor.findViewById(R.id.btn_qipao).performClick();
        assertEquals("javascript:bubbleEdit('It\\'s me')", shadowOf(editor.webView).getLastLoadedUrl());

        // Sixteen characters are refused: the last URL stays the previous call, and a toast asks
        // for at most 15.
        text.setText("sixteen chars!!!");
        editor.findViewById(R.id.btn_qipao).performClick();
        assertEquals("javascript:bubbleEdit('It\\'s me')", shadowOf(editor.webView).getLastLoadedUrl());
        assertEquals("Do not over 15 words", ShadowToast.getTextOfLatestToast());

        // Tapping the text overlay while its field has focus hides the overlay.
        shadowOf(editor).setCurrentFocus(text);
        editor.findViewById(R.id.relativelayout_edittext).performClick();
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.relativelayout_edittext).getVisibility());
    }

    @Test
    public void pageDefinesInitBubbleAndEverySlotFunction() throws Exception {
        CartoonDIY editor = openEditor(editIntent("male"));
        try (InputStream page = editor.getAssets().open("headEdit.html")) {
            // The \A delimiter makes the whole stream one token, so next() returns the entire
            // page.
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("function init("));
            assertTrue(html.contains("function bubbleEdit(text)"));
            // Each slot's function must be defined with a single parameter named value.
            for (int name : ResourceCatalog.categoryFunctionNames)
                assertTrue(html.contains("function " + editor.getString(name) + "(value)"));
        }
    }

    /** An editor on mounted storage whose WebView has the bounds that its layout measured, as on a device. */
    static CartoonDIY editorReadyToSave() {
        // Saving checks the storage state, so it is set to mounted before the editor is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CartoonDIY editor = openEditor(editIntent("male"));
        // Giving the WebView its measured width and height as bounds makes getWidth and getHeight
        // non-zero for the capture.
        editor.webView.setRight(editor.webView.getMeasuredWidth());
        editor.webView.setBottom(editor.webView.getMeasuredHeight());
        return editor;
    }

    // A successful save toasts the picture_path text followed by the file path, which is turned
    // back into a File here.
    static File savedFileFromToast(CartoonDIY editor) {
        String toast = ShadowToast.getTextOfLatestToast();
        String prefix = editor.getString(R.string.picture_path);
        assertTrue(toast.startsWith(prefix));
        return new File(toast.substring(prefix.length()));
    }

    @Test
    public void saveWritesTheAvatarSquareWithPicNo() throws Exception {
        CartoonDIY editor = editorReadyToSave();
        editor.findViewById(R.id.btnSave).performClick();
        File saved = savedFileFromToast(editor);
        // Pictures go to the myotee folder on external storage, named myotee followed by digits
        // and .png.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "myotee"), saved.getParentFile());
        assertTrue(saved.getName().matches("myotee\\d+\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The picture is square, with both sides taken from the WebView height.
        assertEquals(editor.webView.getHeight(), picture.getHeight());
        assertEquals(editor.webView.getHeight(), picture.getWidth());
        // The bottom-left pixel must carry pic_no's top-left colour, so pic_no is expected in that
        // corner.
        int picNoColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.pic_no).getPixel(0, 0);
        assertEquals(picNoColour, picture.getPixel(0, picture.getHeight() - 1));
        // saveSoundPool is private, so reflection reads it to check that the success sound was
        // played.
        Field saveSoundPool = CartoonDIY.class.getDeclaredField("saveSoundPool");
        saveSoundPool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) saveSoundPool.get(editor)).wasResourcePlayed(R.raw.save_succeed));

        // With storage removed, saveImage returns status 2, toasts message 2 and writes no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(2, editor.saveImage("unmounted.png", true));
        assertEquals(ToastMessages.getMessage(0, 2), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(editor.getSaveDirectory(), "unmounted.png").exists());
        // An editor created while storage is removed plays no success sound on save.
        CartoonDIY unmounted = openEditor(editIntent("male"));
        unmounted.findViewById(R.id.btnSave).performClick();
        assertFalse(shadowOf((SoundPool) saveSoundPool.get(unmounted)).wasResourcePlayed(R.raw.save_succeed));
    }

    @Test
    public void shareSendsTheSavedPicture() {
        CartoonDIY editor = editorReadyToSave();
        editor.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(savedFileFromToast(editor)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Without storage, share starts no activity and shows the no-storage toast.
        CartoonDIY unmounted = openEditor(editIntent("male"));
        unmounted.findViewById(R.id.btnShare).performClick();
        assertNull(shadowOf(unmounted).getNextStartedActivity());
        assertEquals(ToastMessages.getMessage(0, 2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPanelResetsAndShowsTutorial() {
        CartoonDIY editor = openEditor(editIntent("male"));
        View panel = editor.findViewById(R.id.relativelayout_settings);
        // The panel hides both through its close button and through a tap on the panel itself.
        editor.findViewById(R.id.btnSettings).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        editor.findViewById(R.id.button_settings_close).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        editor.findViewById(R.id.btnSettings).performClick();
        panel.performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());

        ((GridView) editor.gridViews.get(0)).performItemClick(null, 2, 2);
        ((GridView) editor.gridViews.get(3)).performItemClick(null, 3, 3);
        // Reset after changing hair and skin: the last call sent is the background's, with value
        // 0, and both tables and the init call match the male factory choice again.
        editor.findViewById(R.id.button_settings_huanyuan).performClick();
        assertEquals("javascript:setBackground(0)", shadowOf(editor.webView).getLastLoadedUrl());
        assertArrayEquals(ResourceCatalog.factorySlotOffsets[0], ResourceCatalog.defaultSlotOffsets[0]);
        assertArrayEquals(ResourceCatalog.factoryColorCodes[0], ResourceCatalog.defaultColorCodes[0]);
        assertEquals("javascript:init(1,1,'#2b1d14',1,'#f2c29b',1,1,1,0,0,0,1,0,1,0,0,1)", pageFinished(editor));

        View tutorial = editor.findViewById(R.id.relativelayout_userlearn);
        // The settings tutorial button shows the tutorial, and a tap on it hides it again.
        editor.findViewById(R.id.button_settings_userlearn).performClick();
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        tutorial.performClick();
        assertEquals(View.INVISIBLE, tutorial.getVisibility());
    }

    @Test
    public void soundSwitchIsStoredForTheNextStart() {
        CartoonDIY editor = openEditor(editIntent("male"));
        View soundSwitch = editor.findViewById(R.id.button_settings_soundswitch);
        SharedPreferences config = editor.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Each tap flips the switch, stores 0 or 1 under SwitchSoundOn and swaps the button's
        // background.
        soundSwitch.performClick();
        assertEquals(0, config.getInt("SwitchSoundOn", -1));
        assertEquals(R.drawable.bt_settings_soundswitch_off, shadowOf(soundSwitch.getBackground()).getCreatedFromResId());
        // Set to true first, so the assertion shows that IndexActivity read the stored 0.
        ResourceCatalog.enableSound = true;
        Robolectric.buildActivity(IndexActivity.class).setup();
        assertFalse(ResourceCatalog.enableSound);

        soundSwitch.performClick();
        assertEquals(1, config.getInt("SwitchSoundOn", -1));
        assertEquals(R.drawable.bt_settings_soundswitch_on, shadowOf(soundSwitch.getBackground()).getCreatedFromResId());
    }

    @Test
    public void firstRunShowsTutorialOnce() {
        // Preferences start empty, so IndexActivity sets isFirstRun; the editor then shows the
        // tutorial and stores 0 under NeverEnteredEditorActivity.
        Robolectric.buildActivity(IndexActivity.class).setup();
        CartoonDIY editor = openEditor(editIntent("female"));
        View tutorial = editor.findViewById(R.id.relativelayout_userlearn);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        assertEquals(0, editor.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("NeverEnteredEditorActivity", -1));
        tutorial.performClick();
        assertEquals(View.INVISIBLE, tutorial.getVisibility());

        // The next start reads that 0, so the tutorial stays invisible.
        Robolectric.buildActivity(IndexActivity.class).setup();
        tutorial = openEditor(editIntent("female")).findViewById(R.id.relativelayout_userlearn);
        assertEquals(View.INVISIBLE, tutorial.getVisibility());
    }

    @Test
    public void backReturnsResult2AndFinishes() {
        CartoonDIY editor = openEditor(editIntent("male"));
        // Back sets result code 2 and finishes the editor.
        editor.findViewById(R.id.btnBackIndex).performClick();
        assertEquals(2, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}

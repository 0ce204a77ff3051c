/*
 * Runs a cartoon-avatar editor: a WebView page in the top half draws the face, and a tabbed pager
 * of three-column grids in the bottom half picks the parts. onCreate must call initPreferences,
 * initViews, initValueLists and initTabs in that order. The first step reads the gender and any
 * saved slot offsets from the intent and computes the panel heights, and each later step uses
 * fields the earlier ones set. Slot choices reach the page as javascript: URLs built from
 * valueLists, resourceLists and the static offset tables in ResourceCatalog, which every instance
 * shares. Save and share crop the rendered page to a square, stamp a footer bitmap on it, write a
 * PNG and request an interstitial ad.
 */
package com.ZenraVel.DIY;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on its own buttons and panels, and onClick dispatches on the view id.
 */
public class CartoonDIY extends Activity implements View.OnClickListener{

    /**
     * These are the top panel, the bottom operation panel and the web view container; initViews
     * sizes them from the dp heights computed in initPreferences.
     */
    private RelativeLayout backgroundLayout, operationLayout, webViewLayout;
    RelativeLayout loadingLayout;
    RelativeLayout userLearnLayout;
    RelativeLayout bubbleEditLayout;
    private View settingsPanel;
    private Button settingsResetButton, soundSwitchButton, settingsCloseButton, settingsUserLearnButton;

    /**
     * Each sound has its own pool, and an id returned by load is only valid for the pool that
     * returned it.
     */
    private int shakeSoundId, saveSoundId, shareSoundId;
    private SoundPool shakeSoundPool, saveSoundPool, shareSoundPool;

    private Button saveButton, backButton, shareButton, settingsButton, bubbleButton;
    EditText bubbleEditText;
    private ImageView loadingImage;
    WebView webView;

    private static boolean hasShownTutorial = false;
    private static boolean showUserLearnOnStart = false, isFlagUnused = false;

    private int screenWidthPx, screenHeightPx, screenWidthDp, screenHeightDp;
    private int topPanelHeight, bottomPanelHeight, bottomBarHeight = 48;

    /**
     * teeFileName names both the save folder and the prefix of each saved file.
     */
    private String lastSavedPath, faceFilePrefix = "myoface", teeFileName = "myotee";
    private boolean isSaving = false;

    /**
     * Static, so the value set by the last initPreferences call is seen by every instance; 0
     * selects the male lists and 1 the female lists.
     */
    static int gender = 0;
    /**
     * Parallel per-slot lists filled by initValueLists: valueLists holds the numbers sent to the
     * page and resourceLists the ids shown in the grids. For colour slots 1 and 3 both lists hold
     * the same colour ids.
     */
    private List<List<Integer>> valueLists = new ArrayList<List<Integer>>();
    List<List<Integer>> resourceLists = new ArrayList<List<Integer>>();
    List<ItemGridAdapter> gridAdapters = new ArrayList<ItemGridAdapter>();
    List<View> gridViews = new ArrayList<View>();
    /**
     * selectedIndex is the current slot, and selectedValue is its offset into that slot's lists.
     */
    int selectedIndex = 0, selectedValue = 0;
    /**
     * Footer image stamped onto every saved picture; it is decoded at the end of initTabs, so
     * saving needs initTabs to have run.
     */
    private Bitmap picNoBitmap = null;

    InterstitialAd interstitialAd;

    /**
     * Messages posted by this activity, such as code 11 from initViews, go to UiHandler.
     */
    @SuppressLint("JavascriptInterface")
    Handler handler = new UiHandler(this);

    TabHost tabHost = null;
    ViewPager viewPager = null;
    LocalActivityManager localActivityManager = null;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 48 dp gives
     * 96.5, which becomes 96.
     */
    public static int dpToPx(Context context, float dpFloat) {
        return (int) (context.getResources().getDisplayMetrics().density * dpFloat + 0.5f);
    }

    // Draws the second bitmap along the bottom edge of the first one.
    private Bitmap overlayBitmaps(Bitmap headBitmap, Bitmap footLogoBitmap) {
        // A null first bitmap yields null. Otherwise the result takes the first bitmap's size, so
        // any part of the footer beyond that width is cut off. Example: a 540x540 head and a
        // 540x60 footer place the footer at y 480.
        Bitmap resultBitmap = null;
        if (headBitmap != null) {
            int headWidth = headBitmap.getWidth();
            int headHeight = headBitmap.getHeight();
            int logoWidth = footLogoBitmap.getWidth();
            int logoHeight = footLogoBitmap.getHeight();
            resultBitmap = Bitmap.createBitmap(headWidth, headHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(headBitmap, 0.0F, 0.0F, null);
            canvas.drawBitmap(footLogoBitmap, 0.0F, headHeight - logoHeight, null);
            // The paired restore leaves the canvas unchanged.
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        return resultBitmap;
    }

    // Slots 1 and 3 are colours and are passed to the page as quoted hex strings.
    final String valueToJs(int gender, int slotIndex, int value) {
        // Other slots return the stored number from valueLists. For colours, the resource string
        // loses its first three characters, so a string such as #FF8040C0 becomes '#8040C0'.
        return slotIndex == 1|| slotIndex == 3 ? "'#"
                + getResources().getString(resourceLists.get(slotIndex).get(value)).substring(3) + "'"
                : String.valueOf(valueLists.get(slotIndex).get(value));
    }

    /**
     * Copies element by element into a new list, so later edits to the list leave the
     * ResourceCatalog arrays unchanged.
     */
    private List<Integer> toIntList(Integer[] source) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < source.length; i++) {
            result.add(source[i]);
        }
        return result;
    }

    /**
     * A short toast at the bottom centre, used for save results and for the bubble text limit.
     */
    private void showBottomToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * Inverse of dpToPx with the same rounding: 1080 px at density 2.625 is 411.4, which becomes
     * 411 dp.
     */
    public static int pxToDp(Context context, float pxFloat) {
        return (int) (pxFloat / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A long toast centred on the screen.
     */
    private void showCenterToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Removes any scroll still queued, so only the latest tab request runs. The new scroll is then
     * posted to the scroll view's message queue so it runs on the UI thread.
     */
    void scrollToTab(int tabIndex) {
        View selectedTabView = this.tabWidget.getChildAt(tabIndex);
        if (this.scrollRunnable != null)
            this.scrollView.removeCallbacks(this.scrollRunnable);
        this.scrollRunnable = new TabScrollRunnable(this,selectedTabView);
        this.scrollView.post(this.scrollRunnable);
    }

    /**
     * Set up in initTabs; scrollRunnable keeps the last posted scroll so scrollToTab can remove
     * it.
     */
    HorizontalScrollView scrollView;
    Runnable scrollRunnable;
    TabWidget tabWidget;
    ImageView tabCursor;
    /**
     * Width of the tab cursor and of every tab indicator, 0.17777 of the screen width in pixels.
     */
    int tabCursorWidth;

    /**
     * Returns the name of the page's JavaScript function for a slot index; resetToDefaults builds
     * its calls with it.
     */
    String getStringByIndex(int index) {
        return getResources().getString(ResourceCatalog.categoryFunctionNames[index]);
    }

    /**
     * Opened as the private "config" file in initPreferences. The single editor is reused for
     * every write, and each write is committed straight away.
     */
    SharedPreferences prefs;

    SharedPreferences.Editor prefsEditor;

    View placeholderView;

    /**
     * Wraps the path in a file Uri and offers it through the system chooser to apps that accept
     * image sends.
     */
    private void shareImage(String filePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File( filePath)));
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, "share to ..."));
    }

    // Comma-separated argument list: gender flag first, then the slot values and colours in the page's order.
    final String buildSettingsJs() {
        // Gender 0 starts the string with 1 and gender 1 with 0. The values that follow are hair,
        // hair colour, face, skin colour, mouth, brows, eyes, beard, earrings, hat, clothes,
        // background, ears, glasses, blush and nose, 17 entries in all.
        String jsString = "";
        if (gender == 0) {
            jsString = jsString + "1,";
        } else {
            jsString = jsString + "0,";
        }
        jsString = jsString + valueLists.get(0).get(ResourceCatalog.defaultSlotOffsets[gender][0]) + ",";
        // Colour slots take the stored hex code from defaultColorCodes, whereas valueToJs reads a
        // string resource.
        jsString = jsString + "'#" + ResourceCatalog.defaultColorCodes[gender][1] + "',";
        jsString = jsString + valueLists.get(2).get(ResourceCatalog.defaultSlotOffsets[gender][2]) + ",";
        jsString = jsString + "'#" + ResourceCatalog.defaultColorCodes[gender][3] + "',";
        jsString = jsString + valueLists.get(6).get(ResourceCatalog.defaultSlotOffsets[gender][6]) + ",";
        jsString = jsString + valueLists.get(5).get(ResourceCatalog.defaultSlotOffsets[gender][5]) + ",";
        jsString = jsString + valueLists.get(4).get(ResourceCatalog.defaultSlotOffsets[gender][4]) + ",";
        jsString = jsString + valueLists.get(11).get(ResourceCatalog.defaultSlotOffsets[gender][11]) + ",";
        jsString = jsString + valueLists.get(13).get(ResourceCatalog.defaultSlotOffsets[gender][13]) + ",";
        jsString = jsString + valueLists.get(12).get(ResourceCatalog.defaultSlotOffsets[gender][12]) + ",";
        jsString = jsString + valueLists.get(10).get(ResourceCatalog.defaultSlotOffsets[gender][10]) + ",";
        jsString = jsString + valueLists.get(15).get(ResourceCatalog.defaultSlotOffsets[gender][15]) + ",";
        jsString = jsString + valueLists.get(8).get(ResourceCatalog.defaultSlotOffsets[gender][8]) + ",";
        jsString = jsString + valueLists.get(9).get(ResourceCatalog.defaultSlotOffsets[gender][9]) + ",";
        jsString = jsString + valueLists.get(14).get(ResourceCatalog.defaultSlotOffsets[gender][14]) + ",";
        jsString = jsString + valueLists.get(7).get(ResourceCatalog.defaultSlotOffsets[gender][7]);
        return jsString;
    }

    /**
     * initPreferences replaces this with the running device's API level.
     */
    private int sdkVersion = 10;

    public int saveImage(String fileName, boolean showToastOnSave) {
        // Returns 2 when external storage is not mounted, 1 when writing throws, and 0 otherwise.
        int statusCode = 0;
        // The mounted check comes first, so a save never falls through to getSaveDirectory's
        // internal-storage branch at this point.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showBottomToast(ToastMessages.getMessage(0, 2));
            statusCode = 2;
        } else {
            // The drawing cache must be enabled before getDrawingCache returns the current page as
            // a bitmap; it is disabled again once the square has been copied.
            webView.setDrawingCacheEnabled(true);
            // Example: a 1080x540 cache gives an x offset of (1080-540)/2 = 270 and a 540x540
            // crop. The crop runs before the try block, so exceptions it throws reach the caller.
            int drawingCacheWidth = this.webView.getDrawingCache().getWidth();
            int cacheHeight = this.webView.getDrawingCache().getHeight();
            // Crop the centred square of the web view.
            Bitmap cacheBitmap = Bitmap.createBitmap(this.webView.getDrawingCache(),
                    (drawingCacheWidth - cacheHeight) / 2, 0, cacheHeight, cacheHeight, null, false);
            this.webView.setDrawingCacheEnabled(false);
            // A null crop makes overlayBitmaps return null; compress then throws, and the generic
            // catch turns that into status 1.
            if (cacheBitmap == null)
                System.out.println("webview_bitmap is null.");
            Bitmap resultBitmap = overlayBitmaps(cacheBitmap, this.picNoBitmap);
            String saveDir = getSaveDirectory();
            try {
                // savedFilePath is set before any write. lastSavedPath is set only after compress
                // succeeds, so sharing uses a file that was actually written.
                this.savedFilePath = saveDir + "/" + fileName;
                File saveDirFile = new File(saveDir);
                if (!saveDirFile.exists()) {
                    saveDirFile.mkdirs();
                }
                File imageFile = new File(saveDir + "/" + fileName);
                // createNewFile leaves an existing file in place, and the output stream then
                // truncates it.
                imageFile.createNewFile();
                try (FileOutputStream fileOutputStream = new FileOutputStream(imageFile)) {
                    // PNG is lossless, so the quality argument of 50 does not change the output.
                    resultBitmap.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);
                    fileOutputStream.flush();
                }
                // The scan broadcast makes the new picture appear in gallery apps.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(saveDir + "/" + fileName));
                mediaScanIntent.setData(contentUri);
                this.lastSavedPath = (saveDir + "/" + fileName);
                sendBroadcast(mediaScanIntent);
                if (showToastOnSave){
                    showBottomToast(getResources().getString(R.string.picture_path) + saveDir + "/" + fileName);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                statusCode = 1;
            } catch (Exception e) {
                e.printStackTrace();
                statusCode = 1;
            }
        }

        return statusCode;
    }

    public Bitmap loadBitmap(int resId) {
        // The cache key is the resource id as text, so each resource is decoded once while it
        // stays cached. RGB_565 uses two bytes per pixel and has no alpha. If reading throws an
        // IOException, null is passed to BitmapCache.put and returned.
        Bitmap resultBitmap = BitmapCache.get(String.valueOf(resId));
        if (resultBitmap == null) {
            BitmapFactory.Options resOptions = new BitmapFactory.Options();
            resOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            resOptions.inPurgeable = true;
            resOptions.inInputShareable = true;
            try (InputStream inputStream = getResources().openRawResource(resId)) {
                resultBitmap = BitmapFactory.decodeStream(inputStream, null, resOptions);
            } catch (IOException e) {
                e.printStackTrace();
            }
            BitmapCache.put(String.valueOf(resId), resultBitmap);
        }
        return resultBitmap;
    }

    public void initValueLists() {
        // Both lists are cleared first, so a later call rebuilds them instead of appending.
        this.valueLists.clear();
        this.resourceLists.clear();

        // Both branches and every index used elsewhere share this slot order: 0 hair, 1 hair
        // colour, 2 face, 3 skin colour, 4 eyes, 5 brows, 6 mouth, 7 nose, 8 ears, 9 glasses, 10
        // clothes, 11 beard, 12 hat, 13 earrings, 14 blush, 15 background.
        if (gender == 0) {
            resourceLists.add(toIntList(ResourceCatalog.maleHairPictures));
            resourceLists.add(toIntList(ResourceCatalog.hairColors));
            resourceLists.add(toIntList(ResourceCatalog.facePictures));
            resourceLists.add(toIntList(ResourceCatalog.skinColors));
            resourceLists.add(toIntList(ResourceCatalog.eyesPictures));
            resourceLists.add(toIntList(ResourceCatalog.browsPictures));
            resourceLists.add(toIntList(ResourceCatalog.mouthPictures));
            resourceLists.add(toIntList(ResourceCatalog.nosePictures));
            resourceLists.add(toIntList(ResourceCatalog.earsPictures));
            resourceLists.add(toIntList(ResourceCatalog.glassesPictures));
            resourceLists.add(toIntList(ResourceCatalog.maleClothesPictures));
            resourceLists.add(toIntList(ResourceCatalog.beardPictures));
            resourceLists.add(toIntList(ResourceCatalog.hatPictures));
            resourceLists.add(toIntList(ResourceCatalog.earringsPictures));
            resourceLists.add(toIntList(ResourceCatalog.blushPictures));
            resourceLists.add(toIntList(ResourceCatalog.backgroundPictures));

            valueLists.add(toIntList(ResourceCatalog.maleHairValues));
            valueLists.add(toIntList(ResourceCatalog.hairColors));
            valueLists.add(toIntList(ResourceCatalog.faceValues));
            valueLists.add(toIntList(ResourceCatalog.skinColors));
            valueLists.add(toIntList(ResourceCatalog.eyesValues));
            valueLists.add(toIntList(ResourceCatalog.browsValues));
            valueLists.add(toIntList(ResourceCatalog.mouthValues));
            valueLists.add(toIntList(ResourceCatalog.noseValues));
            valueLists.add(toIntList(ResourceCatalog.earsValues));
            valueLists.add(toIntList(ResourceCatalog.glassesValues));
            valueLists.add(toIntList(ResourceCatalog.maleClothesValues));
            valueLists.add(toIntList(ResourceCatalog.beardValues));
            valueLists.add(toIntList(ResourceCatalog.hatValues));
            valueLists.add(toIntList(ResourceCatalog.earringsValues));
            valueLists.add(toIntList(ResourceCatalog.blushValues));
            valueLists.add(toIntList(ResourceCatalog.backgroundValues));
        }
        // This branch differs from the male branch only in slots 0 and 10. A gender other than 0
        // or 1 leaves both lists empty.
        if (gender == 1) {
            resourceLists.add(toIntList(ResourceCatalog.femaleHairPictures));
            resourceLists.add(toIntList(ResourceCatalog.hairColors));
            resourceLists.add(toIntList(ResourceCatalog.facePictures));
            resourceLists.add(toIntList(ResourceCatalog.skinColors));
            resourceLists.add(toIntList(ResourceCatalog.eyesPictures));
            resourceLists.add(toIntList(ResourceCatalog.browsPictures));
            resourceLists.add(toIntList(ResourceCatalog.mouthPictures));
            resourceLists.add(toIntList(ResourceCatalog.nosePictures));
            resourceLists.add(toIntList(ResourceCatalog.earsPictures));
            resourceLists.add(toIntList(ResourceCatalog.glassesPictures));
            resourceLists.add(toIntList(ResourceCatalog.femaleClothesPictures));
            resourceLists.add(toIntList(ResourceCatalog.beardPictures));
            resourceLists.add(toIntList(ResourceCatalog.hatPictures));
            resourceLists.add(toIntList(ResourceCatalog.earringsPictures));
            resourceLists.add(toIntList(ResourceCatalog.blushPictures));
            resourceLists.add(toIntList(ResourceCatalog.backgroundPictures));

            valueLists.add(toIntList(ResourceCatalog.femaleHairValues));
            valueLists.add(toIntList(ResourceCatalog.hairColors));
            valueLists.add(toIntList(ResourceCatalog.faceValues));
            valueLists.add(toIntList(ResourceCatalog.skinColors));
            valueLists.add(toIntList(ResourceCatalog.eyesValues));
            valueLists.add(toIntList(ResourceCatalog.browsValues));
            valueLists.add(toIntList(ResourceCatalog.mouthValues));
            valueLists.add(toIntList(ResourceCatalog.noseValues));
            valueLists.add(toIntList(ResourceCatalog.earsValues));
            valueLists.add(toIntList(ResourceCatalog.glassesValues));
            valueLists.add(toIntList(ResourceCatalog.femaleClothesValues));
            valueLists.add(toIntList(ResourceCatalog.beardValues));
            valueLists.add(toIntList(ResourceCatalog.hatValues));
            valueLists.add(toIntList(ResourceCatalog.earringsValues));
            valueLists.add(toIntList(ResourceCatalog.blushValues));
            valueLists.add(toIntList(ResourceCatalog.backgroundValues));
        }

        // The selection starts on slot 0 at its default offset.
        selectedIndex = 0;
        selectedValue = ResourceCatalog.defaultSlotOffsets[gender][selectedIndex];
        // The background default is forced to 0 on every call, even when an album entry supplied
        // another offset.
        ResourceCatalog.defaultSlotOffsets[gender][15] = 0;
    }

    public void initTabs(Bundle savedInstanceState) {
        this.scrollView = ((HorizontalScrollView) findViewById(R.id.scrollview));
        this.tabHost = ((TabHost) findViewById(R.id.tabhost));

        // The manager is created in single-activity mode and gets dispatchCreate before
        // tabHost.setup uses it; that setup is needed because each tab's content is an intent.
        this.localActivityManager = new LocalActivityManager(this, true);
        this.localActivityManager.dispatchCreate(savedInstanceState);

        this.tabHost.setup();
        this.tabHost.setup(this.localActivityManager);
        this.tabWidget = this.tabHost.getTabWidget();
        this.tabCursor = ((ImageView) findViewById(R.id.tab_cursor));

        Bitmap cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor);
        int cursorOriginalWidth = cursorBitmap.getWidth();
        int cursorOriginalHeight = cursorBitmap.getHeight();
        // Example: a 1080 px wide screen gives 191 px. Only the x axis is scaled, so the cursor
        // keeps its height.
        int scaledWidth = (int) (0.17777 * this.screenWidthPx);
        this.tabCursorWidth = scaledWidth;
        float scaleX = scaledWidth * 1.0F / (cursorOriginalWidth * 1.0F);
        float scaleY = 1.0F;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scaleX, scaleY);
        Bitmap scaledCursor = Bitmap.createBitmap(cursorBitmap, 0, 0, cursorOriginalWidth, cursorOriginalHeight, scaleMatrix, true);
        this.tabCursor.setImageBitmap(scaledCursor);

        // The decoded original is recycled once the scaled copy has been set on the cursor view.
        if ((cursorBitmap != null) && (!cursorBitmap.isRecycled())) {
            cursorBitmap.recycle();
        }

        // Every tab hosts EmptyActivity; the part pickers the user sees are the grid views handed
        // to the ViewPager.
        Intent emptyIntent = new Intent(this, EmptyActivity.class);
        // Tab n, grid view n, grid adapter n and resource list n line up. resourceLists needs at
        // least as many entries as categoryLabels.
        for (int slotIndex = 0; slotIndex < ResourceCatalog.categoryLabels.length; slotIndex++) {
            RelativeLayout tabIndicatorLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
            RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(this.tabCursorWidth, dpToPx(this, 40.0F));
            tabIndicatorLayout.setLayoutParams(indicatorParams);
            TextView tabLabel = (TextView) tabIndicatorLayout.findViewById(R.id.tv_title);
            tabLabel.setText(getString(ResourceCatalog.categoryLabels[slotIndex]));
            tabLabel.setGravity(Gravity.CENTER);
            // The tab tag is the slot index as text.
            TabHost.TabSpec tabSpec = this.tabHost.newTabSpec(String.valueOf(slotIndex)).setIndicator(tabIndicatorLayout).setContent(emptyIntent);
            this.tabHost.addTab(tabSpec);
            GridView gridView = new GridView(this);
            gridView.setNumColumns(3);
            gridView.setHorizontalSpacing(1);
            gridView.setVerticalSpacing(1);
            gridView.setColumnWidth(0);
            // With a column width of 0, the three columns share the width equally.
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // Each adapter gets its own slot's resource ids, and setCategory gives it the slot
            // number.
            ItemGridAdapter gridAdapter = new ItemGridAdapter(this, this, this.resourceLists.get(slotIndex));
            gridAdapter.setCategory(slotIndex);
            gridView.setAdapter(gridAdapter);
            gridView.setSelector(R.drawable.grid_view_item_selector_xml);
            gridView.setOnItemClickListener(new GridItemClickListener(this));
            gridView.setVerticalScrollBarEnabled(true);
            gridView.setBackgroundResource(R.color.gridview_background_blue);
            this.gridViews.add(gridView);
            this.gridAdapters.add(gridAdapter);
        }

        this.viewPager = ((ViewPager) findViewById(R.id.viewpager));
        // The pager's pages are the grid views in tab order. Page changes and tab changes go to
        // PageChangeListener and TabChangeListener, both built with this activity.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, this.gridViews, null);
        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
        this.tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // saveImage stamps this bitmap onto every saved picture.
        this.picNoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_no);
    }

    /**
     * Grid height in dp: two fifths of the bottom panel after 44 dp are taken off.
     */
    int gridHeight;

    public void initPreferences() {
        this.prefs = getSharedPreferences("config", MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // Build.VERSION.SDK is a string, so it is parsed into the API level as a number.
        this.sdkVersion = Integer.parseInt(Build.VERSION.SDK);

        // Each pool allows up to 10 streams at once on the system stream. Loading is asynchronous,
        // so a sound may be silent if played before its load finishes.
        this.saveSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        this.saveSoundId = this.saveSoundPool.load(this, R.raw.save_succeed, 1);
        this.shareSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        this.shareSoundId = this.shareSoundPool.load(this, R.raw.share_succeed, 1);
        this.shakeSoundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        this.shakeSoundId = this.shakeSoundPool.load(this, R.raw.shake, 1);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidthPx = displayMetrics.widthPixels;
        this.screenHeightPx = displayMetrics.heightPixels;
        this.screenWidthDp = pxToDp(this, this.screenWidthPx);
        this.screenHeightDp = pxToDp(this, this.screenHeightPx);
        // Example: a screen 640 dp tall gives a 320 dp top panel, a 640-48-320 = 272 dp bottom
        // panel and a grid height of (272-44)*2/5 = 91 dp.
        this.topPanelHeight = (this.screenHeightDp / 2);
        this.bottomPanelHeight = (this.screenHeightDp - this.bottomBarHeight - this.topPanelHeight);
        this.gridHeight = ((this.bottomPanelHeight - 44) * 2 / 5);
        // The intent must carry an editType extra. "male" and "female" only set gender, and any
        // other value leaves the static gender unchanged.
        String editType = getIntent().getExtras().getString("editType");
        if (editType.equals("male"))
            gender = 0;
        else if (editType.equals("female"))
            gender = 1;

        if (editType.equals("album_male")) {
            gender = 0;
            // The album types install the int array from the "items" extra as that gender's
            // default offsets; later writes, such as those in resetToDefaults, go into this array.
            ResourceCatalog.defaultSlotOffsets[gender] = (int[])getIntent().getSerializableExtra("items");
        } else if (editType.equals("album_female")) {
            gender = 1;
            ResourceCatalog.defaultSlotOffsets[gender] = (int[])getIntent().getSerializableExtra("items");
        }
    }

    @SuppressLint("JavascriptInterface")
    public void initViews() {
        this.backgroundLayout = ((RelativeLayout) findViewById(R.id.relativelayout_bg));
        this.operationLayout = ((RelativeLayout) findViewById(R.id.relativelayout_op));
        this.webViewLayout = ((RelativeLayout) findViewById(R.id.relativelayout_webview));
        this.loadingLayout = ((RelativeLayout) findViewById(R.id.relativelayout_myoface_loading));
        this.bubbleEditLayout = ((RelativeLayout) findViewById(R.id.relativelayout_edittext));
        this.bubbleEditLayout.setOnClickListener(this);

        // The top panel and the web view container get the same height, so the page fills the top
        // half.
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) this.backgroundLayout.getLayoutParams();
        topParams.height = dpToPx(this, this.topPanelHeight);
        // Heights are converted from the dp values computed in initPreferences.
        topParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        this.backgroundLayout.setLayoutParams(topParams);

        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) this.operationLayout.getLayoutParams();
        bottomParams.height = dpToPx(this, this.bottomPanelHeight);
        bottomParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        this.operationLayout.setLayoutParams(bottomParams);

        RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) this.webViewLayout.getLayoutParams();
        webParams.height = dpToPx(this, this.topPanelHeight);
        webParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        this.webViewLayout.setLayoutParams(webParams);

        RelativeLayout userLearnLayout2 = ((RelativeLayout) findViewById(R.id.relativelayout_userlearn2));
        RelativeLayout.LayoutParams userLearn2Params = (RelativeLayout.LayoutParams) userLearnLayout2.getLayoutParams();
        // The second tutorial overlay covers the bottom panel minus its 44 dp.
        userLearn2Params.height = dpToPx(this, this.bottomPanelHeight - 44);
        userLearn2Params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        userLearnLayout2.setLayoutParams(userLearn2Params);

        this.saveButton = ((Button) findViewById(R.id.btnSave));
        this.backButton = ((Button) findViewById(R.id.btnBackIndex));
        this.shareButton = ((Button) findViewById(R.id.btnShare));
        this.settingsButton = ((Button) findViewById(R.id.btnSettings));
        this.saveButton.setOnClickListener(this);
        this.shareButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.settingsButton.setOnClickListener(this);
        this.bubbleButton = ((Button) findViewById(R.id.btn_qipao));
        this.bubbleButton.setOnClickListener(this);
        this.bubbleEditText = ((EditText) findViewById(R.id.et_qipao));
        this.settingsPanel = findViewById(R.id.relativelayout_settings);
        this.settingsPanel.setOnClickListener(this);
        this.settingsPanel.setVisibility(View.INVISIBLE);
        this.settingsResetButton = ((Button) findViewById(R.id.button_settings_huanyuan));
        this.settingsResetButton.setOnClickListener(this);
        this.soundSwitchButton = ((Button) findViewById(R.id.button_settings_soundswitch));
        this.soundSwitchButton.setOnClickListener(this);
        // The button artwork follows the shared sound flag.
        if (ResourceCatalog.enableSound)
            this.soundSwitchButton.setBackgroundResource(R.drawable.bt_settings_soundswitch_on);
        else {
            this.soundSwitchButton.setBackgroundResource(R.drawable.bt_settings_soundswitch_off);
        }
        this.settingsCloseButton = ((Button) findViewById(R.id.button_settings_close));
        this.settingsCloseButton.setOnClickListener(this);
        this.settingsUserLearnButton = ((Button) findViewById(R.id.button_settings_userlearn));
        this.settingsUserLearnButton.setOnClickListener(this);
        this.loadingImage = ((ImageView) findViewById(R.id.imageview_myoface_loading));
        // The loading picture matches the gender set in initPreferences.
        if (gender == 0)
            this.loadingImage.setBackgroundResource(R.drawable.pic_loading_boy);
        else {
            this.loadingImage.setBackgroundResource(R.drawable.pic_loading_girl);
        }
        try {
            this.webView = ((WebView) findViewById(R.id.webview));

            WebSettings webSettings = this.webView.getSettings();
            // JavaScript must be on for the javascript: URLs this class sends to run.
            webSettings.setJavaScriptEnabled(true);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setWebChromeClient(new WebChromeClient());
            this.webView.setWebViewClient(new EditorWebViewClient(this));
            // Makes this activity reachable from the page's scripts under the name headEdit.
            this.webView.addJavascriptInterface(this, "headEdit");
            // The editor page is loaded from the app's assets, and the reload that follows
            // requests it again.
            this.webView.loadUrl("file:///android_asset/headEdit.html");
            this.webView.reload();
        } catch (Exception e) {
            e.printStackTrace();
            // If set-up throws, message code 11 is posted to the handler after 5000 ms.
            Message msg = new Message();
            msg.what = 11;
            this.handler.sendMessageDelayed(msg, 5000L);
        }
    }

    public String getSaveDirectory() {
        // When storage is mounted, the folder is the external storage root plus /myotee; otherwise
        // it is the app's private files directory.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().toString() + "/" + this.teeFileName : getFilesDir().getPath();
    }

    public void resetToDefaults() {
        // For each of the 16 slots, the factory offset is restored and, for slots 1 and 3, the
        // factory colour code as well. The page's function for that slot is then called with the
        // restored value.
        for (int slotIndex = 0; slotIndex <= 15; slotIndex++) {
            ResourceCatalog.defaultSlotOffsets[gender][slotIndex] = ResourceCatalog.factorySlotOffsets[gender][slotIndex];
            if ((slotIndex == 1) || (slotIndex == 3)) {
                ResourceCatalog.defaultColorCodes[gender][slotIndex] = ResourceCatalog.factoryColorCodes[gender][slotIndex];
            }

            // For colour slots, valueToJs reads the colour from resourceLists at the restored
            // offset, not from defaultColorCodes.
            String jsCall = "javascript:" + getStringByIndex(slotIndex) + "("
                    + valueToJs(gender, slotIndex, ResourceCatalog.defaultSlotOffsets[gender][slotIndex]) + ")";
            this.webView.loadUrl(jsCall);
        }
        // Keeps the current slot's selection in step with the restored offsets.
        this.selectedValue = ResourceCatalog.defaultSlotOffsets[gender][this.selectedIndex];
    }

    public int saveWithTimestamp() {
        // Example: a time of 123 ms gives myotee123.png, so each save gets a new name unless two
        // saves fall in the same millisecond.
        long timestamp = System.currentTimeMillis();
        return saveImage(this.teeFileName + timestamp + ".png", true);
    }

    public void requestAd(){
        // Each call builds a new request and loads a new interstitial, then attaches
        // AdEventListener, passing this activity for both arguments.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdEventListener(this, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The save sound plays only when saveImage returns 0 and sound is on. isSaving is true
            // only while the save runs, and finally resets it even if the save throws.
            case R.id.btnSave:
                try {
                    requestAd();
                    this.isSaving = true;
                    if (saveWithTimestamp() == 0 && ResourceCatalog.enableSound)
                        this.saveSoundPool.play(this.saveSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    this.isSaving = false;
                }
                break;
            // Returns result code 2 to the caller and slides the screen out to the right; the
            // transition call must follow finish.
            case R.id.btnBackIndex:
                setResult(2, new Intent());
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.btnShare:
                // Sharing first saves a new timestamped PNG, which also shows the path toast, and
                // shares lastSavedPath only when that save returned 0.
                requestAd();
                if (saveWithTimestamp() == 0)
                    shareImage(this.lastSavedPath);
                break;
            case R.id.btnSettings:
                this.settingsPanel.setVisibility(View.VISIBLE);
                break;
            // A tap on the settings backdrop closes the panel, just as the close button does.
            case R.id.relativelayout_settings:
                this.settingsPanel.setVisibility(View.INVISIBLE);
                break;
            case R.id.button_settings_close:
                this.settingsPanel.setVisibility(View.INVISIBLE);
                break;
            // A tap on the bubble overlay hides it and the keyboard, using the window token of
            // whichever view has focus.
            case R.id.relativelayout_edittext:
                if (this.bubbleEditLayout.getVisibility() == View.VISIBLE) {
                    this.bubbleEditLayout.setVisibility(View.INVISIBLE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                break;
            case R.id.btn_qipao:
                String inputText = this.bubbleEditText.getText().toString();
                // The limit counts characters, spaces included.
                if (inputText.length() > 15)
                    showBottomToast("Do not over 15 words");
                else {
                    // Escape the text so it stays inside the single-quoted JavaScript string.
                    String escapedText = inputText.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    // Example: the input It's becomes javascript:bubbleEdit('It\'s').
                    String jsCall = "javascript:bubbleEdit('" + escapedText + "')";
                    this.webView.loadUrl(jsCall);
                }
                break;
            case R.id.button_settings_userlearn:
                this.settingsPanel.setVisibility(View.INVISIBLE);
                // The tutorial overlay is looked up on each tap and gets UserLearnClickListener,
                // whereas the first-run overlay gets FirstRunUserLearnListener.
                this.userLearnLayout = ((RelativeLayout) findViewById(R.id.relativelayout_userlearn));
                this.userLearnLayout.setOnClickListener(new UserLearnClickListener(this));
                this.userLearnLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.button_settings_huanyuan:
                resetToDefaults();
                break;
            case R.id.button_settings_soundswitch:
                // Toggles the shared sound flag, swaps the button artwork and stores the value
                // under SwitchSoundOn with a synchronous commit.
                if (ResourceCatalog.enableSound) {
                    ResourceCatalog.enableSound = false;
                    this.soundSwitchButton.setBackgroundResource(R.drawable.bt_settings_soundswitch_off);
                } else {
                    ResourceCatalog.enableSound = true;
                    this.soundSwitchButton.setBackgroundResource(R.drawable.bt_settings_soundswitch_on);
                }
                this.prefsEditor.putInt("SwitchSoundOn", ResourceCatalog.getSoundSwitchValue());
                this.prefsEditor.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPreferences can run before setContentView because it reads only the intent,
        // preferences and display metrics; the later steps need the heights and gender it sets.
        initPreferences();
        setContentView(R.layout.activity_myoface);

        appContext = this;
        // The interstitial must exist before requestAd, which loads into it and is called again on
        // every save and share.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestAd();
        initViews();
        // BitmapCache is set up with the application context before the value lists and grids are
        // built.
        BitmapCache.init(getApplicationContext());
        initValueLists();
        initTabs(savedInstanceState);

        // On the first run the tutorial overlay is shown once: the in-memory flag is cleared and
        // NeverEnteredEditorActivity is stored as 0.
        if (ResourceCatalog.isFirstRun) {
            this.userLearnLayout = ((RelativeLayout) findViewById(R.id.relativelayout_userlearn));
            this.userLearnLayout.setOnClickListener(new FirstRunUserLearnListener(this));
            this.userLearnLayout.setVisibility(View.VISIBLE);
            ResourceCatalog.isFirstRun = false;
            this.prefsEditor.putInt("NeverEnteredEditorActivity", 0);
            this.prefsEditor.commit();
        }
    }

    String extraText = "";

    @Override
    protected void onDestroy() {
        this.gridViews.clear();
        this.viewPager = null;
        // Once released, the sound pools can no longer play.
        this.saveSoundPool.release();
        this.shareSoundPool.release();
        this.shakeSoundPool.release();
        super.onDestroy();
    }

    /**
     * appContext is set to this activity in onCreate.
     */
    Context appContext;
    String savedFilePath;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

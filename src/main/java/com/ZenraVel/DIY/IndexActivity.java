/*
 * Loads the two settings flags into ResourceCatalog's static fields at creation, before any editor
 * opens. It then starts the editor with an editType of male or female, depending on which button
 * was tapped.
 */
package com.ZenraVel.DIY;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/** The start: reads the editor's stored settings and opens the editor for a boy or a girl. */
public class IndexActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        // With nothing stored, both keys read as 1, so a fresh install starts with sound on and
        // the tutorial due.
        ResourceCatalog.enableSound = prefs.getInt("SwitchSoundOn", 1) == 1;
        ResourceCatalog.isFirstRun = prefs.getInt("NeverEnteredEditorActivity", 1) == 1;
        findViewById(R.id.btnBoy).setOnClickListener(this);
        findViewById(R.id.btnGirl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, CartoonDIY.class);
        // Any view other than btnBoy, in practice btnGirl, selects female.
        intent.putExtra("editType", v.getId() == R.id.btnBoy ? "male" : "female");
        startActivityForResult(intent, 1);
    }
}

package com.calledex.converttomp3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Exit screen showing the preloaded exit ad (ActivityMainOptions.adViewExitLayout). Exit returns
 * RESULT_OK, which makes ActivityMainOptions finish; Cancel just closes this screen.
 */
public class ActivityExitApp extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_app);

        View adView = ActivityMainOptions.adViewExitLayout;
        // The view is kept across visits, so it may still sit in an earlier screen's container.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        ((ViewGroup) findViewById(R.id.exitAdContainer)).addView(adView);

        findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

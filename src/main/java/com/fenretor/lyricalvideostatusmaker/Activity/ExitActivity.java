/*
 * Exit confirmation screen with a native ad shown above two buttons.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;

/**
 * Asks before leaving: exit closes every screen of the app, cancel returns to the home screen,
 * which stays beneath this one.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        TextView exitButton = (TextView) findViewById(R.id.tv_exit);
        TextView cancelButton = (TextView) findViewById(R.id.tv_cancel);
        LinearLayout nativeAdsLayout = (LinearLayout) findViewById(R.id.netive_ads);

        // The native ad fills the netive_ads layout as soon as the screen is created, before the
        // buttons are wired.
        AdManager.showNativeAd(this, nativeAdsLayout, true);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every one below it in the task with
                // the same affinity, ending the app's screens at once.
                finishAffinity();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so that the fade replaces the default closing
                // animation.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
}

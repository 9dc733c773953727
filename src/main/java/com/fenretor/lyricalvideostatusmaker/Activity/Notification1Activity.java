/*
 * Shows a full-screen notice that is either an update prompt or a notice about another app, chosen
 * by the boolean "getNotificationType" extra. It first builds a new Application.Notification from
 * the "description" and "url" extras, then shows that object's title in the subtext view. Its
 * single button opens a web address with ACTION_VIEW, chosen by the same flag.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;

public class Notification1Activity extends AppCompatActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView((int) R.layout.activity_update);
        // Defaults to false when the extra is missing, so the screen then shows the notification
        // variant with the extra subtitle line visible.
        final boolean isUpdate = getIntent().getBooleanExtra("getNotificationType", false);
        // Replaces the shared Application.notification each time the screen opens, so the button's
        // link comes from the latest intent.
        Application.notification = new Application.Notification(getIntent().getStringExtra("description"), getIntent().getStringExtra("url"));
        TextView tv_subtext = (TextView) findViewById(R.id.tv_subtext);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_subtitlemain = (TextView) findViewById(R.id.tv_subtitlemain);
        TextView tv_btn = (TextView) findViewById(R.id.tv_updatebtn);
        if (isUpdate) {
            tv_title.setText("New Update Available");
            tv_btn.setText("Update Now");
            tv_subtitlemain.setVisibility(View.GONE);
        } else {
            tv_title.setText("Important Notification");
            tv_btn.setText("Download New App");
            tv_subtitlemain.setVisibility(View.VISIBLE);
        }
        if (Application.notification != null) {
            tv_subtext.setText(Application.notification.title);
        }
        tv_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isUpdate) {
                    // Update mode opens the app's fixed store listing; the other mode opens the
                    // link held in Application.notification.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.fenretor.lyricalvideostatusmaker")));
                } else {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(Application.notification.link)));
                }
            }
        });
    }
}

/*
 * Shows Application.moreApps in a vertical list. The adapter reads the shared static list directly
 * each time it binds a row and never copies it, so the screen always reflects the list's current
 * contents. A null list counts as empty. Each row shows an item's name, description, rating and
 * logo. A tap hands the item's url to whichever app handles ACTION_VIEW.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;

import app.model.MoreAppItem;
import imageloader.ImageLoader;

/**
 * Lists the server's other apps (Application.moreApps); a tap opens that app's url.
 */
public class ExitActivity1 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        RecyclerView appList = (RecyclerView) findViewById(R.id.rv_more_apps);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setAdapter(new MoreAppsAdapter());
    }

    final class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_app, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            // position indexes the static list itself, so that list must not shrink while the
            // screen is showing. getItemCount already turns null into 0 rows.
            final MoreAppItem app = Application.moreApps.get(position);
            holder.nameView.setText(app.name);
            holder.descriptionView.setText(app.description);
            holder.ratingView.setText(app.rating);
            // The logo url is loaded into the row's image through an ImageLoader tied to this
            // activity.
            ImageLoader.with(ExitActivity1.this).load(app.logo).into(holder.logoView);
            // Every bind sets a fresh listener that captures this row's item, so a recycled row
            // opens the url of the item it now shows, not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no app can open the url, or the url is null, the exception is printed and
                    // the tap does nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return Application.moreApps == null ? 0 : Application.moreApps.size();
        }

        /**
         * Looks up the four views once per inflated row, so binding only has to set their content.
         */
        final class AppViewHolder extends RecyclerView.ViewHolder {
            ImageView logoView;
            TextView nameView, descriptionView, ratingView;

            AppViewHolder(View view) {
                super(view);
                logoView = (ImageView) view.findViewById(R.id.iv_logo);
                nameView = (TextView) view.findViewById(R.id.tv_name);
                descriptionView = (TextView) view.findViewById(R.id.tv_description);
                ratingView = (TextView) view.findViewById(R.id.tv_rating);
            }
        }
    }
}

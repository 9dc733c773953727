/*
 * Shows a grid of languages fetched from the server and saves the one the user taps. onCreate
 * reads the "Changed" extra, builds a loading dialog the user cannot cancel, and calls
 * loadLanguages. loadLanguages empties the shared languages list, sends a GET request and refills
 * the list when the reply arrives. LanguageAdapter reads that same list to draw one icon per
 * entry. A tap, when a connection is reported, saves the language id and either returns to an
 * existing song screen or opens a new one; isInternetAvailable also decides retries and error
 * toasts.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.StringRequest;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.Extera.ActivityTransitions;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.RequestManager;

import app.dialogs.LoadingDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageActivity extends AppCompatActivity {

    /**
     * One server entry: id is the value saved when the entry is tapped, and name picks the icon
     * drawable.
     */
    final class LanguageItem {
        int id;
        String name;

        public LanguageItem(int i, String s) {
            this.id = i;
            this.name = s;
        }
    }

    /**
     * Draws one icon cell per language and handles the tap on it; every method reads the enclosing
     * activity's languages field rather than keeping its own copy.
     */
    public final class LanguageAdapter extends BaseAdapter {

        class ViewHolder {
            ImageView icon;

            ViewHolder() {
            }
        }

        private Context context;

        LanguageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final int getCount() {
            // Reads the activity's languages field on each call, so it follows the new list that
            // loadLanguages assigns; until a reply arrives the count is 0 and the grid is empty.
            return languages.size();
        }

        @Override
        public final Object getItem(int i) {
            return null;
        }

        @Override
        public final long getItemId(int i) {
            return (long) i;
        }

        @Override
        public final View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            // A view is reused only if it carries a ViewHolder tag; otherwise a new cell is
            // inflated and its ImageView is kept in the tag, so findViewById runs once per cell.
            if (view == null || view.getTag() == null) {
                view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adepter_language, null);
                viewHolder.icon = (ImageView) view.findViewById(R.id.iv_lan);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The icon is found by name: "lan_" plus the lowercased language name, so an entry
            // named "Hindi" needs a drawable called lan_hindi.
            viewHolder.icon.setImageResource(LanguageActivity.this.getResources().getIdentifier("lan_" + LanguageActivity.this.languages.get(i).name.toLowerCase(), "drawable", LanguageActivity.this.getPackageName()));
            // The listener is set again on every bind, so the captured position i always matches
            // the entry the cell now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a reported connection nothing is saved and the screen stays open;
                    // the user only sees a toast.
                    if (isInternetAvailable(LanguageActivity.this.getApplicationContext()).booleanValue()) {
                        Application.categoryId = LanguageActivity.this.languages.get(i).id;
                        Activity activity = LanguageActivity.this;
                        int languageId = LanguageActivity.this.languages.get(i).id;
                        // The id goes both to Application.categoryId and to the "Language"
                        // preferences file under the setlanguage key, so the choice is kept after
                        // the process ends; apply writes it in the background.
                        activity.getSharedPreferences("Language", Context.MODE_PRIVATE).edit().putInt(activity.getString(R.string.setlanguage), languageId).apply();
                        // With the "Changed" extra a song screen is already open below this one,
                        // so it is flagged to refresh on resume and this screen just closes rather
                        // than opening a second copy.
                        if (changed.booleanValue()) {
                            try {
                                SelectSongsActivity.refreshOnResume = Boolean.TRUE;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LanguageActivity.this.finish();
                            return;
                        }
                        // First-time path: opens the song screen with the right-slide transition
                        // and closes this one, so back does not return here.
                        LanguageActivity.this.startActivity(new Intent(LanguageActivity.this, SelectSongsActivity.class));
                        ActivityTransitions.applyRightTransition(LanguageActivity.this);
                        LanguageActivity.this.finish();
                        return;
                    }
                    Toast.makeText(LanguageActivity.this.getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                }
            });
            return view;
        }
    }

    GridView gridView;
    ImageView backButton;
    ArrayList<Integer> ids = new ArrayList<>();
    /**
     * Copied from the "Changed" intent extra in onCreate; decides whether a tap returns to the
     * song screen or opens it.
     */
    Boolean changed = Boolean.valueOf(false);
    LoadingDialog loadingDialog;
    ArrayList<LanguageItem> languages = new ArrayList<>();
    LanguageAdapter adapter;
    /**
     * Counts failed replies for the whole life of the activity and is never reset, so every later
     * load shares the same retry limit.
     */
    int retries = 0;

    /**
     * Returns true at once when the active network is connected or connecting. With no active
     * network, or one that is not connected, it checks every network and returns true only if a
     * WIFI or MOBILE one is both connected and available; otherwise it returns false.
     */
    public static Boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        boolean reachable = false;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if ((networkInfo == null || !networkInfo.isConnectedOrConnecting()) && (networkInfo == null || !networkInfo.isConnected() || !cm.getActiveNetworkInfo().isAvailable())) {
            if (networkInfo == null || !networkInfo.isConnected()) {
                if (cm == null) {
                    return false;
                }
                for (NetworkInfo info : cm.getAllNetworkInfo()) {
                    System.out.println("get network type :::" + info.getTypeName());
                    if ((info.getTypeName().equalsIgnoreCase("WIFI") || info.getTypeName().equalsIgnoreCase("MOBILE")) && info.isConnected() && info.isAvailable()) {
                        return true;
                    }
                }
                return false;
            }
            try {
                HttpURLConnection urlc = (HttpURLConnection) new URL(Application.baseUrl).openConnection();
                urlc.setConnectTimeout(3000);
                urlc.connect();
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    reachable = true;
                }
                return reachable;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Assigns a new list instead of appending, so each call, including a retry, starts empty and
     * cannot duplicate entries from an earlier reply.
     */
    public final void loadLanguages() {
        this.languages = new ArrayList<>();
        LoadingDialog dialog = this.loadingDialog;
        // Shows the dialog only if it exists and is not already attached, so a repeated call while
        // it is showing does not add it a second time.
        if (!(dialog == null || dialog.isAdded())) {
            this.loadingDialog.show(getSupportFragmentManager(), "");
        }
        Request request = new StringRequest(Request.Method.GET, Application.baseUrl + "/Get_Main_Category", new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject((String) response);
                    // When "flag" is true, "data" holds objects with "id" and "name", appended in
                    // server order. When it is false, the dialog is closed and the request is
                    // retried, at most three times.
                    if (jsonObject.getBoolean("flag")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LanguageActivity.this.languages.add(new LanguageItem(jsonArray.getJSONObject(i).getInt("id"), jsonArray.getJSONObject(i).getString("name")));
                        }
                        // Redraws the grid from the new list; the order of the cells is the order
                        // of "data" in the reply.
                        LanguageActivity.this.adapter.notifyDataSetChanged();
                    } else {
                        try {
                            if (!(LanguageActivity.this.loadingDialog == null || !LanguageActivity.this.loadingDialog.isAdded())) {
                                try {
                                    LanguageActivity.this.loadingDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (LanguageActivity.this.retries++ < 3 && isInternetAvailable(LanguageActivity.this.getApplicationContext()).booleanValue()) {
                                // Retries the whole request while a connection is reported and
                                // retries are left. Otherwise the user gets a toast.
                                loadLanguages();
                            } else {
                                Toast.makeText(LanguageActivity.this.getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both branches and after a JSONException, so the dialog is closed even
                // when the reply cannot be parsed. A parse error leaves the grid empty, shows no
                // toast and does not retry.
                if (LanguageActivity.this.loadingDialog != null && LanguageActivity.this.loadingDialog.isAdded()) {
                    try {
                        LanguageActivity.this.loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError volleyError) {
                try {
                    VolleyLog.d("Volly", "Error: " + volleyError.getMessage());
                    if (!(LanguageActivity.this.loadingDialog == null || !LanguageActivity.this.loadingDialog.isAdded())) {
                        try {
                            LanguageActivity.this.loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (!isInternetAvailable(LanguageActivity.this.getApplicationContext()).booleanValue()) {
                        Toast.makeText(LanguageActivity.this.getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            public final Map<String, String> getHeaders() {
                // Empty maps: the request sends no extra headers and no parameters.
                return new HashMap<>();
            }

            @Override
            public final Map<String, String> getParams() {
                return new HashMap<>();
            }
        };
        // With caching off, every call, retries included, goes to the server. The tag is passed to
        // the shared queue together with the request.
        request.setShouldCache(false);
        RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request, "AsyncCallShowApp");
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_language);
        this.gridView = (GridView) findViewById(R.id.gridview);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.changed = Boolean.valueOf(getIntent().getBooleanExtra("Changed", false));
        this.loadingDialog = new LoadingDialog();
        this.loadingDialog.setCancelable(false);
        // loadLanguages runs before the adapter exists. This works because Volley delivers the
        // reply on the main thread, which cannot happen before onCreate returns and adapter is
        // set.
        loadLanguages();
        this.adapter = new LanguageAdapter(getApplicationContext());
        this.gridView.setAdapter(this.adapter);
        // Back closes the screen without saving anything, so the stored language stays as it was.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LanguageActivity.this.finish();
            }
        });
    }
}

/*
 * Runs the app's start screen, which loads a shared list of promoted apps and an update notice
 * from the backend and then routes taps on its tiles to the other screens. onCreate checks
 * connectivity, wires the tile listeners, shows ads and calls fetchMoreApps, which fills
 * Application.moreApps and Application.updateInfo and hands the update notice to
 * handleUpdateStatus. The canProceed flag is the shared gate: it starts false and is set true only
 * by fetchMoreApps, handleUpdateStatus or an update dialog's cancel or "don't show" choice, and
 * the create, more, share and partical tiles do nothing until it is true. Each tile that uses an
 * interstitial either shows a loaded ad and navigates from its onAdClosed callback, or navigates
 * at once when no ad is loaded.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.dialogs.NoInternetDialog;
import app.dialogs.UpdateDialog;

import app.model.MediaInfo;
import app.model.MoreAppItem;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;
import com.fenretor.lyricalvideostatusmaker.utils.PreferenceHelper;
import com.fenretor.lyricalvideostatusmaker.utils.RequestManager;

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

public class StartActivity extends Activity implements View.OnClickListener {

    /**
     * One interpolator instance shared by every call to animationPopUp, so the pop effect
     * overshoots past full size before settling back.
     */
    public static android.view.animation.Interpolator overshootInterpolator = new OvershootInterpolator();
    /**
     * Gate for the create, more, share and partical tiles; it stays false until the more-apps and
     * update step lets the user continue, so early taps are ignored.
     */
    boolean canProceed = false;
    /**
     * Set in onCreate only when the network check passes and the launching intent carries
     * "adsboolean" as true; it is false otherwise.
     */
    boolean showAds = false;
    RelativeLayout createVideoButton, moreButton, particalVideoButton, adsLayout, shareButton, creationButton;
    LinearLayout nativeAdsLayout;
    /**
     * Built once in onCreate and reused on every tap, so each tap only calls startActivity on an
     * existing intent.
     */
    Intent languageIntent, selectSongsIntent, particalListIntent, creationIntent;
    /**
     * Set in onResume to whether the saved language index is 0; it picks languageIntent over
     * selectSongsIntent on the create tile and is non-null by the time a click can arrive, since
     * onResume runs before the screen takes input.
     */
    Boolean languageDefault;
    /**
     * Last successful response text from the more-apps request; the error handler parses it again
     * instead of refetching when one is present.
     */
    String responseBody = null;

    /**
     * Returns true when the active network is connected or connecting, or, when there is no such
     * network, when any WIFI or MOBILE network reports itself connected and available; every other
     * case returns false.
     */
    public static Boolean isNetworkAvailable(Context context) {
        boolean checkInternet = true;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // The first test alone already accepts any active network that is connected or still
        // connecting, so a network that is only starting up counts as available here.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting() || (networkInfo != null && networkInfo.isConnected() &&
                connectivityManager.getActiveNetworkInfo().isAvailable())) {

            checkInternet = true;
        } else if (networkInfo != null && networkInfo.isConnected()) {

            try {
                URL url = new URL(Application.baseUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(3000);
                connection.connect();
                checkInternet = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (MalformedURLException e) {
                e.printStackTrace();

                checkInternet = false;
            } catch (IOException e) {
                e.printStackTrace();
                checkInternet = false;
            }

        } else if (connectivityManager != null) {

            //check all network type
            NetworkInfo[] networkInfoArray = connectivityManager.getAllNetworkInfo();
            // Reached when no active network qualified; the first WIFI or MOBILE entry that is
            // both connected and available ends the scan with true, and finding none falls through
            // to false.
            for (NetworkInfo tempNetwokInfo : networkInfoArray) {
                System.out.println("get network type :::" + tempNetwokInfo.getTypeName());
                // check WIFI or MOBILE type
                if ((tempNetwokInfo.getTypeName().equalsIgnoreCase("WIFI") || tempNetwokInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                        && tempNetwokInfo.isConnected() && tempNetwokInfo.isAvailable()) {

                    return true;
                }
            }
            checkInternet = false;
        } else {
            checkInternet = false;
        }
        return checkInternet;
    }

    /**
     * Gives a tapped view a quick press effect: it shrinks to 90% at once, then springs back to
     * full size over 40 ms with the shared overshoot interpolator. A null view is ignored.
     */
    public static void animationPopUp(View imageView) {

        if (imageView == null) {
            return;
        }

        imageView.setScaleY(0.9f);
        imageView.setScaleX(0.9f);
        imageView
                .animate()
                .scaleY(1)
                .scaleX(1)
                .setDuration(40)
                .setInterpolator(overshootInterpolator).start();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is measured without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        adsLayout = findViewById(R.id.rl_ads);

        particalVideoButton = findViewById(R.id.rl_partical_video);
        createVideoButton = findViewById(R.id.iv_createvideo);

        creationButton = findViewById(R.id.iv_creation);
        moreButton = findViewById(R.id.iv_more);
        shareButton = findViewById(R.id.iv_share);

        nativeAdsLayout = findViewById(R.id.netive_ads);

        // The create and creation tiles get their listeners only when this check passes; offline,
        // a toast is shown and those two tiles stay inert until the permission callback runs the
        // check again and succeeds.
        if (isNetworkAvailable(StartActivity.this)) {
            Application.onNetworkAvailable();
            setClickListeners();
        } else {
            Toast.makeText(getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
        }

        // The network is checked a second time here, so showAds needs both connectivity and a true
        // "adsboolean" extra; a missing extra defaults to false.
        if (isNetworkAvailable(getApplicationContext()) && getIntent().getBooleanExtra("adsboolean", false)) {
            showAds = true;
        }

        // Target screens for the tiles; which of the first two the create tile uses is decided per
        // tap from languageDefault.
        languageIntent = new Intent(StartActivity.this, LanguageActivity.class);
        selectSongsIntent = new Intent(StartActivity.this, SelectSongsActivity.class);
        particalListIntent = new Intent(StartActivity.this, ParticalListActivity.class);
        creationIntent = new Intent(StartActivity.this, CreationActivity1.class);

        // These three tiles are wired whatever the network state, unlike the create and creation
        // tiles wired in setClickListeners; their handlers check canProceed and
        // Application.isOnline themselves.
        moreButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        particalVideoButton.setOnClickListener(this);


        // The banner is placed into the layout named for native ads, and native ads are then
        // requested separately through AdManager.
        AdManager.showBannerAd(StartActivity.this, nativeAdsLayout);

        AdManager.loadNativeAds(StartActivity.this);
        // Starts the more-apps and update step that eventually sets canProceed; until it
        // completes, the gated tiles ignore taps.
        fetchMoreApps();

        // The promo banner opens an external store page when Application.isOnline is true;
        // offline, it shows a non-cancelable NoInternetDialog whose callback retries.
        adsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Failure to start the browse intent, for example when no app can handle
                // ACTION_VIEW, is caught and only logged, so the tap has no visible effect.
                if (Application.isOnline) {
                    try {
                        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.birthdayvideomakerwithsong.slideshowmaker.magicbirthdayvideomaker.birthdaylyricalvideomaker"));
                        startActivity(browse);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // setCancelable(false) means the user can leave this dialog only through its
                    // connection callback.
                    final NoInternetDialog dialog = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                        @Override
                        public void onConnected(Dialog d) {
                            // Still offline when the callback fires, it reruns fetchMoreApps
                            // instead of opening the page; either way the dialog is dismissed.
                            if (Application.isOnline) {
                                try {
                                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.birthdayvideomakerwithsong.slideshowmaker.magicbirthdayvideomaker.birthdaylyricalvideomaker"));
                                    startActivity(browse);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                d.dismiss();
                            } else {

                                fetchMoreApps();
                            }
                            d.dismiss();

                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 110 is handled; results for other codes are ignored.
        switch (requestCode) {
            case 110:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, this repeats onCreate's network step, so the create and creation
                    // tiles can get their listeners here if they were not wired at start.
                    if (isNetworkAvailable(StartActivity.this)) {
                        Application.onNetworkAvailable();
                        setClickListeners();
                    } else {
                        Toast.makeText(getApplicationContext(), "Please check your internet connection ...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A denial asks for WRITE_EXTERNAL_STORAGE again with the same code, so the
                    // result comes back to this method and the prompt repeats until it is granted.
                    ActivityCompat.requestPermissions(StartActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 110);
                }
                break;
        }
    }

    /**
     * Wires only the create and creation tiles; both callers run it after isNetworkAvailable
     * returns true.
     */
    private void setClickListeners() {

        createVideoButton.setOnClickListener(this);

        creationButton.setOnClickListener(this);

    }

    /**
     * super.onBackPressed is not called, so back does not close this screen; it opens ExitActivity
     * on top with a fade.
     */
    @Override
    public void onBackPressed() {
        Intent container = new Intent(getApplicationContext(), ExitActivity.class);
        startActivity(container);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Acts on Application.updateInfo, where position holds the server "status", duration holds
     * "version_code", name holds "message" and path holds "url". Status 1 always forces
     * Notification1Activity and finishes this screen; status 2 does that only when the version
     * code is above 25; status 3 may show an UpdateDialog; any other status leaves canProceed
     * unchanged. Any exception, such as a null updateInfo, is caught and logged.
     */
    final void handleUpdateStatus() {
        try {

            // Status 1 passes getNotificationType false and status 2 passes true; both send the
            // message and url as extras and finish this screen, so canProceed is never set on
            // those paths.
            if (Application.updateInfo.position == 1) {
                startActivity(new Intent(StartActivity.this, Notification1Activity.class).putExtra("description", Application.updateInfo.name).putExtra("getNotificationType", false).putExtra("url", Application.updateInfo.path));
                this.finish();
            } else if (Application.updateInfo.position == 2) {
                // Example: status 2 with version code 30 leaves for Notification1Activity, while
                // version code 25 or lower just sets canProceed to true.
                if (25 < Application.updateInfo.duration) {
                    startActivity(new Intent(StartActivity.this, Notification1Activity.class).putExtra("description", Application.updateInfo.name).putExtra("getNotificationType", true).putExtra("url", Application.updateInfo.path));
                    this.finish();
                } else {
                    canProceed = true;
                }
            } else if (Application.updateInfo.position == 3) {

                if (25 < Application.updateInfo.duration) {
                    // The "update_dialog" prefs remember the last version code the user dismissed
                    // with "don't show"; the defaults are show=true and version=0, so a first run
                    // always shows the dialog.
                    SharedPreferences pref = getSharedPreferences("update_dialog", Context.MODE_PRIVATE);
                    boolean show = pref.getBoolean("show", true);
                    int version = pref.getInt("version", 0);

                    // Example: the server sends version code 30 and the stored version is 0, so
                    // the dialog shows. After "don't show", 30 and show=false are stored and the
                    // next launch with 30 skips the dialog. When the server moves to 31, the
                    // versions differ and the dialog shows again.
                    if (version != Application.updateInfo.duration) {
                        UpdateDialog dialog = new UpdateDialog(new UpdateDialog.UpdateListener() {
                            @Override
                            public void onUpdate(Dialog d) {
                                // In this branch the update button opens a fixed store page, while
                                // the matching-version branch below opens
                                // Application.updateInfo.path instead.
                                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenretor.lyricalvideostatusmaker"));
                                startActivity(browse);
                                d.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog d) {
                                canProceed = true;
                                d.dismiss();
                            }

                            @Override
                            public void onDontShow(Dialog d) {
                                canProceed = true;
                                d.dismiss();
                                // Saving the current version code together with show=false is what
                                // makes later launches with the same code skip the dialog; apply
                                // writes asynchronously.
                                SharedPreferences.Editor editor = getSharedPreferences("update_dialog", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("show", false);
                                editor.putInt("version", Application.updateInfo.duration);
                                editor.apply();
                            }
                        });
                        dialog.setCancelable(false);

                        Bundle bundle = new Bundle();
                        bundle.putString("message", Application.updateInfo.name);
                        dialog.setArguments(bundle);
                        dialog.show(getFragmentManager(), "");
                    } else {
                        // With a matching version, show only becomes false through onDontShow,
                        // which also stores that version, so this branch proceeds silently once
                        // the user has opted out.
                        if (show) {
                            UpdateDialog dialog = new UpdateDialog(new UpdateDialog.UpdateListener() {
                                @Override
                                public void onUpdate(Dialog d) {
                                    // Here the target is the url field from the server's update
                                    // object, not a fixed page.
                                    Intent browse = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(Application.updateInfo.path));
                                    startActivity(browse);
                                    d.dismiss();
                                }

                                @Override
                                public void onCancel(Dialog d) {
                                    canProceed = true;
                                    d.dismiss();
                                }

                                @Override
                                public void onDontShow(Dialog d) {
                                    canProceed = true;
                                    d.dismiss();
                                    SharedPreferences.Editor editor = getSharedPreferences("update_dialog", Context.MODE_PRIVATE).edit();
                                    editor.putBoolean("show", false);
                                    editor.putInt("version", Application.updateInfo.duration);
                                    editor.apply();

                                }
                            });
                            dialog.setCancelable(false);

                            Bundle bundle = new Bundle();
                            bundle.putString("message", Application.updateInfo.name);
                            dialog.setArguments(bundle);
                            dialog.show(getFragmentManager(), "");
                        } else {
                            // User opted out for this version code, so the screen unlocks with no
                            // dialog.
                            canProceed = true;
                        }
                    }
                } else {
                    // Status 3 with a version code of 25 or lower unlocks the screen with no
                    // dialog.
                    canProceed = true;
                }
            }
        } catch (Exception e) {
            // Any failure in this method is only logged, and canProceed may then stay false.
            e.printStackTrace();
        }
    }

    /**
     * Loads the promoted-app list and update notice once per process: when Application.moreApps
     * already has items, it reuses them and the stored updateInfo; otherwise it sends a GET to
     * baseUrl + "/Get_More_App" and parses the JSON reply. Success ends in handleUpdateStatus or
     * canProceed=true, and a parse or network failure shows a retry dialog that calls back into
     * this method.
     */
    public void fetchMoreApps() {

        // On the cached path canProceed is set true after handleUpdateStatus even when that call
        // already opened Notification1Activity and finished this screen.
        if (Application.moreApps != null && Application.moreApps.size() != 0) {
            if (Application.updateInfo != null) {
                handleUpdateStatus();
            }
            canProceed = true;
        } else {
            // Both shared objects are replaced before the request is sent, so the response
            // handlers always have a non-null MediaInfo to fill and an empty list to append to.
            Application.moreApps = new ArrayList<>();
            Application.updateInfo = new MediaInfo();

            StringRequest jsonStringRequest = new StringRequest(
                    Request.Method.GET, Application.baseUrl + "/Get_More_App",
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // The list is replaced again at response time, so items parsed by an
                            // earlier response are not mixed with this one.
                            Application.moreApps = new ArrayList<>();
                            responseBody = null;
                            // Kept in a field so that a later error callback can parse this same
                            // body without another request.
                            responseBody = (String) response;

                            Log.d("Volly", response.toString());
                            try {
                                JSONObject jsonObj = new JSONObject(responseBody);
                                JSONArray jsonArray = jsonObj.getJSONArray("data");
                                // Each element of "data" needs all five string fields; a missing
                                // one throws, leaves the items added so far in the list, and sends
                                // control to the retry dialog below.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Application.moreApps.add(new MoreAppItem(jsonArray.getJSONObject(i).getString("name"),
                                            jsonArray.getJSONObject(i).getString("url"),
                                            jsonArray.getJSONObject(i).getString("logo"),
                                            jsonArray.getJSONObject(i).getString("description"),
                                            jsonArray.getJSONObject(i).getString("rating")));

                                }
                                // A separate try lets a reply without a usable "update" object
                                // still unlock the screen while keeping the parsed list.
                                try {
                                    JSONObject update = jsonObj.getJSONObject("update");

                                    Application.updateInfo.name = update.getString("message");
                                    Application.updateInfo.position = update.getInt("status");
                                    Application.updateInfo.path = update.getString("url");
                                    Application.updateInfo.duration = update.getInt("version_code");

                                    handleUpdateStatus();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // With no usable update object, the screen unlocks directly.
                                    canProceed = true;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparsable body or a missing "data" array shows a
                                // non-cancelable dialog whose callback retries the whole fetch.
                                final NoInternetDialog dialog = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                                    @Override
                                    public void onConnected(Dialog d) {
                                        fetchMoreApps();
                                        d.dismiss();
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show(getFragmentManager(), "");

                            }

                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley error path: a non-cancelable dialog waits for the user, then
                            // either reuses responseBody or fetches again.
                            try {
                                final NoInternetDialog dialog = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                                    @Override
                                    public void onConnected(Dialog d) {
                                        // responseBody is non-null only when an earlier request in
                                        // this activity got a response, so the saved body can be
                                        // parsed without the network.
                                        if (responseBody != null) {
                                            try {
                                                JSONObject jsonObj = new JSONObject(responseBody);
                                                JSONArray jsonArray = jsonObj.getJSONArray("data");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    // Items are appended to the existing list here
                                                    // without clearing it first, unlike onResponse,
                                                    // which starts from a new list.
                                                    Application.moreApps.add(new MoreAppItem(jsonArray.getJSONObject(i).getString("name"),
                                                            jsonArray.getJSONObject(i).getString("url"),
                                                            jsonArray.getJSONObject(i).getString("logo"),
                                                            jsonArray.getJSONObject(i).getString("description"),
                                                            jsonArray.getJSONObject(i).getString("rating")));

                                                }
                                                try {
                                                    JSONObject update = jsonObj.getJSONObject("update");

                                                    Application.updateInfo.name = update.getString("message");
                                                    Application.updateInfo.position = update.getInt("status");
                                                    Application.updateInfo.path = update.getString("url");
                                                    Application.updateInfo.duration = update.getInt("version_code");

                                                    handleUpdateStatus();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    canProceed = true;
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // The saved body could not be parsed either, so a
                                                // second retry dialog restarts the fetch.
                                                final NoInternetDialog dialog = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                                                    @Override
                                                    public void onConnected(Dialog d) {
                                                        fetchMoreApps();
                                                        d.dismiss();
                                                    }
                                                });
                                                dialog.setCancelable(false);
                                                dialog.show(getFragmentManager(), "");
                                            }
                                        } else {
                                            // With no earlier body, the list is fetched again.
                                            fetchMoreApps();
                                        }
                                        d.dismiss();

                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show(getFragmentManager(), "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            ) {
                // Both overrides return empty maps, so the request carries no extra parameters and
                // no custom headers.
                @Override
                public Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<>();
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    return headers;
                }
            };

            // Volley caching is turned off, so every fetch goes to the server instead of replaying
            // an earlier reply.
            jsonStringRequest.setShouldCache(false);
            // The request is queued under the tag "Get_More_App" through the app-wide
            // RequestManager, built with the application context rather than this activity.
            RequestManager.getInstance(StartActivity.this.getApplicationContext()).addToRequestQueue(jsonStringRequest, "Get_More_App");
        }
    }

    /**
     * Dispatches tile taps by view id. Each interstitial tile takes a fresh ad from AdManager and
     * attaches a listener first, then either shows the ad, leaving navigation to onAdClosed, or
     * navigates at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The create tile leads to the language screen when languageDefault is true and to
            // song selection otherwise, but only when canProceed is true; offline, it shows a
            // retry dialog.
            case R.id.iv_createvideo:
                animationPopUp(v);
                // The listener is attached before the isLoaded check below, so a shown ad always
                // finds onAdClosed ready to navigate.
                InterstitialAd createInterstitial = AdManager.loadAndGetInterstitial(StartActivity.this);
                createInterstitial.setAdListener(new AdListener() {
                    // Of the listener methods, only onAdClosed adds behavior; the others do
                    // nothing or just call super, so a load failure after this point changes
                    // nothing.
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                    }

                    @Override
                    public void onAdClosed() {
                        // Closing the ad navigates only if the more-apps step has unlocked the
                        // screen; otherwise the tap has no effect beyond the ad.
                        if (canProceed) {
                            if (Application.isOnline) {
                                // languageDefault is unboxed here; it holds the value computed in
                                // the latest onResume.
                                if (languageDefault) startActivity(languageIntent);
                                else startActivity(selectSongsIntent);
                            } else {
                                final NoInternetDialog dialog = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                                    @Override
                                    public void onConnected(Dialog d) {
                                        if (Application.isOnline) {
                                            if (languageDefault) startActivity(languageIntent);
                                            else startActivity(selectSongsIntent);
                                        } else {
                                            fetchMoreApps();
                                        }
                                        d.dismiss();
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show(getFragmentManager(), "");
                            }
                        }
                        // A new interstitial is requested after every close so the next tap can
                        // have one ready.
                        AdManager.loadGoogleInterstitial(StartActivity.this);
                    }

                });
                try {
                    // When createInterstitial.isLoaded() is true, createInterstitial.show() is called
                    // and navigation is left to the listener's onAdClosed() above; otherwise
                    // navigation happens right here.
                    if (createInterstitial != null && createInterstitial.isLoaded()) {
                        try {
                            createInterstitial.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no ad ready, one is requested for later taps before navigating
                        // directly.
                        AdManager.loadGoogleInterstitial(StartActivity.this);
                        // The same canProceed and isOnline gate as in onAdClosed applies on this
                        // direct path.
                        if (canProceed) {
                            if (Application.isOnline) {
                                if (languageDefault) startActivity(languageIntent);
                                else startActivity(selectSongsIntent);
                            } else {
                                final NoInternetDialog dialog = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                                    @Override
                                    public void onConnected(Dialog d) {
                                        if (Application.isOnline) {
                                            if (languageDefault) startActivity(languageIntent);
                                            else startActivity(selectSongsIntent);
                                            d.dismiss();
                                        } else {
                                            fetchMoreApps();
                                        }
                                        d.dismiss();

                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show(getFragmentManager(), "");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The creation tile opens CreationActivity1 either after the ad closes or at once, and
            // it checks neither canProceed nor Application.isOnline.
            case R.id.iv_creation:
                animationPopUp(v);
                InterstitialAd creationInterstitial = AdManager.loadAndGetInterstitial(StartActivity.this);
                creationInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                    }

                    @Override
                    public void onAdClosed() {
                        // Navigation comes before reloading the ad, so the next screen opens even
                        // if the reload call is slow.
                        startActivity(creationIntent);
                        AdManager.loadGoogleInterstitial(StartActivity.this);
                    }

                });
                try {
                    if (creationInterstitial != null && creationInterstitial.isLoaded()) {
                        try {
                            creationInterstitial.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // No ad ready: open the creation screen at once and request an ad for
                        // later taps.
                        startActivity(creationIntent);
                        AdManager.loadGoogleInterstitial(StartActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The more tile shows no pop animation and opens ExitActivity1 with a fade, after the
            // ad or directly, only when canProceed is true.
            case R.id.iv_more:

                InterstitialAd moreInterstitial = AdManager.loadAndGetInterstitial(StartActivity.this);
                moreInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                    }

                    @Override
                    public void onAdClosed() {
                        // The next ad is requested before the canProceed check, so it reloads even
                        // when navigation is blocked.
                        AdManager.loadGoogleInterstitial(StartActivity.this);
                        if (canProceed) {
                            try {
                                startActivity(new Intent(getApplicationContext(), ExitActivity1.class));
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
                try {
                    if (moreInterstitial != null && moreInterstitial.isLoaded()) {
                        try {
                            moreInterstitial.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AdManager.loadGoogleInterstitial(StartActivity.this);
                        if (canProceed) {
                            try {
                                startActivity(new Intent(getApplicationContext(), ExitActivity1.class));
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Share needs canProceed and Application.isOnline; offline, it shows a retry dialog
            // whose callback only reruns fetchMoreApps and does not start the share.
            case R.id.iv_share:
                if (canProceed) {
                    if (Application.isOnline) {
                        try {
                            // Sends a plain-text message holding the app title and its store link
                            // through the system chooser, so the user picks the target app.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Lyrical Video Status Maker");
                            String shareMessage = "\n Lyrical Video Status Maker \n\n";
                            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.fenretor.lyricalvideostatusmaker" + "\n\n";
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            startActivity(Intent.createChooser(shareIntent, "choose one"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        final NoInternetDialog dialog = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                            @Override
                            public void onConnected(Dialog d) {
                                fetchMoreApps();
                                d.dismiss();

                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "");
                    }
                }
                break;
            // The partical tile opens ParticalListActivity after a shown ad closes or, with no ad
            // loaded, directly when canProceed is true, with the usual offline dialog.
            case R.id.rl_partical_video:
                animationPopUp(v);
                InterstitialAd particalInterstitial = AdManager.loadAndGetInterstitial(StartActivity.this);
                particalInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();

                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();

                    }

                    @Override
                    public void onAdClosed() {
                        startActivity(particalListIntent);
                        AdManager.loadGoogleInterstitial(StartActivity.this);
                    }

                });
                try {
                    // On this path onAdClosed navigates with no canProceed check, while the direct
                    // path below requires it.
                    if (particalInterstitial != null && particalInterstitial.isLoaded()) {
                        try {
                            particalInterstitial.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With no ad ready and canProceed still false, the tap does nothing and no
                        // new ad is requested.
                        if (canProceed) {
                            if (Application.isOnline) {
                                startActivity(particalListIntent);
                            } else {
                                final NoInternetDialog dialog = new NoInternetDialog(new NoInternetDialog.ConnectionListener() {
                                    @Override
                                    public void onConnected(Dialog d) {
                                        if (Application.isOnline) {
                                            startActivity(particalListIntent);
                                            d.dismiss();
                                        } else {
                                            fetchMoreApps();
                                        }
                                        d.dismiss();

                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show(getFragmentManager(), "");
                            }
                            // Reloading the ad is inside the canProceed block, so it runs whether
                            // the user was online or was shown the dialog.
                            AdManager.loadGoogleInterstitial(StartActivity.this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                break;
        }
    }

    /**
     * Rereads the saved language each time the screen returns to the foreground, so a value
     * changed while another screen was on top applies to the next create tap.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Application.language = PreferenceHelper.getLanguage(StartActivity.this);
        // Index 0 means the create tile goes to the language screen; any other saved index goes
        // straight to song selection.
        languageDefault = Application.language == 0;

    }

}

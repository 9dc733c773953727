/*
 * Offers a connectivity check and a dialog shown while the device is offline. The dialog's
 * settings text re-runs isInternetAvailable and, once it returns true, hands the dialog to the
 * ConnectionListener given to the constructor; otherwise it bounces the root layout with
 * animatePress. The retry text instead closes the hosting activity's task. The dialog never
 * dismisses itself, so the listener decides what to do with it.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

@SuppressLint("ValidFragment")
public final class NoInternetDialog extends android.app.DialogFragment {
    /**
     * Shared by every animatePress call; the overshoot makes the view spring slightly past full
     * size before it settles.
     */
    public static Interpolator interpolator = new OvershootInterpolator();
    Dialog dialog;
    /**
     * Only set by the constructor and read in the settings click handler, where a null value would
     * throw.
     */
    ConnectionListener listener;

    @SuppressLint("ValidFragment")
    public NoInternetDialog(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true at once when the active network is connected or connecting. Otherwise it scans
     * all networks, or probes the content server when the active network is connected but not
     * reported available. The probe blocks the calling thread for up to the 3-second connect timeout.
     */
    public static Boolean isInternetAvailable(Context context) {
        Boolean online = Boolean.valueOf(true);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Any active network that is connected or connecting skips this block and returns true
        // below. Otherwise, for example when there is no active network, the scan below runs: a
        // connected and available WIFI entry returns true, and no matching entry returns false.
        if ((activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting())
                && ((activeNetworkInfo == null || !activeNetworkInfo.isConnected() || !connectivityManager.getActiveNetworkInfo().isAvailable())
                )) {
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                if (connectivityManager != null) {
                    boolean isPhoneInternet = false;
                    // Fall back to scanning every network for a connected WIFI or MOBILE one
                    for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
                        System.out.println("get network type :::" + networkInfo.getTypeName());
                        // Type names are compared case-insensitively, so only WIFI and MOBILE
                        // entries count; a connected entry that is not available is skipped.
                        if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI") ||
                                networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) &&
                                networkInfo.isConnected() && networkInfo.isAvailable()) {
                            return online;
                        }
                    }
                    return isPhoneInternet;
                }
                return false;
            }
            // Connected but not reported as available: probe the content server
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(Application.baseUrl).openConnection();
                connection.setConnectTimeout(3000);
                connection.connect();
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e2) {
                e2.printStackTrace();
                return false;
            }
        }
        return online;
    }

    /**
     * Gives press feedback: the view jumps to 90% scale and animates back to 100% over 50 ms. A
     * null view does nothing.
     */
    public static void animatePress(View view) {
        if (view == null) {
            return;
        }
        try {
            view.setScaleY(0.9f);
            view.setScaleX(0.9f);
            view.animate().scaleY(1).scaleX(1).setDuration(50).setInterpolator(interpolator).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        this.dialog = super.onCreateDialog(bundle);
        Objects.requireNonNull(this.dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.setContentView(R.layout.dialog_internet);
        this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Kept final so the click handler below can pass it to animatePress.
        final RelativeLayout root = (RelativeLayout) this.dialog.findViewById(R.id.lv_root);

        TextView settingView = (TextView) this.dialog.findViewById(R.id.tv_setting);

        ((TextView) this.dialog.findViewById(R.id.tv_retry)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // finishAffinity closes this activity together with those below it that share its
                // affinity, so the user leaves the app rather than returning to an earlier screen.
                NoInternetDialog.this.getActivity().finishAffinity();
                NoInternetDialog.this.getActivity().finish();
            }
        });
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The check runs on the main thread on every tap. Success passes the dialog itself
                // to the listener and skips the bounce.
                if (NoInternetDialog.isInternetAvailable(NoInternetDialog.this.getActivity()).booleanValue()) {
                    NoInternetDialog.this.listener.onConnected(NoInternetDialog.this.dialog);
                    return;
                }
                try {
                    NoInternetDialog.animatePress(root);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return this.dialog;
    }

    public interface ConnectionListener {
        void onConnected(Dialog dialog);
    }
}

/*
 * Shows a bottom sheet for choosing where a track should start, using a range seekbar whose two
 * thumbs stay a fixed number of seconds apart. The creator must set the "duration" (milliseconds)
 * and "fixGap" (seconds) arguments before showing it, as AudioListAdapter does. Releasing a thumb
 * refreshes the time labels and, when the host is an AudioListActivity, seeks its player to the
 * new start. Trim returns the start second and the encoded selected audio as that activity's
 * result and finishes it; close only dismisses the sheet.
 */
package app.ui.audiocut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.fenretor.lyricalvideostatusmaker.Magic.Activity.AudioListActivity;
import com.fenretor.lyricalvideostatusmaker.Magic.Activity.VideoCreatingActivity;
import com.fenretor.lyricalvideostatusmaker.R;

import util.AudioItemEncoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class AudioCutSheet extends BottomSheetDialogFragment {
    Button closeButton;
    TextView cutEndLabel;
    TextView cutStartLabel;
    private int durationMs;
    private int fixGap;
    CrystalRangeSeekbar rangeSeekbar;
    Button trimButton;
    TextView totalTimeLabel;

    /**
     * Turns whole seconds into mm:ss, or into hh:mm:ss from 3599 up. Each parseInt reads a "0"
     * from the pattern literal, so it adds nothing. For example, 75 gives 01:15, 3599 gives
     * 00:59:59 because the check is strict, and 3725 gives 01:02:05 (62 minutes split into 1 hour
     * and 2 minutes). The "00" format pads values to two digits but does not shorten longer ones.
     */
    public static String formatTime(int i) {
        NumberFormat decimalFormat = new DecimalFormat("00");
        int minutes;
        int seconds;
        StringBuilder sb;
        if (i < 3599) {
            minutes = i / 60 + Integer.parseInt("00:00".substring(0, 1));
            seconds = i % 60 + Integer.parseInt("00:00".substring(3, 4));
            sb = new StringBuilder();
        } else {
            int totalMinutes = i / 60 + Integer.parseInt("00:00:00".substring(0, 1));
            seconds = i % 60 + Integer.parseInt("00:00:00".substring(6, 7));
            int hours = totalMinutes / 60 + Integer.parseInt("00:00:00".substring(0, 1));
            minutes = totalMinutes % 60 + Integer.parseInt("00:00:00".substring(3, 4));
            sb = new StringBuilder();
            sb.append(decimalFormat.format(hours));
            sb.append(":");
        }
        return sb.append(decimalFormat.format(minutes)).append(":").append(decimalFormat.format(seconds)).toString();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_audio_cut_bottom, container, false);
        this.totalTimeLabel = (TextView) inflate.findViewById(R.id.tv_audio_end);
        this.closeButton = (Button) inflate.findViewById(R.id.bt_close);
        this.rangeSeekbar = (CrystalRangeSeekbar) inflate.findViewById(R.id.rangeSeekbar);
        this.cutEndLabel = (TextView) inflate.findViewById(R.id.tv_cut_end);
        this.cutStartLabel = (TextView) inflate.findViewById(R.id.tv_cut_start);
        this.trimButton = (Button) inflate.findViewById(R.id.bt_trim);


        Bundle arguments = getArguments();
        // getInt returns 0 for a missing key, but getArguments must not be null, so the sheet
        // cannot be shown without arguments.
        this.durationMs = arguments.getInt("duration");
        this.fixGap = arguments.getInt("fixGap");
        // Integer division drops the remainder, so 95500 ms becomes 95 seconds and the seekbar
        // works in whole seconds.
        final int durationSeconds = this.durationMs / 1000;

        // Sets the 0..duration range and fixed gap on the seekbar, then refreshes its thumbs
        CrystalRangeSeekbar seekbar = this.rangeSeekbar;
        seekbar.setFixGap(this.fixGap);
        seekbar.setMaxValue(durationSeconds);
        seekbar.setMinValue(0.0f);
        seekbar.setLeft(0);
        this.rangeSeekbar.setRight(12);
        seekbar.apply();
        seekbar.invalidate();

        this.totalTimeLabel.setText(formatTime(durationSeconds));
        // The end label starts at the gap length, matching a window that begins at 0, and changes
        // only once a thumb is released.
        this.cutEndLabel.setText(formatTime(this.fixGap));

        // Drag steps are only logged. The labels and seeking wait for the final value, so the
        // player is not moved on every step.
        this.rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public final void valueChanged(Number number, Number number2) {
                Log.d("CHANGE: ", "valueChanged" + number + " " + number2);
            }
        });

        this.rangeSeekbar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public final void finalValue(Number number, Number number2) {
                Log.d("CHANGE: ", "finalValue" + number + " " + number2);
                cutStartLabel.setText(AudioCutSheet.formatTime(number.intValue()));
                cutEndLabel.setText(AudioCutSheet.formatTime(number2.intValue()));
                if (getActivity() instanceof AudioListActivity) {
                    AudioListActivity audioListActivity = (AudioListActivity) getActivity();
                    // Seekbar values are in seconds and seekTo takes milliseconds, so a start of
                    // 42 seeks to 42000.
                    audioListActivity.mediaPlayer.seekTo(number.intValue() * 1000);
                }
            }
        });

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AudioCutSheet.this.dismiss();
            }
        });
        this.trimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (AudioCutSheet.this.getActivity() instanceof AudioListActivity) {
                    AudioListActivity audioListActivity = (AudioListActivity) AudioCutSheet.this.getActivity();
                    // Only the start second is returned, as a String, under the activity's
                    // start-time key.
                    int intValue = AudioCutSheet.this.rangeSeekbar.getSelectedMinValue().intValue();
                    Intent intent = new Intent();
                    intent.putExtra(VideoCreatingActivity.EXTRA_START_TIME, String.valueOf(intValue));
                    intent.putExtra(VideoCreatingActivity.EXTRA_AUDIO_PATH, AudioItemEncoder.encode(audioListActivity.selectedAudio));
                    audioListActivity.setResult(Activity.RESULT_OK, intent);
                    audioListActivity.finish();
                }
                // Runs for every host, so the sheet closes even when no result is set.
                AudioCutSheet.this.dismiss();
            }
        });
        return inflate;
    }
}

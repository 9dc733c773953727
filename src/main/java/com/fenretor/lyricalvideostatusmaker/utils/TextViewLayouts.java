/*
 * Turns one line of comma-separated lyric text into styled TextViews, adds them to a caller's
 * LinearLayout and returns them. buildTextViews splits the static text on newlines and appends the
 * split to rows. It reads entry linePosition of the first stored array, then picks a look by
 * VideoEditActivity.themeIndex and, for most themes, a placement by
 * VideoEditActivity.textDirection. Colours, typeface and direction come from static fields of
 * VideoEditActivity. The static alternate flag carries state from one call to the next, so
 * direction 0 switches placement on each call. Callers set text and allCaps before building, and
 * resetRows must run before a changed text is read.
 */
package com.fenretor.lyricalvideostatusmaker.utils;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenretor.lyricalvideostatusmaker.Activity.VideoEditActivity;
import com.fenretor.lyricalvideostatusmaker.R;

import java.util.ArrayList;

import app.ui.textstyle.CenterLabelStyle;
import app.ui.textstyle.LeftLabelStyle;
import app.ui.textstyle.RightLabelStyle;
import app.ui.textstyle.RightTopLabelStyle;

/**
 * Holds its state only in public static fields, so every caller and every call of both static
 * methods shares rows, text, alternate and allCaps.
 */
public final class TextViewLayouts {

    /**
     * Each buildTextViews call appends the newline split of text here, but only the entry at index
     * 0 is ever read. The list therefore grows by one array per call until resetRows replaces it.
     */
    public static ArrayList<String[]> rows = new ArrayList<>();
    /**
     * Source text: lines are separated by "\n" and segments within a line by commas. linePosition
     * selects the line, and each comma segment becomes one view or one line of a multi-line view.
     * The default empty string splits into one empty line, so linePosition 0 yields a single empty
     * segment.
     */
    public static String text = "";
    // Toggles between the top-left and bottom-right placement when textDirection is 0
    public static Boolean alternate = Boolean.TRUE;
    /**
     * When true, each segment or combined string is passed through toUpperCase() before display,
     * which uses the default locale.
     */
    public static boolean allCaps;

    /**
     * A new list, not a cleared one, is assigned. The next buildTextViews call then stores its
     * split at index 0, which makes the current text the one that is read.
     */
    public static void resetRows() {
        rows = new ArrayList<>();
    }

    /**
     * Returns the views built for line linePosition of the first stored split. Theme 3 and the
     * default themes make one view per comma segment; themes 6, 7, 8, 9, 10 and 11 make a single
     * view. textSize is used by theme 3, theme 11's size choice and the default themes; the other
     * themes use a fixed 16. If no textDirection branch matches, the array holds nulls and nothing
     * is added. Any exception, such as an out-of-range linePosition or a failed cast, is printed
     * and null is returned, possibly after the layout's gravity has already changed.
     */
    public static TextView[] buildTextViews(Activity context,final LinearLayout layout, int linePosition, float textSize) {
        try {

            // Java's split drops trailing empty strings, so linePosition must be below the count
            // of lines up to the last non-empty one. Example: "a,b\nc\n\n" gives ["a,b","c"], so
            // linePosition 2 throws and the method returns null.
            String[] textRows = text.split("\\n");
            // The add runs before the read, so get(0) below never fails on an empty list. On a
            // freshly reset list this is the current text; otherwise it is whichever text was
            // stored first.
            rows.add(textRows);

            // Worked example: text "one,two\nthree" with linePosition 0 gives "one,two", and
            // linePosition 1 gives "three". A negative or too-large linePosition throws and ends
            // in the catch below.
            String textRow1 = rows.get(0)[linePosition];

            // Segment count that sizes the array for the per-segment themes. "one,two" gives 2,
            // and "one,two," also gives 2 because trailing empty strings are dropped. ",two" gives
            // 2 with an empty first segment.
            int length = textRow1.split(",").length;

            // Same input and separator as the count above, so textArray1.length equals length and
            // the loops indexing it stay in range.
            String[] textArray1 = rows.get(0)[linePosition].split(",");

            // Used as-is by theme 3 and the default themes; the single-view themes replace it with
            // a one-element array.
            TextView[] textView = new TextView[length];

            // Theme 3: one single-line view per segment, stacked at the bottom centre. Each view
            // uses the caller's textSize and a solid VideoEditActivity.backgroundColor fill.
            if (VideoEditActivity.themeIndex == 3) {

                // One wrap-content params object is created per call and handed to every segment's
                // view, so all views of this call share the same object.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The gravity change happens on the calling thread. Each addView below goes
                // through runOnUiThread, which runs at once on the UI thread and is posted to it
                // otherwise.
                layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                for (int i = 0; i < length; i++) {
                    // This local shadows the static text field for the rest of the loop body; the
                    // field is neither read nor changed here.
                    String text;
                    if (allCaps) {
                        // Uppercasing is done per segment, so "one,two" with allCaps becomes the
                        // two views "ONE" and "TWO".
                        text = textArray1[i].toUpperCase();
                    } else {
                        text = textArray1[i];
                    }
                    // The view is created and configured on the calling thread; only attaching it
                    // to the layout is handed to the UI thread.
                    final TextView txtView = new TextView(context);
                    txtView.setText(text);
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setBackgroundColor(VideoEditActivity.backgroundColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(textSize);
                    // Single-line, so each segment stays on one row and the segments stack as
                    // separate views, not as wrapped text.
                    txtView.setSingleLine(true);
                    txtView.setGravity(Gravity.CENTER);
                    // The 10-pixel bottom margin spaces the stacked segments. It is set on the
                    // shared params each time with the same values.
                    params1.setMargins(0, 0, 0, 10);
                    txtView.setPadding(10, 6, 10, 6);
                    txtView.setLayoutParams(params1);
                    // txtView is declared final so the anonymous Runnable can capture it. The
                    // array slot is filled right after, whether or not the Runnable has run yet.
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    // Stored at the segment's own index, so textView[i] always belongs to
                    // textArray1[i] and the array has no gaps in this theme.
                    textView[i] = txtView;
                }

            } else if (VideoEditActivity.themeIndex == 6 || VideoEditActivity.themeIndex == 9) {

                // Themes 6 and 9: all segments go into one view, with each comma turned into a
                // line break, so "one,two" is shown as two lines of a single box.
                String textViewText = rows.get(0)[linePosition].replace(",", "\n");

                // One slot replaces the per-segment array. If textDirection is outside 0 to 4, the
                // slot stays null and no view is added.
                textView = new TextView[1];

                // Direction 0 chooses between two placements by the static alternate flag, so
                // consecutive calls land on opposite sides.
                if (VideoEditActivity.textDirection == 0) {

                    // alternate is a Boolean object and is unboxed here; a null value would throw
                    // and make the method return null. The flag is flipped before the view is
                    // built: first call left, second right and bottom, third left again.
                    if (alternate) {

                        alternate = false;
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Only horizontal gravity is given here, while every other placement
                        // branch of this theme also sets a vertical one.
                        layout.setGravity(Gravity.LEFT);
                        final TextView txtView = new TextView(context);

                        if (allCaps) {
                            // The combined string is uppercased as a whole, line breaks included,
                            // in contrast with the per-segment themes.
                            txtView.setText(textViewText.toUpperCase());
                        } else {
                            txtView.setText(textViewText);
                        }
                        txtView.setTextColor(VideoEditActivity.textColor);
                        // A fixed drawable provides the background.
                        // VideoEditActivity.backgroundColor is not used in themes 6 and 9, while
                        // textColor and typeface still are.
                        txtView.setBackgroundResource(R.drawable.textview_bg_black);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        // Fixed size 16 in every branch of this theme; the textSize argument has
                        // no effect here.
                        txtView.setTextSize(16);
                        // Multi-line, so the line breaks produced from the commas are shown.
                        txtView.setSingleLine(false);
                        txtView.setGravity(Gravity.CENTER);
                        // The style call gets params1 before setLayoutParams attaches it to the
                        // view. setPadding runs after it, so the padding values below are the last
                        // ones set on the view.
                        LeftLabelStyle.apply(txtView, params1, -30, 50);
                        // The extra padding (60) is on the left side. The right-hand placements of
                        // this theme mirror it with 60 on the right.
                        txtView.setPadding(60, 30, 30, 30);
                        txtView.setLayoutParams(params1);
                        // In themes 6 and 9 the view is added directly, not through runOnUiThread,
                        // so the add happens synchronously on whichever thread calls
                        // buildTextViews.
                        layout.addView(txtView);
                        textView[0] = txtView;

                    } else {

                        // Setting the flag back to true sends the next direction-0 call to the
                        // left branch again.
                        alternate = true;
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Bottom-right placement, with the same drawable and size as the left
                        // branch and mirrored padding.
                        layout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                        final TextView txtView = new TextView(context);

                        if (allCaps) {
                            txtView.setText(textViewText.toUpperCase());
                        } else {
                            txtView.setText(textViewText);
                        }
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setBackgroundResource(R.drawable.textview_bg_black);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(16);
                        txtView.setGravity(Gravity.CENTER);
                        txtView.setSingleLine(false);
                        // RightLabelStyle is called with the single value -30, where the left
                        // branch's LeftLabelStyle also gets 50.
                        RightLabelStyle.apply(txtView, params1, -30);
                        txtView.setPadding(30, 30, 60, 30);
                        txtView.setLayoutParams(params1);
                        layout.addView(txtView);

                        textView[0] = txtView;
                    }

                } else if (VideoEditActivity.textDirection == 1) {

                    // Direction 1: always the left-style box with top and left gravity. Directions
                    // 1 to 4 neither read nor change alternate.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout.setGravity(Gravity.TOP | Gravity.LEFT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setBackgroundResource(R.drawable.textview_bg_black);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    // Same style values and padding as the left half of direction 0, so only the
                    // vertical gravity differs between the two.
                    LeftLabelStyle.apply(txtView, params1, -30, 50);
                    txtView.setPadding(60, 30, 30, 30);
                    txtView.setLayoutParams(params1);
                    layout.addView(txtView);

                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 2) {

                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Direction 2: top-right placement with the right-heavy padding.
                    layout.setGravity(Gravity.TOP | Gravity.RIGHT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setBackgroundResource(R.drawable.textview_bg_black);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    // RightTopLabelStyle receives 50 and -30 in that order, the reverse of the
                    // value order LeftLabelStyle gets.
                    RightTopLabelStyle.apply(txtView, params1, 50, -30);
                    txtView.setPadding(30, 30, 60, 30);
                    txtView.setLayoutParams(params1);
                    layout.addView(txtView);

                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 3) {

                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Direction 3: bottom-left placement, styled through CenterLabelStyle with -30
                    // and given the left-heavy padding.
                    layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setBackgroundResource(R.drawable.textview_bg_black);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setGravity(Gravity.CENTER);
                    CenterLabelStyle.apply(txtView, params1, -30);
                    txtView.setPadding(60, 30, 30, 30);
                    txtView.setLayoutParams(params1);
                    layout.addView(txtView);

                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 4) {

                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Direction 4: the same style call and padding as the right half of direction
                    // 0, but the placement is fixed and alternate is untouched.
                    layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setBackgroundResource(R.drawable.textview_bg_black);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setGravity(Gravity.CENTER);
                    RightLabelStyle.apply(txtView, params1, -30);
                    txtView.setPadding(30, 30, 60, 30);
                    txtView.setLayoutParams(params1);
                    layout.addView(txtView);

                    textView[0] = txtView;
                }


            } else if (VideoEditActivity.themeIndex == 7) {

                // Theme 7: one fixed square box sized from the screen width, with a different
                // circle drawable and padding for each corner. The four locals are filled from the
                // display width below.
                int wtx_red;

                int hgt_red;

                int leftPadding;

                int rightPadding;

                // Width in pixels from the context's display metrics, so the box and padding scale
                // with the device.
                int width = context.getResources().getDisplayMetrics().widthPixels;

                // Both sides are 45% of the width, giving a square: 1080 pixels gives 486 by 486,
                // and 720 gives 324 by 324.
                wtx_red = (int) (0.45 * width);

                hgt_red = (int) (0.45 * width);

                // Scales a 25-pixel value meant for a 1080-pixel width. Multiplying before
                // dividing keeps integer precision: 720 gives 18000/1080 = 16, with the fraction
                // dropped.
                leftPadding = width * 25 / 1080;

                // Same scaling for 60: 1080 gives 60 and 720 gives 18000*2.4/1080 = 40.
                rightPadding = width * 60 / 1080;

                // Fixed width and height instead of wrap-content, so the box keeps this square
                // size whatever the text length. The same object serves whichever branch runs.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        wtx_red,
                        hgt_red);

                // Commas become line breaks, as in themes 6 and 9, so all segments share the one
                // box.
                String textViewText = rows.get(0)[linePosition].replace(",", "\n");

                textView = new TextView[1];

                // Direction 0 switches between a top-left and a bottom-right box through
                // alternate, flipping it before building.
                if (VideoEditActivity.textDirection == 0) {

                    if (alternate) {

                        alternate = false;
                        layout.setGravity(Gravity.TOP | Gravity.LEFT);
                        final TextView txtView = new TextView(context);

                        if (allCaps) {
                            txtView.setText(textViewText.toUpperCase());
                        } else {
                            txtView.setText(textViewText);
                        }
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(16);
                        txtView.setSingleLine(false);
                        // The background resource differs per branch: circle_top_left here and in
                        // direction 1, circle_bottom_right, circle_top_right and
                        // circle_bottom_left elsewhere.
                        txtView.setBackgroundResource(R.drawable.circle_top_left);
                        txtView.setGravity(Gravity.CENTER);
                        // Left padding is the scaled 25 minus 3, right padding the scaled 60. At
                        // width 1080 that is 22 and 60. Vertical padding is 0, and the text is
                        // centred by gravity.
                        txtView.setPadding(leftPadding - 3, 0, rightPadding, 0);
                        txtView.setLayoutParams(params1);
                        // This theme attaches the view through runOnUiThread, unlike themes 6 and
                        // 9.
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[0] = txtView;

                    } else {

                        alternate = true;
                        layout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                        final TextView txtView = new TextView(context);

                        if (allCaps) {
                            txtView.setText(textViewText.toUpperCase());
                        } else {
                            txtView.setText(textViewText);
                        }
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(16);
                        txtView.setSingleLine(false);
                        txtView.setBackgroundResource(R.drawable.circle_bottom_right);
                        txtView.setGravity(Gravity.CENTER);
                        // Mirrored padding for the right-side box: scaled 60 on the left and the
                        // full scaled 25 on the right, without the minus 3 of the top-left case.
                        txtView.setPadding(rightPadding, 0, leftPadding, 0);
                        txtView.setLayoutParams(params1);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[0] = txtView;

                    }

                } else if (VideoEditActivity.textDirection == 1) {

                    // Direction 1: identical to the first half of direction 0, but always top-left
                    // and without changing alternate.
                    layout.setGravity(Gravity.TOP | Gravity.LEFT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setBackgroundResource(R.drawable.circle_top_left);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setPadding(leftPadding - 3, 0, rightPadding, 0);
                    txtView.setLayoutParams(params1);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 2) {

                    // Direction 2: top-right box using circle_top_right, with the larger padding
                    // on the left as in the bottom-right cases.
                    layout.setGravity(Gravity.TOP | Gravity.RIGHT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setBackgroundResource(R.drawable.circle_top_right);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setPadding(rightPadding, 0, leftPadding, 0);
                    txtView.setLayoutParams(params1);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 3) {

                    // Direction 3: bottom-left box with circle_bottom_left.
                    layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setBackgroundResource(R.drawable.circle_bottom_left);
                    txtView.setGravity(Gravity.CENTER);
                    // The full scaled 25 on the left, not the minus-3 value used by the top-left
                    // branches; at width 1080 that is 25 and 60.
                    txtView.setPadding(leftPadding, 0, rightPadding, 0);
                    txtView.setLayoutParams(params1);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 4) {

                    // Direction 4: the same box, drawable and padding as the second half of
                    // direction 0, without touching alternate.
                    layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setBackgroundResource(R.drawable.circle_bottom_right);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setPadding(rightPadding, 0, leftPadding, 0);
                    txtView.setLayoutParams(params1);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;
                }
            } else if (VideoEditActivity.themeIndex == 8) {
                // Theme 8: the same 45%-of-width square as theme 7. Every placement uses the same
                // circle drawable, recoloured with VideoEditActivity.backgroundColor, and no
                // padding is set.
                int wtx_red;
                int hgt_red;

                // Width 1080 gives a 486 by 486 box, the same arithmetic as theme 7.
                int width = context.getResources().getDisplayMetrics().widthPixels;

                wtx_red = (int) (0.45 * width);

                hgt_red = (int) (0.45 * width);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        wtx_red,
                        hgt_red);

                // All segments become lines of one view, so the number of commas decides how many
                // lines must fit in the square.
                String textViewText = rows.get(0)[linePosition].replace(",", "\n");

                // One slot; it stays null when textDirection is outside 0 to 4.
                textView = new TextView[1];

                if (VideoEditActivity.textDirection == 0) {

                    if (alternate) {

                        alternate = false;
                        // Flag flipped first; the two alternating placements differ only in
                        // gravity, since drawable and size are the same.
                        layout.setGravity(Gravity.TOP | Gravity.LEFT);
                        final TextView txtView = new TextView(context);

                        if (allCaps) {
                            txtView.setText(textViewText.toUpperCase());
                        } else {
                            txtView.setText(textViewText);
                        }
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(16);
                        txtView.setSingleLine(false);
                        txtView.setBackgroundResource(R.drawable.textview_bg_circle);
                        txtView.setGravity(Gravity.CENTER);
                        // After the params are set, the next line mutates the background and sets
                        // its colour. mutate() keeps the new colour on this view's drawable
                        // instead of the state it shares with other users of the resource.
                        // getCurrent() returns the drawable itself, or the active child for state
                        // drawables. The cast throws ClassCastException if that is not a
                        // GradientDrawable, and the catch below then returns null.
                        txtView.setLayoutParams(params1);
                        ((GradientDrawable) txtView.getBackground().mutate().getCurrent()).setColor(VideoEditActivity.backgroundColor);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[0] = txtView;

                    } else {

                        alternate = true;
                        // Second half of the alternation: bottom-right, with alternate already set
                        // back to true.
                        layout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                        final TextView txtView = new TextView(context);

                        if (allCaps) {
                            txtView.setText(textViewText.toUpperCase());
                        } else {
                            txtView.setText(textViewText);
                        }
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(16);
                        txtView.setSingleLine(false);
                        txtView.setBackgroundResource(R.drawable.textview_bg_circle);
                        txtView.setGravity(Gravity.CENTER);
                        txtView.setLayoutParams(params1);
                        ((GradientDrawable) txtView.getBackground().mutate().getCurrent()).setColor(VideoEditActivity.backgroundColor);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[0] = txtView;
                    }

                } else if (VideoEditActivity.textDirection == 1) {

                    // Directions 1 to 4 differ only in layout gravity in this theme, since
                    // drawable, size and colour are the same for each.
                    layout.setGravity(Gravity.TOP | Gravity.LEFT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setBackgroundResource(R.drawable.textview_bg_circle);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setLayoutParams(params1);
                    ((GradientDrawable) txtView.getBackground().mutate().getCurrent()).setColor(VideoEditActivity.backgroundColor);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 2) {

                    // Direction 2: top-right gravity.
                    layout.setGravity(Gravity.TOP | Gravity.RIGHT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setBackgroundResource(R.drawable.textview_bg_circle);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setLayoutParams(params1);
                    ((GradientDrawable) txtView.getBackground().mutate().getCurrent()).setColor(VideoEditActivity.backgroundColor);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 3) {

                    // Direction 3: bottom-left gravity.
                    layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setBackgroundResource(R.drawable.textview_bg_circle);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setLayoutParams(params1);
                    ((GradientDrawable) txtView.getBackground().mutate().getCurrent()).setColor(VideoEditActivity.backgroundColor);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 4) {

                    // Direction 4: bottom-right gravity, as in the second half of direction 0 but
                    // without flipping alternate.
                    layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setBackgroundResource(R.drawable.textview_bg_circle);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setLayoutParams(params1);
                    ((GradientDrawable) txtView.getBackground().mutate().getCurrent()).setColor(VideoEditActivity.backgroundColor);

                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });

                    textView[0] = txtView;
                }
            } else if (VideoEditActivity.themeIndex == 10) {

                // Theme 10: the same 45%-of-width square and gravity rules as theme 8, but with
                // textview_bg_red_sq recoloured through a named GradientDrawable local.
                int width = context.getResources().getDisplayMetrics().widthPixels;

                int wtx_red = (int) (0.45 * width);

                int hgt_red = (int) (0.45 * width);

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        wtx_red,
                        hgt_red);

                // Commas become line breaks, so the box shows one line per segment.
                String textViewText = rows.get(0)[linePosition].replace(",", "\n");

                textView = new TextView[1];

                // Direction 0 switches between top-left and bottom-right through alternate,
                // flipped before the view is built.
                if (VideoEditActivity.textDirection == 0) {

                    if (alternate) {

                        alternate = false;
                        layout.setGravity(Gravity.TOP | Gravity.LEFT);
                        final TextView txtView = new TextView(context);

                        if (allCaps) {
                            txtView.setText(textViewText.toUpperCase());
                        } else {
                            txtView.setText(textViewText);
                        }
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(16);
                        txtView.setSingleLine(false);
                        txtView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                        txtView.setGravity(Gravity.CENTER);
                        // mutate() comes before setColor, so only this view's copy of the drawable
                        // changes colour; otherwise other views built from the same resource could
                        // show the new colour too. The cast fails and ends in the catch if the
                        // background is not a GradientDrawable.
                        GradientDrawable drawable = (GradientDrawable) txtView.getBackground().mutate().getCurrent();
                        drawable.setColor(VideoEditActivity.backgroundColor);
                        txtView.setLayoutParams(params1);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[0] = txtView;

                    } else {

                        // Flag restored, so the following direction-0 call goes top-left again.
                        alternate = true;

                        layout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                        final TextView txtView = new TextView(context);

                        if (allCaps) {
                            txtView.setText(textViewText.toUpperCase());
                        } else {
                            txtView.setText(textViewText);
                        }
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(16);
                        txtView.setSingleLine(false);
                        txtView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                        txtView.setGravity(Gravity.CENTER);
                        GradientDrawable drawable = (GradientDrawable) txtView.getBackground().mutate().getCurrent();
                        drawable.setColor(VideoEditActivity.backgroundColor);
                        txtView.setLayoutParams(params1);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[0] = txtView;

                    }
                } else if (VideoEditActivity.textDirection == 1) {

                    // Directions 1 to 4 in this theme differ only in layout gravity; drawable,
                    // size and colour are the same.
                    layout.setGravity(Gravity.TOP | Gravity.LEFT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    txtView.setGravity(Gravity.CENTER);
                    GradientDrawable drawable = (GradientDrawable) txtView.getBackground().mutate().getCurrent();
                    drawable.setColor(VideoEditActivity.backgroundColor);
                    txtView.setLayoutParams(params1);
                    context.runOnUiThread(new Runnable() {


                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 2) {

                    // Direction 2: top-right gravity.
                    layout.setGravity(Gravity.TOP | Gravity.RIGHT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setGravity(Gravity.CENTER);
                    txtView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    txtView.setGravity(Gravity.CENTER);
                    GradientDrawable drawable = (GradientDrawable) txtView.getBackground().mutate().getCurrent();
                    drawable.setColor(VideoEditActivity.backgroundColor);
                    txtView.setLayoutParams(params1);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 3) {

                    // Direction 3: bottom-left gravity.
                    layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    txtView.setGravity(Gravity.CENTER);
                    GradientDrawable drawable = (GradientDrawable) txtView.getBackground().mutate().getCurrent();
                    drawable.setColor(VideoEditActivity.backgroundColor);
                    txtView.setLayoutParams(params1);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;

                } else if (VideoEditActivity.textDirection == 4) {

                    // Direction 4: bottom-right gravity, without changing alternate.
                    layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    final TextView txtView = new TextView(context);

                    if (allCaps) {
                        txtView.setText(textViewText.toUpperCase());
                    } else {
                        txtView.setText(textViewText);
                    }
                    txtView.setTextColor(VideoEditActivity.textColor);
                    txtView.setTypeface(VideoEditActivity.typeface);
                    txtView.setTextSize(16);
                    txtView.setSingleLine(false);
                    txtView.setBackgroundResource(R.drawable.textview_bg_red_sq);
                    txtView.setGravity(Gravity.CENTER);
                    GradientDrawable drawable = (GradientDrawable) txtView.getBackground().mutate().getCurrent();
                    drawable.setColor(VideoEditActivity.backgroundColor);
                    txtView.setLayoutParams(params1);
                    context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            layout.addView(txtView);
                        }
                    });
                    textView[0] = txtView;
                }

            } else if (VideoEditActivity.themeIndex == 11) {

                // Theme 11: one box centred at the bottom, sized from the screen width and the
                // textSize argument. textDirection and alternate are ignored here.
                int wtx_red;

                int hgt_red;

                int width = context.getResources().getDisplayMetrics().widthPixels;

                // Exact float comparison: only a textSize of exactly 12f takes the smaller box.
                // Any other value, larger or smaller, is replaced by 18f below.
                if (textSize == 12f) {

                    // Small text: size the box from two thirds of the screen width
                    double scaledWidth = width / 1.5;
                    // At width 1080, scaledWidth is 720, so the box is 504 wide.
                    wtx_red = (int) (0.7 * scaledWidth);

                    // At width 1080 this gives 216, keeping the 7:3 width-to-height ratio of the
                    // larger case.
                    hgt_red = (int) (scaledWidth * 0.3);

                } else {
                    // The parameter is overwritten, so the view below is drawn at 18 for every
                    // size except 12.
                    textSize = 18f;
                    // At width 1080 this gives 756 by 324, the same 7:3 ratio on the full width.
                    wtx_red = (int) (0.7 * width);
                    hgt_red = (int) (width * 0.3);
                }

                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        wtx_red,
                        hgt_red);

                // The 15-pixel bottom margin lifts the box off the layout's bottom edge.
                params1.setMargins(0, 0, 0, 15);

                String textViewText = rows.get(0)[linePosition].replace(",", "\n");

                textView = new TextView[1];

                layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                final TextView txtView = new TextView(context);

                if (allCaps) {
                    txtView.setText(textViewText.toUpperCase());
                } else {
                    txtView.setText(textViewText);
                }
                txtView.setTextColor(VideoEditActivity.textColor);
                txtView.setTypeface(VideoEditActivity.typeface);
                txtView.setTextSize(textSize);
                txtView.setSingleLine(false);
                // The drawable is used as is; backgroundColor is not applied in this theme.
                txtView.setBackgroundResource(R.drawable.textview_bg_theme4);
                txtView.setGravity(Gravity.CENTER);
                txtView.setLayoutParams(params1);
                // Attached through runOnUiThread like most themes; the returned array holds the
                // view either way.
                context.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        layout.addView(txtView);
                    }
                });
                textView[0] = txtView;

            } else {

                // Any other themeIndex: one single-line view per segment with a solid
                // backgroundColor fill and the caller's textSize, placed by textDirection.
                // Directions outside 0 to 4 return an array of nulls of size length.
                if (VideoEditActivity.textDirection == 0) {

                    // This alternation also flips VideoEditActivity.randomDirection, but only when
                    // the line has at least two segments.
                    if (alternate) {
                        alternate = false;
                        // One wrap-content params object is shared by every segment view of this
                        // call.
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layout.setGravity(Gravity.LEFT);

                        // Loops over every segment, but only the first two get a style call.
                        for (int i = 0; i < length; i++) {

                            String text;
                            if (allCaps) {
                                text = textArray1[i].toUpperCase();
                            } else {
                                text = textArray1[i];
                            }
                            final TextView txtView = new TextView(context);
                            txtView.setText(text);
                            txtView.setTextColor(VideoEditActivity.textColor);
                            txtView.setBackgroundColor(VideoEditActivity.backgroundColor);
                            txtView.setTypeface(VideoEditActivity.typeface);
                            txtView.setTextSize(textSize);
                            txtView.setSingleLine(true);

                            // The first segment gets LeftLabelStyle with 50 as its second value
                            // and the second segment with 10. A third or later segment gets no
                            // style call, only the shared params1.
                            if (i == 0) {
                                LeftLabelStyle.apply(txtView, params1, 0, 50);
                            } else if (i == 1) {
                                LeftLabelStyle.apply(txtView, params1, 0, 10);
                                // Set only when i reaches 1, so a single-segment line leaves
                                // randomDirection unchanged.
                                VideoEditActivity.randomDirection = true;
                            }
                            txtView.setLayoutParams(params1);
                            context.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    layout.addView(txtView);
                                }
                            });
                            textView[i] = txtView;
                        }

                    } else {

                        alternate = true;
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Bottom-right half of the alternation, with alternate already set back to
                        // true.
                        layout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                        for (int i = 0; i < length; i++) {

                            String text;
                            if (allCaps) {
                                text = textArray1[i].toUpperCase();
                            } else {
                                text = textArray1[i];
                            }
                            final TextView txtView = new TextView(context);
                            txtView.setText(text);
                            txtView.setTextColor(VideoEditActivity.textColor);
                            txtView.setBackgroundColor(VideoEditActivity.backgroundColor);
                            txtView.setTypeface(VideoEditActivity.typeface);
                            txtView.setTextSize(textSize);
                            txtView.setSingleLine(true);
                            // The first and second segments get the same RightLabelStyle call;
                            // later segments get none.
                            if (i == 0) {
                                RightLabelStyle.apply(txtView, params1, 0);
                            } else if (i == 1) {
                                RightLabelStyle.apply(txtView, params1, 0);
                                // Cleared only when a second segment exists, the counterpart of
                                // the true set in the left branch.
                                VideoEditActivity.randomDirection = false;
                            }
                            txtView.setLayoutParams(params1);
                            context.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    layout.addView(txtView);
                                }
                            });
                            textView[i] = txtView;
                        }
                    }

                } else if (VideoEditActivity.textDirection == 1) {

                    // Direction 1: top-left. Every segment is styled, the first with 50 and each
                    // later one with 10, and randomDirection is not touched.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout.setGravity(Gravity.TOP | Gravity.LEFT);
                    for (int i = 0; i < length; i++) {

                        String text;
                        if (allCaps) {
                            text = textArray1[i].toUpperCase();
                        } else {
                            text = textArray1[i];
                        }
                        final TextView txtView = new TextView(context);
                        txtView.setText(text);
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setBackgroundColor(VideoEditActivity.backgroundColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(textSize);
                        txtView.setSingleLine(true);
                        if (i == 0) {
                            LeftLabelStyle.apply(txtView, params1, 0, 50);
                        } else  {
                            LeftLabelStyle.apply(txtView, params1, 0, 10);
                        }
                        txtView.setLayoutParams(params1);
                        context.runOnUiThread(new Runnable() {


                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[i] = txtView;

                    }

                } else if (VideoEditActivity.textDirection == 2) {

                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Direction 2: top-right. RightTopLabelStyle gets 50 as its first value for
                    // the first segment and 10 for the rest.
                    layout.setGravity(Gravity.TOP | Gravity.RIGHT);
                    for (int i = 0; i < length; i++) {

                        String text;
                        if (allCaps) {
                            text = textArray1[i].toUpperCase();
                        } else {
                            text = textArray1[i];
                        }
                        final TextView txtView = new TextView(context);
                        txtView.setText(text);
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setBackgroundColor(VideoEditActivity.backgroundColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(textSize);
                        txtView.setSingleLine(true);
                        if (i == 0) {
                            RightTopLabelStyle.apply(txtView, params1, 50, 0);
                        } else  {
                            RightTopLabelStyle.apply(txtView, params1, 10, 0);
                        }
                        txtView.setLayoutParams(params1);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[i] = txtView;
                    }

                } else if (VideoEditActivity.textDirection == 3) {

                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Direction 3: bottom-left, with the same CenterLabelStyle call for every
                    // segment.
                    layout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    for (int i = 0; i < length; i++) {

                        String text;
                        if (allCaps) {
                            text = textArray1[i].toUpperCase();
                        } else {
                            text = textArray1[i];
                        }
                        final TextView txtView = new TextView(context);
                        txtView.setText(text);
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setBackgroundColor(VideoEditActivity.backgroundColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(textSize);
                        txtView.setSingleLine(true);
                        CenterLabelStyle.apply(txtView, params1, 0);
                        txtView.setLayoutParams(params1);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[i] = txtView;
                    }

                } else if (VideoEditActivity.textDirection == 4) {

                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Direction 4: bottom-right, with the same RightLabelStyle call for every
                    // segment.
                    layout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    for (int i = 0; i < length; i++) {

                        String text;
                        if (allCaps) {
                            text = textArray1[i].toUpperCase();
                        } else {
                            text = textArray1[i];
                        }
                        final TextView txtView = new TextView(context);
                        txtView.setText(text);
                        txtView.setTextColor(VideoEditActivity.textColor);
                        txtView.setBackgroundColor(VideoEditActivity.backgroundColor);
                        txtView.setTypeface(VideoEditActivity.typeface);
                        txtView.setTextSize(textSize);
                        txtView.setSingleLine(true);
                        RightLabelStyle.apply(txtView, params1, 0);
                        txtView.setLayoutParams(params1);
                        context.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                layout.addView(txtView);
                            }
                        });
                        textView[i] = txtView;

                    }
                }
            }
            // Elements are null when textDirection matched no branch. Views added through a posted
            // runOnUiThread may not be in the layout yet when this returns.
            return textView;
        } catch (Exception e) {
            // Every failure lands here, including an out-of-range linePosition, a null alternate
            // or a failed GradientDrawable cast. The stack trace is printed and null is returned
            // instead of an array.
            e.printStackTrace();
            return null;
        }
    }
}

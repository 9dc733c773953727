/*
 * Runs the first stage of exporting a lyric video. It shows eight slide images in a pager,
 * switching every 5 s, and animates the lyric rows over each slide in a style chosen by
 * VideoEditActivity.themeIndex and textDirection. Meanwhile it saves the video frame view as
 * numbered JPEG files every 45 ms. A non-cancelable dialog in onCreate asks for the output name,
 * and accepting it sets outputFile and, unless a pass has already ended, starts a pass through
 * restartRender. tickRunnable and screenshotRunnable share the flags tickingActive,
 * screenshotEnabled and firstTick; once a pass ends with a name set, BackgroundService is started
 * with the audio path, the output file and the save flag for the second stage. onStop abandons a
 * pass in progress, onResume starts it again, and the static showProgressText writes progress into
 * static views.
 */
package com.fenretor.lyricalvideostatusmaker.Activity;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.CubeInTransformer;
import com.ToxicBakery.viewpager.transforms.FlipVerticalTransformer;
import com.ToxicBakery.viewpager.transforms.ScaleInOutTransformer;
import com.ToxicBakery.viewpager.transforms.ZoomInTransformer;
import com.bumptech.glide.Glide;

import com.fenretor.lyricalvideostatusmaker.Application;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.Extera.ActivityTransitions;
import com.fenretor.lyricalvideostatusmaker.Service.BackgroundService;
import com.fenretor.lyricalvideostatusmaker.utils.AdManager;
import com.fenretor.lyricalvideostatusmaker.utils.CustomViewPager;
import com.fenretor.lyricalvideostatusmaker.utils.TextViewLayouts;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import effects.EffectState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import ui.transform.FadePageTransformer;
import ui.transform.ZoomOutPageTransformer;

/**
 * The progress views, ad layouts and isDirectLaunch are static so that showProgressText and other
 * classes can reach them without an instance; onCreate fills them with the views of the activity
 * it is creating.
 */
public class SaveActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Shows the second-stage percentage; only showProgressText with isPrimary false writes it.
     */
    static TextView renderPercentText;
    /**
     * Shows the first-stage percentage. It is written after each tick, reset to "(0%)" by onStop,
     * and forced to "(100%)" once second-stage progress arrives.
     */
    static TextView effectsPercentText;
    /**
     * Header text: "(1/2)" is set at the end of the normal onCreate path, and "(2/2)" once the
     * output service is started or second-stage progress arrives.
     */
    static TextView titleText;
    public static LinearLayout netiveAdsLayout;
    public static LinearLayout bannerAdsLayout;
    /**
     * When TRUE, onCreate wires only the progress screen and returns before the pager, animations
     * and name dialog, and onResume and onStop leave rendering alone. The static initializer sets
     * it to FALSE.
     */
    public static Boolean isDirectLaunch;
    /**
     * Lets ObjectAnimator write RainbowSpan.offset on each frame; it is defined in the static
     * initializer.
     */
    private static final Property<RainbowSpan, Float> animatedColorSpanProperty;
    /**
     * First-stage bar with max 100; it advances by 12.5 per tick, truncated to an int.
     */
    static ProgressBar primaryProgress;
    /**
     * Second-stage bar with max 100; only showProgressText with isPrimary false sets it.
     */
    static ProgressBar secondaryProgress;
    /**
     * Root handed to EffectBuilder by restartRender for themes 6, 9 and 11.
     */
    FrameLayout animationLayout;
    Animation crossComeOne;
    Animation crossComeTwo;
    Animation crossComeThree;
    Animation crossComeFour;
    Animation centerZoomRotate;
    Animation zoomInText;
    Animation zoomOutText;
    BitmapFactory.Options decodeOptions;
    RelativeLayout hideLayout;
    ImageView playButton;
    /**
     * The running rainbow sweep of theme 6. It is cancelled at the start of each
     * startTextAnimation call, at the end of a pass and in onStop.
     */
    ObjectAnimator rainbowAnimator;
    RelativeLayout backProcessLayout;
    RelativeLayout touchLayout;
    LinearLayout secondaryProgressLayout;
    LinearLayout progressLayout;
    LinearLayout textContainer;
    /**
     * Found by the same id as videoFrameLayout; this is the view whose drawing cache is saved as
     * frames.
     */
    View videoFrame;
    Button backgroundButton;
    TextView redText;
    RelativeLayout videoFrameLayout;
    /**
     * Up to three lyric rows of the current slide, rebuilt by TextViewLayouts on each tick. Code
     * that reads it checks for null and for length before touching index 1 or 2, so one- and
     * two-row arrays also work.
     */
    TextView[] textViews;
    Animation swipeRight;
    Animation swipeLeft;
    Animation enterRtl;
    Animation exitRtl;
    Animation shake;
    Animation animLeft;
    Animation headIn;
    Animation handComeLeft;
    Animation handComeRight;
    Animation arrowFadeInOut;
    /**
     * Page the pager selects after a new adapter is set; both onCreate and restartRender use it.
     */
    int startPage = 0;
    /**
     * Number in the next frame file name; takeScreenShotOfView post-increments it, and only onStop
     * resets it to 0.
     */
    int imageCounter = 0;
    int textSize;
    /**
     * Index of the next page to select; tickRunnable passes it and then increments it, and
     * restartRender resets it to 0.
     */
    int currentPage = 0;
    /**
     * Cleared at the end of a pass, which makes screenshotRunnable stop without reposting; the
     * callers of restartRender set it back to TRUE.
     */
    Boolean screenshotEnabled = Boolean.TRUE;
    /**
     * Both handlers are created while the activity is constructed on the main thread, so their
     * runnables run on the UI thread. The end of a pass sets both to null, and restartRender
     * replaces them.
     */
    Handler uiHandler = new Handler();
    Handler screenshotHandler = new Handler();
    /**
     * Lets only the first tick of a pass start the capture chain, so a single chain runs per pass.
     */
    Boolean firstTick = Boolean.TRUE;
    /**
     * Ticks done in this pass: calls made while it is 0 to 7 each show a slide, and the call at 8
     * ends the pass. onStop resets it.
     */
    int tickCount = 0;
    /**
     * Set when the name dialog is accepted. Together with renderFinished it covers both orders: if
     * the pass ends after naming, tickRunnable starts the service; if the pass ends first, it sets
     * renderFinished and the dialog starts the service.
     */
    Boolean outputSet = Boolean.FALSE;
    Boolean renderFinished = Boolean.FALSE;
    /**
     * Output video, made of Application.videoFolderPath plus the typed name and ".mp4"; it stays
     * null until the dialog is accepted.
     */
    File outputFile = null;
    /**
     * Back presses are ignored unless this is true.
     */
    Boolean canExit = Boolean.FALSE;
    /**
     * First-stage percentage as a float, raised by 12.5 per tick, so the eighth tick reaches
     * exactly 100.
     */
    float progress = 0;
    /**
     * Both runnables return at once while this is false, so clearing it in onStop ends both chains
     * even if a message is still queued.
     */
    Boolean tickingActive = Boolean.TRUE;
    /**
     * True during stage one and set false once the service is started. After that, onResume and
     * onStop no longer touch rendering, and the background button starts acting.
     */
    Boolean isForeground = Boolean.TRUE;
    /**
     * Sent as the "setSave" extra; it is set to FALSE just before each service start.
     */
    Boolean setSaveFlag = Boolean.TRUE;
    Boolean backgroundFlag = Boolean.TRUE;
    int[] rainbowColors = new int[]{-256, -16711936, -1, -65536};

    // Paints the text with a moving vertical rainbow gradient.
    static final class RainbowSpan extends CharacterStyle implements
            UpdateAppearance {
        /**
         * Colours come from the R.array.rainbow resource, and their count sets the gradient
         * length.
         */
        private final int[] colors;
        /**
         * Built on the first draw and then reused, so its length follows the text size seen at
         * that first draw.
         */
        private Shader gradient = null;
        /**
         * One matrix is reused for every draw instead of allocating in updateDrawState.
         */
        private Matrix gradientMatrix = new Matrix();
        /**
         * Position of the sweep in gradient lengths. animatedColorSpanProperty writes it, and the
         * animator moves it from 0 to 100.
         */
        float offset = 0f;

        public RainbowSpan(Context context) {
            colors = context.getResources()
                    .getIntArray(R.array.rainbow);
        }

        /**
         * Called whenever the spanned text is drawn. The gradient spans colors.length times the
         * text size, so 4 colours at 40 px give 160 px. It is rotated 90 degrees so it runs along
         * x, then shifted right by height times offset, e.g. 400 px at offset 2.5; MIRROR tiling
         * makes the shifted colours repeat back and forth instead of running out.
         */
        @Override
        public final void updateDrawState(TextPaint textPaint) {
            textPaint.setStyle(Paint.Style.FILL);

            float height = colors.length * textPaint.getTextSize();
            if (gradient == null) {
                gradient = new LinearGradient(0, 0, 0, height,
                        colors,
                        null, Shader.TileMode.MIRROR);
            }
            // Resetting before rotating keeps shifts from adding up across draws, since each draw
            // sets the position from offset alone.
            gradientMatrix.reset();
            gradientMatrix.setRotate(90);

            gradientMatrix.postTranslate(height * offset, 0);

            gradient.setLocalMatrix(gradientMatrix);
            textPaint.setShader(gradient);
        }

    }

    /**
     * Effects started by restartRender for themes 6, 9 and 11. At the end of a pass, and on a
     * restart with another theme, each one is stopped and the list is cleared.
     */
    private final List<effects.AnimationEffect> pendingTasks = new ArrayList<effects.AnimationEffect>();

    // Shows the next of the eight slides every few seconds, then hands the captured frames to the background service.
    Runnable tickRunnable = new Runnable() {
        @Override
        public final void run() {

            // Returning without reposting ends the tick chain; only restartRender posts it again.
            if (!tickingActive) {
                return;
            }
            // Eight slides, one per call; the call after the eighth goes to the else branch, which
            // ends the pass.
            if (tickCount < 8) {
                // Animations of the outgoing rows are cleared before those rows are hidden and
                // removed.
                if (textViews != null && textViews[0] != null) {
                    textViews[0].clearAnimation();
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].clearAnimation();
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].clearAnimation();
                        }
                    }
                }

                // Post-increment: the first tick selects page 0 and leaves currentPage at 1. Pages
                // load by position plus one, so page 0 shows imageNames[0].
                SaveActivity.this.viewPager
                        .setCurrentItem(SaveActivity.this.currentPage++, true);
                // The old rows are removed so the new ones are built into an empty container.
                if (textContainer.getChildCount() > 0) {
                    textContainer.removeAllViews();
                    textContainer.removeAllViewsInLayout();
                }

                if (textViews != null && textViews[0] != null) {
                    textViews[0].setVisibility(View.GONE);

                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].setVisibility(View.GONE);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].setVisibility(View.GONE);
                        }
                    }
                }


                // Rows for the page just selected (currentPage minus one after the increment),
                // built with the same 12 that onCreate passes.
                textViews = TextViewLayouts.buildTextViews(SaveActivity.this, textContainer, currentPage - 1, 12);


                if (textViews != null && textViews[0] != null) {
                    textViews[0].setVisibility(View.VISIBLE);


                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].setVisibility(View.VISIBLE);
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].setVisibility(View.VISIBLE);
                        }
                    }
                }


                // Chooses the text animation style. Themes 0 and 6 to 11 use style 0, which
                // branches on the theme itself. Theme 1 uses style 1 for direction 1, direction 3
                // or a random direction 0, and style 2 for direction 2, direction 4 or a fixed
                // direction 0. Themes 2 to 5 map to styles 3 to 6. A textDirection outside 0 to 4
                // in themes 0, 1 and 6 to 10, or a theme outside 0 to 11, starts no animation.
                if (VideoEditActivity.themeIndex == 0) {
                    if (VideoEditActivity.textDirection == 0) {
                        if (VideoEditActivity.randomDirection) {
                            startTextAnimation(0);
                        } else {
                            startTextAnimation(0);
                        }
                    } else if (VideoEditActivity.textDirection == 1) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 2) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 3) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 4) {
                        startTextAnimation(0);
                    }
                } else if (VideoEditActivity.themeIndex == 1) {
                    if (VideoEditActivity.textDirection == 0) {
                        if (VideoEditActivity.randomDirection) {
                            startTextAnimation(1);
                        } else {
                            startTextAnimation(2);
                        }
                    } else if (VideoEditActivity.textDirection == 1) {
                        startTextAnimation(1);
                    } else if (VideoEditActivity.textDirection == 2) {
                        startTextAnimation(2);
                    } else if (VideoEditActivity.textDirection == 3) {
                        startTextAnimation(1);
                    } else if (VideoEditActivity.textDirection == 4) {
                        startTextAnimation(2);
                    }
                } else if (VideoEditActivity.themeIndex == 2) {
                    startTextAnimation(3);
                } else if (VideoEditActivity.themeIndex == 3) {
                    startTextAnimation(4);
                } else if (VideoEditActivity.themeIndex == 4) {
                    startTextAnimation(5);
                } else if (VideoEditActivity.themeIndex == 5) {
                    startTextAnimation(6);
                } else if (VideoEditActivity.themeIndex == 6) {
                    if (VideoEditActivity.textDirection == 0) {
                        if (VideoEditActivity.randomDirection) {
                            startTextAnimation(0);
                        } else {
                            startTextAnimation(0);
                        }
                    } else if (VideoEditActivity.textDirection == 1) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 2) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 3) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 4) {
                        startTextAnimation(0);
                    }
                } else if (VideoEditActivity.themeIndex == 7) {
                    if (VideoEditActivity.textDirection == 0) {
                        if (VideoEditActivity.randomDirection) {
                            startTextAnimation(0);
                        } else {
                            startTextAnimation(0);
                        }
                    } else if (VideoEditActivity.textDirection == 1) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 2) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 3) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 4) {
                        startTextAnimation(0);
                    }
                } else if (VideoEditActivity.themeIndex == 8) {
                    if (VideoEditActivity.textDirection == 0) {
                        if (VideoEditActivity.randomDirection) {
                            startTextAnimation(0);
                        } else {
                            startTextAnimation(0);
                        }
                    } else if (VideoEditActivity.textDirection == 1) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 2) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 3) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 4) {
                        startTextAnimation(0);
                    }
                } else if (VideoEditActivity.themeIndex == 9) {
                    if (VideoEditActivity.textDirection == 0) {
                        if (VideoEditActivity.randomDirection) {
                            startTextAnimation(0);
                        } else {
                            startTextAnimation(0);
                        }
                    } else if (VideoEditActivity.textDirection == 1) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 2) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 3) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 4) {
                        startTextAnimation(0);
                    }
                } else if (VideoEditActivity.themeIndex == 10) {
                    if (VideoEditActivity.textDirection == 0) {
                        if (VideoEditActivity.randomDirection) {
                            startTextAnimation(0);
                        } else {
                            startTextAnimation(0);
                        }
                    } else if (VideoEditActivity.textDirection == 1) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 2) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 3) {
                        startTextAnimation(0);
                    } else if (VideoEditActivity.textDirection == 4) {
                        startTextAnimation(0);
                    }
                } else if (VideoEditActivity.themeIndex == 11) {
                    startTextAnimation(0);
                }


                // Only the first tick of a pass posts the capture chain, 45 ms later;
                // screenshotRunnable then reposts itself.
                if (firstTick) {
                    firstTick = Boolean.FALSE;
                    screenshotHandler.postDelayed(screenshotRunnable, screenshotIntervalMs);
                }

                tickCount++;

                // After the third tick the value is 37.5, shown as "(37%)" with the bar at 37; the
                // eighth tick gives 8 × 12.5 = 100 and "(100%)".
                progress += 12.5;

                primaryProgress.setProgress((int) progress);
                if (progress >= 100) {
                    effectsPercentText.setText("(100%)");
                } else {
                    effectsPercentText.setText("(" + (int) progress + "%)");
                }

                System.gc();
                // The next tick comes in 5000 ms; the ninth call lands in the else branch about 40
                // s after the first.
                uiHandler.postDelayed(this, tickIntervalMs);
            } else {
                // After the eighth slide, capture, ticking and the rainbow sweep stop, and both
                // handlers are dropped.
                // restartRender creates new handlers before anything is posted again.
                screenshotEnabled = false;
                screenshotHandler.removeCallbacks(screenshotRunnable);
                screenshotHandler.removeCallbacksAndMessages(null);
                uiHandler.removeCallbacks(this);
                uiHandler.removeCallbacksAndMessages(null);

                // The theme-9 typing chain is removed from its handler so it stops recolouring the
                // row after the pass.
                try {
                    if (typingHandler != null) {
                        if (typingRunnable != null) {
                            try {
                                typingHandler.removeCallbacks(typingRunnable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                screenshotHandler = null;
                uiHandler = null;
                screenshotRunnable = null;
                if (rainbowAnimator != null) {
                    rainbowAnimator.cancel();
                }

                // If no name has been accepted yet, renderFinished records that the pass ended, so
                // the dialog's create button can start the service later.
                if (outputSet) {
                    if (outputFile != null) {
                        // From here on, onResume and onStop skip rendering, and the background
                        // button sends the user home.
                        isForeground = false;
                        redText.setVisibility(View.INVISIBLE);
                        backgroundButton.setEnabled(true);
                        backgroundButton.setTextColor(Color.WHITE);
                        backgroundButton
                                .setText("Run in Background");
                        setSaveFlag = Boolean.FALSE;
                        backgroundFlag = Boolean.TRUE;
                        titleText.setText("Process Running (2/2) ");
                        // Running effects are stopped and forgotten before the second stage
                        // begins.
                        try {
                            if (pendingTasks.size() != 0) {
                                try {
                                    for (effects.AnimationEffect pendingTask : pendingTasks) {
                                        pendingTask.stop();
                                    }
                                    pendingTasks.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On API 26 and higher the service is started with startForegroundService,
                        // otherwise with startService. Both intents carry the same three extras,
                        // and the File goes in as a Serializable.
                        if (isOreoOrNewer()) {
                            try {
                                Intent intent = new Intent(SaveActivity.this,
                                        BackgroundService.class);
                                intent.putExtra("audiopath",
                                        Application.audioPath);
                                intent.putExtra("OutputPath",
                                        outputFile);
                                intent.putExtra("setSave",
                                        setSaveFlag);
                                startForegroundService(intent);
                            } catch (Exception exx) {
                                exx.printStackTrace();
                            }
                        } else {
                            try {
                                Intent intent = new Intent(SaveActivity.this,
                                        BackgroundService.class);
                                intent.putExtra("audiopath",
                                        Application.audioPath);
                                intent.putExtra("OutputPath",
                                        outputFile);
                                intent.putExtra("setSave",
                                        setSaveFlag);
                                startService(intent);
                            } catch (Exception exx) {
                                exx.printStackTrace();
                            }
                        }
                    }
                } else {
                    renderFinished = Boolean.TRUE;
                }
                // Resets the swipe toggle so that in theme 3 the next pass starts with a right
                // swipe.
                toggleFlag = Boolean.TRUE;
            }
        }
    };

    // Captures the video frame repeatedly while slides are shown.
    Runnable screenshotRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                // Once ticking stops, the capture chain ends here without reposting.
                if (!SaveActivity.this.tickingActive) {
                    return;
                }
                // After the end of a pass sets this false, the runnable neither captures nor
                // reposts.
                if (screenshotEnabled) {
                    try {
                        takeScreenShotOfView(videoFrame);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // A frame every 45 ms, plus the time each capture takes, gives at most about
                    // 22 frames a second, so a 40 s pass writes at most about 888 files.
                    screenshotHandler.postDelayed(this, screenshotIntervalMs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Eight ticks 5000 ms apart make one pass of about 40 s.
     */
    final int tickIntervalMs = 5000;
    final int screenshotIntervalMs = 45;
    private CustomViewPager viewPager;
    private SaveFragmentAdapter pagerAdapter;

    /**
     * Number of characters already coloured by typingRunnable, from 0 up to fullText.length().
     */
    int typedCharIndex = 0;
    /**
     * Delay between typing steps, set per slide by startTextAnimation.
     */
    int charDelayMs = 0;


    /**
     * Text of the first row that the typing effect colours.
     */
    String fullText = "";

    /**
     * Replaced by a fresh handler at each theme-9 start; the end of a pass removes typingRunnable
     * from the current one.
     */
    Handler typingHandler = new Handler();

    /**
     * Reports progress from outside the activity. isPrimary true sets the first-stage text and
     * bar. isPrimary false sets the second-stage text and bar and pins stage one at 100 with the
     * "(2/2)" title, e.g. (false, 42) shows "(42%)" under stage two. Exceptions, such as views not
     * yet found, are caught and printed.
     */
    public static void showProgressText(Boolean isPrimary, int progress) {
        try {
            if (isPrimary) {
                try {
                    effectsPercentText
                            .setText("(" + progress + "%)");

                    primaryProgress.setProgress(progress);
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
            } else {
                try {
                    renderPercentText
                            .setText("(" + progress + "%)");

                    effectsPercentText
                            .setText("(" + 100 + "%)");

                    titleText.setText(
                            "Process Running (2/2) ");


                    primaryProgress.setProgress(100);

                    secondaryProgress.setProgress(progress);
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

    /**
     * True on API level 26 (Android 8.0) and newer.
     */
    public static Boolean isOreoOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Starts the row animation for one slide. A running rainbow sweep is cancelled first so the
     * old span stops animating. Style 0 branches on themeIndex, and styles 1 to 6 use shared
     * animations loaded in onCreate; each branch checks the rows for null and length, so missing
     * rows are skipped.
     */
    public final void startTextAnimation(int style) {
        try {
            if (rainbowAnimator != null) {
                try {
                    rainbowAnimator.cancel();
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (style) {
            case 0:
                // Theme 6 puts a RainbowSpan over the whole first row and animates it, while the
                // other rows fade in.
                if (VideoEditActivity.themeIndex == 6) {
                    if (textViews == null || textViews[0] == null) {
                        break;
                    }
                    String rainbowString = textViews[0]
                            .getText().toString();

                    RainbowSpan span = new RainbowSpan(
                            SaveActivity.this);
                    SpannableString spannableString = new SpannableString(
                            rainbowString);


                    spannableString.setSpan(span, 0,
                            rainbowString.length(), 0);

                    // Drives offset from 0 to 100 through the property. Linear over 180 s, offset
                    // rises by about 0.56 a second, so one 5 s slide shifts the colours by about
                    // 2.8 gradient lengths.
                    rainbowAnimator = ObjectAnimator
                            .ofFloat(span, animatedColorSpanProperty,
                                    0f, 100f);
                    rainbowAnimator
                            .setEvaluator(new FloatEvaluator());


                    rainbowAnimator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {


                                @Override
                                public void onAnimationUpdate(
                                        ValueAnimator animation) {

                                    // Setting the same spannable again makes the TextView redraw,
                                    // which calls updateDrawState with the new offset.
                                    textViews[0]
                                            .setText(spannableString);
                                }
                            });


                    rainbowAnimator.setInterpolator(new LinearInterpolator());


                    rainbowAnimator
                            .setDuration(180000L);


                    // One repeat means the 0 to 100 sweep plays twice, 360 s in total. That
                    // outlasts the eight 5 s slides of a whole pass, whose end cancels it.
                    rainbowAnimator.setRepeatCount(1);
                    rainbowAnimator.start();

                    // The second and third rows fade in over 2.5 s.
                    if (textViews.length > 1 && textViews[1] != null) {
                        YoYo.AnimationComposer animatorBuilder1 = YoYo
                                .with(Techniques.FadeIn);

                        animatorBuilder1.duration(2500L);
                        animatorBuilder1
                                .playOn(textViews[1]);
                        if (textViews.length > 2 && textViews[2] != null) {
                            YoYo.AnimationComposer animatorBuilder12 = YoYo
                                    .with(Techniques.FadeIn);

                            animatorBuilder12.duration(2500L);
                            animatorBuilder12
                                    .playOn(textViews[2]);
                        }
                    }
                } else if (VideoEditActivity.themeIndex == 7) {
                    if (textViews == null || textViews[0] == null) {
                        break;
                    }
                    if (VideoEditActivity.textDirection == 0) {
                        if (!TextViewLayouts.alternate) {
                            textViews[0]
                                    .startAnimation(crossComeOne);
                        } else {
                            textViews[0]
                                    .startAnimation(crossComeFour);
                        }

                    } else if (VideoEditActivity.textDirection == 1) {
                        textViews[0]
                                .startAnimation(crossComeOne);
                    } else if (VideoEditActivity.textDirection == 2) {
                        textViews[0]
                                .startAnimation(crossComeTwo);
                    } else if (VideoEditActivity.textDirection == 3) {
                        textViews[0]
                                .startAnimation(crossComeThree);
                    } else if (VideoEditActivity.textDirection == 4) {
                        textViews[0]
                                .startAnimation(crossComeFour);
                    }
                } else if (VideoEditActivity.themeIndex == 8) {
                    if (textViews == null || textViews[0] == null) {
                        break;
                    }

                    if (VideoEditActivity.textDirection == 0) {
                        if (!TextViewLayouts.alternate) {
                            textViews[0]
                                    .startAnimation(centerZoomRotate);
                        } else {
                            textViews[0]
                                    .startAnimation(centerZoomRotate);
                        }
                    } else if (VideoEditActivity.textDirection == 1) {
                        textViews[0]
                                .startAnimation(centerZoomRotate);
                    } else if (VideoEditActivity.textDirection == 2) {
                        textViews[0]
                                .startAnimation(centerZoomRotate);
                    } else if (VideoEditActivity.textDirection == 3) {
                        textViews[0]
                                .startAnimation(centerZoomRotate);
                    } else if (VideoEditActivity.textDirection == 4) {
                        textViews[0]
                                .startAnimation(centerZoomRotate);
                    }
                } else if (VideoEditActivity.themeIndex == 9) {
                    if (textViews == null || textViews[0] == null) {
                        break;
                    }
                    typedCharIndex = 0;
                    fullText = textViews[0].getText().toString();
                    int length = fullText.length();
                    int duration;
                    if (length > 40) {
                        duration = 1500;
                    } else if (length < 40 && length > 30) {
                        duration = 2000;
                    } else {
                        duration = 2500;
                    }

                    // Taking the max with 1 keeps an empty row from dividing by zero; it then gets
                    // a single 2500 ms step.
                    int charDelay = duration / Math.max(length, 1);
                    charDelayMs = charDelay;
                    // Posted at once, so the first run shows the row with nothing coloured.
                    typingHandler = new Handler();
                    typingHandler.post(typingRunnable);
                } else if (VideoEditActivity.themeIndex == 10) {
                    if (textViews == null || textViews[0] == null) {
                        break;
                    }

                    if (VideoEditActivity.textDirection == 0) {
                        if (!TextViewLayouts.alternate) {
                            textViews[0]
                                    .startAnimation(zoomInText);
                        } else {
                            textViews[0]
                                    .startAnimation(zoomInText);
                        }
                    } else if (VideoEditActivity.textDirection == 1) {
                        textViews[0]
                                .startAnimation(zoomInText);
                    } else if (VideoEditActivity.textDirection == 2) {
                        textViews[0]
                                .startAnimation(zoomInText);
                    } else if (VideoEditActivity.textDirection == 3) {
                        textViews[0]
                                .startAnimation(zoomInText);
                    } else if (VideoEditActivity.textDirection == 4) {
                        textViews[0]
                                .startAnimation(zoomInText);
                    }
                } else if (VideoEditActivity.themeIndex == 11) {
                    if (textViews == null || textViews[0] == null) {
                        break;
                    }

                    textViews[0]
                            .startAnimation(zoomOutText);
                } else {
                    if (textViews == null || textViews[0] == null) {
                        break;
                    }

                    YoYo.AnimationComposer animatorBuilder =
                            YoYo.with(Techniques.FadeIn);

                    animatorBuilder.duration(2500L);

                    animatorBuilder.playOn(textViews[0]);
                    if (textViews.length <= 1 || textViews[1] == null) {
                        break;
                    }

                    YoYo.AnimationComposer animatorBuilder2 =
                            YoYo
                                    .with(Techniques.FadeIn);

                    animatorBuilder2.duration(2500L);

                    animatorBuilder2.playOn(textViews[1]);
                    if (textViews.length <= 2 || textViews[2] == null) {
                        break;
                    }

                    YoYo.AnimationComposer animatorBuilder3 =
                            YoYo
                                    .with(Techniques.FadeIn);

                    animatorBuilder3.duration(2500L);

                    animatorBuilder3.playOn(textViews[2]);
                }
                break;
            // Style 1: headIn on the first and third rows, handComeLeft on the second.
            case 1:
                if (textViews == null || textViews[0] == null) {
                    break;
                }

                textViews[0].startAnimation(headIn);
                if (textViews.length > 1 && textViews[1] != null) {
                    textViews[1].startAnimation(handComeLeft);
                }

                textViews[0].startAnimation(headIn);
                if (textViews.length <= 1 || textViews[1] == null) {
                    break;
                }

                textViews[1].startAnimation(handComeLeft);
                if (textViews.length <= 2 || textViews[2] == null) {
                    break;
                }
                textViews[2].startAnimation(headIn);
                break;
            // Style 2 works like style 1, but the second row uses handComeRight.
            case 2:
                if (textViews == null || textViews[0] == null) {
                    break;
                }

                textViews[0].startAnimation(headIn);
                if (textViews.length <= 1 || textViews[1] == null) {
                    break;
                }

                textViews[1].startAnimation(handComeRight);
                if (textViews.length <= 2 || textViews[2] == null) {
                    break;
                }
                textViews[2].startAnimation(headIn);
                break;
            // Style 3: arrowFadeInOut on each present row.
            case 3:
                if (textViews == null || textViews[0] == null) {
                    break;
                }

                textViews[0].startAnimation(arrowFadeInOut);
                if (textViews.length <= 1 || textViews[1] == null) {
                    break;
                }
                textViews[1].startAnimation(arrowFadeInOut);
                if (textViews.length <= 2 || textViews[2] == null) {
                    break;
                }
                textViews[2].startAnimation(arrowFadeInOut);
                break;
            // Style 4 alternates per tick. While toggleFlag is true the rows swipe right and the
            // flag flips, so successive ticks go right, left, right and so on.
            case 4:
                if (toggleFlag) {
                    toggleFlag = Boolean.FALSE;

                    if (textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(swipeRight);
                        if (textViews.length > 1 && textViews[1] != null) {
                            textViews[1].startAnimation(swipeRight);
                            if (textViews.length > 2 && textViews[2] != null) {
                                textViews[2].startAnimation(swipeRight);
                            }
                        }
                    }
                } else {
                    toggleFlag = Boolean.TRUE;
                    if (textViews != null && textViews[0] != null) {
                        textViews[0].startAnimation(swipeLeft);
                        if (textViews.length > 1 && textViews[1] != null) {
                            textViews[1].startAnimation(swipeLeft);
                            if (textViews.length > 2 && textViews[2] != null) {
                                textViews[2].startAnimation(swipeLeft);
                            }
                        }
                    }
                }
                break;
            // Style 5: RubberBand for 700 ms on each present row.
            case 5:
                if (textViews == null || textViews[0] == null) {
                    break;
                }


                YoYo.AnimationComposer animatorBuilder3 = YoYo.with(Techniques.RubberBand);
                animatorBuilder3.duration(700L);
                animatorBuilder3.playOn(textViews[0]);
                if (textViews.length > 1 && textViews[1] != null) {
                    YoYo.AnimationComposer animatorBuilder4 = YoYo.with(Techniques.RubberBand);
                    animatorBuilder4.duration(700L);
                    animatorBuilder4.playOn(textViews[1]);

                    if (textViews.length > 2 && textViews[2] != null) {
                        YoYo.AnimationComposer animatorBuilder5 = YoYo.with(Techniques.RubberBand);
                        animatorBuilder5.duration(700L);
                        animatorBuilder5.playOn(textViews[2]);
                    }
                }
                break;
            // Style 6: 2.5 s fade-in on each present row.
            case 6:
                if (textViews == null || textViews[0] == null) {
                    break;
                }

                YoYo.AnimationComposer animatorBuilder00 = YoYo.with(Techniques.FadeIn);
                animatorBuilder00.duration(2500L);
                animatorBuilder00.playOn(textViews[0]);
                if (textViews.length > 1 && textViews[1] != null) {
                    YoYo.AnimationComposer animatorBuilder1 = YoYo.with(Techniques.FadeIn);
                    animatorBuilder1.duration(2500L);
                    animatorBuilder1.playOn(textViews[1]);
                    if (textViews.length > 2 && textViews[2] != null) {
                        YoYo.AnimationComposer animatorBuilder2 = YoYo.with(Techniques.FadeIn);
                        animatorBuilder2.duration(2500L);
                        animatorBuilder2.playOn(textViews[2]);

                    }
                }
                break;
        }
    }

    // Colours the first line red one character at a time (karaoke effect).
    Runnable typingRunnable = new Runnable() {
        @Override
        public final void run() {
            // Steps run for index 0 through the length, so n characters take n + 1 steps, and the
            // first step shows no red.
            if (typedCharIndex <= fullText.length()) {
                // A new span is built from the full text each step, so red covers characters from
                // 0 up to typedCharIndex exclusive; "Hello" at index 3 shows "Hel" in red.
                final Spannable spannable = new SpannableString(fullText);
                spannable.setSpan(
                        new ForegroundColorSpan(Color.RED),
                        0,
                        typedCharIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
                // Activity.runOnUiThread runs the action at once when already on the UI thread,
                // which is where typingHandler delivers.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textViews[0].setText(spannable);
                    }
                });
                typedCharIndex++;
                // Without a handler the chain stops and the index resets.
                if (typingHandler != null) {
                    typingHandler.postDelayed(this, charDelayMs);
                } else {
                    typedCharIndex = 0;
                }
            } else {
                // Past the end the index resets, so the next slide starts uncoloured.
                typedCharIndex = 0;
                if (typingHandler != null) {
                    typingHandler.removeCallbacks(this);
                }
            }
        }
    };

    static {
        isDirectLaunch = Boolean.FALSE;
        // Property adapter over RainbowSpan.offset; ObjectAnimator calls set with the boxed float
        // on each frame.
        animatedColorSpanProperty = new Property<RainbowSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {

            @Override
            public final Float get(RainbowSpan object) {
                return Float.valueOf(object.offset);
            }

            @Override
            public final void set(RainbowSpan object, Float value) {
                object.offset = value.floatValue();
            }
        };
    }

    /**
     * Starts a new pass; its callers set tickingActive, screenshotEnabled and firstTick to TRUE
     * and call Application.resetRender first. New handlers replace the ones the end of a pass set
     * to null. The page and swipe toggle go back to the start, a new adapter rebuilds the slides,
     * and the first tick is posted 100 ms later.
     */
    final void restartRender() {
        uiHandler = new Handler();
        screenshotHandler = new Handler();
        uiHandler.removeCallbacks(tickRunnable);
        uiHandler.removeCallbacksAndMessages(null);
        if (uiHandler != null && tickRunnable != null) {
            uiHandler.removeCallbacks(tickRunnable);
        }
        if (screenshotHandler != null && screenshotRunnable != null) {
            screenshotHandler.removeCallbacks(screenshotRunnable);
        }
        currentPage = 0;
        toggleFlag = true;
        if (textContainer.getChildCount() > 0) {
            textContainer.removeAllViews();
        }
        pagerAdapter = new SaveFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPage);
        if (textViews != null && textViews[0] != null) {
            textViews[0].clearAnimation();
            if (textViews.length > 1 && textViews[1] != null) {
                textViews[1].clearAnimation();
                if (textViews.length > 2 && textViews[2] != null) {
                    textViews[2].clearAnimation();
                }
            }
        }
        if (uiHandler != null && tickRunnable != null) {
            try {
                // For themes 6, 9 and 11, a task built on animationLayout is kept in pendingTasks.
                // For the other themes, every kept task gets stop() and the list is emptied, the same
                // drain done at the end of a pass.
                if (VideoEditActivity.themeIndex == 6 || VideoEditActivity.themeIndex == 9 || VideoEditActivity.themeIndex == 11) {
                    try {
                        // The shared stopped flag is reset before a new effect is built, so the
                        // new effect does not start out stopped.
                        EffectState.stopped = false;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    pendingTasks.add(effects.EffectBuilder.from(this.animationLayout).start());
                } else {
                    try {
                        if (pendingTasks.size() != 0) {
                            try {
                                for (effects.AnimationEffect pendingTask : pendingTasks) {
                                    pendingTask.stop();
                                }
                                pendingTasks.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception exx) {
                exx.printStackTrace();
            }
            // The first tick of the pass runs after 100 ms, and the tick chain carries on from
            // there.
            uiHandler.postDelayed(tickRunnable, 100);
        }
    }

    /**
     * True makes the next theme-3 tick swipe right; restartRender and the end of a pass set it
     * back to true.
     */
    Boolean toggleFlag = true;
    /**
     * Back is ignored while canExit is false. Otherwise it opens StartActivity with the back-stack
     * flags and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if (canExit) {
            super.onBackPressed();
            System.gc();
            Intent intent = new Intent(this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            ActivityTransitions.applyRightTransition(this);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown, since frames are taken from the view on
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        setContentView(R.layout.activity_save);
        // Marks the save screen as active; onStop sets it false and onResume sets it true again.
        Application.isSaveScreenActive = true;
        // Direct launch wires only the progress screen and background button. Nothing is captured,
        // and the method returns before the pager and the dialog.
        if (isDirectLaunch) {
            titleText = (TextView) findViewById(R.id.tv_title);
            backProcessLayout = (RelativeLayout) findViewById(R.id.rl_back_process_btn);
            renderPercentText = (TextView) findViewById(R.id.tv_randder);
            effectsPercentText = (TextView) findViewById(R.id.tv_effects);
            redText = (TextView) findViewById(R.id.tv_red);
            redText.setVisibility(View.INVISIBLE);
            netiveAdsLayout = (LinearLayout) findViewById(R.id.netive_ads);
            bannerAdsLayout = (LinearLayout) findViewById(R.id.banner_ads);
            backgroundButton = (Button) findViewById(R.id.btn_backprocess);


            progressLayout = (LinearLayout) findViewById(R.id.progress_lv);
            secondaryProgressLayout = (LinearLayout) findViewById(R.id.progress_lv1);
            primaryProgress = (ProgressBar) findViewById(R.id.progressBar);
            secondaryProgress = (ProgressBar) findViewById(R.id.progressBar1);
            primaryProgress.setMax(100);
            secondaryProgress.setMax(100);
            progressLayout.setVisibility(View.VISIBLE);
            // mutate gives this bar its own drawable, so the tint does not change other bars that
            // share the same resource.
            Drawable proDrw = primaryProgress.getProgressDrawable().mutate();


            proDrw.setColorFilter(getResources().getColor(R.color.textcolots), android.graphics.PorterDuff.Mode.SRC_IN);
            primaryProgress.setProgressDrawable(proDrw);

            Drawable proDrw1 = secondaryProgress.getProgressDrawable().mutate();


            proDrw1.setColorFilter(getResources().getColor(R.color.textcolots), android.graphics.PorterDuff.Mode.SRC_IN);
            secondaryProgress.setProgressDrawable(proDrw1);

            backgroundButton.setEnabled(true);

            backgroundButton.setTextColor(Color.WHITE);

            backgroundButton
                    .setText("Run in Background");
            // In this mode the button goes straight to the home screen; on API 26 and higher the
            // intent also gets FLAG_ACTIVITY_NEW_TASK.
            backgroundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Intent startMain;
                    if (isOreoOrNewer()) {
                        startMain = new Intent();
                        startMain
                                .setAction("android.intent.action.MAIN");
                        startMain
                                .addCategory("android.intent.category.HOME");
                        startMain
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        startMain = new Intent();
                        startMain
                                .setAction("android.intent.action.MAIN");
                        startMain
                                .addCategory("android.intent.category.HOME");
                    }
                    startActivity(startMain);

                }
            });

            // The native ad is requested only when both ad layouts were found.
            if (netiveAdsLayout != null && bannerAdsLayout != null) {
                AdManager.showNativeAd(SaveActivity.this, netiveAdsLayout, false);
            }
            return;
        }

        netiveAdsLayout = (LinearLayout) findViewById(R.id.netive_ads);
        bannerAdsLayout = (LinearLayout) findViewById(R.id.banner_ads);

        AdManager.showNativeAd(this, netiveAdsLayout, false);
        // Normal path: views, animations, the first rows, the pager and the name dialog.
        this.viewPager = (CustomViewPager) findViewById(R.id.container);
        videoFrameLayout = (RelativeLayout) findViewById(R.id.video_frame);
        videoFrame = findViewById(R.id.video_frame);
        touchLayout = (RelativeLayout) findViewById(R.id.lv_touch);
        hideLayout = (RelativeLayout) findViewById(R.id.lv_hide);
        playButton = (ImageView) findViewById(R.id.play_button);
        renderPercentText = (TextView) findViewById(R.id.tv_randder);
        effectsPercentText = (TextView) findViewById(R.id.tv_effects);
        titleText = (TextView) findViewById(R.id.tv_title);
        backgroundButton = (Button) findViewById(R.id.btn_backprocess);
        swipeRight = AnimationUtils.loadAnimation(this,
                R.anim.swipe_right);
        swipeLeft = AnimationUtils.loadAnimation(this,
                R.anim.swipe_left);
        enterRtl = AnimationUtils.loadAnimation(this,
                R.anim.enter_anim_rtl);
        exitRtl = AnimationUtils.loadAnimation(this,
                R.anim.exit_anim_rtl);
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        animLeft = AnimationUtils.loadAnimation(this,
                R.anim.anim_left);
        headIn = AnimationUtils.loadAnimation(this, R.anim.head_in);
        handComeLeft = AnimationUtils.loadAnimation(this,
                R.anim.hand_come_left);
        handComeRight = AnimationUtils.loadAnimation(this,
                R.anim.hand_come_right);
        arrowFadeInOut = AnimationUtils.loadAnimation(this,
                R.anim.arrow_fadein_out);
        crossComeOne = AnimationUtils.loadAnimation(this, R.anim.cross_come1);
        crossComeTwo = AnimationUtils.loadAnimation(this, R.anim.cross_come2);
        crossComeFour = AnimationUtils.loadAnimation(this, R.anim.cross_come4);
        crossComeThree = AnimationUtils.loadAnimation(this, R.anim.cross_come3);
        centerZoomRotate = AnimationUtils.loadAnimation(this, R.anim.center_zoom_rotate);
        zoomInText = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text);
        zoomOutText = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text);
        animationLayout = (FrameLayout) findViewById(R.id.animation_lv);
        textContainer = (LinearLayout) findViewById(R.id.rlText);
        // Row state in TextViewLayouts is reset before the rows for page 0 are built.
        TextViewLayouts.resetRows();
        textSize = (int) getResources().getDimension(R.dimen.textsize);
        textViews = TextViewLayouts.buildTextViews(SaveActivity.this, textContainer, currentPage, 12f);


        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 8;


        // No tick is posted here; ticking starts when restartRender runs from the name dialog or
        // from onResume.
        uiHandler.removeCallbacksAndMessages(null);
        screenshotHandler.removeCallbacksAndMessages(null);
        // Slide transition by theme: 1 zoom in, 2 zoom out, 3 scale, 4 vertical flip, 5 cube, and
        // fade for 0 and 6 to 11. Without an image folder, no transformer and no adapter are set.
        if (Application.imageDir != null) {
            if (VideoEditActivity.themeIndex == 0) {
                this.viewPager.setPageTransformer(true, new FadePageTransformer());
            } else if (VideoEditActivity.themeIndex == 1) {
                this.viewPager.setPageTransformer(true, new ZoomInTransformer());
            } else if (VideoEditActivity.themeIndex == 2) {
                this.viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            } else if (VideoEditActivity.themeIndex == 3) {
                this.viewPager.setPageTransformer(true, new ScaleInOutTransformer());
            } else if (VideoEditActivity.themeIndex == 4) {
                this.viewPager.setPageTransformer(true, new FlipVerticalTransformer());
            } else if (VideoEditActivity.themeIndex == 5) {
                this.viewPager.setPageTransformer(true, new CubeInTransformer());
            } else if (VideoEditActivity.themeIndex == 6) {
                this.viewPager.setPageTransformer(true, new FadePageTransformer());
            } else if (VideoEditActivity.themeIndex == 7) {
                this.viewPager.setPageTransformer(true, new FadePageTransformer());
            } else if (VideoEditActivity.themeIndex == 8) {
                this.viewPager.setPageTransformer(true, new FadePageTransformer());
            } else if (VideoEditActivity.themeIndex == 9) {
                this.viewPager.setPageTransformer(true, new FadePageTransformer());
            } else if (VideoEditActivity.themeIndex == 10) {
                this.viewPager.setPageTransformer(true, new FadePageTransformer());
            } else if (VideoEditActivity.themeIndex == 11) {
                this.viewPager.setPageTransformer(true, new FadePageTransformer());
            }
        }

        if (Application.imageDir != null) {
            this.pagerAdapter = new SaveFragmentAdapter(getSupportFragmentManager());
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.setCurrentItem(this.startPage);
        }
        backProcessLayout = (RelativeLayout) findViewById(R.id.rl_back_process_btn);

        progressLayout = (LinearLayout) findViewById(R.id.progress_lv);
        secondaryProgressLayout = (LinearLayout) findViewById(R.id.progress_lv1);
        primaryProgress = (ProgressBar) findViewById(R.id.progressBar);
        secondaryProgress = (ProgressBar) findViewById(R.id.progressBar1);
        primaryProgress.setMax(100);
        secondaryProgress.setMax(100);
        Drawable proDrw = primaryProgress.getProgressDrawable().mutate();


        proDrw.setColorFilter(getResources().getColor(R.color.textcolots), android.graphics.PorterDuff.Mode.SRC_IN);
        primaryProgress.setProgressDrawable(proDrw);

        Drawable proDrw1 = secondaryProgress.getProgressDrawable().mutate();


        proDrw1.setColorFilter(getResources().getColor(R.color.textcolots), android.graphics.PorterDuff.Mode.SRC_IN);
        secondaryProgress.setProgressDrawable(proDrw1);

        redText = (TextView) findViewById(R.id.tv_red);
        // In the normal path the button acts only after the second stage has started. It marks the
        // service as rendering, hides the red notice and goes to the home screen.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!isForeground) {
                    try {
                        isForeground = false;
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                    try {
                        BackgroundService.isRendering = true;
                        redText.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (isOreoOrNewer()) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.HOME");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            return;
                        } catch (Exception e3) {
                            e3.printStackTrace();
                            return;
                        }
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        startActivity(intent);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
        });

        // The name dialog cannot be dismissed by back or by touching outside; its cancel button
        // finishes the activity.
        try {
            final Dialog dialog = new Dialog(SaveActivity.this);
            dialog.setContentView(R.layout.dialog_save);
            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            Button button = (Button) dialog.findViewById(R.id.btn_create);
            Button button1 = (Button) dialog.findViewById(R.id.btn_cancel);
            final EditText text = (EditText) dialog.findViewById(R.id.editText);
            // The pattern carries day, month, year, hour, minutes and seconds.
            final String formattedDate = new SimpleDateFormat("ddMMyyyyHHmmss")
                    .format(new Time(System.currentTimeMillis()));


            // "Clip_" is added in front when selectedTitle is not the empty string, null included;
            // otherwise the bare stamp is the name.
            String defaultName = "";
            if (!"".equals(Application.selectedTitle)) {
                defaultName = "Clip_" + formattedDate;
            } else {
                defaultName = formattedDate;
            }
            text.setText(defaultName);


            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // An empty name shows an error and keeps the dialog open; any other text,
                    // spaces included, is accepted.
                    if (!text.getText().toString().equalsIgnoreCase("")) {
                        outputFile = new File(
                                Application.videoFolderPath,
                                text.getText().toString() + ".mp4");
                        // An existing file with that name is deleted, so the new video replaces
                        // it.
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                        SaveActivity.this.outputSet = true;
                        // If the pass has already ended, the second stage starts straight away.
                        // Otherwise, in normal mode with an image folder and stage one still in
                        // front, a new pass starts.
                        if (SaveActivity.this.renderFinished) {
                            isForeground = false;
                            redText.setVisibility(View.INVISIBLE);
                            backgroundButton.setEnabled(true);
                            backgroundButton.setTextColor(Color.WHITE);
                            backgroundButton
                                    .setText("Run in Background");
                            SaveActivity.this.setSaveFlag = Boolean.FALSE;
                            SaveActivity.this.backgroundFlag = Boolean.TRUE;
                            SaveActivity.titleText
                                    .setText("Process Running (2/2) ");
                            if (!isOreoOrNewer()) {
                                Intent intent = new Intent(SaveActivity.this,
                                        BackgroundService.class);
                                intent.putExtra("audiopath", Application.audioPath);
                                intent.putExtra("OutputPath", outputFile);
                                intent.putExtra("setSave", setSaveFlag);
                                startService(intent);
                            } else {
                                Intent intent = new Intent(SaveActivity.this,
                                        BackgroundService.class);
                                intent.putExtra("audiopath", Application.audioPath);
                                intent.putExtra("OutputPath", outputFile);
                                intent.putExtra("setSave", setSaveFlag);
                                startForegroundService(intent);
                            }
                        } else if (Application.imageDir != null && !SaveActivity.isDirectLaunch.booleanValue() && SaveActivity.this.isForeground) {
                            try {
                                Application.resetRender();
                                SaveActivity.this.tickingActive = Boolean.TRUE;
                                SaveActivity.this.screenshotEnabled = Boolean.TRUE;
                                SaveActivity.this.firstTick = Boolean.TRUE;
                                SaveActivity.this.restartRender();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        dialog.dismiss();
                        // The progress area is shown once a name has been accepted.
                        SaveActivity.this.progressLayout
                                .setVisibility(View.VISIBLE);
                    } else {
                        text.setError("Enter Files Name ");
                    }
                }
            });
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Cancelling leaves the save screen without rendering anything.
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Set after the dialog is shown, so the header reads stage one behind it.
        titleText.setText("Process Running (1/2) ");
    }

    /**
     * Restarts a pass that onStop abandoned, but only outside direct launch, while still in stage
     * one, with a name set and ticking stopped. tickingActive starts TRUE, so the first onResume
     * after onCreate does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        Application.isSaveScreenActive = true;
        if (!isDirectLaunch && isForeground && outputFile != null && !tickingActive) {
            try {
                Application.resetRender();
                tickingActive = Boolean.TRUE;
                screenshotEnabled = Boolean.TRUE;
                firstTick = Boolean.TRUE;
                restartRender();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks the save screen as inactive.
        Application.isSaveScreenActive = false;
        // Leaving the screen during stage one abandons the pass. Ticking, capture and the rainbow
        // sweep stop, and progress and the frame counter return to 0, so a later onResume writes
        // frames again from Image-0.
        if (!isDirectLaunch && isForeground) {
            try {
                tickingActive = Boolean.FALSE;
                if (rainbowAnimator != null) {
                    rainbowAnimator.cancel();
                }
                if (!(uiHandler == null || tickRunnable == null)) {
                    uiHandler.removeCallbacks(tickRunnable);
                }
                if (!(screenshotHandler == null || screenshotRunnable == null)) {
                    screenshotHandler.removeCallbacks(screenshotRunnable);
                }
                if (textViews != null && textViews[0] != null) {
                    textViews[0].clearAnimation();
                    if (textViews.length > 1 && textViews[1] != null) {
                        textViews[1].clearAnimation();
                        if (textViews.length > 2 && textViews[2] != null) {
                            textViews[2].clearAnimation();
                        }
                    }
                }
                // Counters go back to zero, so the restarted pass numbers its slides and frames
                // from the start.
                tickCount = 0;
                progress = 0;
                imageCounter = 0;
                primaryProgress.setProgress(0);
                effectsPercentText.setText("(0%)");
                Application.resetRender();
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    /**
     * Saves one frame. The drawing cache is built and copied with Bitmap.createBitmap before the
     * cache is turned off, so the copy stays valid. The copy is written as JPEG at quality 90 to
     * Application.frameDir and then recycled. Errors, out-of-memory included, are caught and
     * printed, so the capture chain keeps going.
     */
    public void takeScreenShotOfView(final View view) {
        try {
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache(true);

            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            // The post-increment names files Image-0.jpg, Image-1.jpg and so on. The counter moves
            // even when the write then fails, which leaves a gap in the numbers.
            String fileName = "Image-" + imageCounter++ + ".jpg";
            File imageFile = new File(Application.frameDir, fileName);
            FileOutputStream out = null;
            try {

                out = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Page of the pager: it reads the 1-based EXTRA_POSITION and decodes imageNames[position - 1]
     * from Application.imageDir at full size, then hands the Bitmap to Glide. Errors are caught,
     * and the inflated layout is returned either way.
     */
    public static final class SaveImageFragment extends androidx.fragment.app.Fragment {
        /**
         * File names for the eight pages; position 1 maps to "0.jpg".
         */
        String[] imageNames = {"0.jpg", "1.jpg", "2.jpg", "3.jpg", "4.jpg", "5.jpg", "6.jpg", "7.jpg"};

        @Override
        public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
            RelativeLayout relativelayout = (RelativeLayout) layoutinflater.inflate(R.layout.adepter_save_viewpager, viewgroup, false);
            try {
                ImageView imageview = (ImageView) relativelayout.findViewById(R.id.imageview);
                System.gc();

                int getPosition = getArguments().getInt("EXTRA_POSITION");
                try {
                    Bitmap imgbitmap = BitmapFactory.decodeFile(Application.imageDir + "/" + imageNames[getPosition - 1]);
                    Glide.with(getContext()).load(imgbitmap).into(imageview);
                } catch (Exception exx) {
                    exx.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return relativelayout;
        }
    }

    /**
     * Supplies the eight slide pages to the pager.
     */
    final class SaveFragmentAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        SaveFragmentAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * Passes position plus one, so page 7 gets EXTRA_POSITION 8 and shows "7.jpg".
         */
        @Override
        public final androidx.fragment.app.Fragment getItem(int position) {
            try {
                Bundle data = new Bundle();
                data.putInt("EXTRA_POSITION", position + 1);
                SaveImageFragment fragment = new SaveImageFragment();
                fragment.setArguments(data);
                return fragment;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }


        @Override
        public final int getCount() {
            // Eight pages, matching the eight ticks of a pass.
            return 8;
        }
    }

}

/*
 * Collects a sticker's text, colors, opacity and font in an editor panel. When the user confirms,
 * it builds a TextSticker and adds it to the host PhotoEditorActivity's sticker view. onCreate
 * captures the host activity. onCreateView wires every control to onClick and fills a horizontal
 * font list from the asset fonts folder, and the font adapter reports picks back through
 * onTypefaceSelected. Color and typeface choices live in fields that the done branch of onClick
 * reads when it assembles the sticker. Done and cancel both hand control back to the editor's tab
 * views, and dismiss hides rather than removes, so field values survive between openings.
 */
package app.editor.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenretor.lyricalvideostatusmaker.Activity.PhotoEditorActivity;
import com.fenretor.lyricalvideostatusmaker.R;
import com.fenretor.lyricalvideostatusmaker.ui.FontListAdapter;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.xiaopo.flying.sticker.TextSticker;

import app.flag.ColorFlagView;

import java.io.IOException;

public final class AddTextFragment extends Fragment implements View.OnClickListener, FontListAdapter.FontSelectListener {
    private RecyclerView fontList;
    /**
     * Set to the host activity in onCreate; dismiss casts it to FragmentActivity, so dismiss needs
     * onCreate to have run first.
     */
    public Context context;
    EditText textInput;
    /**
     * Defaults used when done is pressed without opening a picker: white text on a transparent
     * background.
     */
    int textColor = Color.WHITE;
    int bgColor = Color.TRANSPARENT;
    float alpha = 1.0f;
    ImageView cancelButton,doneButton, textColorButton, bgColorButton;
    RelativeLayout bgColorRow,
            textColorRow, adapterRow;
    TextView styleLabel, alphaLabel;
    SeekBar alphaSeekBar;
    public boolean isShowing;
    /**
     * Stays null until the font adapter reports a choice through onTypefaceSelected; the done
     * branch passes on whatever it holds.
     */
    Typeface typeface;
    private PhotoEditorActivity activity;

    /**
     * Asset file names under fonts, handed to the font adapter; null when listing the folder
     * throws IOException.
     */
    private String[] fontNames;

    /**
     * Lists the fonts asset folder through the context's AssetManager; on IOException it prints
     * the trace and returns null instead of failing.
     */
    private String[] loadFontNames() {
        String[] arr = null;
        try {
            arr = context.getAssets().list("fonts");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return arr;
    }

    /**
     * Hides the panel with a close transition; hide keeps the fragment attached, so its fields and
     * view are reused the next time it is shown. commitAllowingStateLoss lets this run even after
     * the activity has saved its state, at the cost that the hide may be lost if the activity is
     * then recreated.
     */
    public void dismiss() {
        isShowing = false;

        FragmentTransaction ft = ((FragmentActivity) context)
                .getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.hide(this);

        ft.commitAllowingStateLoss();
    }

    @Override
    public void onTypefaceSelected(Typeface typeface) {
        textInput.setTypeface(typeface);
        this.typeface = typeface;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_done_text: {
                // Empty input stops here with an error on the field, so no blank sticker is added
                // and the panel stays open.
                String textInputString = textInput.getText().toString();
                if (textInputString == null || textInputString.equalsIgnoreCase("") || textInputString.isEmpty()) {
                    textInput.setError("Please enter text ");
                    return;
                }

                PhotoEditorActivity editor = activity;

                int textColorV = textColor;
                int bgColorV = bgColor;

                // The seek bar runs from 0 to 255 as set in onCreateView, and its raw value goes
                // straight to the sticker's alpha, so 255 is fully opaque.
                int alphaValue = alphaSeekBar.getProgress();
                Typeface selectedTypeface = typeface;

                TextSticker textSticker = new TextSticker(editor);
                textSticker.setText(textInputString);
                textSticker.setTextColor(textColorV);
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.setAlpha(alphaValue);
                textSticker.setTypeface(selectedTypeface);
                // From here the sticker is already in the sticker view; the steps below change it
                // in place.
                editor.stickerView.addSticker(textSticker);

                // Context.getDrawable(int) and Drawable.setTint both need API 21, so below that
                // level the sticker gets no background drawable and bgColor is not applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable tempDrawable = editor.getDrawable(R.drawable.tempdrawable);
                    // Tinting paints the background drawable with the chosen color; with the
                    // default transparent color the background is invisible.
                    tempDrawable.setTint(bgColorV);
                    textSticker.setDrawable(tempDrawable);
                }


                // Shrinks the text until it fits, then ellipsizes the last visible line.
                textSticker.resizeText();
                // Returns the editor to its tab views; the child and tab indices are the same
                // fixed values the cancel branch uses.
                editor.textStickerFragment.dismiss();
                editor.initTabViews();
                editor.viewFlipper.setDisplayedChild(5);
                editor.selectTab(4);

                // Clears the input for the next opening, while colors, alpha and typeface keep
                // their values.
                textInput.setText("");
                break;
            }
            case R.id.iv_cancel_text: {
                PhotoEditorActivity editor = activity;
                // Exceptions while leaving the panel are printed and swallowed, so cancel does not
                // crash the editor.
                try {
                    editor.textStickerFragment.dismiss();
                    editor.initTabViews();
                    editor.viewFlipper.setDisplayedChild(5);
                    editor.selectTab(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.rl_bg_color: {
                // Hides the shared font and alpha panel so it is closed while the color dialog is
                // open.
                adapterRow.setVisibility(View.GONE);
                // The preference name lets the picker save and restore its last selection; this
                // dialog and the text color dialog use the same name.
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getActivity())
                        .setTitle("Text Color").setPreferenceName("Test")
                        .setPositiveButton("Done", new ColorEnvelopeListener() {

                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                try {
                                    int clr = envelope.getColor();
                                    // Stored for the sticker's background and previewed right away
                                    // on the input field.
                                    bgColor = clr;

                                    textInput.setBackgroundColor(clr);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        // setImageTintList needs API 21; on older devices the
                                        // field and preview still update but the button icon keeps
                                        // its color.
                                        bgColorButton.setImageTintList(ColorStateList.valueOf(clr));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                // The flag view is attached before show so it is present when the dialog first
                // draws.
                builder.getColorPickerView().setFlagView(new ColorFlagView(getActivity()));
                builder.show();
                break;
            }
            case R.id.rl_textcolor: {
                adapterRow.setVisibility(View.GONE);
                ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(getActivity())
                        .setTitle("Text Color")
                        .setPreferenceName("Test").setPositiveButton("Done", new ColorEnvelopeListener() {

                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                try {
                                    int clr = envelope.getColor();
                                    // Stored for the sticker text and previewed on the input; the
                                    // button tint below mirrors it on API 21 and up.
                                    textColor = clr;

                                    textInput.setTextColor(clr);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        textColorButton.setImageTintList(ColorStateList.valueOf(clr));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                builder.getColorPickerView().setFlagView(new ColorFlagView(getActivity()));
                builder.show();
                break;
            }
            case R.id.tv_alpha: {
                // adapterRow is one panel shared by the alpha seek bar and the font list; each tab
                // shows the panel with only its own control visible.
                fontList.setVisibility(View.GONE);
                adapterRow.setVisibility(View.VISIBLE);
                alphaSeekBar.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.tv_style: {
                alphaSeekBar.setVisibility(View.GONE);
                fontList.setVisibility(View.VISIBLE);
                adapterRow.setVisibility(View.VISIBLE);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        activity = (PhotoEditorActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching, since the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_add_text, container, false);
        if (view == null)
            return super.onCreateView(inflater, container, savedInstanceState);

        cancelButton = view.findViewById(R.id.iv_cancel_text);

        doneButton = view.findViewById(R.id.iv_done_text);

        textColorButton = view.findViewById(R.id.iv_textcolor);

        bgColorButton = view.findViewById(R.id.iv_bgcolor);

        styleLabel = view.findViewById(R.id.tv_style);

        alphaLabel = view.findViewById(R.id.tv_alpha);

        textInput = view.findViewById(R.id.ed_add_text);

        bgColorRow = view.findViewById(R.id.rl_bg_color);

        textColorRow = view.findViewById(R.id.rl_textcolor);

        fontList = view.findViewById(R.id.recyclerView_font);

        adapterRow = view.findViewById(R.id.rl_adepter);

        alphaSeekBar = view.findViewById(R.id.seekBar);

        // A range of 0 to 255 matches the alpha scale the done branch passes to the sticker;
        // starting at 255 makes new stickers opaque by default.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(255);

        cancelButton.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        styleLabel.setOnClickListener(this);
        alphaLabel.setOnClickListener(this);
        bgColorRow.setOnClickListener(this);
        textColorRow.setOnClickListener(this);
        // Font names must be loaded before the adapter is built, since they are its data.
        fontNames = loadFontNames();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // textColor and bgColor are ints passed by value, so the adapter gets the colors as they
        // are now and does not see later picker changes.
        FontListAdapter fontAdapter = new FontListAdapter(
                this,
                this.getActivity(),
                fontNames,
                this.textColor,
                this.bgColor
        );

        fontList.setLayoutManager(layoutManager);

        fontList.setAdapter(fontAdapter);
        fontList.setItemAnimator(new DefaultItemAnimator());

        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int i = 100 * progress / 255;
                alpha = (i) / 100;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return view;
    }


}

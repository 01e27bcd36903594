/*
 * Shows the editor screen for background settings. It reads saved values from default shared
 * preferences to set up a type spinner, three colour swatches and four seek bars. Each user change
 * is written into a Theme object, followed by a call to activateCurrentTheme. Each seek bar's
 * listener is attached only after its first progress is set, so loading the screen writes nothing
 * back. A swatch click sets selectedColor and color and opens showSetColorDialog, which passes the
 * picked colour to refreshColor to repaint the matching swatch.
 */
package com.ralrenix.wave2.Editor;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrenix.wave2.R;
import com.ralrenix.wave2.helper.Theme;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FragmentBackground extends Fragment {

    /**
     * Theme edited by every control. It is built in onCreateView and read again by refreshColor
     * after each colour change.
     */
    private Theme currentTheme;

    /**
     * Swatch views are kept as fields so refreshColor can repaint the one chosen by selectedColor
     * after the dialog closes.
     */
    View viewColor1, viewColor2, viewColor3;

    /**
     * Start colour for the picker dialog. Each swatch click overwrites it from the theme's stored
     * string, so the yellow default only applies if showSetColorDialog runs before any click.
     */
    private int color = Color.YELLOW;
    /**
     * Which swatch (1 to 3) the open dialog edits. A swatch click sets it just before
     * showSetColorDialog, and onOk and refreshColor read it.
     */
    private int selectedColor = 1;

    /**
     * Creates the fragment with an empty argument bundle, and nothing here reads arguments back.
     */
    public static FragmentBackground newInstance() {
        FragmentBackground fragment = new FragmentBackground();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //Constructor
    public FragmentBackground(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Bind layout
        View myView = inflater.inflate(R.layout.fragment_background, container, false);

        // Initial control values come from these preferences, while every edit goes to
        // currentTheme. Missing keys fall back to 0 for numbers and #ff0000 for colours.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        //read preferences
        int type = prefs.getInt("pref_background_type", 0);

        float position = prefs.getFloat("pref_background_position", 0F);
        float rotation = prefs.getFloat("pref_background_rotation", 0F);
        float weight = prefs.getFloat("pref_background_weight", 0F);
        float scale = prefs.getFloat("pref_background_scale", 0F);

        // Colours are stored as strings and parsed here. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        int color1 = Color.parseColor(prefs.getString("pref_background_color1", "#ff0000"));
        int color2 = Color.parseColor(prefs.getString("pref_background_color2", "#ff0000"));
        int color3 = Color.parseColor(prefs.getString("pref_background_color3", "#ff0000"));

        final Context context = getContext();

        // The theme is created and read before any listener is attached, so every handler edits
        // the loaded values.
        currentTheme = new Theme();
        currentTheme.readCurrentTheme(context);

        //back button
        ImageButton imageButtonBack = (ImageButton)myView.findViewById(R.id.imageButton_back);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Action: go back
                getFragmentManager().popBackStack();
            }
        });

        //Headline
        TextView textViewHeader = myView.findViewById(R.id.tv_fragment_header);
        textViewHeader.setText(R.string.headline_background);


        //Spinner background type setup
        Spinner spinnerBackgroundType = (Spinner)myView.findViewById(R.id.spinner_bg_type);
        // The saved type is used directly as the spinner index, so it must lie within the
        // spinner's entry count.
        spinnerBackgroundType.setSelection(type);
        spinnerBackgroundType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                //set position
                currentTheme.background_type = position;
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //color setup         //color1 palette
        viewColor1 = myView.findViewById(R.id.view_color1);
        viewColor1.setBackgroundColor(color1);
        ConstraintLayout layoutColor1 = (ConstraintLayout)myView.findViewById(R.id.layout_background_color1);
        layoutColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedColor = 1;
                // The dialog starts from the theme's current colour, not from color1 read from
                // preferences above, so it reflects edits already made on this screen.
                color = Color.parseColor(currentTheme.background_color1);
                showSetColorDialog();
            }
        });
        //color2 palette
        viewColor2 = myView.findViewById(R.id.view_color2);
        viewColor2.setBackgroundColor(color2);
        ConstraintLayout layoutColor2 = (ConstraintLayout)myView.findViewById(R.id.layout_background_color2);
        layoutColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedColor = 2;
                color = Color.parseColor(currentTheme.background_color2);
                showSetColorDialog();
            }
        });
        //color3 palette
        viewColor3 = myView.findViewById(R.id.view_color3);
        viewColor3.setBackgroundColor(color3);
        ConstraintLayout layoutColor3 = (ConstraintLayout)myView.findViewById(R.id.layout_background_color3);
        layoutColor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedColor = 3;
                color = Color.parseColor(currentTheme.background_color3);
                showSetColorDialog();
            }
        });


        //SeekBar position
        SeekBar seekBarPosition = (SeekBar) myView.findViewById(R.id.seekBar_Position);
        final TextView textViewPosition = (TextView) myView.findViewById(R.id.tv_position_value);
        // Position is shown in steps of 1/25. The stored float is multiplied by 25 and truncated,
        // so 0.5 gives progress 12, shown as 0.48.
        seekBarPosition.setProgress((int)(position * 25f));
        textViewPosition.setText(String.valueOf(seekBarPosition.getProgress()/25f));
        seekBarPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                textViewPosition.setText(String.valueOf(seekBar.getProgress()/25f));
                //set position
                currentTheme.background_position = seekBar.getProgress()/25f;
                currentTheme.activateCurrentTheme(context);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //SeekBar rotation
        SeekBar seekBarRotation = (SeekBar) myView.findViewById(R.id.seekBar_Rotation);
        final TextView textViewRotation = (TextView) myView.findViewById(R.id.tv_rotation_value);
        // Rotation is stored as a fraction of a full turn in hundredths. For example, 0.25 gives
        // progress 25, shown as 360 × 0.25 = 90°.
        seekBarRotation.setProgress((int)(rotation * 100f));
        textViewRotation.setText(String.valueOf(((int)(360f * (seekBarRotation.getProgress()/100f)))) + "°");
        seekBarRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                textViewRotation.setText(String.valueOf(((int)(360f * (seekBar.getProgress()/100f)))) + "°");
                //set rotation
                currentTheme.background_rotation = seekBar.getProgress()/100f;
                currentTheme.activateCurrentTheme(context);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //SeekBar weight
        SeekBar seekBarWeight = (SeekBar) myView.findViewById(R.id.seekBar_Weight);
        final TextView textViewWeight = (TextView) myView.findViewById(R.id.tv_weight_value);
        // Weight is stored as a fraction but labelled with the raw progress. For example, 0.4
        // gives progress 40 and the label 40.
        seekBarWeight.setProgress((int)(weight * 100f));
        textViewWeight.setText(String.valueOf(seekBarWeight.getProgress()));
        seekBarWeight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                textViewWeight.setText(String.valueOf(seekBar.getProgress()));
                //set weight
                currentTheme.background_weight = seekBar.getProgress()/100f;
                currentTheme.activateCurrentTheme(context);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //SeekBar scale
        SeekBar seekBarScale = (SeekBar) myView.findViewById(R.id.seekBar_Scale);
        final TextView textViewScale = (TextView) myView.findViewById(R.id.tv_textView_scale_value);
        // Scale uses the same hundredths mapping with a percent label. For example, 0.75 gives
        // progress 75 shown as 75%.
        seekBarScale.setProgress((int)(scale * 100f));
        textViewScale.setText(String.valueOf(seekBarScale.getProgress()) + "%");
        seekBarScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                textViewScale.setText(String.valueOf(seekBar.getProgress()) + "%");
                //set scale
                currentTheme.background_scale = seekBar.getProgress() / 100f;
                currentTheme.activateCurrentTheme(context);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });



        return myView;
    }

    /**
     * Opens the colour picker seeded with the color field. On OK it writes the choice into the
     * theme slot chosen by selectedColor, activates the theme and repaints that swatch. Cancelling
     * only shows a toast and changes nothing.
     */
    void showSetColorDialog(){

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getContext(), color, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                Toast.makeText(getContext(), "cancel", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                // The alpha byte is masked off and the rest written as six uppercase hex digits.
                // For example, 0xFF00FF80 becomes #00FF80, the string form the theme stores and
                // Color.parseColor reads.
                String strColor = String.format("#%06X", (0xFFFFFF & color));

                switch (selectedColor){
                    case 1:
                        currentTheme.background_color1 = strColor;
                        break;
                    case 2:
                        currentTheme.background_color2 = strColor;
                        break;
                    case 3:
                        currentTheme.background_color3 = strColor;
                        break;
                    // Any selectedColor outside 1 to 3 falls back to the first colour slot.
                    default:
                        currentTheme.background_color1 = strColor;
                        break;
                }
                currentTheme.activateCurrentTheme(getContext());

                // The listener's color parameter shadows the field, so the field keeps the
                // dialog's start value. The swatch gets the newly picked colour directly.
                refreshColor(selectedColor, color);
            }
        });
        dialog.show();
    }

    /**
     * Repaints the swatch chosen by selectedColor, and values outside 1 to 3 repaint nothing. It
     * then calls readCurrentTheme, so currentTheme is read again after onOk activated it.
     */
    void refreshColor(int selectedColor, int color){
        switch (selectedColor){
            case 1:
                //set color
                viewColor1.setBackgroundColor(color);
                viewColor1.invalidate();
                break;
            case 2:
                viewColor2.setBackgroundColor(color);
                viewColor2.invalidate();
                break;
            case 3:
                //set color
                viewColor3.setBackgroundColor(color);
                viewColor3.invalidate();
                break;
            default:
                break;
        }
        currentTheme.readCurrentTheme(getContext());
    }
}

/*
 * Builds an editor screen for a theme's surface settings. onCreateView loads a Theme, fills the
 * color swatches, seek bars and texture spinner from its fields, and attaches listeners that write
 * each change back into that Theme and call activateCurrentTheme right away. The color rows share
 * two fields, color and prefString, which a click sets before showSetColorDialog opens the picker;
 * onOk then uses prefString to choose which Theme field to change and which swatch refreshColor
 * repaints. The shuffle button asks the Theme for a random surface, and refreshView pushes every
 * new value back into the widgets. currentTheme is created in onCreateView, so the dialog and
 * refresh methods assume the view has already been built.
 */
package com.ralrenix.wave2.Editor;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrenix.wave2.R;
import com.ralrenix.wave2.helper.Theme;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentSurface extends Fragment {

    /**
     * Initial color handed to the picker dialog. Each color row's click handler overwrites it with
     * that row's current Theme color just before showSetColorDialog, and onCreateView and
     * refreshView also reuse it as scratch while painting swatches.
     */
    private int color = Color.YELLOW;
    /**
     * Key of the color row clicked last. onOk compares it against four fixed strings to choose the
     * Theme field; an unmatched value, such as the empty default, changes no field.
     */
    private String prefString = "";
    /**
     * Swatch views are kept as fields so refreshColor can repaint the one that matches a chosen
     * color; refreshColor skips any that are still null.
     */
    View viewColorSurface;
    View viewColorSurface2;
    View viewColorRim;
    View viewColorReflection;
    /**
     * Created and loaded in onCreateView, then shared by every listener, the dialog callback and
     * refreshView.
     */
    private Theme currentTheme;

    /**
     * Kept public with no arguments because the platform recreates fragments through this
     * constructor.
     */
    public FragmentSurface() {
        // Required empty public constructor
    }

    /**
     * Sets no arguments bundle; all state is read from the stored theme when the view is created.
     */
    public static FragmentSurface newInstance() {
        FragmentSurface fragment = new FragmentSurface();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Each block below sets a widget from currentTheme before attaching its listener, so the
     * initial setProgress calls do not trigger activateCurrentTheme. After that, each change
     * updates one Theme field and reapplies the whole theme.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_surface, container, false);

        // Captured as final so the anonymous listeners can still use it after this method returns.
        final Context context = getContext();

        // load current theme
        currentTheme = new Theme();
        // Must run before any widget is set up, since every block below reads a field of
        // currentTheme.
        currentTheme.readCurrentTheme(context);

        // button back
        ImageButton imageButtonBack = (ImageButton) myView.findViewById(R.id.imageButton_back);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without a save step of its own; every edit was already applied through
                // activateCurrentTheme as it happened.
                getFragmentManager().popBackStack();
            }
        });

        // textView title
        TextView textViewHeader = (TextView) myView.findViewById(R.id.tv_fragment_header);
        textViewHeader.setText(R.string.headline_surface);

        // color
        color = Color.parseColor(currentTheme.surface_color1);
        viewColorSurface = myView.findViewById(R.id.view_color);
        viewColorSurface.setBackgroundColor(color);

        ConstraintLayout layoutColorSurface = (ConstraintLayout) myView.findViewById(R.id.layout_surface_color);
        layoutColorSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefString = "pref_surface_color1";
                // Re-reads the Theme field at click time, so the dialog opens on the latest value
                // even after a shuffle or an earlier pick.
                color = Color.parseColor(currentTheme.surface_color1);
                // showSetColorDialog reads both color and prefString, so both are set first, as in
                // each of the four color row handlers.
                showSetColorDialog();
            }
        });
        // color 2
        color = Color.parseColor(currentTheme.surface_color2);
        viewColorSurface2 = myView.findViewById(R.id.view_color2);
        viewColorSurface2.setBackgroundColor(color);

        ConstraintLayout layoutColorSurface2 = (ConstraintLayout) myView.findViewById(R.id.layout_surface_color2);
        layoutColorSurface2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefString = "pref_surface_color2";
                color = Color.parseColor(currentTheme.surface_color2);
                showSetColorDialog();
            }
        });

        // seekBar emission
        SeekBar seekBarEmission = (SeekBar) myView.findViewById(R.id.seekBar_Emission);
        // The Theme stores this as a fraction and the bar holds whole percent. For example, 0.35
        // gives progress 35 and the label "35%". The (int) cast truncates, so 0.357 also gives 35.
        seekBarEmission.setProgress((int)(currentTheme.surface_emission*100f));
        final TextView textViewEmission = (TextView) myView.findViewById(R.id.tv_emission_value);
        textViewEmission.setText(String.valueOf((int)(currentTheme.surface_emission*100f)) + "%");
        seekBarEmission.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads getProgress(), which holds the same value as the progress argument.
                // Progress 42 stores 0.42 and shows "42 %". This also runs when refreshView calls
                // setProgress, not only when the user drags.
                currentTheme.surface_emission = seekBar.getProgress()/100f;
                textViewEmission.setText(String.valueOf(seekBar.getProgress()) + " %");
                // Reapplies the full theme on every progress change reported during a drag.
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // seekBar background blend
        SeekBar seekBarBlend = (SeekBar) myView.findViewById(R.id.seekBar_blend);
        // Uses the same percent mapping as emission: a blend of 0.8 shows as progress 80.
        seekBarBlend.setProgress((int)(currentTheme.surface_blend_background*100f));
        final TextView textViewBlend = (TextView) myView.findViewById(R.id.tv_blend_value);
        textViewBlend.setText(String.valueOf((int)(currentTheme.surface_blend_background*100f)) + "%");
        seekBarBlend.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.surface_blend_background = seekBar.getProgress()/100f;
                textViewBlend.setText(String.valueOf(seekBar.getProgress()) + " %");
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // rim color
        color = Color.parseColor(currentTheme.surface_rim_color);
        viewColorRim = myView.findViewById(R.id.view_rim_color);
        viewColorRim.setBackgroundColor(color);

        ConstraintLayout layoutColorRim = (ConstraintLayout) myView.findViewById(R.id.layout_rim_color);
        layoutColorRim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefString = "pref_surface_rim_color";
                color = Color.parseColor(currentTheme.surface_rim_color);
                showSetColorDialog();
            }
        });

        // rim amount
        SeekBar seekBarRimAmount = (SeekBar) myView.findViewById(R.id.seekBar_rim_amount);
        seekBarRimAmount.setProgress((int)(currentTheme.surface_rim_amount*100f));
        final TextView textViewRimAmountValue = (TextView) myView.findViewById(R.id.tv_rim_amount_value);
        textViewRimAmountValue.setText(String.valueOf((int)(currentTheme.surface_rim_amount*100f)) + " %");
        seekBarRimAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.surface_rim_amount = seekBar.getProgress()/100f;
                textViewRimAmountValue.setText(String.valueOf(seekBar.getProgress())  + " %");
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // rim amplitude
        SeekBar seekBarRimAmplitude = (SeekBar) myView.findViewById(R.id.seekBar_rim_amplitude);
        // Uses a factor of 10 instead of 100. An amplitude of 2.5 becomes progress 25, and the
        // label prints that progress value followed by " %".
        seekBarRimAmplitude.setProgress((int)(currentTheme.surface_rim_amplitude*10f));
        final TextView textViewRimAmplitudeValue = (TextView) myView.findViewById(R.id.tv_rim_amplitude_value);
        textViewRimAmplitudeValue.setText(String.valueOf((int)(currentTheme.surface_rim_amplitude*10f)) + " %");
        seekBarRimAmplitude.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 30 stores 3.0; the SeekBar's max caps the largest amplitude reachable
                // here.
                currentTheme.surface_rim_amplitude = seekBar.getProgress()/10f;
                textViewRimAmplitudeValue.setText(String.valueOf(seekBar.getProgress())  + " %");
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // reflection color
        color = Color.parseColor(currentTheme.surface_reflection_color);
        viewColorReflection = myView.findViewById(R.id.view_reflection_color);
        viewColorReflection.setBackgroundColor(color);

        ConstraintLayout layoutColorReflection = (ConstraintLayout) myView.findViewById(R.id.layout_reflection_color);
        layoutColorReflection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefString = "pref_surface_reflection_color";
                color = Color.parseColor(currentTheme.surface_reflection_color);
                showSetColorDialog();
            }
        });

        // reflection
        SeekBar seekBarReflection = (SeekBar) myView.findViewById(R.id.seekBar_reflection);
        seekBarReflection.setProgress((int)(currentTheme.surface_reflection*100f));
        final TextView textViewReflectionValue = (TextView) myView.findViewById(R.id.tv_reflection_value);
        textViewReflectionValue.setText(String.valueOf((int)(currentTheme.surface_reflection*100f)) + " %");
        seekBarReflection.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.surface_reflection = seekBar.getProgress()/100f;
                // Here " %" is concatenated inside String.valueOf, which gives the same text as
                // the other bars, e.g. "55 %".
                textViewReflectionValue.setText(String.valueOf(seekBar.getProgress() + " %"));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // metallic
        SeekBar seekBarMetallic = (SeekBar) myView.findViewById(R.id.seekBar_metallic);
        seekBarMetallic.setProgress((int)(currentTheme.surface_metallic*100f));
        final TextView textViewMetallicValue = (TextView) myView.findViewById(R.id.tv_metallic_value);
        textViewMetallicValue.setText(String.valueOf((int)(currentTheme.surface_metallic*100f)) + " %");
        seekBarMetallic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.surface_metallic = seekBar.getProgress()/100f;
                textViewMetallicValue.setText(String.valueOf(seekBar.getProgress() + " %"));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // smoothness
        SeekBar seekBarSmoothness = (SeekBar) myView.findViewById(R.id.seekBar_smoothness);
        seekBarSmoothness.setProgress((int)(currentTheme.surface_smoothness*100f));
        final TextView textViewSmoothnessValue = (TextView) myView.findViewById(R.id.tv_smoothness_value);
        textViewSmoothnessValue.setText(String.valueOf((int)(currentTheme.surface_smoothness*100f)) + " %");
        seekBarSmoothness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.surface_smoothness = seekBar.getProgress()/100f;
                textViewSmoothnessValue.setText(String.valueOf(seekBar.getProgress()) + " %");
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // light pitch
        SeekBar seekBarLightPitch = (SeekBar) myView.findViewById(R.id.seekBar_lightPitch);
        // Pitch is used directly as the progress with no scaling. The cast drops any fraction,
        // while the initial label prints the stored value itself.
        seekBarLightPitch.setProgress((int)currentTheme.surface_light_pitch);
        final TextView textViewLightPitchValue = (TextView) myView.findViewById(R.id.tv_lightPitch_value);
        textViewLightPitchValue.setText(String.valueOf(currentTheme.surface_light_pitch)+ " °");
        seekBarLightPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stores the whole-number progress, so any fractional pitch is lost once the bar
                // moves.
                currentTheme.surface_light_pitch = seekBar.getProgress();
                textViewLightPitchValue.setText(String.valueOf(seekBar.getProgress()) + " °");
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // light rotation
        SeekBar seekBarLightRotation = (SeekBar) myView.findViewById(R.id.seekBar_lightRotation);
        // Rotation uses the same unscaled mapping as pitch; its range is whatever the bar's max
        // allows.
        seekBarLightRotation.setProgress((int)currentTheme.surface_light_rotation);
        final TextView textViewLightRotationValue = (TextView) myView.findViewById(R.id.tv_lightRotation_value);
        textViewLightRotationValue.setText(String.valueOf(currentTheme.surface_light_rotation)+ " °");
        seekBarLightRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.surface_light_rotation = seekBar.getProgress();
                textViewLightRotationValue.setText(String.valueOf(seekBar.getProgress()) + " °");
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // spinner surface textures
        Spinner spinnerSurfaceTextures = (Spinner) myView.findViewById(R.id.spinner_texture);
        // The adapter shows the names returned by getNormalMapNames, and the selection comes from
        // getNormalMapIndex, so that index must be a valid position in the same list.
        ArrayAdapter<String> adapterTextures = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, currentTheme.getNormalMapNames(context));
        adapterTextures.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSurfaceTextures.setAdapter(adapterTextures);
        spinnerSurfaceTextures.setSelection(currentTheme.getNormalMapIndex(getContext()));
        spinnerSurfaceTextures.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fetches the name list again and indexes it by position, which relies on it
                // coming back in the same order as the adapter's copy. The Spinner may also report
                // its initial selection after layout, which writes back the name already selected.
                currentTheme.surface_texture_name = currentTheme.getNormalMapNames(context)[position];
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // texture strength
        SeekBar seekBarTextureStrength = (SeekBar) myView.findViewById(R.id.seekBar_texture_strength);
        // Strength uses the tenths mapping: 1.2 gives progress 12 and a label of "12" with no
        // unit.
        seekBarTextureStrength.setProgress((int)(currentTheme.surface_texture_strength*10f));
        final TextView textViewTextureStrengthValue = (TextView) myView.findViewById(R.id.tv_texture_strength_value);
        textViewTextureStrengthValue.setText(String.valueOf((int)(currentTheme.surface_texture_strength*10f)));
        seekBarTextureStrength.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.surface_texture_strength = seekBar.getProgress()/10f;
                textViewTextureStrengthValue.setText(String.valueOf(seekBar.getProgress()));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // texture tiling
        SeekBar seekBarTextureTiling = (SeekBar) myView.findViewById(R.id.seekBar_texture_tiling);
        // Tiling also uses tenths, but its label shows the float itself: 1.5 becomes progress 15
        // and the text "1.5".
        seekBarTextureTiling.setProgress((int)(currentTheme.surface_texture_tiling*10f));
        final TextView textViewTextureTilingValue = (TextView) myView.findViewById(R.id.tv_texture_tiling_value);
        textViewTextureTilingValue.setText(String.valueOf(currentTheme.surface_texture_tiling));
        seekBarTextureTiling.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.surface_texture_tiling = seekBar.getProgress()/10f;
                // Divides again for the label so it matches the stored value; for example,
                // progress 7 shows "0.7".
                textViewTextureTilingValue.setText(String.valueOf(seekBar.getProgress()/10f));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // random surface
        ImageButton imageButtonRandomSurface = (ImageButton) myView.findViewById(R.id.imageButton_shuffle_surface);
        imageButtonRandomSurface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // randomSurface changes currentTheme, and refreshView then copies every field back
                // into the widgets.
                currentTheme.randomSurface(context);
                // myView is effectively final, which lets this inner class capture it.
                refreshView(currentTheme,myView);
            }
        });

        return myView;
    }

    /**
     * Rewrites every widget from the theme values, mirroring the setup in onCreateView but without
     * reattaching listeners. Because the listeners are already attached, each setProgress that
     * changes a bar's value calls onProgressChanged, which writes the value back from the progress
     * and calls activateCurrentTheme again. A value such as 0.357 therefore ends up stored as
     * 0.35.
     */
    private void refreshView(Theme currentTheme, View myView) {

        // color
        color = Color.parseColor(currentTheme.surface_color1);
        // Looks the swatch up again and stores it in the field, so later picks handled by
        // refreshColor repaint this view.
        viewColorSurface = myView.findViewById(R.id.view_color);
        viewColorSurface.setBackgroundColor(color);
        viewColorSurface.invalidate();

        // color 2
        color = Color.parseColor(currentTheme.surface_color2);
        viewColorSurface2 = myView.findViewById(R.id.view_color2);
        viewColorSurface2.setBackgroundColor(color);
        viewColorSurface2.invalidate();

        // seekBar emission
        SeekBar seekBarEmission = (SeekBar) myView.findViewById(R.id.seekBar_Emission);
        seekBarEmission.setProgress((int)(currentTheme.surface_emission*100f));
        seekBarEmission.invalidate();
        final TextView textViewEmission = (TextView) myView.findViewById(R.id.tv_emission_value);
        textViewEmission.setText(String.valueOf((int)(currentTheme.surface_emission*100f)) + "%");
        textViewEmission.invalidate();

        // seekBar background blend
        SeekBar seekBarBlend = (SeekBar) myView.findViewById(R.id.seekBar_blend);
        seekBarBlend.setProgress((int)(currentTheme.surface_blend_background*100f));
        seekBarBlend.invalidate();
        final TextView textViewBlend = (TextView) myView.findViewById(R.id.tv_blend_value);
        textViewBlend.setText(String.valueOf((int)(currentTheme.surface_blend_background*100f)) + "%");
        textViewBlend.invalidate();

        // rim color
        color = Color.parseColor(currentTheme.surface_rim_color);
        viewColorRim = myView.findViewById(R.id.view_rim_color);
        viewColorRim.setBackgroundColor(color);
        viewColorRim.invalidate();

        // rim amount
        SeekBar seekBarRimAmount = (SeekBar) myView.findViewById(R.id.seekBar_rim_amount);
        seekBarRimAmount.setProgress((int)(currentTheme.surface_rim_amount*100f));
        seekBarRimAmount.invalidate();
        final TextView textViewRimAmountValue = (TextView) myView.findViewById(R.id.tv_rim_amount_value);
        textViewRimAmountValue.setText(String.valueOf((int)(currentTheme.surface_rim_amount*100f)) + " %");
        textViewRimAmountValue.invalidate();

        // rim amplitude
        SeekBar seekBarRimAmplitude = (SeekBar) myView.findViewById(R.id.seekBar_rim_amplitude);
        seekBarRimAmplitude.setProgress((int)(currentTheme.surface_rim_amplitude*10f));
        seekBarRimAmplitude.invalidate();
        final TextView textViewRimAmplitudeValue = (TextView) myView.findViewById(R.id.tv_rim_amplitude_value);
        textViewRimAmplitudeValue.setText(String.valueOf((int)(currentTheme.surface_rim_amplitude*10f)) + " %");
        textViewRimAmplitudeValue.invalidate();

        // reflection color
        color = Color.parseColor(currentTheme.surface_reflection_color);
        viewColorReflection = myView.findViewById(R.id.view_reflection_color);
        viewColorReflection.setBackgroundColor(color);
        viewColorReflection.invalidate();

        // reflection
        SeekBar seekBarReflection = (SeekBar) myView.findViewById(R.id.seekBar_reflection);
        seekBarReflection.setProgress((int)(currentTheme.surface_reflection*100f));
        seekBarReflection.invalidate();
        final TextView textViewReflectionValue = (TextView) myView.findViewById(R.id.tv_reflection_value);
        textViewReflectionValue.setText(String.valueOf((int)(currentTheme.surface_reflection*100f)) + " %");
        textViewReflectionValue.invalidate();

        // metallic
        SeekBar seekBarMetallic = (SeekBar) myView.findViewById(R.id.seekBar_metallic);
        seekBarMetallic.setProgress((int)(currentTheme.surface_metallic*100f));
        seekBarMetallic.invalidate();
        final TextView textViewMetallicValue = (TextView) myView.findViewById(R.id.tv_metallic_value);
        textViewMetallicValue.setText(String.valueOf((int)(currentTheme.surface_metallic*100f)) + " %");
        textViewMetallicValue.invalidate();

        // smoothness
        SeekBar seekBarSmoothness = (SeekBar) myView.findViewById(R.id.seekBar_smoothness);
        seekBarSmoothness.setProgress((int)(currentTheme.surface_smoothness*100f));
        seekBarSmoothness.invalidate();
        final TextView textViewSmoothnessValue = (TextView) myView.findViewById(R.id.tv_smoothness_value);
        textViewSmoothnessValue.setText(String.valueOf((int)(currentTheme.surface_smoothness*100f)) + " %");
        textViewSmoothnessValue.invalidate();


        // light pitch
        SeekBar seekBarLightPitch = (SeekBar) myView.findViewById(R.id.seekBar_lightPitch);
        seekBarLightPitch.setProgress((int)currentTheme.surface_light_pitch);
        seekBarLightPitch.invalidate();
        final TextView textViewLightPitchValue = (TextView) myView.findViewById(R.id.tv_lightPitch_value);
        textViewLightPitchValue.setText(String.valueOf(currentTheme.surface_light_pitch)+ " °");
        textViewLightPitchValue.invalidate();

        // light rotation
        SeekBar seekBarLightRotation = (SeekBar) myView.findViewById(R.id.seekBar_lightRotation);
        seekBarLightRotation.setProgress((int)currentTheme.surface_light_rotation);
        seekBarLightRotation.invalidate();
        final TextView textViewLightRotationValue = (TextView) myView.findViewById(R.id.tv_lightRotation_value);
        textViewLightRotationValue.setText(String.valueOf(currentTheme.surface_light_rotation)+ " °");
        textViewLightRotationValue.invalidate();

        // spinner surface textures
        Spinner spinnerSurfaceTextures = (Spinner) myView.findViewById(R.id.spinner_texture);
        // Builds a fresh adapter so the list reflects getNormalMapNames at refresh time. Replacing
        // the adapter and calling setSelection may lead the Spinner to report a selection through
        // the listener set in onCreateView.
        ArrayAdapter<String> adapterTextures = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_spinner_item, currentTheme.getNormalMapNames(getContext()));
        adapterTextures.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSurfaceTextures.setAdapter(adapterTextures);
        spinnerSurfaceTextures.setSelection(currentTheme.getNormalMapIndex(getContext()));

        // texture strength
        SeekBar seekBarTextureStrength = (SeekBar) myView.findViewById(R.id.seekBar_texture_strength);
        seekBarTextureStrength.setProgress((int)(currentTheme.surface_texture_strength*10f));
        seekBarTextureStrength.invalidate();
        final TextView textViewTextureStrengthValue = (TextView) myView.findViewById(R.id.tv_texture_strength_value);
        textViewTextureStrengthValue.setText(String.valueOf((int)(currentTheme.surface_texture_strength*10f)));
        textViewTextureStrengthValue.invalidate();

        // texture tiling
        SeekBar seekBarTextureTiling = (SeekBar) myView.findViewById(R.id.seekBar_texture_tiling);
        seekBarTextureTiling.setProgress((int)(currentTheme.surface_texture_tiling*10f));
        seekBarTextureTiling.invalidate();
        final TextView textViewTextureTilingValue = (TextView) myView.findViewById(R.id.tv_texture_tiling_value);
        textViewTextureTilingValue.setText(String.valueOf(currentTheme.surface_texture_tiling));
        textViewTextureTilingValue.invalidate();

        myView.invalidate();
        // Runs after all widgets were set, reloading currentTheme with the same call onCreateView
        // used at the start.
        currentTheme.readCurrentTheme(getContext());
    }

    // show pref color dialog
    void showSetColorDialog() {
        // The third argument, false, is the dialog's alpha-support flag, so the picker offers no
        // alpha control.
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getContext(), color,
                false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int c) {
                // Masks off alpha and prints six uppercase hex digits. A picked 0xFF3A7BC4 becomes
                // "#3A7BC4", and small channels keep their leading zeros, so 0xFF0000FF becomes
                // "#0000FF".
                String strColor = String.format("#%06X", 0xFFFFFF & c);

                // Only these four keys set a Theme field; any other prefString leaves the theme
                // unchanged, though activateCurrentTheme and refreshColor still run.
                if(prefString.equals("pref_surface_color1")) {
                    currentTheme.surface_color1 = strColor;
                }
                else if(prefString.equals("pref_surface_color2")) {
                    currentTheme.surface_color2 = strColor;
                }
                else if(prefString.equals("pref_surface_rim_color")) {
                    currentTheme.surface_rim_color = strColor;
                }
                else if(prefString.equals("pref_surface_reflection_color")) {
                    currentTheme.surface_reflection_color = strColor;
                }

                // Applies the theme before the swatch is repainted, so the live theme already uses
                // the picked color.
                currentTheme.activateCurrentTheme(getContext());

                // Passes the raw int c, alpha included, so the swatch is painted from the picked
                // value rather than from the formatted string.
                refreshColor(prefString, c);
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // Cancel only shows a short toast; color, prefString and the Theme stay as they
                // were.
                Toast.makeText(getContext(), "cancel", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Repaints at most one swatch: the one whose key matches prefString and whose view field is
     * set. A null field or an unknown key paints nothing. Called from onOk after the Theme was
     * updated and applied.
     */
    void refreshColor(String prefString, int c){
        if(viewColorSurface != null && prefString.equals("pref_surface_color1")) {
            viewColorSurface.setBackgroundColor(c);
            viewColorSurface.invalidate();
        }
        if(viewColorSurface2 != null && prefString.equals("pref_surface_color2")) {
            viewColorSurface2.setBackgroundColor(c);
            viewColorSurface2.invalidate();
        }
        if(viewColorRim != null && prefString.equals("pref_surface_rim_color")) {
            viewColorRim.setBackgroundColor(c);
            viewColorRim.invalidate();
        }
        if(viewColorReflection != null && prefString.equals("pref_surface_reflection_color")) {
            viewColorReflection.setBackgroundColor(c);
            viewColorReflection.invalidate();
        }
        // Ends with the same theme reload as refreshView, run here after activateCurrentTheme in
        // onOk.
        currentTheme.readCurrentTheme(getContext());
    }

}

/*
 * Builds a settings screen of seek bars that edit the shape fields of a Theme object and push each
 * change out at once. onCreateView creates a fresh Theme, fills it with readCurrentTheme, and then
 * wires each bar in the same way: set its starting position from a field, write a label, and
 * attach a listener. Each listener turns the bar's integer progress back into the float field
 * using the same factor, calls activateCurrentTheme, and updates the label. The header, the back
 * button and the random-shape button are set up in the same method, and the finished layout is
 * returned as the fragment's view.
 */
package com.ralrenix.wave2.Editor;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrenix.wave2.R;
import com.ralrenix.wave2.helper.Theme;

/**
 * Keeps no state of its own except the Theme being edited; every control is found and wired again
 * each time the view is created.
 */
public class FragmentForm extends Fragment {
    /**
     * Replaced on every onCreateView call. The listeners read this field when they run, not when
     * they are created, so they always change the most recently loaded Theme.
     */
    private Theme currentTheme;


    /**
     * Takes no arguments and puts nothing in a Bundle, so this does the same as calling the
     * constructor directly.
     */
    public static FragmentForm newInstance(){
     FragmentForm fragment = new FragmentForm();
     return fragment;
    }

    /**
     * Only calls the superclass; no state is restored here, because the Theme is reloaded in
     * onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState){
        // Passing false keeps the inflated layout out of the container, because the fragment
        // framework attaches the returned view itself.
        final View myView = inflater.inflate(R.layout.fragment_shape,container,false);
        // Captured by every listener below, so activateCurrentTheme and randomShape always get
        // this same context.
        final Context context = getContext();

        currentTheme = new Theme();
        // Must run before any bar is set up, since every starting position and label below is read
        // from the fields this call leaves on the Theme.
        currentTheme.readCurrentTheme(context);

        ImageButton imageButtonBack = (ImageButton) myView.findViewById(R.id.imageButton_back);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen by undoing the last fragment transaction on the back stack.
                getFragmentManager().popBackStack();
            }
        });

        ImageButton imageButtonRandomShape = (ImageButton) myView.findViewById(R.id.imageButton_shuffle_shape);
        imageButtonRandomShape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // randomShape changes the Theme, and the next line passes the result on. The seek
                // bars are not moved here, so they keep the positions they had before the shuffle.
                currentTheme.randomShape(context);
                currentTheme.activateCurrentTheme(context);
            }
        });

        TextView textViewHeader = (TextView) myView.findViewById(R.id.tv_fragment_header);
        textViewHeader.setText(R.string.headline_shape);

        SeekBar seekBarNoiseAmplitude = (SeekBar) myView.findViewById(R.id.seekBar_NoiseAmplitude);
        // The progress is set before the listener is attached, so this first setProgress does not
        // call onProgressChanged. Because of that, no rounded value is written back and
        // activateCurrentTheme is not called at startup. The cast truncates, so an amplitude of
        // 0.257 starts the bar at 25.
        seekBarNoiseAmplitude.setProgress((int) (currentTheme.shape_noise_amplitude*100));
        final TextView textViewNoiseAmplitudeValue = (TextView)myView.findViewById(R.id.tv_shape_amplitude_value);
        textViewNoiseAmplitudeValue.setText(String.valueOf((int) (currentTheme.shape_noise_amplitude*100)) + " %");
        // The listener receives every progress change, from the user or from code, and pushes each
        // one out without waiting for the drag to end. The two tracking callbacks are left empty.
        seekBarNoiseAmplitude.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the factor of 100 used at startup: progress 40 stores 0.4.
                currentTheme.shape_noise_amplitude = ((float)seekBar.getProgress()/100);
                textViewNoiseAmplitudeValue.setText(String.valueOf(seekBar.getProgress()+" %"));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarNoiseWeight2 = (SeekBar) myView.findViewById(R.id.seekBar_NoiseWeight2);
        // Same factor of 100 as the amplitude bar: a weight of 0.3 starts at progress 30, and
        // moving back to 30 stores 0.3.
        seekBarNoiseWeight2.setProgress((int) (currentTheme.shape_noise_weight2 * 100));
        final TextView textViewNoiseWeight2Value = (TextView)myView.findViewById(R.id.tv_shape_noise_weight2_value);
        textViewNoiseWeight2Value.setText(String.valueOf((int) (currentTheme.shape_noise_weight2 * 100))+" %");
        seekBarNoiseWeight2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress divided by 100 in float arithmetic, so 55 gives 0.55. Plain integer
                // division would give 0.
                currentTheme.shape_noise_weight2 = ((float)seekBar.getProgress()/100);
                textViewNoiseWeight2Value.setText(String.valueOf(seekBar.getProgress()+" %"));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarNoiseStretch2 = (SeekBar) myView.findViewById(R.id.seekBar_NoiseStretch2);
        // Stretch uses a factor of 10, so one step of the bar is 0.1: a stretch of 2.5 starts at
        // progress 25.
        seekBarNoiseStretch2.setProgress((int) (currentTheme.shape_noise_stretch2*10));
        final TextView textViewNoiseStretch2Value = (TextView)myView.findViewById(R.id.tv_shape_noise_stretch2_value);
        // Shows the float value itself rather than a percentage, for example "2.5".
        textViewNoiseStretch2Value.setText(String.valueOf(currentTheme.shape_noise_stretch2));
        seekBarNoiseStretch2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 25 stores 2.5, and the label below shows the same 2.5, so the field and
                // the label always agree.
                currentTheme.shape_noise_stretch2 = ((float)seekBar.getProgress()/10);
                textViewNoiseStretch2Value.setText(String.valueOf((float)seekBar.getProgress()/10));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarNoiseTiling1 = (SeekBar) myView.findViewById(R.id.seekBar_NoiseTiling1);
        // Tiling also uses a factor of 10: a tiling of 1.5 starts at progress 15.
        seekBarNoiseTiling1.setProgress((int) (currentTheme.shape_noise_tiling1 * 10));
        final TextView textViewNoiseTiling1Value = (TextView)myView.findViewById(R.id.tv_shape_amplitude_tiling1);
        // The label shows the value times 10 followed by " %", so a tiling of 1.5 is shown as "15
        // %".
        textViewNoiseTiling1Value.setText(String.valueOf((int) (currentTheme.shape_noise_tiling1*10))+" %");
        seekBarNoiseTiling1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 15 stores 1.5. The listener's label on the next line shows the raw
                // progress with " %", which matches the starting label.
                currentTheme.shape_noise_tiling1 = ((float)seekBar.getProgress()/10);
                textViewNoiseTiling1Value.setText(String.valueOf(seekBar.getProgress()+" %"));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarNoiseTiling2 = (SeekBar) myView.findViewById(R.id.seekBar_NoiseTiling2);
        seekBarNoiseTiling2.setProgress((int) (currentTheme.shape_noise_tiling2 * 10));
        final TextView textViewNoiseTiling2Value = (TextView)myView.findViewById(R.id.tv_shape_amplitude_tiling2);
        textViewNoiseTiling2Value.setText(String.valueOf((int) (currentTheme.shape_noise_tiling2*10))+" %");
        seekBarNoiseTiling2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping as tiling 1: progress 30 stores 3.0 and the label shows "30 %".
                currentTheme.shape_noise_tiling2 = ((float)seekBar.getProgress()/10);
                textViewNoiseTiling2Value.setText(String.valueOf(seekBar.getProgress()+" %"));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // speed bars are centred: progress 50 means a speed of zero
        SeekBar seekBarNoiseSpeed1 = (SeekBar) myView.findViewById(R.id.seekBar_NoiseSpeed1);
        // A speed of 0.25 gives 0.25 * 100 + 50 = 75. A speed below -0.5 would give a negative
        // progress, which SeekBar clamps to its minimum.
        seekBarNoiseSpeed1.setProgress((int) (currentTheme.shape_noise_speed1 * 100 + 50));
        final TextView textViewNoiseSpeed1Value = (TextView)myView.findViewById(R.id.tv_shape_amplitude_noise_speed1);
        // The label subtracts nothing because it is built from the stored speed, not the progress:
        // 0.25 shows "25 %", the same as the listener shows for progress 75.
        textViewNoiseSpeed1Value.setText(String.valueOf((int) (currentTheme.shape_noise_speed1*100))+" %");
        seekBarNoiseSpeed1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset of 50 is removed before dividing: progress 75 gives 0.25, progress 50
                // gives 0, and progress 20 gives -0.3.
                currentTheme.shape_noise_speed1 = (float) (seekBar.getProgress()-50)/100;
                textViewNoiseSpeed1Value.setText(String.valueOf(seekBar.getProgress()-50 + " %"));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarNoiseSpeed2 = (SeekBar) myView.findViewById(R.id.seekBar_NoiseSpeed2);
        seekBarNoiseSpeed2.setProgress((int) (currentTheme.shape_noise_speed2 * 100 + 50));
        final TextView textViewNoiseSpeed2Value = (TextView)myView.findViewById(R.id.tv_shape_amplitude_noise_speed2);
        textViewNoiseSpeed2Value.setText(String.valueOf((int) (currentTheme.shape_noise_speed2*100))+" %");
        seekBarNoiseSpeed2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same centred mapping as speed 1, so the two speed bars can be edited the same
                // way: progress 30 stores -0.2 and shows "-20 %".
                currentTheme.shape_noise_speed2 = (float) (seekBar.getProgress()-50)/100;
                textViewNoiseSpeed2Value.setText(String.valueOf(seekBar.getProgress()-50 + " %"));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarOverallScale= (SeekBar) myView.findViewById(R.id.seekBar_OverallScale);
        // Overall scale uses a factor of 10, and its label shows the raw progress without a unit:
        // a scale of 1.2 appears as 12.
        seekBarOverallScale.setProgress((int) (currentTheme.shape_overall_scale * 10));
        final TextView textViewScaleValue = (TextView)myView.findViewById(R.id.tv_shape_scale);
        textViewScaleValue.setText(String.valueOf((int) (currentTheme.shape_overall_scale*10)));
        seekBarOverallScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast applies to getProgress() before the division, so progress 12 stores 1.2
                // and not 1.
                currentTheme.shape_overall_scale = (float) seekBar.getProgress()/10;
                // Shows the same integer as the progress, so the label stays in tenths of the
                // stored scale.
                textViewScaleValue.setText(String.valueOf(seekBar.getProgress()));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        SeekBar seekBarLargeAmplitude = (SeekBar) myView.findViewById(R.id.seekBar_LargeWaveAmplitude);
        // Factor of 100 with no unit on the label: an amplitude of 0.35 starts at 35 and shows
        // "35".
        seekBarLargeAmplitude.setProgress((int) (currentTheme.shape_large_wave_amplitude * 100));
        final TextView textViewLargeAmplitudeValue = (TextView)myView.findViewById(R.id.tv_shape_large_wave_amplitude);
        textViewLargeAmplitudeValue.setText(String.valueOf((int) (currentTheme.shape_large_wave_amplitude*100)));
        seekBarLargeAmplitude.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 35 stores 0.35, the inverse of the starting mapping.
                currentTheme.shape_large_wave_amplitude = ((float)seekBar.getProgress()/100);
                textViewLargeAmplitudeValue.setText(String.valueOf(seekBar.getProgress()));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarLargeSpeed = (SeekBar) myView.findViewById(R.id.seekBar_LargeWaveSpeed);
        seekBarLargeSpeed.setProgress((int) (currentTheme.shape_large_wave_speed * 100));
        final TextView textViewLargeSpeedValue = (TextView)myView.findViewById(R.id.tv_shape_large_wave_speed);
        textViewLargeSpeedValue.setText(String.valueOf((int) (currentTheme.shape_large_wave_speed*100)));
        seekBarLargeSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same factor of 100 as the large-wave amplitude: progress 8 stores 0.08 and shows
                // "8".
                currentTheme.shape_large_wave_speed = ((float)seekBar.getProgress()/100);
                textViewLargeSpeedValue.setText(String.valueOf(seekBar.getProgress()));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarMediumAmplitude= (SeekBar) myView.findViewById(R.id.seekBar_MediumWaveAmplitude);
        // The factor here is 75, not 100: an amplitude of 1.0 starts at progress 75, and 0.5
        // starts at 37 after truncation.
        seekBarMediumAmplitude.setProgress((int) (currentTheme.shape_medium_wave_amplitude * 75));
        final TextView textViewMediumAmplitudeValue = (TextView)myView.findViewById(R.id.tv_shape_wave_amplitude);
        textViewMediumAmplitudeValue.setText(String.valueOf((int) (currentTheme.shape_medium_wave_amplitude*75)));
        seekBarMediumAmplitude.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 75 stores exactly 1.0, and progress 37 stores about 0.493. So a value
                // read as 0.5 comes back slightly smaller once this bar is moved.
                currentTheme.shape_medium_wave_amplitude = ((float)seekBar.getProgress()/75);
                textViewMediumAmplitudeValue.setText(String.valueOf(seekBar.getProgress()));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarMediumSpeed = (SeekBar) myView.findViewById(R.id.seekBar_MediumWaveSpeed);
        seekBarMediumSpeed.setProgress((int) (currentTheme.shape_medium_wave_speed * 10));
        final TextView textViewMediumSpeedValue = (TextView)myView.findViewById(R.id.tv_shape_wave_speed);
        textViewMediumSpeedValue.setText(String.valueOf((int) (currentTheme.shape_medium_wave_speed*10)));
        seekBarMediumSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Factor of 10: progress 15 stores 1.5. The label shows the raw progress, as the
                // other unitless bars do.
                currentTheme.shape_medium_wave_speed = ((float)seekBar.getProgress()/10);
                textViewMediumSpeedValue.setText(String.valueOf(seekBar.getProgress()));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar seekBarMediumFrequency = (SeekBar) myView.findViewById(R.id.seekBar_MediumWaveFrequency);
        // Frequency uses a factor of 5, so each step is 0.2: a frequency of 2.0 starts at progress
        // 10.
        seekBarMediumFrequency.setProgress((int) (currentTheme.shape_medium_wave_frequency * 5));
        final TextView textViewMediumFrequencyValue = (TextView)myView.findViewById(R.id.tv_shape_wave_stretch);
        textViewMediumFrequencyValue.setText(String.valueOf((int) (currentTheme.shape_medium_wave_frequency*5)));
        seekBarMediumFrequency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 10 stores 2.0, and progress 7 stores 1.4. The label on the next line
                // shows the progress, not the frequency.
                currentTheme.shape_medium_wave_frequency = ((float)seekBar.getProgress()/5);
                textViewMediumFrequencyValue.setText(String.valueOf(seekBar.getProgress()));
                currentTheme.activateCurrentTheme(context);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



     // Returned without being attached; every listener set up above stays bound to the controls
     // inside this view.
     return myView;
    }

}

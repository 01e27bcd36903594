/*
 * Lets the user tune the current theme's post-processing (hue, hue cycling and its speed,
 * saturation, value and contrast) with sliders and a switch. Each control is loaded from a Theme
 * read from storage in onCreateView, and every listener writes its new value into that one shared
 * Theme object and then calls activateCurrentTheme, so changes apply while the user drags. Initial
 * positions are set before the listeners are attached, so loading the stored values does not write
 * them back or reactivate the theme. The saturation, value and contrast sliders snap to their
 * neutral midpoint when released close to it.
 */
package com.ralrenix.wave2.Editor;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ralrenix.wave2.R;
import com.ralrenix.wave2.helper.Theme;

public class FragmentPostProcessing extends Fragment {
    /**
     * Created anew in each onCreateView from the stored theme; all control listeners below mutate
     * this same instance.
     */
    private Theme currentTheme;

    public static FragmentPostProcessing newInstance() {
        FragmentPostProcessing fragment = new FragmentPostProcessing();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_post_processing, container, false);
        final Context context = getContext();
        currentTheme = new Theme();
        currentTheme.readCurrentTheme(context);

        ImageButton imageButtonBack = (ImageButton)myView.findViewById(R.id.imageButton_back);
        imageButtonBack.setOnClickListener(new ImageButton.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Returns to the previous screen on the back stack instead of finishing the
                // activity.
                getFragmentManager().popBackStack();
            }
        });
        TextView textViewHeader = (TextView)myView.findViewById(R.id.tv_fragment_header);
        textViewHeader.setText(R.string.headline_post_processing);

        /* HUE */
        SeekBar seekBarHue = (SeekBar)myView.findViewById(R.id.seekBar_hue);
        // Hue is stored as a fraction scaled by 100 onto the bar, with the cast truncating: a hue
        // of 0.35 gives progress 35, and 0.349 gives 34.
        seekBarHue.setProgress((int)(currentTheme.post_processing_hue * 100));
        seekBarHue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the load mapping: progress 35 becomes hue 0.35.
                currentTheme.post_processing_hue = seekBar.getProgress() / 100f;
                currentTheme.activateCurrentTheme(context);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        /* CHANGE HUE */
        final TextView textViewCycleSpeed = (TextView)myView.findViewById(R.id.textView_cycle_speed);
        final SeekBar seekBarCycleSpeed = (SeekBar)myView.findViewById(R.id.seekBar_cycle_speed);
        // The bar holds speed minus one, so the lowest bar position means speed 1: a stored speed
        // of 3 shows as progress 2.
        seekBarCycleSpeed.setProgress(currentTheme.post_processing_cycle_speed-1);
        seekBarCycleSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar is disabled while cycling is switched off, so the 0 that the switch
                // stored stays.
                currentTheme.post_processing_cycle_speed = seekBar.getProgress()+1;
                currentTheme.activateCurrentTheme(context);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        final Switch switchHueCycle = (Switch)myView.findViewById(R.id.switch_cycle_hue);
        // The checked state and both enabled states are set before the listener is attached, so
        // loading does not run the switch logic below.
        switchHueCycle.setChecked(currentTheme.post_processing_doCycleHue);
        textViewCycleSpeed.setEnabled(currentTheme.post_processing_doCycleHue);
        seekBarCycleSpeed.setEnabled(currentTheme.post_processing_doCycleHue);
        switchHueCycle.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                currentTheme.post_processing_doCycleHue = switchHueCycle.isChecked();
                textViewCycleSpeed.setEnabled(switchHueCycle.isChecked());
                seekBarCycleSpeed.setEnabled(switchHueCycle.isChecked());
                // Turning cycling off stores speed 0; turning it on takes the speed from the bar
                // again as progress plus one, so it is at least 1 while cycling is on.
                if(!switchHueCycle.isChecked())
                    currentTheme.post_processing_cycle_speed = 0;
                else
                {
                    currentTheme.post_processing_cycle_speed = seekBarCycleSpeed.getProgress()+1;
                }
                currentTheme.activateCurrentTheme(context);
            }
        });

        /* SATURATION */
        SeekBar seekBarSaturation = (SeekBar)myView.findViewById(R.id.seekBar_saturation);
        // Saturation is mapped with a factor of 50, so the neutral value 1.0 sits at progress 50,
        // and 0.5 sits at 25.
        seekBarSaturation.setProgress((int)(currentTheme.post_processing_saturation * 50));
        seekBarSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.post_processing_saturation = seekBar.getProgress() / 50f;
                currentTheme.activateCurrentTheme(context);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // A release at progress 48 to 52 snaps to exactly 50, which stores saturation 1.0;
                // a release at 47 or 53 stays where it is.
                if(seekBar.getProgress()>47 && seekBar.getProgress()<53)
                {
                    seekBar.setProgress(50);
                    currentTheme.post_processing_saturation = seekBar.getProgress() / 50f;
                    currentTheme.activateCurrentTheme(context);
                }
            }

        });

        /* VALUE */
        SeekBar seekBarValue = (SeekBar)myView.findViewById(R.id.seekBar_value);
        // Same mapping as saturation: value 1.0 is progress 50.
        seekBarValue.setProgress((int)(currentTheme.post_processing_value * 50));
        seekBarValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentTheme.post_processing_value = seekBar.getProgress() / 50f;
                currentTheme.activateCurrentTheme(context);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps a release within two steps of 50 back to 50, that is, value 1.0.
                if(seekBar.getProgress()>47 && seekBar.getProgress()<53)
                {
                    seekBar.setProgress(50);
                    currentTheme.post_processing_value = seekBar.getProgress() / 50f;
                    currentTheme.activateCurrentTheme(context);
                }
            }

        });

        /* CONTRAST */
        final SeekBar seekBarContrast = (SeekBar)myView.findViewById(R.id.seekBar_contrast);
        // Contrast is shifted by one before scaling, so contrast 0 sits at progress 50 and -0.5
        // sits at progress 25.
        seekBarContrast.setProgress((int)((1 + currentTheme.post_processing_contrast) * 50));
        seekBarContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse mapping: progress 25 gives 25/50 - 1 = -0.5, and progress 75 gives 0.5.
                currentTheme.post_processing_contrast = (seekBar.getProgress()/50f) - 1;
                currentTheme.activateCurrentTheme(context);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // A release at 48 to 52 snaps to 50, which stores contrast 0.
                if(seekBar.getProgress()>47 && seekBar.getProgress()<53)
                {
                    seekBar.setProgress(50);
                    currentTheme.post_processing_contrast = (seekBar.getProgress()/50f) - 1;
                    currentTheme.activateCurrentTheme(context);
                }
            }

        });

        return myView;
    }
}

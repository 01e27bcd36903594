package com.ralrenix.wave2;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrenix.wave2.helper.RestoreFactory;

/**
 * A simple {@link Fragment} subclass.
 */
public class GeneralSettingsFragment extends Fragment {

    /**
     * Lets the system recreate this fragment, which it does through the public no-argument
     * constructor.
     */
    public GeneralSettingsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GeneralSettingsFragment.
     */
    public static GeneralSettingsFragment newInstance() {
        GeneralSettingsFragment fragment = new GeneralSettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // One editor is shared by every listener below; each commit writes whatever that editor
        // has pending.
        final SharedPreferences.Editor editor = prefs.edit();

        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_general_settings, container, false);

        // Close this fragment when then back button is hit
        ImageButton imageButtonBack = (ImageButton) myView.findViewById(R.id.imageButton_back);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // Set the fragment label
        TextView textViewFragmentHeader = (TextView) myView.findViewById(R.id.tv_fragment_header);
        textViewFragmentHeader.setText(R.string.header_general_settings);

        // The quality radio buttons
        RadioButton radioButtonQ0 = (RadioButton) myView.findViewById(R.id.radioButtonQ0);
        // The quality is stored as a string, "0" to "2", because the read below parses it back
        // with Integer.valueOf.
        radioButtonQ0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true && !"0".equals(prefs.getString("general_graphics_quality", null))) {
                    editor.putString("general_graphics_quality", "0");
                    editor.commit();
                    // A new random value always forces a change event for this key; it is committed
                    // after the quality so the quality is already stored when listeners react.
                    editor.putFloat("pref_apply_trigger", (float) Math.random()); // Quality setting is only updated when this value changes
                    editor.commit(); // Update value and trigger an update of the wallpaper
                }
            }
        });

        RadioButton radioButtonQ1 = (RadioButton) myView.findViewById(R.id.radioButtonQ1);
        radioButtonQ1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true && !"1".equals(prefs.getString("general_graphics_quality", null))) {
                    editor.putString("general_graphics_quality", "1");
                    editor.commit();
                    editor.putFloat("pref_apply_trigger", (float) Math.random()); // Quality setting is only updated when this value changes
                    editor.commit(); // Update value and trigger an update of the wallpaper
                }
            }
        });

        RadioButton radioButtonQ2 = (RadioButton) myView.findViewById(R.id.radioButtonQ2);
        radioButtonQ2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true && !"2".equals(prefs.getString("general_graphics_quality", null))) {
                    editor.putString("general_graphics_quality", "2");
                    editor.commit();
                    editor.putFloat("pref_apply_trigger", (float) Math.random()); // Quality setting is only updated when this value changes
                    editor.commit(); // Update value and trigger an update of the wallpaper
                }
            }
        });

        // Set the quality radio button
        int quality = Integer.valueOf(prefs.getString("general_graphics_quality", "1"));
        switch (quality) {
            case 0: radioButtonQ0.setChecked(true); break;
            case 1: radioButtonQ1.setChecked(true); break;
            case 2: radioButtonQ2.setChecked(true); break;
        }


        // The restore button
        Button buttonRestore = (Button) myView.findViewById(R.id.button_nav_restore);
        buttonRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), RestoreFactory.class);
                startActivity(intent);
            }
        });

        return myView;
    }

}

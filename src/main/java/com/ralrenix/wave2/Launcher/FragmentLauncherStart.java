/*
 * Inflates the start layout and, when its setup button is tapped, swaps the fragment in the host's
 * fragment_content container for a new FragmentLauncherInitialize under the tag "initialize", with
 * a fade.
 */
package com.ralrenix.wave2.Launcher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrenix.wave2.R;

/**
 * First-run start screen (step 1); its button leads to the initialize step.
 */
public class FragmentLauncherStart extends Fragment {

    public static FragmentLauncherStart newInstance() {
        return new FragmentLauncherStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_launcher_start, container, false);

        Button buttonStart = (Button) myView.findViewById(R.id.button_start_setup);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                Fragment fragmentInitialize = FragmentLauncherInitialize.newInstance();
                FragmentTransaction ft = fm.beginTransaction();
                // replace removes this fragment from the container; no addToBackStack call is
                // made, so back does not return to this step.
                ft.replace(R.id.fragment_content, fragmentInitialize, "initialize");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // commit schedules the swap on the main thread rather than running it at once.
                ft.commit();
            }
        });

        return myView;
    }
}

/*
 * Chooses the first screen from the number of presets stored. An empty store opens
 * FragmentLauncherStart, tagged "launch_finish", to begin first-run setup; otherwise EntryFragment
 * opens, tagged "entry". Either choice replaces the fragment_content container with a fade.
 */
package com.ralrenix.wave2.Launcher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.R;

public class LaunchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // The count is cast to int, and only zero versus non-zero decides the branch.
        int themeCount = (int)PresetManager.getInstance().getDBEntryCount(getApplicationContext());
        if(themeCount == 0)
        {
            FragmentManager fm = getFragmentManager();
            Fragment fragmentLauncherStart = FragmentLauncherStart.newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_content, fragmentLauncherStart, "launch_finish");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }
        else {
            FragmentManager fm = getFragmentManager();
            Fragment fragmentEntry = EntryFragment.newInstance();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_content, fragmentEntry, "entry");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();
        }

    }
}

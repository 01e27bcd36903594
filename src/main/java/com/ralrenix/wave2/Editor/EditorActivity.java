/*
 * Runs the editor screen: a Unity player preview surface, a fragment back stack that starts at the
 * home fragment, and overlay controls for saving, sharing and deleting presets and showing the
 * preset title. The save button sets doSave and writes a new random value to
 * "pref_screenshot_trigger"; the next event the file observer reports in the app's files directory
 * opens SaveDialogFragment and clears the flag. While the activity is resumed, every preference
 * change is forwarded to the Unity events proxy, and the key "refresh_View" also re-reads and
 * reactivates the current theme. Each back-stack change chooses which overlay controls are
 * visible.
 */
package com.ralrenix.wave2.Editor;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.FileObserver;
import android.preference.PreferenceManager;
import android.transition.AutoTransition;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valmetra.unity.livewallpaper.LiveWallpaperUnityFacade;
import com.valmetra.unity.livewallpaper.activities.LiveWallpaperCompatibleUnityPlayerActivity;
import com.ralrenix.wave2.DB.PresetListEntry;
import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.FragmentHome;
import com.ralrenix.wave2.R;
import com.ralrenix.wave2.UI.MyPresetRecyclerViewAdapter;
import com.ralrenix.wave2.UI.PresetFragment;
import com.ralrenix.wave2.helper.Theme;
import com.ralrenix.wave2.helper.ThemeHelper;

public class EditorActivity extends LiveWallpaperCompatibleUnityPlayerActivity
    implements PresetFragment.OnListFragmentInteractionListener, FragmentHome.OnFragmentInteractionListener {
  private Context context;
  /**
   * Set by the save button and cleared by DirectoryFileObserver once it has shown the save dialog,
   * so one click opens at most one dialog.
   */
  private boolean doSave = false;
  private ImageButton buttonSave;
  private ImageButton buttonSharePresets;
  private ImageButton buttonDeletePreset;
  private TextView textViewPresetTitle;
  private DirectoryFileObserver directoryFileObserver;
  private SharedPreferences mDefaultPreferences;
  /**
   * Kept in a field because SharedPreferences holds registered listeners only weakly; an anonymous
   * listener with no other reference could be collected and stop firing.
   */
  private final SharedPreferences.OnSharedPreferenceChangeListener mOnSharedPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key);
      if (key.equals("refresh_View")){
        Theme currentTheme = new Theme();
        currentTheme.readCurrentTheme(context);
        currentTheme.activateCurrentTheme(context);
      }

    }
  };


  public EditorActivity() {
  }

  @Override
  protected SurfaceView onCreateLayout() {

    setContentView(R.layout.activity_editor);

    SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView_preview);

    context = getApplicationContext();


    // The count is discarded; the call creates the PresetManager's database helper if needed and
    // opens and closes the database once.
    PresetManager.getInstance().getDBEntryCount(context);

    // Watches the app's files directory for all event types until onDestroy stops it.
    directoryFileObserver = new DirectoryFileObserver(context.getFilesDir().toString());
    directoryFileObserver.startWatching();

    Theme currentTheme = new Theme();
    currentTheme.readCurrentTheme(context);

    textViewPresetTitle = (TextView) findViewById(R.id.tvPresetName);
    textViewPresetTitle.setText(currentTheme.name);

    buttonSave = (ImageButton) findViewById(R.id.button_save);

    buttonSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        doSave = true;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // A fresh random float makes the stored value differ from the last one, so the change is
        // reported to listeners, including the Unity events proxy through
        // mOnSharedPreferenceChangeListener.
        editor.putFloat("pref_screenshot_trigger", (float) Math.random()).apply();

      }
    });


    buttonSharePresets = (ImageButton) findViewById(R.id.button_share);

    buttonSharePresets.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Passes the activity rather than the application context because shareAllPresets starts a
        // chooser activity, which needs an activity context unless a new-task flag is set.
        PresetManager.getInstance().shareAllPresets(EditorActivity.this);

      }
    });

    buttonDeletePreset = (ImageButton) findViewById(R.id.button_delete);

    buttonDeletePreset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Theme currentTheme = new Theme();
        currentTheme.readCurrentTheme(context);

        // The preset to delete is the one named by the stored current theme; deletePreset shows
        // its own deleted toast.
        PresetManager.getInstance().deletePreset(context, currentTheme.name);


        // remove also from list
        PresetFragment currentFragment = (PresetFragment) getFragmentManager().findFragmentByTag("preset_list");
        // The fragment exists only while the preset list is added under the tag "preset_list", so
        // the list view is updated only when shown.
        if (currentFragment != null) {
          currentFragment.removePreset(currentTheme.name);
        }

        // Replaces the deleted theme with a random remaining one; with none left the theme stays.
        PresetListEntry randomPreset = PresetManager.getInstance().getRandomPreset(context);
        if (randomPreset == null)
          return;
        currentTheme = ThemeHelper.getInstance().createFromJSON(randomPreset._data);
        currentTheme.activateCurrentTheme(context);
        textViewPresetTitle.setText(currentTheme.name);
      }
    });


    // Initialize Home Fragment
    FragmentManager fm = getFragmentManager();
    Fragment homeFragment = FragmentHome.newInstance();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(R.id.fragment_Editor, homeFragment, "home");
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    // Adding home to the back stack keeps the entry count at 1 while only home is shown, which the
    // back-stack listener and onBackPressed both depend on.
    ft.addToBackStack("home");
    ft.commit();

    getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
      @Override
      public void onBackStackChanged() {
        FragmentManager fm = getFragmentManager();

        int count = fm.getBackStackEntryCount();

// count is 1-based index
        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(count - 1);

        String name = entry.getName();
        // Only the home entry left: all three controls hidden. Arguments are save, trash (also
        // share) and title, in that order.
        if (count == 1) {
          FragmentHome homeFragment = (FragmentHome) getFragmentManager().findFragmentByTag("home");
          homeFragment.onFragmentResume();

          OverlayVisibility(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        } else if (name.equals("general_settings"))
          OverlayVisibility(View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
        else if (name.equals("preset_list")) {
          // The preset list shows everything: save, delete, share and title.
          OverlayVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        } else
          OverlayVisibility(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
      }
    });

    return surfaceView;
  }

  @Override
  protected UnityPlayerResumeEventType getUnityPlayerResumeEvent() {
    // The Unity player resumes on activity start and pauses on activity stop, not on resume and
    // pause.
    return UnityPlayerResumeEventType.OnActivityStart;
  }

  @Override
  protected UnityPlayerPauseEventType getUnityPlayerPauseEvent() {
    return UnityPlayerPauseEventType.OnActivityStop;
  }

  @Override
  protected void onResume() {
    super.onResume();

    LiveWallpaperUnityFacade.getEventsProxy().preferencesActivityTriggered();
    mDefaultPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    // Registered here and removed in onPause, so preference changes made while paused are not
    // forwarded.
    mDefaultPreferences.registerOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // mDefaultPreferences is assigned in onResume, which always runs before onPause.
    mDefaultPreferences.unregisterOnSharedPreferenceChangeListener(mOnSharedPreferenceChangeListener);
  }

  @Override
  protected void onDestroy() {
    // Stops the observer before teardown so no file event opens a dialog on a destroyed activity.
    directoryFileObserver.stopWatching();
    super.onDestroy();
  }

  @Override
  public void onListFragmentInteraction(MyPresetRecyclerViewAdapter.ViewHolder holder, PresetListEntry item) {

    // The tapped preset's JSON is parsed and activated, and the title is updated to the parsed
    // theme name.
    Theme currentTheme = ThemeHelper.getInstance().createFromJSON(item._data);
    currentTheme.activateCurrentTheme(getApplicationContext());
    textViewPresetTitle = (TextView) findViewById(R.id.tvPresetName);
    textViewPresetTitle.setText(currentTheme.name);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Called before super.onCreate because window features must be requested before any content is
    // added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
  }


  @Override
  public void onBackPressed() {

    FragmentManager fm = getFragmentManager();
    // With only the home entry left nothing is popped, so Back on the home screen neither removes
    // home nor finishes the activity.
    if (fm.getBackStackEntryCount() > 1) {
      fm.popBackStack();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // Build.VERSION.SDK is a string and is parsed; only the first Back press of a held key is
    // routed to onBackPressed, while repeats go to the default handling.
    if ((Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR)
      && (keyCode == KeyEvent.KEYCODE_BACK)
      && (event.getRepeatCount() == 0)) {
      this.onBackPressed();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * The trash argument sets both the delete and share buttons, so those two are always shown or
   * hidden together.
   */
  private void OverlayVisibility(int saveButton, int trashButton, int titleText) {
    buttonDeletePreset.setVisibility(trashButton);
    buttonSave.setVisibility(saveButton);
    buttonSharePresets.setVisibility(trashButton);
    textViewPresetTitle.setVisibility(titleText);
  }


  /**
   * Inner Class to listen an event on a directory
   */
  public class DirectoryFileObserver extends FileObserver {

    String absolutePath;

    public DirectoryFileObserver(String path) {
      super(path, FileObserver.ALL_EVENTS);
      absolutePath = path;
      Log.e("FileObserver Path: ", path);
    }

    @Override
    public void onEvent(int event, String path) {
      // The path is relative to the watched directory and may be null; such events are ignored.
      if (path == null) {
        return;
      }

      Log.e("path", path);

      // Any file event in the directory opens the dialog while doSave is set; clearing the flag
      // afterwards stops later events from opening more.
      if (doSave) {
        FragmentManager fragmentManager = getFragmentManager();
        SaveDialogFragment newFragment = new SaveDialogFragment();

        newFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface d) {
          }
        });
        newFragment.setEnterTransition(new AutoTransition());
        newFragment.show(fragmentManager, "Save Dialog");

        doSave = false;
      }
    }
  }
}

/*
 * Dialog for saving the current theme as a named preset. It shows the stored screenshot, prefills
 * the title with the current theme's name, and enables Save only while the title is non-empty.
 * Save stores the preset and screenshot through PresetManager, hides the keyboard, adds the new
 * entry to a preset list fragment tagged "preset_list" if one exists, activates the renamed theme
 * and dismisses. Dismissal is forwarded to an optional listener set from outside.
 */
package com.ralrenix.wave2.Editor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralrenix.wave2.DB.PresetManager;
import com.ralrenix.wave2.R;
import com.ralrenix.wave2.UI.PresetFragment;
import com.ralrenix.wave2.helper.FileHelper;
import com.ralrenix.wave2.helper.Theme;

public class SaveDialogFragment extends DialogFragment {
    private EditText editTextTitle;
    private DialogInterface.OnDismissListener onDismissListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();
        // Needed so onCreateOptionsMenu below is called, where the menu is cleared.
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_save_dialog, container, false);

        ImageView imageViewSavePreview = (ImageView)rootView.findViewById(R.id.imageView_save_preview);
        imageViewSavePreview.setImageBitmap(FileHelper.get(context).getScreenshot());

        final Theme currentTheme = new Theme();
        // Looked up before the text watcher is added, because the watcher toggles this button.
        final Button buttonSave = (Button)rootView.findViewById(R.id.button_save);
        currentTheme.readCurrentTheme(context);

        editTextTitle = (EditText)rootView.findViewById(R.id.editText_theme_title);
        editTextTitle.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0)
                    buttonSave.setEnabled(false);
                else
                    buttonSave.setEnabled(true);
            }

        });
        // Set after the watcher is attached, so the watcher sets the initial state of the Save
        // button: an empty name leaves it disabled.
        editTextTitle.setText(currentTheme.name);

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = editTextTitle.getText().toString();
                // The typed title becomes the theme's name, so both the stored preset and the
                // theme activated below carry it.
                currentTheme.name = title;
                Context context = getContext();
                PresetManager.getInstance().savePreset(context, title, currentTheme, FileHelper.get(context).getScreenshot());
                // The keyboard is hidden only when some view in the activity has focus; without
                // one there is no window token to pass.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // Lookup by tag returns null when no preset list is shown; then the preset is only
                // stored.
                PresetFragment currentFragment = (PresetFragment)getFragmentManager().findFragmentByTag("preset_list");
                if(currentFragment != null)
                    currentFragment.addPreset(PresetManager.getInstance().getPreset(context, title));

                currentTheme.activateCurrentTheme(context);
                dismiss();
            }
        });

        Button buttonCancel = (Button)rootView.findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requested in onCreateDialog, before the dialog's content is set, as Android requires for
        // window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item from the options menu while this dialog fragment is in it.
        menu.clear();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener)
    {
        // May be null, in which case onDismiss only runs the default handling.
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwarded after the dialog fragment's own dismiss handling.
        if(onDismissListener != null)
            onDismissListener.onDismiss(dialog);
    }
}

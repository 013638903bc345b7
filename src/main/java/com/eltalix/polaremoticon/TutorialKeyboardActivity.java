/*
 * Guides the user through enabling and then selecting this app's keyboard. It handles background
 * music the same way ShareActivity does: the "volume" extra starts or stops the service in
 * onCreate and onResume, and a back-key flag keeps onStop from stopping it. One button opens the
 * system input method settings while the keyboard is not enabled, and the other opens the keyboard
 * picker once it is. An info dialog appears on launch until the user stores a ticked checkbox.
 */
package com.eltalix.polaremoticon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class TutorialKeyboardActivity extends AppCompatActivity {

    Intent svc;
    boolean volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_keyboard);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        svc = new Intent(this, BackgroundSoundService.class);
        svc.addCategory("BACKGROUND_MUSIC_SERVICE");

        volume = getIntent().getExtras().getBoolean("volume");
        Log.d("Volume ", volume + "");

        if (volume) {
            startService(svc);
        } else {
            stopService(svc);
        }

        //****** ENABLE KEYBOARD *******
        Button enable_keyboard = findViewById(R.id.enable_keyboard);
        enable_keyboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The code finds out whether the keyboard is enabled by searching the text of the
                // enabled input method list for this app's keyboard id. If the id is absent, the
                // settings screen opens so the user can enable the keyboard.
                if (!im.getEnabledInputMethodList().toString().contains("com.eltalix.polaremoticon/.SoftKeyboard")) {
                    startActivity(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.keyboard_enabled), Toast.LENGTH_LONG).show();
                }
            }
        });

        //****** SWITCH KEYBOARD *******
        Button switch_keyboard = findViewById(R.id.switch_keyboard);
        switch_keyboard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The picker only helps once the keyboard is enabled, so in any other case a toast
                // is shown instead.
                if (im.getEnabledInputMethodList().toString().contains("com.eltalix.polaremoticon/.SoftKeyboard")) {
                    //Apri schermata di selezione della tastiera
                    im.showInputMethodPicker();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.enable_keyboard_first), Toast.LENGTH_LONG).show();
                }
            }
        });

        //************* START DIALOG ********************
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        Log.d("First dialog", sharedPref.getBoolean("dialog_info_keyboard", false) + "");
        // On first launch the key is absent, so getBoolean falls back to false and the dialog
        // shows. The dialog stays hidden only after true has been stored.
        if (!sharedPref.getBoolean("dialog_info_keyboard", false) || !sharedPref.contains("dialog_info_keyboard")) {
            infoDialog();
        }


    }

    /**
     * Pressing any button stores the checkbox state under the key that onCreate reads. A ticked
     * box hides the dialog on later launches, and an unticked one stores false. These preferences
     * belong to this activity, and apply writes them asynchronously.
     */
    public void infoDialog() {

        new MaterialDialog.Builder(this)
                .iconRes(R.drawable.ic_launcher)
                .limitIconToDefaultSize()
                .title(R.string.dialog_title)
                .positiveText(R.string.ok)
                .content(getString(R.string.content_dialog_info))
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Log.d("Prompt checked? ", dialog.isPromptCheckBoxChecked() + "");
                        SharedPreferences sharedPref = TutorialKeyboardActivity.this.getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("dialog_info_keyboard", dialog.isPromptCheckBoxChecked());
                        editor.apply();
                    }
                })
                .checkBoxPromptRes(R.string.dont_show, false, null)
                .show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through onBackPressed, the same call the back key makes.
        onBackPressed();
        return true;
    }

    /**
     * Set when the back key is released and cleared in onResume. While it is true, onStop leaves
     * the music service running.
     */
    boolean activity_clicked = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            activity_clicked = true;
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Any stop that does not follow a back press stops the music service.
        if (!activity_clicked) {
            stopService(svc);
        }
    }

    @Override
    public void onResume() {
        // Fullscreen is reapplied on every resume because onCreate runs only once per instance.
        // The volume choice is also applied again in case the service was stopped meanwhile.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onResume();

        if (volume) {
            startService(svc);
        } else {
            stopService(svc);
        }

        activity_clicked=false;
    }

}

/*
 * Keeps a volume flag that mirrors the switch and makes the music service match it through
 * followVolume, both when the switch changes and on every onResume. open passes the same flag to
 * the next screen as the boolean extra "volume". onStop and onResume share activity_clicked with
 * open, so leaving for another app stops the music while moving into one of the app's own screens
 * does not.
 */
package com.eltalix.polaremoticon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * The launcher screen: a volume switch and the buttons that open the emoticon grid and the
 * keyboard tutorial, each told the volume. The background music follows the volume flag, as on
 * those screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Built in onCreate, so followVolume and onStop depend on onCreate having run first.
     */
    Intent svc;
    boolean volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        svc = new Intent(this, BackgroundSoundService.class);
        svc.addCategory("BACKGROUND_MUSIC_SERVICE");

        Switch volume_switch = findViewById(R.id.volume);
        // Read before the listener is attached, so the layout's initial checked state becomes the
        // starting flag.
        volume = volume_switch.isChecked();
        volume_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                volume = isChecked;
                followVolume();
            }
        });
        // Applies that starting state once, because the listener fires only on later changes.
        followVolume();

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(ShareActivity.class);
            }
        });

        findViewById(R.id.keyboard_tutorial).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                open(TutorialKeyboardActivity.class);
            }
        });
    }

    void open(Class<?> screen) {
        // The music goes on into the app's own screens.
        activity_clicked = true;
        Intent intent = new Intent(this, screen);
        intent.putExtra("volume", volume);
        startActivity(intent);
    }

    void followVolume() {
        if (volume) {
            startService(svc);
        } else {
            stopService(svc);
        }
    }

    /**
     * Set only when one of the app's screens is opened, so that onStop leaves the music running.
     * It is reset in onResume.
     */
    boolean activity_clicked = false;

    @Override
    public void onStop() {
        super.onStop();

        // A stop caused by leaving the app, with no screen opened, ends the music even when volume
        // is on.
        if (!activity_clicked) {
            stopService(svc);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        followVolume();
        // Cleared after each resume, so a later stop keeps the music only if open runs again
        // first.
        activity_clicked = false;
    }

}

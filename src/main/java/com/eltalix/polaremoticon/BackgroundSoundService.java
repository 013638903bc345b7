/*
 * A started-only service owns one looping MediaPlayer, made and started in onCreate and stopped
 * and released in onDestroy, so the music lasts exactly as long as the service.
 */
package com.eltalix.polaremoticon;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the background music in a loop from its start until it is stopped. The screens start and
 * stop it with their svc intent, following the volume flag.
 */
public class BackgroundSoundService extends Service {

    MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        // Null refuses binding; the screens only start and stop this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.music);
        player.setLooping(true);
        // startService on a running service does not create it again, so the music goes on.
        player.start();
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
        super.onDestroy();
    }

}

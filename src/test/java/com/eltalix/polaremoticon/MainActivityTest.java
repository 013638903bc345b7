/*
 * Robolectric tests that launch the app's launcher activity and check the intents it sends out.
 * Started activities are read from the activity's shadow, while service starts and stops come from
 * the application shadow, which queues them in call order. The tests expect the volume switch to
 * start checked and drive the lifecycle by hand to see when the music service is kept or stopped.
 */
package com.eltalix.polaremoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Collects every startService and stopService call; the getNext methods take the oldest one
     * off the queue and return null when none is left.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private static void assertMusic(Intent service) {
        assertEquals(BackgroundSoundService.class.getName(), service.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> launch() throws Exception {
        // The activity class comes from the manifest's launcher entry, so the test also checks
        // which screen the app opens with.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.eltalix.polaremoticon");
        // setup runs create, start and resume, so both onCreate and onResume call followVolume.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup();
    }

    private Intent open(Activity main, int button) {
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theLauncherOpensBothScreensWithTheChosenVolume() throws Exception {
        Activity main = launch().get();
        Intent share = open(main, R.id.share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // True only because the switch starts checked; the single click below turns it off for the
        // tutorial.
        assertEquals(true, share.getExtras().getBoolean("volume"));

        main.findViewById(R.id.volume).performClick();
        Intent tutorial = open(main, R.id.keyboard_tutorial);
        assertEquals(TutorialKeyboardActivity.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(false, tutorial.getExtras().getBoolean("volume"));
    }

    @Test
    public void volumeStartsAndStopsTheMusic() throws Exception {
        Activity main = launch().get();
        assertMusic(app.getNextStartedService());
        // Launching with volume on must start the music and stop nothing.
        assertNull(app.getNextStoppedService());
        main.findViewById(R.id.volume).performClick();
        assertMusic(app.getNextStoppedService());
    }

    @Test
    public void onlyGoingBackOrIntoTheAppKeepsTheMusicOnAStop() throws Exception {
        ActivityController<? extends Activity> main = launch();
        open(main.get(), R.id.share);
        main.pause().stop();
        // Opening a screen first set activity_clicked, so this stop must leave the music running.
        assertNull(app.getNextStoppedService());
        // Resuming cleared the flag, so a plain stop now ends the music.
        main.restart().resume().pause().stop();
        assertMusic(app.getNextStoppedService());

        Intent withVolume = new Intent().putExtra("volume", true);
        for (Class<? extends Activity> screen : Arrays.asList(ShareActivity.class, TutorialKeyboardActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, withVolume).setup();
            // The test expects going back from either screen to count as staying in the app, so
            // the stop that follows leaves the music on.
            controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            controller.pause().stop();
            assertNull(app.getNextStoppedService());

            controller = Robolectric.buildActivity(screen, withVolume).setup();
            // Stopped without going back, as when leaving the app, the screen must stop the music.
            controller.pause().stop();
            assertMusic(app.getNextStoppedService());
            // Drops the starts recorded by setup, so the next check sees only the one made on
            // resume.
            app.clearStartedServices();
            controller.restart().resume();
            assertMusic(app.getNextStartedService());
        }
    }
}

/*
 * Robolectric tests for the emoticon grid screen and the music service. A tap on a grid cell
 * copies one GIF to sharingGif.gif in external storage and shows a dialog whose buttons share that
 * copy. The tests read the latest dialog, toast and started activity from Robolectric's shadows,
 * and compare the copy on disk with the raw resource. The screen is always started with volume
 * false, and the last test drives BackgroundSoundService directly through a service controller.
 */
package com.eltalix.polaremoticon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * JUnit makes a new instance for each test, so every test starts its own activity and looks up
     * its own grid.
     */
    private final ShareActivity activity = start();
    private final GridView grid = activity.findViewById(R.id.gridview);
    /**
     * The path the tap writes the copy to, which the tests read back or block.
     */
    private final File shared = new File(Environment.getExternalStorageDirectory(), "sharingGif.gif");

    private static ShareActivity start() {
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("volume", false)).setup().get();
    }

    private MaterialDialog tap(int position) {
        // A null view still fires the grid's item listener; position and id are both given the
        // index.
        grid.performItemClick(null, position, position);
        // Gives null when no dialog was shown, which the failed-copy test relies on.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theGridDrawsTheFourteenEmoticonsLooping() {
        assertEquals(activity.getString(R.string.share), activity.getTitle());
        assertEquals(14, grid.getAdapter().getCount());
        for (int i = 0; i < 14; i++) {
            GifDrawable gif = (GifDrawable) ((GifImageView) grid.getAdapter().getView(i, null, grid)).getDrawable();
            // Under the stub the width is that of the resource's first frame decoded by
            // BitmapFactory.
            assertEquals(64, gif.getBitmap().getWidth());
            // 0 means endless repeat, so the screen must set it, since the stub starts at 1.
            assertEquals(0, gif.getLoopCount());
        }
    }

    @Test
    public void aTapCopiesThatWhiteVariantAndOffersTheChoice() throws Exception {
        assertTrue(tap(12).isShowing());
        // Position 12 must copy the white variant, sghignazza_white, byte for byte rather than the
        // cell's own image.
        try (InputStream white = activity.getResources().openRawResource(R.drawable.sghignazza_white)) {
            assertArrayEquals(white.readAllBytes(), Files.readAllBytes(shared.toPath()));
        }
    }

    @Test
    public void aFailedCopyOffersNoFileAndSaysSo() {
        // A directory at the target path makes writing the copy fail, so no dialog may open and a
        // toast must say so.
        assertTrue(shared.mkdirs());
        assertNull(tap(12));
        assertEquals(activity.getString(R.string.copy_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void standardShareOffersTheFileToEveryApp() {
        MaterialDialog dialog = tap(0);
        dialog.getView().findViewById(R.id.standard_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        // The shared stream is a file URI pointing at the copy, not at the resource.
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Choosing a share option must also close the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void messengerShareOpensTheStoreWithoutMessenger() {
        // The messenger app is not installed under Robolectric, so the button must open its store
        // page instead.
        tap(1).getView().findViewById(R.id.messenger_share).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.facebook.orca", store.getDataString());
    }

    @Test
    public void storagePermissionIsAskedOnlyWhenMissing() {
        // A fresh activity without the permission asks for write access to external storage.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Once the permission is granted, a newly started screen must not ask again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void theServicePlaysLoopingMusicUntilDestroyed() {
        // The shadow player needs info registered for the resource's URI or it cannot load it;
        // 1000 is the duration in milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.eltalix.polaremoticon/" + R.raw.music),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<BackgroundSoundService> service = Robolectric.buildService(BackgroundSoundService.class).create();
        MediaPlayer player = service.get().player;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        service.destroy();
        // END is the state a released player reaches, so onDestroy must have released it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}

/*
 * Shows a grid of animated emoticons and shares the one the user taps. onCreate starts or stops a
 * background music service from the "volume" extra, fills the adapter's list and asks for storage
 * write permission. A tap copies that entry's white raw resource to a fixed file on external
 * storage, then opens a dialog that offers Messenger or the system share chooser for that file.
 * onKeyUp sets a back-key flag so that onStop keeps the music running when the user leaves by
 * back, and onResume reapplies the volume choice and clears the flag.
 */
package com.eltalix.polaremoticon;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ShareActivity extends AppCompatActivity {

    /**
     * This is the adapter's backing list, and its order sets both the grid positions and the index
     * the click handler uses.
     */
    private ArrayList<Gif> gifArrayList = new ArrayList<>();
    private GifAdapter gifAdapter;
    Intent svc;
    boolean volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(getString(R.string.share));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        svc = new Intent(this, BackgroundSoundService.class);
        svc.addCategory("BACKGROUND_MUSIC_SERVICE");

        // The music choice comes from the launching intent and is kept so onResume can apply it
        // again.
        volume = getIntent().getExtras().getBoolean("volume");

        // Starting a service that is already running does not create a second one, and stopping
        // one that is not running does nothing.
        if (volume) {
            startService(svc);
        } else {
            stopService(svc);
        }

        GridView gridView = findViewById(R.id.gridview);
        // The adapter must exist before setGif runs, because setGif calls notifyDataSetChanged on
        // it.
        gifAdapter = new GifAdapter(getBaseContext(), gifArrayList);
        gridView.setAdapter(gifAdapter);
        setGif();

        // The click handler's file write needs this permission. Until it is granted, that write
        // fails and a message says so instead of offering the file.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            //Richiesta permesso di scrittura
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String fileName = "sharingGif.gif";
                // Every tap writes to this same path, so FileOutputStream truncates the file and
                // overwrites the previous copy.
                final File sharingGifFile = new File(storagePath, fileName);

                // position indexes gifArrayList directly, which holds because the adapter
                // shows that same list in the same order. Both streams close even if the copy fails.
                try (InputStream fis = getResources().openRawResource(gifArrayList.get(position).getDrawableWhite());
                     FileOutputStream fos = new FileOutputStream(sharingGifFile)) {
                    // The buffer holds 512000 bytes, so a 700000-byte resource is copied in two
                    // reads of 512000 and 188000 bytes before read returns -1.
                    byte[] readData = new byte[1024*500]; //bufferSize
                    int i = fis.read(readData);

                    while (i != -1)
                    {
                        // After a partial read only the first i bytes are valid, so the write
                        // stops at i.
                        fos.write(readData, 0, i);
                        i = fis.read(readData);
                    }
                } catch (IOException io)
                {
                    io.printStackTrace();
                    // The toast takes the place of the dialog for this tap, and the next tap
                    // repeats the whole copy.
                    Toast.makeText(getApplicationContext(), getString(R.string.copy_failed), Toast.LENGTH_LONG).show();
                    return;
                }

                // Reached only after a complete copy, so the dialog never offers a missing or older file.
                choiceShareDialog(sharingGifFile);
            }
        });

    }

    /**
     * Builds a dialog around a custom layout, where the true argument wraps it in a scroll view,
     * and connects its two image views to share the given file. Both handlers capture this tap's
     * file and dialog.
     */
    public void choiceShareDialog(final File sharingGifFile)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ShareActivity.this).title(R.string.share).customView(R.layout.choice_share_dialog, true);
        final MaterialDialog dialog = builder.build();
        View view = dialog.getView();

        ImageView messenger_share = view.findViewById(R.id.messenger_share);
        messenger_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Recupero percorso
                String mimeType = "image/gif";
                // Messenger receives a file Uri with the GIF MIME type, and the 1 passed next
                // serves as the request code.
                ShareToMessengerParams shareToMessengerParams = ShareToMessengerParams.newBuilder(Uri.fromFile(sharingGifFile), mimeType).build();

                //Condivisione messenger
                MessengerUtils.shareToMessenger(ShareActivity.this, 1, shareToMessengerParams);
            }
        });

        ImageView standard_share = view.findViewById(R.id.standard_share);
        standard_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Condivisione standard
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/gif");
                Uri uri = Uri.fromFile(sharingGifFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser lists the apps that handle ACTION_SEND for image/gif, and the dialog
                // closes once the chooser is launched.
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_emoticon)));
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Rebuilds the fixed set of 14 entries. Clearing first keeps repeated calls from adding
     * duplicate rows. Each entry pairs a grid drawable with the white variant used for sharing.
     */
    public void setGif()
    {
        gifArrayList.clear();
        Gif gif = new Gif("Arrabbiato", R.drawable.arrabbiato, R.drawable.arrabbiato_white);
        gifArrayList.add(gif);

        gif = new Gif("Balla", R.drawable.balla, R.drawable.balla_white);
        gifArrayList.add(gif);

        gif = new Gif("Cuoricini", R.drawable.cuoricini, R.drawable.cuoricini_white);
        gifArrayList.add(gif);

        gif = new Gif("Dorme", R.drawable.dorme, R.drawable.dorme_white);
        gifArrayList.add(gif);

        gif = new Gif("Malato", R.drawable.malato, R.drawable.malato_white);
        gifArrayList.add(gif);

        gif = new Gif("Mangia", R.drawable.mangia, R.drawable.mangia_white);
        gifArrayList.add(gif);

        gif = new Gif("Occhiali", R.drawable.occhiali, R.drawable.occhiali_white);
        gifArrayList.add(gif);

        gif = new Gif("Occhiolino", R.drawable.occhiolino, R.drawable.occhiolino_white);
        gifArrayList.add(gif);

        gif = new Gif("Panico", R.drawable.panico, R.drawable.panico_white);
        gifArrayList.add(gif);

        gif = new Gif("Piange", R.drawable.piange, R.drawable.piange_white);
        gifArrayList.add(gif);

        gif = new Gif("Ride", R.drawable.ride, R.drawable.ride_white);
        gifArrayList.add(gif);

        gif = new Gif("Saluta", R.drawable.saluta, R.drawable.saluta_white);
        gifArrayList.add(gif);

        gif = new Gif("Shignazza", R.drawable.sghignazza, R.drawable.sghignazza_white);
        gifArrayList.add(gif);

        gif = new Gif("Wow", R.drawable.wow, R.drawable.wow_white);
        gifArrayList.add(gif);

        // Needed because the list was changed without the adapter knowing.
        gifAdapter.notifyDataSetChanged();
    }

    /**
     * True only between a back key release and the next onResume, and it tells onStop that the
     * activity is being left by back.
     */
    boolean activity_clicked = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled when the key is released. Other keys return false without reaching the
        // superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            activity_clicked=true;
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Any stop that does not follow a back press stops the music service.
        if(! activity_clicked) {
            stopService(svc);
        }
    }

    @Override
    public void onResume() {
        // Fullscreen is reapplied on every resume, because onCreate runs only once per instance.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onResume();

        // Restarts the music after a stop, following the same volume choice as onCreate.
        if (volume) {
            startService(svc);
        } else {
            stopService(svc);
        }

        activity_clicked=false;
    }

}

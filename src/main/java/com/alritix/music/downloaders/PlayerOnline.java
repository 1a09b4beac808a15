/*
 * Plays a track from the network and saves it to disk. onCreate builds one link from the intent's
 * Song1 and Cid extras. It starts playback as soon as the player has prepared that link
 * asynchronously. The play button toggles pause and resume. The download button runs SaveSong,
 * which fetches the same link on a background thread and writes it under the Judul title. The
 * MediaPlayer belongs to this activity and is released in onDestroy.
 */
package com.alritix.music.downloaders;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Player screen. It streams the track that KerjaHasil passes as Song1 with the key passed as Cid,
 * and saves it into the files folder on request.
 */
public class PlayerOnline extends AppCompatActivity {
    /**
     * Public so that tests can query its playing state directly. It is created in onCreate and
     * released in onDestroy.
     */
    public MediaPlayer mediaPlayer;
    private String Judul;
    private String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_online);

        Intent objIntent = getIntent();
        Judul = objIntent.getStringExtra("Judul");
        // The player and SaveSong both use this link, for example
        // ".../tracks/101/stream?client_id=abc". A missing extra is concatenated as the text
        // "null".
        link = objIntent.getStringExtra("Song1") + "?client_id=" + objIntent.getStringExtra("Cid");
        ((TextView) findViewById(R.id.judul)).setText(Judul);

        mediaPlayer = new MediaPlayer();
        // Any setup failure is only printed, so the screen still opens, with the title shown and
        // no sound.
        try {
            mediaPlayer.setDataSource(link);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts playback once preparation finishes, with no tap needed.
                    mp.start();
                }
            });
            // Preparation runs asynchronously, so buffering the network stream does not block the
            // main thread.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
            }
        });
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is made for each click because an AsyncTask instance can be executed
                // only once.
                new SaveSong().execute();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources. The field must not be used after this.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Writes the stream to files/Judul.mp3. The file is opened only once the server has answered
     * with the stream, so a refused request saves nothing.
     */
    class SaveSong extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... args) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                File song = new File(Environment.getExternalStorageDirectory() + "/files", Judul + ".mp3");
                // The resources close in reverse order, so the file is closed before the
                // connection's stream.
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(song)) {
                    in.transferTo(out);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a refused request or an unwritable folder, reports false to
                // onPostExecute.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // Runs on the main thread, where a Toast may be shown.
            Toast.makeText(PlayerOnline.this, saved ? "Saved: " + Judul + ".mp3" : "Download failed",
                    Toast.LENGTH_SHORT).show();
        }
    }
}

package com.alritix.music.downloaders;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a link off the main thread and hands the body to its caller's get_data on the main
 * thread. A failed fetch hands on an empty body.
 */
public class PembantuKonek {
    private final download_complete caller;

    public interface download_complete {
        void get_data(String data);
    }

    public PembantuKonek(download_complete caller) {
        this.caller = caller;
    }

    public void download_data_from_link(final String link) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        return new String(in.readAllBytes(), "UTF-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String data) {
                caller.get_data(data);
            }
        }.execute();
    }
}

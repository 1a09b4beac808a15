package com.alritix.music.downloaders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Launcher. It sets the ad settings that the other screens read and opens the search screen.
 */
public class SplashScreen extends AppCompatActivity {
    /** "admob" selects AdMob ads; any other value selects Facebook's. */
    public static String status;
    public static String ads_banner;
    public static String ads_inter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = getString(R.string.ads_status);
        ads_banner = getString(R.string.ads_banner);
        ads_inter = getString(R.string.ads_inter);

        startActivity(new Intent(SplashScreen.this, ActivitasSearch.class));
        finish();
    }
}

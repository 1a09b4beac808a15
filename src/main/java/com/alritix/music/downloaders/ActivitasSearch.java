/*
 * Runs the start screen: a search box whose query is handed to KerjaHasil together with a key
 * fetched from a server, and a second button that opens DaftarSaving. onCreate first starts
 * LoadProfile, which POSTs to the URL in R.string.string_new2 on a background thread and writes
 * the "best_apk" value of the response into the Textkey view. The search click later reads that
 * view as the Cid extra. onCreate also makes a "files" folder on external storage, asks for
 * storage permission, and fills a banner and an interstitial from AdMob or Facebook depending on
 * SplashScreen.status. The options menu offers sharing, rating and a privacy notice, and leaving
 * takes two back presses within two seconds.
 */
package com.alritix.music.downloaders;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ActivitasSearch extends AppCompatActivity{
    private EditText  SearchTx;
    private Button ButSrc;
    private Button ButDw;
    /**
     * onCreate and showInterstitial create only one network's pair of these, chosen by
     * SplashScreen.status, so the other pair stays null.
     */
    public com.facebook.ads.AdView fbView;
    public com.facebook.ads.InterstitialAd interstitialFb;
    public AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Holds the key written by LoadProfile; its current text is sent as Cid on every search click.
     */
    private TextView Textkey;
    /**
     * Created and shown in LoadProfile.onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * The last parsed server response; it is written only in LoadProfile.onPostExecute.
     */
    JSONObject profile;
    private static final int TIME_INTERVAL = 2000; // # milliseconds, desired time passed between two back presses.
    /**
     * Time of the last back press that showed the exit toast. It is 0 until then, so the first
     * press never exits.
     */
    private long mBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitas_search);

        // execute() runs onPreExecute right here, so the progress dialog appears at once.
        // onPostExecute is posted to this main thread and cannot run before onCreate returns,
        // which is why Textkey, assigned further down, is already set when the result arrives.
        new LoadProfile().execute();

        File sdcard = Environment.getExternalStorageDirectory();
        // mkdir creates only this last folder and returns false if it already exists or cannot be
        // made; that result is ignored.
        File f = new File(sdcard + "/files");
        f.mkdir();
        SearchTx = findViewById(R.id.editText);
        ButSrc = findViewById(R.id.button);
        ButSrc.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Spaces become '+' as in a URL query string. KerjaHasil escapes the other
                // characters when it builds the search URL.
                String Query = SearchTx.getText().toString().replace(" ","+");
                // Read at click time, so Cid is whatever LoadProfile has written by then, or the
                // view's initial text if the request has not finished or has failed.
                String Cid = Textkey.getText().toString();

                Intent objIntent = new Intent(ActivitasSearch.this, KerjaHasil.class);
                objIntent.putExtra("Query", Query);
                objIntent.putExtra("Cid", Cid);
                startActivity(objIntent);
            }
        });
        ButDw = findViewById(R.id.button2);
        ButDw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent objIntent = new Intent(ActivitasSearch.this, DaftarSaving.class);
                startActivity(objIntent);
            }
        });
        // This is assigned after the search listener is set, which works because that listener
        // only runs once onCreate has returned.
        Textkey = findViewById(R.id.keyName);

        // Runtime permission checks exist only from API 23. Only WRITE_EXTERNAL_STORAGE is
        // checked, but read and write are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
            }
        }

        LinearLayout banner = findViewById(R.id.adView);
        // Any status other than "admob" takes the Facebook branch. status must be non-null, or
        // equals throws.
        if (SplashScreen.status.equals("admob")) {
            //----------------------- ADMOB ----------------------------------//
            adView = new AdView(this);
            adView.setAdUnitId(SplashScreen.ads_banner);
            adView.setAdSize(AdSize.SMART_BANNER);
            banner.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            //-------------------- FBAN -------------------------------//
            fbView = new com.facebook.ads.AdView(this, SplashScreen.ads_banner,
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            banner.addView(fbView);
            fbView.loadAd();
        }
        // Loads a full-screen ad that shows itself as soon as it has loaded.
        showInterstitial();
    }



    /**
     * Builds the interstitial for the same network as the banner and shows it from its load
     * callback, so the ad appears whenever loading completes, with no other trigger. The failure
     * callbacks are empty, so a failed load simply shows nothing.
     */
    private void showInterstitial() {
        if (SplashScreen.status.equals("admob")) {
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(SplashScreen.ads_inter);

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // show() is called only when the ad reports itself loaded.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });

        } else {
            interstitialFb = new com.facebook.ads.InterstitialAd(getApplicationContext(),
                    SplashScreen.ads_inter);
            AdSettings.addTestDevice("TEST_DEVICE_HASH_PLACEHOLDER");

            interstitialFb.setAdListener(new InterstitialAdExtendedListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialActivityDestroyed() {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }


                @Override
                public void onAdLoaded(Ad ad) {
                    // Shows immediately on load; onError does nothing, so a failed load leaves the
                    // screen as it is.
                    interstitialFb.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialFb.loadAd();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    /**
     * Handles the three menu_main items and then always falls through to super, whose result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.shared){
            shareApp();
        }
        else if(item.getItemId() == R.id.rated){
            rateApps();
        }
        else if(item.getItemId() == R.id.privacy){
            privacyApp();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Asks first. Only "Ok" opens this package's store page through the market: scheme, and "Not
     * Now" just closes the dialog.
     */
    private void rateApps(){
        AlertDialog.Builder alertboxRate = new AlertDialog.Builder(this);
        alertboxRate.setTitle("Give Star & Comment");
        alertboxRate.setMessage("Please give your star rating and comment for this apps....!");
        alertboxRate.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent rate = new Intent(Intent.ACTION_VIEW);
                rate.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(rate);
            }
        });
        alertboxRate.setNegativeButton("Not Now",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog mDialog = alertboxRate.create();
        mDialog.show();
    }
    /**
     * Sends this package's Play Store link as plain text through the system chooser.
     */
    private void shareApp(){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

        startActivity(Intent.createChooser(share, "Share App Via"));
    }
    /**
     * Html.fromHtml turns the b, u and br tags into styled text for the dialog message.
     */
    private void privacyApp(){
        String textLabel =  "<html>" + "<b>1.</b> Music provided by <b>SoundCloud</b> (http://www.soundcloud.com). " +
                "All the songs, which are available through this application, "+
                "is intended only for the use of your personal non-commercial use, "+
                "you can see <u>Privacy Policy SoundCloud</u> (https://soundcloud.com/pages/privacy).<br/><br/>"+
                "<b>2.</b> Because the music is from the writers who give their music for free, "+
                "you will not find any commercial music here. Please do not give negative ratings just because you do not find what you want.<br/><br/>"+
                "<b>3.</b>This application uses of the SoundCloud API, please see their <u>API Terms of Use</u> " +
                "(https://developers.soundcloud.com/docs/api/terms-of-use)</a></html>";

        AlertDialog.Builder alertbox2 = new AlertDialog.Builder(this);
        alertbox2.setTitle("Privacy Policy");
        alertbox2.setMessage(Html.fromHtml(textLabel));

        alertbox2.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        Dialog mDialog = alertbox2.create();
        mDialog.show();
    }
    /**
     * Example: a first press at t=10000 shows the toast and stores 10000. A second press at 11500
     * exits, since 10000+2000 > 11500, while one at 12500 shows the toast again and stores 12500.
     */
    @Override
    public void onBackPressed() {
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(getBaseContext(), "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            mBackPressed = System.currentTimeMillis();
        }
    }
    /**
     * Fetches the key: the dialog opens on the main thread, the POST runs off it, and parsing and
     * the Textkey update run back on the main thread.
     */
    class LoadProfile extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ActivitasSearch.this);
            pDialog.setMessage("Loading Data ...");
            pDialog.setIndeterminate(false);
            // Cancelable only lets Back hide the dialog; the request keeps running and still
            // writes Textkey.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            String json = null;
            try {
                // Sends the single form field username=admin as a URL-encoded form body.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("username", "admin"));
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost(getString(R.string.string_new2));

                httppost.setEntity(new UrlEncodedFormEntity(params));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                // Reads the whole response body as one string. On any exception, json stays null
                // and is returned as is.
                json = EntityUtils.toString(resEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            // Dismissed before parsing, so the dialog closes even when parsing fails.
            pDialog.dismiss();

            // Example: {"semangat":[{"best_apk":"k"}]} puts "k" into Textkey. A null or unparsable
            // response, or a missing entry, ends in the catch, and Textkey keeps its previous
            // text.
            try {
                profile = new JSONObject(json);
                String keyname = profile.getJSONArray("semangat").getJSONObject(0).getString("best_apk");
                Textkey.setText(keyname);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

/*
 * Shows search results for the Query and Cid passed in the Intent. onCreate builds a SoundCloud
 * tracks.json URL and hands it to PembantuKonek, with this activity as its download_complete
 * listener, and then shows a progress dialog. get_data receives the response text, turns each
 * array element into a MesinKata in dataparse, tells MesinLagu to redraw and closes the dialog.
 * MesinLagu reads dataparse directly, so the list only reflects changes after
 * notifyDataSetChanged. Tapping a row reads the title and stream URL back from that row's views
 * and opens PlayerOnline with them and the same Cid.
 */
package com.alritix.music.downloaders;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KerjaHasil extends AppCompatActivity implements PembantuKonek.download_complete {
    /**
     * Filled only by get_data and read live by MesinLagu, which shows one row per entry. It is
     * never cleared, so each callback appends.
     */
    public final ArrayList<MesinKata> dataparse = new ArrayList<MesinKata>();
    public MesinLagu adapter;
    public ListView list;
    /**
     * Opened in onCreate and closed in get_data.
     */
    ProgressDialog dialog;
    public com.facebook.ads.AdView fbView;
    public AdView adView;
    private static final Random rand = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kerja_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the action bar is what lets onCreateOptionsMenu put menu_main into
        // it.
        setSupportActionBar(toolbar);

        int randInt = rand.nextInt(2)+1 ;
        String resourceName = "a"+randInt;
        getResources().getIdentifier(resourceName, "string", getPackageName());

        list = findViewById(R.id.list);
        // The adapter keeps this activity so it can read dataparse.
        adapter = new MesinLagu(this);
        list.setAdapter(adapter);


        Intent objIntent = getIntent();
        String keyWord = objIntent.getStringExtra("Query");
        // Declared final so the anonymous row click listener below can use it.
        final String Cid = objIntent.getStringExtra("Cid");
        // PembantuKonek is given this activity so it can report the downloaded text through
        // get_data.
        PembantuKonek download_data = new PembantuKonek(this);
        // Query arrives with spaces already turned into '+'; the rest is escaped here, keeping '+'.
        // A missing Cid puts "null" into the URL. limit=100 caps the result count.
        download_data.download_data_from_link("http://api.soundcloud.com/tracks.json?client_id="+Cid+"&q="+Uri.encode(keyWord, "+")
                + "&limit=100");

        // Shown only after the download has been started.
        dialog = new ProgressDialog(KerjaHasil.this);
        dialog.setMessage("Loading, please wait");
        dialog.show();
        // Cancelable, so Back can close the dialog without stopping the download; get_data checks
        // isShowing before dismissing.
        dialog.setCancelable(true);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long id){

                // MesinLagu writes the title into R.id.name and stream_url into R.id.code, so both
                // are read back from the tapped row rather than looked up in dataparse.
                String JudulLagu = ( (TextView) convertView.findViewById(R.id.name) ).getText().toString();
                TextView txcode = convertView.findViewById(R.id.code);
                String uriSong = txcode.getText().toString();

                // PlayerOnline receives the extras "Judul", "Song1" and "Cid".
                Intent objIntent = new Intent(KerjaHasil.this, PlayerOnline.class);
                objIntent.putExtra("Judul", JudulLagu);
                objIntent.putExtra("Song1", uriSong);
                objIntent.putExtra("Cid", Cid);
                startActivity(objIntent);
            }
        });

        LinearLayout banner = findViewById(R.id.adView);
        // Same choice as ActivitasSearch: any status other than "admob" uses the Facebook banner.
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

    }
    @Override
    public void get_data(String data) {
        try {
            JSONArray data_array = new JSONArray(data);

            for (int i = 0; i < data_array.length() ;i++){
                try {
                    // Each element is turned to text and parsed again, so an element that is not
                    // an object throws JSONException and is skipped by the inner catch.
                    JSONObject obj =  new JSONObject(data_array.get(i).toString());
                    MesinKata add  = new MesinKata();
                    // getString throws on a missing field, and that track alone is skipped. A JSON
                    // null comes back as the text "null".
                    add.title = obj.getString("title");
                    add.artwork_url = obj.getString("artwork_url");
                    add.stream_url = obj.getString("stream_url");
                    add.duration = obj.getString("duration");
                    add.likes_count = obj.getString("likes_count");
                    add.playback_count = obj.getString("playback_count");
                    add.original_content_size = obj.getString("original_content_size");

                    dataparse.add(add);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Needed because the adapter reads dataparse live and only redraws when notified. Runs
        // even when the response is not an array, so the dialog never stays up.
        adapter.notifyDataSetChanged();

        // Guarded because the user may already have closed the cancelable dialog.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same three items as in ActivitasSearch; super is always called afterwards.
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
     * Sends this package's Play Store link as plain text through the system chooser.
     */
    private void shareApp(){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

        startActivity(Intent.createChooser(share, "Share App Via"));
    }
    /**
     * Only "Ok" opens the store page through the market: scheme; "Not Now" just closes the dialog.
     */
    private void rateApps(){
        AlertDialog.Builder alertboxRate = new AlertDialog.Builder(this);
        alertboxRate.setTitle("Give Star & Comment");
        alertboxRate.setMessage("Please give your star rating and comment for this apps....!");
        alertboxRate.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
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
        // Html.fromHtml turns the b, u and br tags into styled message text.
        alertbox2.setMessage(Html.fromHtml(textLabel));

        alertbox2.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        Dialog mDialog = alertbox2.create();
        mDialog.show();
    }
}

/*
 * Robolectric tests drive the app's screens against the local StandInServer. The server starts
 * once per class. Each test runs AsyncTask work inside execute(), so onPostExecute only waits for
 * the main looper. The helpers chain the real navigation: search() follows SplashScreen to the
 * search screen, searchFor() types a query and taps search, and playerIntent() then taps the first
 * result. Each step returns the intent the screen started, ready to be built by start(). Tests
 * idle the main looper after any action that starts a task, so that its result is applied before
 * they assert.
 */
package com.alritix.music.downloaders;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String PACKAGE = "com.alritix.music.downloaders";
    private static final String STORE = "details?id=" + PACKAGE;
    /**
     * The same path that DaftarSaving lists and that SaveSong writes into.
     */
    private final File files = new File(Environment.getExternalStorageDirectory(), "files");

    @BeforeClass
    public static void startServer() throws Exception {
        // start() returns at once when the port is already bound, so a server started elsewhere is
        // reused.
        StandInServer.start();
    }

    @Before
    public void runTasksInPlace() {
        // AsyncTask work runs inside execute(); its result still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Launches the app from SplashScreen and returns the search screen it opens. */
    private ActivitasSearch search() {
        // Going through SplashScreen also sets its static ad settings, which the search screen
        // reads.
        return start(ActivitasSearch.class, shadowOf(start(SplashScreen.class, null)).getNextStartedActivity());
    }

    private Intent searchFor(ActivitasSearch activity, String query) {
        ((EditText) activity.findViewById(R.id.editText)).setText(query);
        activity.findViewById(R.id.button).performClick();
        // Takes the intent the click started off the queue. It gives null if the click started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume. idle() then applies queued main-thread results,
        // such as those of tasks begun in onCreate.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Searches for "deep blue" and taps the one row. */
    private Intent playerIntent() {
        KerjaHasil results = start(KerjaHasil.class, searchFor(search(), "deep blue"));
        // Row 0 is built straight from the adapter and passed to performItemClick, which calls the
        // list's item-click listener as a tap would.
        View row = results.adapter.getView(0, null, results.list);
        results.list.performItemClick(row, 0, 0);
        return shadowOf(results).getNextStartedActivity();
    }

    @Test
    public void launchSetsAdSettingsAndOpensSearch() {
        SplashScreen splash = start(SplashScreen.class, null);
        // Expects the value of R.string.ads_status, which SplashScreen copied.
        assertEquals("admob", SplashScreen.status);
        assertEquals(splash.getString(R.string.ads_banner), SplashScreen.ads_banner);
        assertEquals(splash.getString(R.string.ads_inter), SplashScreen.ads_inter);
        assertEquals(ActivitasSearch.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void keyFromServerIsShownAndABadAnswerLeavesIt() {
        ActivitasSearch activity = search();
        String key = text(activity.findViewById(R.id.keyName));
        // StandInServer makes its key with Long.toHexString, which writes lowercase hex digits.
        assertTrue(key, key.matches("[0-9a-f]+"));

        // Feeds text that is not JSON straight to the task's result handler. The key shown must
        // not change.
        activity.new LoadProfile().onPostExecute("not json");
        assertEquals(key, text(activity.findViewById(R.id.keyName)));
    }

    @Test
    public void startupMakesFilesFolderAndAsksForStorage() {
        ShadowActivity.PermissionsRequest request = shadowOf(search()).getLastRequestedPermission();
        assertTrue(files.isDirectory());
        // Expects request code 2909, with the write permission asked for before the read one.
        assertEquals(2909, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void searchSendsQueryWithPlusAndTheKey() {
        ActivitasSearch activity = search();
        Intent intent = searchFor(activity, "deep blue");
        assertEquals(KerjaHasil.class.getName(), intent.getComponent().getClassName());
        // The space between the words is expected to become "+".
        assertEquals("deep+blue", intent.getStringExtra("Query"));
        assertEquals(text(activity.findViewById(R.id.keyName)), intent.getStringExtra("Cid"));
    }

    @Test
    public void downloadsListsTheSavedSongs() throws Exception {
        ActivitasSearch activity = search();
        new File(files, "one.mp3").createNewFile();
        new File(files, "two.mp3").createNewFile();
        activity.findViewById(R.id.button2).performClick();

        DaftarSaving saved = start(DaftarSaving.class, shadowOf(activity).getNextStartedActivity());
        Adapter names = ((ListView) ((ViewGroup) saved.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
        // Compared as sets, since File.list() promises no order.
        assertEquals(new HashSet<>(Arrays.asList("one.mp3", "two.mp3")),
                new HashSet<>(Arrays.asList(names.getItem(0), names.getItem(1))));
    }

    @Test
    public void adsAreAdMobForAdmobAndFacebookOtherwise() {
        ActivitasSearch admob = search();
        Intent results = searchFor(admob, "blue");
        assertTrue(((LinearLayout) admob.findViewById(R.id.adView)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(admob.interstitialAd != null && admob.interstitialFb == null);
        assertTrue(start(KerjaHasil.class, results).adView != null);

        // Changed without passing through SplashScreen, which would reset it to "admob".
        SplashScreen.status = "facebook";
        ActivitasSearch facebook = start(ActivitasSearch.class, null);
        assertTrue(((LinearLayout) facebook.findViewById(R.id.adView)).getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(facebook.interstitialFb != null && facebook.interstitialAd == null);
        // Reuses the same results intent. KerjaHasil now reads the "facebook" setting.
        assertTrue(start(KerjaHasil.class, results).fbView != null);
    }

    @Test
    public void menuSharesRatesAndShowsPrivacyOnBothScreens() {
        ActivitasSearch search = search();
        // Each menu check below runs once on the search screen and once on the results screen.
        for (Activity activity : new Activity[] {search, start(KerjaHasil.class, searchFor(search, "blue"))}) {
            shadowOf(activity).clickMenuItem(R.id.shared);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the share intent in EXTRA_INTENT.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("https://play.google.com/store/apps/" + STORE, share.getStringExtra(Intent.EXTRA_TEXT));

            shadowOf(activity).clickMenuItem(R.id.rated);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog's button click reaches its listener through the main looper, so idle()
            // runs it before the started intent is read.
            shadowOf(getMainLooper()).idle();
            assertEquals(Uri.parse("market://" + STORE), shadowOf(activity).getNextStartedActivity().getData());

            shadowOf(activity).clickMenuItem(R.id.privacy);
            Dialog privacy = ShadowDialog.getLatestDialog();
            assertTrue(privacy.isShowing());
            assertTrue(text(privacy.findViewById(android.R.id.message)).contains("SoundCloud API"));
        }
    }

    @Test
    public void backOnceHintsTwiceWithinTwoSecondsLeaves() throws Exception {
        ActivitasSearch activity = search();
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Waits 2100 ms, just past the two seconds named in the test, so the next press counts as
        // a first press again. Only the third press, made right after the second, finishes the
        // screen.
        Thread.sleep(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultsShowTheMatchingTracksAndATapOpensThePlayer() {
        ActivitasSearch search = search();
        KerjaHasil results = start(KerjaHasil.class, searchFor(search, "blue"));
        // "blue" is expected to match two catalogue titles.
        assertEquals(2, results.adapter.getCount());
        assertEquals("Blue Hour Drive", text(results.adapter.getView(1, null, results.list).findViewById(R.id.name)));
        View row = results.adapter.getView(0, null, results.list);
        assertEquals("Deep Blue Morning", text(row.findViewById(R.id.name)));
        assertEquals("Duration: 03:35", text(row.findViewById(R.id.i1)));
        assertEquals("Like : 42", text(row.findViewById(R.id.i2)));
        assertEquals("Play : 1300", text(row.findViewById(R.id.i3)));
        assertEquals("Size : 5.5 MB", text(row.findViewById(R.id.i4)));

        results.list.performItemClick(row, 0, 0);
        Intent player = shadowOf(results).getNextStartedActivity();
        assertEquals(PlayerOnline.class.getName(), player.getComponent().getClassName());
        assertEquals("Deep Blue Morning", player.getStringExtra("Judul"));
        // StandInServer.search builds this from its API constant and the track id.
        assertEquals("http://api.soundcloud.com/tracks/101/stream", player.getStringExtra("Song1"));
        assertEquals(text(search.findViewById(R.id.keyName)), player.getStringExtra("Cid"));
    }

    @Test
    public void resultsSkipAnIncompleteTrackAndEndLoadingForAWrongKey() {
        // The server answers 401 for any other client id, so the list stays empty. The loading
        // dialog must still close.
        Intent intent = searchFor(search(), "blue").putExtra("Cid", "wrong");
        KerjaHasil results = start(KerjaHasil.class, intent);
        assertEquals(0, results.adapter.getCount());
        assertFalse(results.dialog.isShowing());

        // Calls get_data directly. The first object lacks the other fields and is expected to be
        // skipped, leaving one row.
        results.get_data("[{\"title\":\"Lost\"},{\"title\":\"Kept\",\"artwork_url\":null,\"stream_url\":\"s\","
                + "\"duration\":1,\"likes_count\":2,\"playback_count\":3,\"original_content_size\":4}]");
        assertEquals(1, results.list.getCount());
        assertEquals("Kept", results.dataparse.get(0).title);
        // A JSON null artwork is expected to be stored as the text "null".
        assertEquals("null", results.dataparse.get(0).artwork_url);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void transformCircleCropsTheCentreToACircle() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap circle = new TransformCircle().transform(source);
        // 40x20 gives a 20x20 square cut from x 10. The circle has radius 10 and is centred at
        // (10,10). The corner (0,0) lies outside it and is transparent, while the centre is red.
        assertEquals(20, circle.getWidth());
        assertEquals(20, circle.getHeight());
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
        assertEquals(Color.RED, circle.getPixel(10, 10));
        // The 20x20 crop differs from the 40x20 source, so the source is recycled.
        assertTrue(source.isRecycled());
    }

    @Test
    public void playerPlaysTheStreamAndPausesAndResumes() {
        Intent intent = playerIntent();
        String stream = intent.getStringExtra("Song1") + "?client_id=" + intent.getStringExtra("Cid");
        // Registers the exact URL PlayerOnline builds: 1000 ms of media with no preparation delay.
        // This lets the shadow player prepare and then start playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayerOnline player = start(PlayerOnline.class, intent);
        assertTrue(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.play).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.play).performClick();
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void downloadSavesTheStreamOnlyWithTheRightKey() throws Exception {
        Intent intent = playerIntent();
        String key = intent.getStringExtra("Cid");
        File song = new File(files, "Deep Blue Morning.mp3");

        // With the wrong key the server answers 401. The stream fails before the file is opened,
        // so no file appears.
        start(PlayerOnline.class, intent.putExtra("Cid", "wrong")).findViewById(R.id.download).performClick();
        // idle() delivers the task's onPostExecute, which shows the toast.
        shadowOf(getMainLooper()).idle();
        assertFalse(song.exists());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());

        // putExtra changed the same intent above, so the real key is put back here.
        start(PlayerOnline.class, intent.putExtra("Cid", key)).findViewById(R.id.download).performClick();
        shadowOf(getMainLooper()).idle();
        String stream = intent.getStringExtra("Song1") + "?client_id=" + key;
        // The tone depends only on the track id, so a second fetch yields the same bytes as the
        // saved file.
        assertArrayEquals(new URL(stream).openStream().readAllBytes(), Files.readAllBytes(song.toPath()));
        assertEquals("Saved: Deep Blue Morning.mp3", ShadowToast.getTextOfLatestToast());
    }
}

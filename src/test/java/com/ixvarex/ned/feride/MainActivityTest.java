/*
 * Drives the music player activity under Robolectric and checks its screen against the player's
 * state: the track title and "n / 15" counter, the play button's icon, the mode buttons' alpha and
 * toasts, the seek bar, the time labels, the round trip through the song list, and the ad timing.
 * Each test gets a fresh activity from launch, in which every media source reports DURATION. The
 * helpers click buttons by their shown text. Tests that wait on playback call poll, which
 * alternates real sleeps with main-looper idling.
 */
package com.ixvarex.ned.feride;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** Every track lasts 200.5 s on the host, so 200 s into a track is in its last second. */
    private static final int DURATION = 200500;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private long created;

    @Before
    public void launch() {
        // Every data source gets the same length; the 0 is the preparation delay, so preparing
        // completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // Read just before setup, so the interstitial test can measure its marks from the
        // activity's creation rather than from the test's own clock.
        created = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void endPolling() {
        activity.mediaPlayer = null;
    }

    /** Clicks the button that shows the text, as its android:onClick binds it. */
    private static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks only the first view the search returns; if no view matches, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    private void click(String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Idles the main looper for up to three real seconds, until the polling thread's messages bring it about. */
    private static void poll(BooleanSupplier done) throws InterruptedException {
        // At most 30 rounds of 100 ms, or three seconds. done is checked before each round, so an
        // already true condition returns at once. Running out of rounds does not fail here; the
        // caller's assertions catch it.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the playing track into its last second and waits until the player has handled its end. */
    private void reachEnd() throws InterruptedException {
        MediaPlayer ending = activity.mediaPlayer;
        // Seeks to 200000 ms, half a second before the 200500 ms end.
        ending.seekTo(DURATION - 500);
        // The end counts as handled once the activity holds a different player (the next track
        // started) or the old one stopped.
        poll(() -> activity.mediaPlayer != ending || !ending.isPlaying());
    }

    private void assertTrack(int n, int title) {
        assertEquals(activity.getString(title), activity.txtMuzikİsmi.getText().toString());
        assertEquals(n + " / 15", activity.txtKaçıncı.getText().toString());
    }

    private int background(Button button) {
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void startsOnTrackOne() {
        assertTrack(1, R.string.sarki_1);
        assertEquals(activity.getString(R.string.sanatci), activity.txtSanatciİsmi.getText().toString());
        // The bar's range is the track's length in milliseconds.
        assertEquals(DURATION, activity.positionBar.getMax());
        // Alpha 1 marks a mode as on and 0.2 as off, so at start only the whole-list repeat is on.
        assertEquals(0.2f, activity.btnCalanTekrar.getAlpha(), 0);
        assertEquals(1f, activity.btnListeTekrar.getAlpha(), 0);
        assertEquals(0.2f, activity.btnKarisik.getAlpha(), 0);
    }

    @Test
    public void playButtonPlaysAndPauses() {
        activity.btnPlay.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.stop, background(activity.btnPlay));

        activity.btnPlay.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, background(activity.btnPlay));
    }

    @Test
    public void nextGoesOnPlayingTheNextTrack() {
        activity.btnPlay.performClick();
        MediaPlayer first = activity.mediaPlayer;
        click("İleri");
        assertTrack(2, R.string.sarki_2);
        assertTrue(activity.mediaPlayer.isPlaying());
        // The replaced player has been released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void stepsWrapAroundAndAStoppedPlayerStaysStopped() {
        // Stepping back from track 1 wraps to 15, and stepping forward from 15 wraps to 1. Play
        // was never pressed, so nothing plays after either step.
        click("Geri");
        assertTrack(15, R.string.sarki_15);
        click("İleri");
        assertTrack(1, R.string.sarki_1);
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void modeButtonsToggleTheirModes() {
        Button[] buttons = {activity.btnCalanTekrar, activity.btnListeTekrar, activity.btnKarisik};
        String[] names = {"Çalan şarkı tekrarı", "Tüm liste tekrarı", "Karışık"};
        for (int i = 0; i < buttons.length; i++) {
            // The mode's starting state is read from its alpha.
            boolean on = buttons[i].getAlpha() == 1f;
            // Two clicks per button flip the mode off and on again, so each button ends in the
            // state it started in.
            for (int click = 0; click < 2; click++, on = !on) {
                buttons[i].performClick();
                assertEquals(on ? 0.2f : 1f, buttons[i].getAlpha(), 0);
                assertEquals(names[i] + (on ? ": KAPALI" : ": AÇIK"), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void onlyTheUserMovingTheBarSeeks() {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(activity.positionBar).getOnSeekBarChangeListener();
        // Only a change with fromUser true moves the player; the later change with false leaves it
        // at 60000.
        listener.onProgressChanged(activity.positionBar, 60000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, activity.mediaPlayer.getCurrentPosition());
        listener.onProgressChanged(activity.positionBar, 100000, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, activity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void timeLabelsFollowThePosition() throws InterruptedException {
        // 125000 ms is 2 min 5 s, so the label reads "2:05". The remaining 75500 ms shows as "-
        // 1:15": the half second is dropped.
        activity.mediaPlayer.seekTo(125000);
        poll(() -> activity.txtBaslamaZamani.getText().toString().equals("2:05"));
        assertEquals("2:05", activity.txtBaslamaZamani.getText().toString());
        assertEquals("- 1:15", activity.txtBitisZamani.getText().toString());
        assertEquals(125000, activity.positionBar.getProgress());

        MediaPlayer player = activity.mediaPlayer;
        // Destroying the activity clears its player field and leaves the old player in END.
        controller.destroy();
        assertNull(activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void createTimeLabelPrintsMinutesAndSeconds() {
        assertEquals("2:05", activity.createTimeLabel(125000));
        // 3725000 ms is 62 min 5 s; minutes do not roll over into hours.
        assertEquals("62:05", activity.createTimeLabel(3725000));
    }

    @Test
    public void theEndOfATrackPlaysTheNext() throws InterruptedException {
        activity.btnPlay.performClick();
        reachEnd();
        assertTrack(2, R.string.sarki_2);
        assertTrue(activity.mediaPlayer.isPlaying());

        // The track finishes before the next poll, which then finds the player stopped.
        MediaPlayer ended = activity.mediaPlayer;
        ended.seekTo(DURATION - 500);
        // Moves the looper clock one second ahead, so the shadow player runs past its 200.5 s end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        poll(() -> activity.mediaPlayer != ended);
        assertTrack(3, R.string.sarki_3);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void endOfTrackOrderIsRepeatThenShuffleThenStopOnTheLastTrack() throws InterruptedException {
        // Goes to track 15 and turns the whole-list repeat off, so the end of the last track must
        // stop playback.
        click("Geri");
        activity.btnListeTekrar.performClick();
        activity.btnPlay.performClick();
        reachEnd();
        assertTrack(15, R.string.sarki_15);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, background(activity.btnPlay));

        // nextInt ignores its bound and always gives 6, which the assertions below expect to land
        // on track 7.
        activity.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 6;
            }
        };
        // With both track repeat and shuffle on, the end replays track 15, so the repeat takes
        // precedence over shuffle.
        activity.btnCalanTekrar.performClick();
        activity.btnKarisik.performClick();
        activity.btnPlay.performClick();
        reachEnd();
        assertTrack(15, R.string.sarki_15);
        assertTrue(activity.mediaPlayer.isPlaying());

        // Turning the repeat off leaves only shuffle, and the next end moves to the track the
        // fixed random value picks.
        activity.btnCalanTekrar.performClick();
        reachEnd();
        assertTrack(7, R.string.sarki_7);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void aTrackPickedInTheListPlaysOnThePlayer() {
        click("Şarkılar");
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Liste.class.getName(), opened.intent.getComponent().getClassName());
        // The list activity is opened for a result with request code 2.
        assertEquals(2, opened.requestCode);

        Liste liste = Robolectric.buildActivity(Liste.class, opened.intent).setup().get();
        // The back key alone does not close the list.
        liste.onBackPressed();
        assertFalse(liste.isFinishing());
        click(liste.getWindow().getDecorView(), liste.getString(R.string.sarki_7));
        assertTrue(liste.isFinishing());
        // Picking a track finishes the list with result code 2 and the track's number as a string
        // under the "sıra" extra.
        assertEquals(2, shadowOf(liste).getResultCode());
        assertEquals("7", shadowOf(liste).getResultIntent().getStringExtra("sıra"));

        shadowOf(activity).receiveResult(opened.intent, shadowOf(liste).getResultCode(), shadowOf(liste).getResultIntent());
        assertTrack(7, R.string.sarki_7);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void bothScreensHoldABannerAndTheInterstitialsComeAsTheClockPassesTheirTimes() {
        // Each screen's banner1 container holds an AdView as its first child.
        assertTrue(activity.<ViewGroup>findViewById(R.id.banner1).getChildAt(0) instanceof AdView);
        Liste liste = Robolectric.buildActivity(Liste.class).setup().get();
        assertTrue(liste.<ViewGroup>findViewById(R.id.banner1).getChildAt(0) instanceof AdView);

        // Seconds after creation at which each interstitial is shown; entry i is logged exactly at
        // its mark.
        int[] seconds = {2, 24, 60, 600, 900, 1200, 1500};
        for (int i = 0; i < seconds.length; i++) {
            // Advances the clock to 1 ms before the mark. For 2 s that is created + 1999, where i
            // entries are expected, and the next millisecond brings i + 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + seconds[i] * 1000L - 1 - SystemClock.uptimeMillis()));
            assertEquals(i, ShadowLog.getLogsForTag("InterstitialAd").size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(i + 1, ShadowLog.getLogsForTag("InterstitialAd").size());
        }
    }
}

/*
 * Plays fifteen bundled audio tracks with one MediaPlayer at a time and shows a banner plus timed
 * interstitial ads. MuzikDegistir swaps in a new player for a track number and releases the old
 * one. Oynat wraps it to keep playback running, and ileri, geri and Random choose the number. A
 * background thread sends the position once a second to handler, which updates the seek bar and
 * labels. When less than a second remains, handler picks what plays next from the CalanTekrar,
 * Karisik and ListeTekrar flags. Liste is opened for a result, and its number goes through the
 * same path.
 */
package com.ixvarex.ned.feride;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends AppCompatActivity {

    Button btnPlay, btnCalanTekrar, btnListeTekrar, btnKarisik;
    MediaPlayer mediaPlayer;
    TextView txtBaslamaZamani, txtBitisZamani, txtKaçıncı, txtMuzikİsmi, txtSanatciİsmi;
    SeekBar positionBar;
    /**
     * totalTime is the current track's duration in milliseconds and also the seek bar maximum.
     * Sıra is the 1-based current track number, and ŞarkıSayısı must match the fifteen branches in
     * MuzikDegistir.
     */
    int totalTime, Sıra=1, ŞarkıSayısı=15;
    /**
     * Read when a track ends: CalanTekrar replays the same track and Karisik picks a random one.
     * ListeTekrar set to false stops after the last track instead of wrapping to the first.
     */
    boolean CalanTekrar, ListeTekrar, Karisik;
    Random random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnPlay = findViewById(R.id.playBtn);
        btnCalanTekrar = findViewById(R.id.btnCalanTekrar);
        btnListeTekrar = findViewById(R.id.btnListeTekrar);
        btnKarisik = findViewById(R.id.btnKarisik);
        txtBaslamaZamani = findViewById(R.id.txtBaslamaZamani);
        txtBitisZamani = findViewById(R.id.txtBitisZamani);
        txtKaçıncı = findViewById(R.id.txtKaçıncı);
        txtMuzikİsmi = findViewById(R.id.txtMuzikİsmi);
        txtSanatciİsmi = findViewById(R.id.txtSanatciİsmi);
        positionBar = findViewById(R.id.positionBar);

        txtMuzikİsmi.setSelected(true);
        txtSanatciİsmi.setSelected(true);

        // Starts with list repeat on and the other modes off. Button alpha shows the state, 1 for
        // on and 0.2 for off.
        CalanTekrar = false;
        ListeTekrar = true;
        Karisik = false;

        btnCalanTekrar.setAlpha(0.2f);
        btnListeTekrar.setAlpha(1f);
        btnKarisik.setAlpha(0.2f);

        random = new Random();

        // MuzikDegistir releases the player it replaces, so one must exist before its first call.
        // This player is released at once when track 1 is loaded again.
        mediaPlayer = MediaPlayer.create(this, R.raw.feride_hilal_akin_feat_enbe_orkestrasi_bilir_mi);
        MuzikDegistir(Sıra);
        txtSanatciİsmi.setText(getString(R.string.sanatci));

        positionBar.setMax(totalTime);
        positionBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek. The handler's own setProgress calls arrive with
                        // fromUser false, so they never seek the player.
                        if( fromUser) {
                            mediaPlayer.seekTo(progress);
                            positionBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                }
        );
        // Polls the position once a second for as long as mediaPlayer is non-null. The value goes
        // through msg.what to the handler, so the views are only touched on the main thread. A
        // player released between the check and the call throws IllegalStateException, and that
        // poll is skipped.
        new Thread(new Runnable() {
            public void run() {
                while (mediaPlayer != null) {
                    try {
                        Message msg = new Message();
                        msg.what = mediaPlayer.getCurrentPosition();
                        handler.sendMessage(msg);
                        Thread.sleep(1000);
                    } catch (InterruptedException | IllegalStateException e) {
                    }
                }
            }
        }).start();

        bannerReklam();

        // Seven interstitial requests fire at 2 s, 24 s, 60 s, then 10, 15, 20 and 25 minutes. The
        // handler runs them by due time, not posting order. As callbacks they run directly and
        // never reach handleMessage.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, 2000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, 60000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, 24000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, 600000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, 900000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, 1200000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
            }
        }, 1500000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending polls and interstitials, releases the player and, with mediaPlayer
        // null, ends the polling thread.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private InterstitialAd interstitial;
    /**
     * Each call creates a new InterstitialAd in the field and shows it from onAdLoaded, so an ad
     * that never loads is never shown. Setup errors are printed and dropped.
     */
    private void showInterstitial() {
        try {
            interstitial = new InterstitialAd(MainActivity.this);
            interstitial.setAdUnitId(getString(R.string.reklam_kimligi_gcs));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Shows whatever ad the field holds when called, which is the one from the latest
     * showInterstitial call. Failures are ignored.
     */
    private void displayInterstitial() {
        try {
            interstitial.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Same banner setup as in Liste: a banner AdView added to banner1 and loaded with one device
     * marked for test ads.
     */
    private void bannerReklam(){
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getString(R.string.reklam_kimligi_bnr));

        LinearLayout layout = findViewById(R.id.banner1);
        layout.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();

        mAdView.loadAd(adRequest);
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there.
     * msg.what carries the position in milliseconds from the polling thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int currentPosition = msg.what;
            positionBar.setProgress(currentPosition);

            String baslamaZamanı = createTimeLabel(currentPosition);
            txtBaslamaZamani.setText(baslamaZamanı);

            // The label reads "- 0:00" once less than a second is left. Example: totalTime 185400
            // minus position 184600 leaves 800 ms, which formats as 0:00.
            String bitisZamani = createTimeLabel(totalTime - currentPosition);
            txtBitisZamani.setText("- " + bitisZamani);

            // The end of a track is detected from this label rather than a completion event.
            // Priority runs CalanTekrar, then Karisik, then a stop after the last track when
            // ListeTekrar is off, and otherwise the next track.
            if (txtBitisZamani.getText().toString().equals("- 0:00")) {
                if (CalanTekrar) {
                    // Oynat reloads the same number, so the track restarts from 0. start covers an
                    // old player that had already stopped.
                    Oynat(Sıra);
                    mediaPlayer.start();
                    btnPlay.setBackgroundResource(R.drawable.stop);
                } else if (Karisik) {
                    // Random may pick the track that just ended.
                    Random();
                    Oynat(Sıra);
                    mediaPlayer.start();
                    btnPlay.setBackgroundResource(R.drawable.stop);
                } else if (Sıra == ŞarkıSayısı && !ListeTekrar) {
                    // On the last track only the icon changes, and the player is paused if it
                    // still plays.
                    btnPlay.setBackgroundResource(R.drawable.play);
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } else {
                    // The poll can come after the track has finished, when the player no longer
                    // plays and ileri only loads the next track, so it is started here.
                    ileri();
                    mediaPlayer.start();
                    btnPlay.setBackgroundResource(R.drawable.stop);
                }
            }
        }
    };

    /**
     * Formats milliseconds as minutes and zero-padded seconds, dropping the rest. Example: 125900
     * gives min 2 and sec 5, so "2:05". Minutes are not capped at 59.
     */
    public String createTimeLabel(int time) {
        String timeLabel = "";
        int min = time / 1000 / 60;
        int sec = time / 1000 % 60;

        timeLabel = min + ":";
        if (sec < 10) timeLabel += "0";
        timeLabel += sec;

        return timeLabel;
    }

    public void menuBtnClick(View v) {
        // Request code 2 is the one onActivityResult checks. Liste answers with the chosen number
        // under "sıra".
        startActivityForResult(new Intent(getApplicationContext(), Liste.class), 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Needs "sıra" as a decimal string from 1 to ŞarkıSayısı. A number outside that range
            // matches no branch in MuzikDegistir and keeps the current player.
            Sıra = Integer.parseInt(data.getStringExtra("sıra"));

            Oynat(Sıra);
            // Oynat starts the new player only when the old one was playing. This covers the other
            // case, so a choice from the list always plays.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                btnPlay.setBackgroundResource(R.drawable.stop);
            }
        }
    }

    public void playBtnClick(View v) {
        // Toggles between start and pause. The icon shows stop while playing and play while
        // paused.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            btnPlay.setBackgroundResource(R.drawable.stop);
        } else {
            mediaPlayer.pause();
            btnPlay.setBackgroundResource(R.drawable.play);
        }
    }

    public void ileriBtnClick(View v) {
        ileri();
    }

    public void geriBtnClick(View v) {
        geri();
    }

    public void CalanTekrarBtnClick(View v) {
        // Each mode button flips its flag and shows it by alpha with a short toast. The flags are
        // read only in ileri, geri and handleMessage.
        if (!CalanTekrar) {
            CalanTekrar = true;
            btnCalanTekrar.setAlpha(1f);
            btnCalanTekrar.setBackgroundResource(R.drawable.parcatekrar);
            Toast.makeText(getApplicationContext(), "Çalan şarkı tekrarı: AÇIK", Toast.LENGTH_SHORT).show();

        } else {
            CalanTekrar = false;
            btnCalanTekrar.setAlpha(0.2f);
            btnCalanTekrar.setBackgroundResource(R.drawable.parcatekrar);
            Toast.makeText(getApplicationContext(), "Çalan şarkı tekrarı: KAPALI", Toast.LENGTH_SHORT).show();

        }
    }

    public void ListeTekrarBtnClick(View v) {
        // ListeTekrar has no effect on the next button, since ileri always wraps from the last
        // track to the first.
        if (!ListeTekrar) {
            ListeTekrar = true;
            btnListeTekrar.setAlpha(1f);
            btnListeTekrar.setBackgroundResource(R.drawable.listetekrar);
            Toast.makeText(getApplicationContext(), "Tüm liste tekrarı: AÇIK", Toast.LENGTH_SHORT).show();

        } else {
            ListeTekrar = false;
            btnListeTekrar.setAlpha(0.2f);
            btnListeTekrar.setBackgroundResource(R.drawable.listetekrar);
            Toast.makeText(getApplicationContext(), "Tüm liste tekrarı: KAPALI", Toast.LENGTH_SHORT).show();

        }
    }

    public void KarisikBtnClick(View v) {
        // With Karisik on, both the next and previous buttons pick a random track.
        if (!Karisik) {
            Karisik = true;
            btnKarisik.setAlpha(1f);
            btnKarisik.setBackgroundResource(R.drawable.karisik);
            Toast.makeText(getApplicationContext(), "Karışık: AÇIK", Toast.LENGTH_SHORT).show();

        } else {
            Karisik = false;
            btnKarisik.setAlpha(0.2f);
            btnKarisik.setBackgroundResource(R.drawable.karisik);
            Toast.makeText(getApplicationContext(), "Karışık: KAPALI", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Goes one track up, or to a random track in shuffle mode. The wrap turns 15 + 1 = 16 back to
     * 1.
     */
    private void ileri () {
        if (Karisik) {
            Random();
        } else Sıra++;
        if(Sıra >= ŞarkıSayısı+1) Sıra = 1;

        Oynat(Sıra);
    }

    /**
     * Mirror of ileri: 1 - 1 = 0 wraps to ŞarkıSayısı.
     */
    private void geri () {
        if (Karisik) {
            Random();
        } else Sıra--;

        if(Sıra <= 0) Sıra = ŞarkıSayısı;

        Oynat(Sıra);
    }

    // Picks a random track number from 1 to ŞarkıSayısı
    private void Random () {
        // nextInt(15) yields 0 to 14, and the +1 shifts that to 1 to 15.
        Sıra = random.nextInt(ŞarkıSayısı) + 1;
    }

    private void Oynat (int sıra) {
        // Pauses the old player before MuzikDegistir releases it, then starts the new one, so
        // playback carries over. When nothing is playing, the new track is only loaded and waits
        // at 0.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();

            MuzikDegistir(sıra);

            mediaPlayer.start();
            btnPlay.setBackgroundResource(R.drawable.stop);

        } else {
            MuzikDegistir(sıra);
        }
    }

    private void MuzikDegistir (int sıra){
        // The player that a branch below replaces is released at the end.
        MediaPlayer eski = mediaPlayer;
        // Shows the field Sıra, not the parameter. Every caller passes Sıra, so the two agree.
        txtKaçıncı.setText(Sıra + " / " + ŞarkıSayısı);
        // Each branch creates a player for one bundled track and rewinds it. It then sets
        // totalTime and the seek bar maximum from the duration, and finally the title.
        if (sıra == 1){
            mediaPlayer = MediaPlayer.create(this, R.raw.feride_hilal_akin_feat_enbe_orkestrasi_bilir_mi);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_1));
        } else if (sıra == 2){
            mediaPlayer = MediaPlayer.create(this, R.raw.feride_hilal_akin_gozlerimi_kapatsam);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_2));
        }  else if (sıra == 3){
            mediaPlayer = MediaPlayer.create(this, R.raw.feride_hilal_akin_hakan_tuncbilek_gizli_ask);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_3));
        } else if (sıra == 4){
            mediaPlayer = MediaPlayer.create(this, R.raw.feride_hilal_akin_gunah_benim);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_4));
        } else if (sıra == 5){
            mediaPlayer = MediaPlayer.create(this, R.raw.feride_hilal_akin_intihask);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_5));
        } else if (sıra == 6){
            mediaPlayer = MediaPlayer.create(this, R.raw.feride_hilal_akin_onur_baytan_ayrilik_zor);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_6));
        } else if (sıra == 7){
            mediaPlayer = MediaPlayer.create(this, R.raw.feride_hilal_akin_onur_baytan_halil_ibrahim_kurum_imkansiz_ask);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_7));
        } else if (sıra == 8){
            mediaPlayer = MediaPlayer.create(this, R.raw.feride_hilal_akin_yuzsuz_yurek);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_8));
        } else if (sıra == 9){
            mediaPlayer = MediaPlayer.create(this, R.raw.yalin_feride_hilal_akin_sesinde_ask_var);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_9));
        } else if (sıra == 10){
            mediaPlayer = MediaPlayer.create(this, R.raw.feridesehrinyolu);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_10));
        } else if (sıra == 11){
            mediaPlayer = MediaPlayer.create(this, R.raw.feridehepsonradan);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_11));
        } else if (sıra == 12){
            mediaPlayer = MediaPlayer.create(this, R.raw.feridegozyaslarimanlatir);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_12));
        } else if (sıra == 13){
            mediaPlayer = MediaPlayer.create(this, R.raw.feridesenaglama);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_13));
        } else if (sıra == 14){
            mediaPlayer = MediaPlayer.create(this, R.raw.ferideunutulmaz);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_14));
        } else if (sıra == 15){
            mediaPlayer = MediaPlayer.create(this, R.raw.ferideverbanaduslerimi);
            mediaPlayer.seekTo(0);
            totalTime = mediaPlayer.getDuration();
            positionBar.setMax(totalTime);
            txtMuzikİsmi.setText(getString(R.string.sarki_15));
        }
        // Releases the old player only when a branch replaced it, so a number that matches no
        // branch keeps the current player alive.
        if (eski != mediaPlayer) eski.release();

    }

}

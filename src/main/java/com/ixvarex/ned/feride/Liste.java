/*
 * Shows a track list screen with a banner ad and hands the chosen track back to the screen that
 * opened it. Each muzik_ handler puts its track number, 1 to 15, into a result Intent as a string
 * under the extra key "sıra", sets result code 2 and closes the screen. The back key is disabled,
 * so these handlers are the only way out.
 */
package com.ixvarex.ned.feride;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Liste extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste);

        bannerReklam();
    }

    /**
     * Builds a banner AdView in code with the ad unit id from a string resource, adds it to the
     * banner1 container and starts loading it. The request marks one device as a test device.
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
     * Left empty so the back key does not close the screen, and the screen never returns without a
     * selection.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The opener parses "sıra" with Integer.parseInt, so each value must stay a decimal string
     * inside its track range. finish then returns control to the opener's onActivityResult.
     */
    public void muzik_1 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "1");
        setResult(2, s);
        finish();
    }
    public void muzik_2 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "2");
        setResult(2, s);
        finish();
    }
    public void muzik_3 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "3");
        setResult(2, s);
        finish();
    }
    public void muzik_4 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "4");
        setResult(2, s);
        finish();
    }
    public void muzik_5 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "5");
        setResult(2, s);
        finish();
    }
    public void muzik_6 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "6");
        setResult(2, s);
        finish();
    }
    public void muzik_7 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "7");
        setResult(2, s);
        finish();
    }
    public void muzik_8 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "8");
        setResult(2, s);
        finish();
    }
    public void muzik_9 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "9");
        setResult(2, s);
        finish();
    }
    public void muzik_10 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "10");
        setResult(2, s);
        finish();
    }
    public void muzik_11 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "11");
        setResult(2, s);
        finish();
    }
    public void muzik_12 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "12");
        setResult(2, s);
        finish();
    }
    public void muzik_13 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "13");
        setResult(2, s);
        finish();
    }
    public void muzik_14 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "14");
        setResult(2, s);
        finish();
    }
    public void muzik_15 (View v){
        Intent s = new Intent();
        s.putExtra("sıra", "15");
        setResult(2, s);
        finish();
    }

}

/*
 * Launches the app's launcher activity under Robolectric with the tracks' real lengths and prints
 * the texts its screen shows after two seconds. It first reads each raw WAV resource's length from
 * disk and registers it with the shadow media player. It then resolves the launcher activity
 * through the package manager, builds it, and advances real and looper time together. Last, it
 * walks the visible view tree.
 */
package com.ixvarex.ned.feride;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The start, not a test: Robolectric is the Android host (mvn -q test -Dtest=Start). It opens the
 * launcher activity as the launcher does, lets it run two seconds and prints the screen's texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The host's part: Robolectric's MediaPlayer reads no file, so it is told each track's length.
        for (Field track : R.raw.class.getFields()) {
            AudioFileFormat wav = AudioSystem.getAudioFileFormat(new File("src/main/res/raw/" + track.getName() + ".wav"));
            // Frames divided by frames per second gives the length; multiplying by 1000 first, in
            // long, keeps millisecond precision without overflow. For example, 441000 frames at
            // 44100 Hz give 10000 ms.
            int duration = (int) (wav.getFrameLength() * 1000L / (long) wav.getFormat().getFrameRate());
            // Keyed by the resource URI built from the package name and the field's resource id;
            // the 0 preparation delay makes prepare finish at once.
            ShadowMediaPlayer.addMediaInfo(
                    DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + track.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(duration, 0));
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolves the activity the manifest marks as the launcher instead of naming the class.
        ActivityInfo info = context.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        launcher.setClassName(info.packageName, info.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launcher).setup().get();

        // Twenty rounds of a 100 ms real sleep plus 100 ms of looper time give two seconds of
        // each, so background threads and posted messages both move on.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(activity.getWindow().getDecorView());
        ((MainActivity) activity).mediaPlayer = null;
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Button extends TextView, so button labels are printed too.
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

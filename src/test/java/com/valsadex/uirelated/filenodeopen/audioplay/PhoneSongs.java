/*
 * Opens AudioPlayerActivity directly, without the app's start screens. open writes three songs to
 * the phone's Music folder, hands them as FileNodes to FileNodeOpenInstance, then builds the
 * activity. settle lets the main looper and the app's threads move on between steps, and inDialog
 * finds what to press in the newest dialog by its text.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.start.PhoneMediaPlayer;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The music player opened on songs of the phone (as the phone's file list opens one), for the rule tests. */
final class PhoneSongs {

    private PhoneSongs() {
    }

    /** Three songs of seconds each on the phone, the player opened on the one at index. */
    static AudioPlayerActivity open(double seconds, int index) throws Exception {
        PhoneMediaPlayer.install();
        List<FileNode> nodes = new ArrayList<FileNode>();
        // Each song's title is its file name and its artist "Artist " plus that name; index 0 is
        // a.mp3, so index must be 0 to 2.
        for (String name : new String[]{"a.mp3", "b.mp3", "c.mp3"}) {
            File file = Mp3Files.write(new File(Environment.getExternalStorageDirectory(), "Music/" + name),
                    seconds, name, "Artist " + name, "Album");
            FileNode node = new FileNode();
            node.setmFileName(name);
            node.setmFileDevPath(file.getPath());
            node.setmFilePath(file.getPath());
            node.setmFileTypeMarked(3);
            node.setFile(true);
            node.setLocal(true);
            nodes.add(node);
        }
        FileNodeOpenInstance.getInstance().setOpenList2Explor(RuntimeEnvironment.getApplication(), nodes, 3, index, true, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayerActivity.class);
        intent.putExtra("MUSIC_PLAY_REFLASH", true);
        // setup() takes the activity through create, start and resume; settle(1000) then gives
        // playback time to begin.
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        settle(1000);
        return player;
    }

    /** Lets the app work for about ms (its clock and its threads). */
    static void settle(long ms) throws Exception {
        // Steps of 100 ms: each moves the paused main looper's clock on 100 ms, then sleeps 20 ms
        // of real time for background threads. ms rounds up to whole steps, so 250 gives three
        // steps, 300 ms of app time.
        for (long t = 0; t < ms; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The view showing text in the dialog on top. */
    static View inDialog(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        // Climbs from the matching text view to the nearest clickable ancestor, as the label
        // itself may not take clicks; with none it stops at the root view, and with no match it
        // returns null.
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Depth-first, children in order; the first TextView whose whole text equals text wins.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

/*
 * Builds minimal MP4 files by hand and plays them in the app's video player, opened from the WiFi
 * disk's file list. box, ints and track assemble ISO base media boxes. video writes a file whose
 * movie header carries a chosen duration and one video and two audio tracks, with a subtitle file
 * beside the first video. The test then checks the shown length, pause and play, seeking by the
 * bar, the audio and subtitle dialogs, next and previous, and the prompt to resume where playback
 * was left. text, click and list read the player's views and a dialog's list.
 */
package com.valsadex.uirelated.filenodeopen.videoplay;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos of the WiFi disk in the player, on the libVLC stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class VideoPlayerJobTest {

    // Emits one box: a big-endian 4-byte total size that counts the 8 header bytes, then the
    // 4-character ASCII type, then the parts in order. For example, box("mdat", new byte[2000]) is
    // 2008 bytes long. Boxes nest by passing one box's bytes as a part of another.
    private static byte[] box(String type, byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        int size = 8;
        for (byte[] p : parts) size += p.length;
        d.writeInt(size);
        d.write(type.getBytes(StandardCharsets.US_ASCII));
        for (byte[] p : parts) d.write(p);
        return out.toByteArray();
    }

    // Each value becomes four big-endian bytes, so ints(0, 0, 0, 1000, ms) is 20 bytes.
    private static byte[] ints(int... values) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int v : values) new DataOutputStream(out).writeInt(v);
        return out.toByteArray();
    }

    private static byte[] track(String kind, String lang) throws Exception {
        // Packs a three-letter ISO 639-2 language code into 15 bits, five per letter, each letter
        // minus 0x60. For example, "eng" gives (5 << 10) | (14 << 5) | 7 = 5575. Only lowercase
        // letters land in the 1 to 26 range that five bits hold.
        int packed = ((lang.charAt(0) - 0x60) << 10) | ((lang.charAt(1) - 0x60) << 5) | (lang.charAt(2) - 0x60);
        // mdhd holds version and flags, two times, a timescale of 1000 and a zero duration, then
        // the packed language and two zero bytes. hdlr holds the handler type ("vide" or "soun")
        // between zero fields and ends with one zero byte as an empty name.
        return box("trak", box("mdia", box("mdhd", ints(0, 0, 0, 1000, 0), new byte[]{(byte) (packed >> 8), (byte) packed, 0, 0}),
                box("hdlr", ints(0, 0), kind.getBytes(StandardCharsets.US_ASCII), ints(0, 0, 0), new byte[1])));
    }

    /** An MP4 file's head (its movie box: length, a video and two audio tracks) and some data. */
    private static void video(File file, int ms) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The ftyp box names "isom" as its major brand, with minor version 512.
            out.write(box("ftyp", "isom".getBytes(StandardCharsets.US_ASCII), ints(512)));
            // In mvhd the fourth int is the timescale (1000 units per second) and the fifth is the
            // duration, so ms is the length in milliseconds. So 600000 reads as 10:00 and 8000 as
            // 00:08. The 80 zero bytes fill the rest of the header.
            out.write(box("moov", box("mvhd", ints(0, 0, 0, 1000, ms), new byte[80]),
                    track("vide", "und"), track("soun", "eng"), track("soun", "fra")));
            // The mdat box carries 2000 zero bytes and no real frames.
            out.write(box("mdat", new byte[2000]));
        }
    }

    private static String text(VideoPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static void click(VideoPlayerActivity player, int id) {
        player.findViewById(id).performClick();
    }

    // Relies on the dialog's content root holding the list as its second child. Any other layout
    // there breaks the casts.
    private static ListView list(Dialog dialog) {
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (ListView) root.getChildAt(1);
    }

    @Test
    public void playPauseSeekTracksNextPreviousAndReplay() throws Exception {
        File folder = new File(WiFiDiskDevice.getInstance().getDiskDir(), "PlayerVideos");
        folder.mkdirs();
        for (File old : folder.listFiles()) old.delete();
        video(new File(folder, "first.mp4"), 600000);
        video(new File(folder, "second.mp4"), 8000);
        // The subtitle file shares first.mp4's base name and folder, and the subtitle dialog is
        // then expected to offer it.
        Files.write(new File(folder, "first.srt").toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHi\n".getBytes());

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "Volume1", 20, 500);
        app.run("click Files");
        app.run("item file_manager_file_list Volume1");
        waitFor(app, "PlayerVideos", 20, 500);
        app.run("item file_manager_file_list PlayerVideos");
        waitFor(app, "first.mp4", 20, 500);
        app.run("item file_manager_file_list first.mp4");

        VideoPlayerActivity player = (VideoPlayerActivity) app.current();
        // Waits until the screen shows 10:00, the length of first.mp4, before any overlay view is
        // read.
        waitFor(app, "10:00", 20, 500);
        assertEquals("first.mp4", text(player, R.id.player_overlay_videoname));
        assertEquals("10:00", text(player, R.id.player_overlay_length));

        // pause: the time stands; play: it runs on
        click(player, R.id.player_overlay_play);
        // The play button toggles. This first click pauses, so the time read now must not change
        // over the next second.
        String paused = text(player, R.id.player_overlay_time);
        app.run("wait 1000");
        assertEquals(paused, text(player, R.id.player_overlay_time));
        click(player, R.id.player_overlay_play);
        app.run("wait 1000");
        assertNotEquals(paused, text(player, R.id.player_overlay_time));

        // seek by the bar to 5:00
        SeekBar bar = player.findViewById(R.id.player_overlay_seekbar);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        // The bar's progress is taken as milliseconds: 300000 is five minutes, so afterwards the
        // time should read 05:0x. The start and stop calls surround the change as a user's drag
        // would.
        seek.onProgressChanged(bar, 300000, true);
        seek.onStopTrackingTouch(bar);
        app.run("wait 100");
        assertTrue(text(player, R.id.player_overlay_time), text(player, R.id.player_overlay_time).startsWith("05:0"));

        // the audio tracks of the file; the second one chosen stays chosen
        click(player, R.id.tv_videoview_changeaudio_btn);
        Dialog tracks = ShadowDialog.getLatestDialog();
        // The dialog lists three entries. The third, at index 2, carries the French track's
        // language code read from its mdhd box.
        assertEquals(3, list(tracks).getCount());
        assertEquals("Track 2 - [fra]", list(tracks).getAdapter().getItem(2));
        // Choosing index 2 and then reopening the dialog must show that same position checked.
        list(tracks).performItemClick(null, 2, 2);
        app.run("wait 100");
        click(player, R.id.tv_videoview_changeaudio_btn);
        assertEquals(2, list(ShadowDialog.getLatestDialog()).getCheckedItemPosition());
        ShadowDialog.getLatestDialog().dismiss();

        // the subtitle file beside the video
        click(player, R.id.tv_videoview_changesubtitle_btn);
        app.run("wait 100");
        // Index 1 of the subtitle list is the file written beside the video.
        assertEquals("first.srt", list(ShadowDialog.getLatestDialog()).getAdapter().getItem(1));
        ShadowDialog.getLatestDialog().dismiss();

        // Next moves to second.mp4, whose 8000 ms header shows as 00:08.
        click(player, R.id.player_overlay_next);
        app.run("wait 300");
        assertEquals("second.mp4", text(player, R.id.player_overlay_videoname));
        assertEquals("00:08", text(player, R.id.player_overlay_length));
        // back to the first: the replay prompt plays it on from where it was left
        click(player, R.id.player_overlay_previous);
        app.run("wait 300");
        assertEquals("first.mp4", text(player, R.id.player_overlay_videoname));
        // Returning to a video that was left partway brings up the resume prompt. After OK the
        // time starts with 05: because playback stood near five minutes when next was pressed.
        assertTrue(app.screen(), app.screen().contains("Play on from where you left off?"));
        app.run("dialog OK");
        assertTrue(text(player, R.id.player_overlay_time), text(player, R.id.player_overlay_time).startsWith("05:"));
    }
}

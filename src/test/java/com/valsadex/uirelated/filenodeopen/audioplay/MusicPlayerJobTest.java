/*
 * Drives the app end to end through AppDriver text commands. Three tagged songs are written to the
 * WiFi disk's PlayerMusic folder, and one is opened from the file list. The test then checks
 * playback on the MusicPlayerInstance singleton, the tags and length on screen, the volume dialog
 * and a playlist's life in the music database. Last, removing songs with their files must delete
 * files on the disk and on the phone's storage. Each command acts on the screen the previous one
 * left open.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.widget.TextView;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.database.audioplay.MusicSQLManager;
import com.valsadex.onemodern.R;
import com.valsadex.start.AppDriver;
import com.valsadex.start.PhoneMediaPlayer;
import com.valsadex.start.PhoneMediaStore;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Songs of the WiFi disk played, with their tags, next and previous, the volume, a playlist, and songs removed with their files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class MusicPlayerJobTest {

    /** The songs of the playlist of that name (type 2), or -1 when there is none. */
    private static int playlist(String name) {
        // Counts the songs of the first type-2 group with that name; -1 means no such group, so 0
        // and -1 tell an empty playlist from a missing one.
        MusicSQLManager db = DataBaseManager.getInstance().getmMusicSQLManager();
        for (MusicGroupInfo group : db.getAllGroupList()) {
            if (group.getGroupType() == 2 && group.getGroupName().equals(name)) {
                return db.getGrooupMusics(group.getUuid(), group.getGroupId()).size();
            }
        }
        return -1;
    }

    @Test
    public void playsWithTagsStepsThroughAndKeepsAPlaylist() throws Exception {
        PhoneMediaPlayer.install();
        File folder = new File(WiFiDiskDevice.getInstance().getDiskDir(), "PlayerMusic");
        folder.mkdirs();
        // Files from an earlier run are removed so the folder holds exactly the three songs; the
        // modulo-3 index check below relies on that.
        for (File old : folder.listFiles()) old.delete();
        Mp3Files.write(new File(folder, "one.mp3"), 30, "Morning Light", "The Testers", "First Album");
        Mp3Files.write(new File(folder, "two.mp3"), 30, "Evening Rain", "Band Two", "Second Album");
        Mp3Files.write(new File(folder, "three.mp3"), 30, "Night Road", "Solo Three", "Third Album");

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "Volume1", 20, 500);
        app.run("click Files");
        app.run("item file_manager_file_list Volume1");
        waitFor(app, "PlayerMusic", 20, 500);
        app.run("item file_manager_file_list PlayerMusic");
        waitFor(app, "one.mp3", 20, 500);
        app.run("item file_manager_file_list one.mp3");
        waitFor(app, "The Testers", 20, 500);

        AudioPlayerActivity player = (AudioPlayerActivity) app.current();
        MusicPlayerInstance music = MusicPlayerInstance.getInstance();
        assertTrue(music.getMusicStatus());
        assertEquals("one.mp3", music.getCurMusicName());
        // Each song is 1148 frames of 1152 samples, 29.99 s at 44.1 kHz, so the total time
        // expected is 00:29, not 00:30.
        waitFor(app, "00:29", 20, 500);
        assertEquals("00:29", ((TextView) player.findViewById(R.id.all_time_tx)).getText().toString());

        int first = music.getCurIndex();
        app.run("click musicplayer_next_bt");
        app.run("wait 500");
        // Next wraps round the three songs: from index 2 it goes to 0.
        assertEquals((first + 1) % 3, music.getCurIndex());
        assertTrue(music.getMusicStatus());
        app.run("click musicplayer_pre_bt");
        waitFor(app, "The Testers", 20, 500);
        assertEquals("one.mp3", music.getCurMusicName());

        // The play button toggles: one press pauses, a second resumes.
        app.run("click musicplayer_stop_or_start_bt");
        assertFalse(music.getMusicStatus());
        app.run("click musicplayer_stop_or_start_bt");
        assertTrue(music.getMusicStatus());

        // the song's own screen: its tags beside their labels, its length; the volume dialog there
        app.run("click playing_music_photo");
        // The asserts expect each tag right after its label and the length 00:29 at the very end
        // of the screen text.
        assertTrue(app.screen(), app.screen().contains("Artist | The Testers | Album | First Album"));
        assertTrue(app.screen(), app.screen().endsWith(" | 00:29"));
        // its own previous button: the screen follows the song that now plays
        app.run("click pre_bt");
        app.run("wait 500");
        String now = music.getCurMusicName();
        assertNotEquals("one.mp3", now);
        // After pre_bt another song plays; its name must lead the screen twice, with none of the
        // first song's tags left.
        assertTrue(app.screen(), app.screen().startsWith(now + " | " + now + " | Artist | ") && !app.screen().contains("The Testers"));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Volume is set to 5 with no flags so the dialog's add button starts from a known value;
        // one press must give 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        app.run("click share_bt");
        app.run("click add");
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        app.run("back");
        app.run("back");

        // a playlist: made, the three songs added, two and then one removed, renamed, deleted
        app.run("swipe vp_musicplayer left");
        app.run("click tv_songlist_newlist");
        app.run("type creat_music_dialog_edit Road Trip");
        app.run("dialog OK");
        assertEquals(0, playlist("Road Trip"));
        app.run("swipe vp_musicplayer right");
        // Back on the songs page, the selection made here must cover all three songs, as the
        // assert of 3 requires.
        app.run("click app_topbar_right_image");
        app.run("click app_topbar_left_text");
        app.run("click Add to playlist…");
        app.run("item tv_add_other_group_list Road Trip");
        app.run("click app_topbar_right_image");
        assertEquals(3, playlist("Road Trip"));

        app.run("swipe vp_musicplayer left");
        app.run("item lv_new_songlist Road Trip");
        app.run("click app_topbar_right_image");
        app.run("click app_topbar_left_text");
        // The songs checked here are removed, two of the three by the assert.
        app.run("click cb_currentplay");
        app.run("click Remove");
        app.run("dialog OK");
        assertEquals(1, playlist("Road Trip"));
        app.run("click app_topbar_right_image");
        // The last song goes out through its own more menu instead of the selection.
        app.run("click iv_currentplay_more");
        app.run("click bottom_remove_rl");
        app.run("dialog OK");
        assertEquals(0, playlist("Road Trip"));

        app.run("click Rename");
        app.run("type creat_music_dialog_edit Long Drive");
        app.run("dialog OK");
        // Renaming leaves no group under the old name; deleting then leaves none under the new
        // one.
        assertEquals(-1, playlist("Road Trip"));
        assertEquals(0, playlist("Long Drive"));
        app.run("click Delete");
        app.run("dialog OK");
        assertEquals(-1, playlist("Long Drive"));

        // all songs, the phone's one among them, removed together with their files: the files go
        File song = new File(Environment.getExternalStorageDirectory(), "Music/local.mp3");
        song.getParentFile().mkdirs();
        Mp3Files.write(song, 30, "Phone Song", "The Phone", "Phone Album");
        PhoneMediaStore.scan(song);
        app.run("back");
        app.run("click Phone storage");
        app.run("click Music");
        waitFor(app, "local.mp3", 20, 500);
        app.run("click local.mp3");
        waitFor(app, "The Phone", 20, 500);
        app.run("click app_topbar_right_image");
        app.run("click Select all");
        app.run("click Remove");
        // Select all takes the disk songs and the phone song together; removing with their files
        // must delete both the phone file and one.mp3 on the disk, checked after a one-second
        // wait.
        app.run("click Remove and delete the file");
        app.run("dialog OK");
        app.run("wait 1000");
        assertFalse(song.exists());
        assertFalse(new File(folder, "one.mp3").exists());
    }

}

package com.valsadex.uirelated.filenodeopen.audioplay;

import com.valsadex.onemodern.R;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The play modes: their order on the mode button, and the song each one plays next. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class PlayModesTest {

    @Test
    public void modesCycleAndDecideWhatPlaysNext() throws Exception {
        AudioPlayerActivity player = PhoneSongs.open(2, 2);
        MusicPlayerInstance music = MusicPlayerInstance.getInstance();
        assertTrue(music.getMusicStatus());
        assertEquals("c.mp3", music.getCurMusicName());

        // repeat all (3) first, then shuffle (4), repeat one (1), in order (2), and round again
        assertEquals(3, AudioPlayerActivity.controlplaystatus);
        List<Integer> seen = new ArrayList<Integer>();
        for (int i = 0; i < 6; i++) {
            player.findViewById(R.id.musicplayer_loop_bt).performClick();
            seen.add(AudioPlayerActivity.controlplaystatus);
        }
        assertEquals(Arrays.asList(4, 1, 2, 3, 4, 1), seen);

        // repeat one: next by hand goes on (round to the first), the end of a song plays it again
        player.findViewById(R.id.musicplayer_next_bt).performClick();
        PhoneSongs.settle(300);
        assertEquals(0, music.getCurIndex());
        PhoneSongs.settle(2500);
        assertEquals(0, music.getCurIndex());
        assertTrue(music.getMusicStatus());

        // in order: next stops at the last song, and the end of the last song closes the player
        player.findViewById(R.id.musicplayer_loop_bt).performClick();
        assertEquals(2, AudioPlayerActivity.controlplaystatus);
        player.findViewById(R.id.musicplayer_next_bt).performClick();
        PhoneSongs.settle(300);
        player.findViewById(R.id.musicplayer_next_bt).performClick();
        PhoneSongs.settle(300);
        assertEquals(2, music.getCurIndex());
        player.findViewById(R.id.musicplayer_next_bt).performClick();
        PhoneSongs.settle(300);
        assertEquals(2, music.getCurIndex());
        assertFalse(player.isFinishing());
        PhoneSongs.settle(2500);
        assertTrue(player.isFinishing());
    }
}

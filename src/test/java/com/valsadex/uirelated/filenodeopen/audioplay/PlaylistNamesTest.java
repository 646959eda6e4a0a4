/*
 * Checks the playlist name rules through the real dialogs. The test opens the player on phone
 * songs, presses the new-list and rename buttons, types names into the newest dialog and reads the
 * toast each OK press gave. It then compares the stored type-2 group names with those expected. A
 * refused name must leave the dialog open, since later tries type into the same one.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.onemodern.R;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The names a playlist may not get, when it is made and when it is renamed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class PlaylistNamesTest {

    // Set by the test before make, which clicks the new-list button on it.
    private AudioPlayerActivity player;

    // Names of type-2 groups in the database's order, which the asserts compare as a list.
    private List<String> playlists() {
        List<String> names = new ArrayList<String>();
        for (MusicGroupInfo group : DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList()) {
            if (group.getGroupType() == 2) names.add(group.getGroupName());
        }
        return names;
    }

    /** Types name into the dialog on top and presses OK; returns the toast it gave. */
    private String enter(String name) throws Exception {
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.creat_music_dialog_edit);
        edit.setText(name);
        // Toasts are cleared first, so the text returned belongs to this press only.
        ShadowToast.reset();
        PhoneSongs.inDialog("OK").performClick();
        PhoneSongs.settle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    private String make(String name) throws Exception {
        player.findViewById(R.id.tv_songlist_newlist).performClick();
        return enter(name);
    }

    @Test
    public void emptyReservedAndTakenNamesAreRefused() throws Exception {
        player = PhoneSongs.open(30, 0);
        String all = player.getString(R.string.MusicPlay_AllGroup_Title);
        String favorites = player.getString(R.string.MusicPlay_EditMenu_Addlike);
        String exists = player.getString(R.string.KHTransfer_Error_ExistHandle);

        // An empty name gets its own message; the all-songs group's name and the favorites name
        // both count as existing.
        assertEquals(player.getString(R.string.MusicPlay_Group_Not_Empty), make(""));
        assertEquals(exists, enter(all));
        assertEquals(exists, enter(favorites));
        assertEquals(Arrays.asList(), playlists());
        enter("Road Trip");
        // A name already used is refused when making a new list.
        assertEquals(exists, make("Road Trip"));
        enter("Beach");
        assertEquals(Arrays.asList("Road Trip", "Beach"), playlists());

        // renaming Beach (the second row's Rename)
        ListView rows = player.findViewById(R.id.lv_new_songlist);
        ViewGroup beach = (ViewGroup) rows.getChildAt(1);
        // Rename is found by position, the second-last child of Beach's row, so a change in the
        // row layout moves it.
        beach.getChildAt(beach.getChildCount() - 2).performClick();
        // Renaming has its own empty-name message; Sea then keeps Beach's place in the list.
        assertEquals(player.getString(R.string.MusicPlay_Rename_Group_not_empty), enter(""));
        assertEquals(exists, enter(favorites));
        assertEquals(exists, enter("Road Trip"));
        enter("Sea");
        assertEquals(Arrays.asList("Road Trip", "Sea"), playlists());
    }
}

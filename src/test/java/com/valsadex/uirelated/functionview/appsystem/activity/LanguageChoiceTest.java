/*
 * Switches the app's language in Settings and checks that the open homepage is relabelled at once,
 * then set back to English. filesTile reads the Files tile's text from whichever activity is
 * current.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A language chosen in Settings relabels the open homepage's pages at once, each
 * label with its own text in the new language, and English brings the English texts back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class LanguageChoiceTest {

    private static String filesTile(AppDriver app) {
        return ((TextView) app.current().findViewById(R.id.localmanager_file_text)).getText().toString();
    }

    @Test
    public void chosenLanguageRelabelsTheHomepage() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "Volume1");
        app.run("click Settings");
        app.run("item setting_listview Language");
        app.run("item lv_language_list 简体中文");
        // The homepage's tab labels are matched together, in order, so each one must carry its own
        // Chinese text.
        assertTrue(app.screen(), app.screen().contains("语言 | 关于"));
        assertTrue(app.screen(), app.screen().contains("首页 | 文件 | 手机存储 | 设置"));
        assertEquals("文件", filesTile(app));

        // The settings row is now labelled in Chinese, so it is found by its translated text.
        app.run("item setting_listview 语言");
        app.run("item lv_language_list English");
        assertTrue(app.screen(), app.screen().contains("Language | About"));
        // English restores both the settings labels and the homepage tile.
        assertEquals("Files", filesTile(app));
    }
}

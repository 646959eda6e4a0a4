package com.valsadex.uirelated.functionview.filemanager.searchfile;

import android.widget.SearchView;

import com.valsadex.start.*;
import com.valsadex.uirelated.functionview.filemanager.PageViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class ExploreSearchTest {
    @Test
    public void explore() throws Exception {
        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 8000");
        app.run("click Files");
        app.run("item file_manager_file_list " + System.getProperty("root", "Volume1"));
        app.run("wait 1000");
        PageViews.click(app.current(), "iv_toobar_action_search");
        app.run("wait 1000");
        ((SearchView) PageViews.onScreen(app.current(), "action_search_file")).setQuery("re", true);
        app.run("wait 3000");
        ((SearchView) PageViews.onScreen(app.current(), "action_search_file")).setQuery("png", true);
        app.run("wait 3000");
        app.run("click search_back");
        PageViews.click(app.current(), "iv_toobar_action_search");
        app.run("wait 1000");
        app.run("item search_history_list re");
        app.run("wait 2000");
        app.run("click search_history_delete");
        app.run("wait 500");
    }
}

/*
 * Drives the app through the WiFi disk's file list to open a picture preview and checks what the
 * preview leaves behind. The test writes three solid-colour pictures into an emptied folder and
 * opens red.jpg, which sits last in the preview's list. It checks each picture's thumbnail colour
 * and that each original was cached byte for byte. It then pages by tapping the thumbnail strip
 * and deletes the shown photo, expecting the next one to take its place. The helper picture makes
 * the input files, and cached finds cache entries by the key UtilTools derives from a node's
 * device path.
 */
package com.valsadex.uirelated.filenodeopen.photoplay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.onemodern.R;
import com.valsadex.start.AppDriver;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.valsadex.uirelated.functionview.filemanager.PageViews.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A photo of the WiFi disk opened from the file list (the folder's last, so the originals
 * are fetched past both ends), paged, deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class PhotoPreviewJobTest {

    // Writes a w by h bitmap filled with one ARGB colour. A name ending in ".png" is saved as PNG
    // and any other name as JPEG at quality 90. JPEG colours may drift slightly, but the dominant
    // channel stays the same.
    private static void picture(File file, int color, int w, int h) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    // Thumbnails and originals sit under different directories but share one file name, the cache
    // key of the node's device path, so this helper serves both lookups.
    private static File cached(String dir, FileNode node) {
        return new File(dir + UtilTools.cachePathMD5ValueForKey(node.getmFileDevPath()));
    }

    @Test
    public void previewPagesFetchesTheOriginalAndDeletes() throws Exception {
        File folder = new File(WiFiDiskDevice.getInstance().getDiskDir(), "PreviewPhotos");
        folder.mkdirs();
        // Removing leftovers from earlier runs keeps the folder at exactly three files, which the
        // later counts of 3 and then 2 rely on.
        for (File old : folder.listFiles()) old.delete();
        picture(new File(folder, "red.jpg"), 0xffcc0000, 640, 480);
        picture(new File(folder, "blue.jpg"), 0xff0000cc, 480, 640);
        picture(new File(folder, "green.png"), 0xff00aa00, 300, 300);

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        waitFor(app, "Volume1", 20, 500);
        app.run("click Files");
        app.run("item file_manager_file_list Volume1");
        waitFor(app, "PreviewPhotos", 20, 500);
        app.run("item file_manager_file_list PreviewPhotos");
        waitFor(app, "red.jpg", 20, 500);
        app.run("wait 2000");
        app.run("item file_manager_file_list red.jpg");
        app.run("wait 3000");

        PhotoPreviewActivity preview = (PhotoPreviewActivity) app.current();
        TextView title = preview.findViewById(R.id.photo_preview_filename);
        assertEquals("red.jpg", title.getText().toString());
        // The copy keeps the indexes used below fixed even if the app's own list changes when a
        // photo is deleted.
        List<FileNode> photos = new ArrayList<FileNode>(FileNodeOpenInstance.getInstance().getmPicFileList());
        assertEquals(3, photos.size());
        // red.jpg is the last of the three, so originals fetched outward from it must reach both
        // other pictures.
        assertEquals("red.jpg", photos.get(2).getmFileName());
        for (FileNode node : photos) {
            // the list's thumbnails, made from the real pictures (their colour in the middle)
            Bitmap thumb = BitmapFactory.decodeFile(cached(AppPathInfo.getThumbCachePath(), node).getPath());
            assertNotNull(node.getmFileName(), thumb);
            int c = thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
            int[] rgb = {Color.red(c), Color.green(c), Color.blue(c)};
            // Picks the index of the largest of red, green and blue, where 0, 1 and 2 mean red,
            // green and blue. For red.jpg's 0xffcc0000 the pixel is about (204, 0, 0), so the
            // first test holds and strongest is 0. On a red-green tie the first test fails, and
            // green or blue wins.
            int strongest = rgb[0] > rgb[1] && rgb[0] > rgb[2] ? 0 : (rgb[1] > rgb[2] ? 1 : 2);
            // The expected index follows the name: red gives 0, green gives 1, and any other name
            // (here only blue) gives 2.
            assertEquals(node.getmFileName(), node.getmFileName().startsWith("red") ? 0
                    : node.getmFileName().startsWith("green") ? 1 : 2, strongest);
            // the originals, fetched outward from the opened picture
            assertArrayEquals(node.getmFileName(), Files.readAllBytes(new File(folder, node.getmFileName()).toPath()),
                    Files.readAllBytes(cached(AppPathInfo.getOriginalCachePath(), node).toPath()));
        }

        // a tap on the strip's first thumbnail pages there
        RecyclerView strip = preview.findViewById(R.id.photo_preview_horizontal);
        // The strip's first item must already be laid out, because
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.run("wait 500");
        assertEquals(photos.get(0).getmFileName(), title.getText().toString());

        app.run("click file_bottom_delete");
        app.run("dialog OK");
        app.run("wait 1500");
        assertFalse(new File(folder, photos.get(0).getmFileName()).exists());
        // Only the deleted picture is gone, so the two others remain on disk.
        assertEquals(2, folder.list().length);
        // After the delete, the preview shows the entry that followed the deleted one in the list.
        assertEquals(photos.get(1).getmFileName(), title.getText().toString());
    }
}

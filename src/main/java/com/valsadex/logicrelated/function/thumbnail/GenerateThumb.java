/*
 * Builds thumbnail bitmaps for pictures, MP3 cover art and videos through independent static
 * helpers with no shared state. Pictures are decoded with a sample size chosen from the file
 * length, rotated by LoadingLargeBitmap, resized through ImgUtil and re-encoded as low-quality
 * JPEG. Audio art comes from the MP3 tag data or from MediaMetadataRetriever. Videos use
 * MediaMetadataRetriever for mp4 names and LibVLC otherwise, and fall back to a stock video icon.
 * Failures give null everywhere except on the video path.
 */
package com.valsadex.logicrelated.function.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.music.MP3;
import com.valsadex.uirelated.otherabout.valsadexUtil.ImgUtil;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.util.VLCUtil;

//获取缩略图
public class GenerateThumb {
    /**
     * 获取图片缩略图
     * @param filePath
     * @return
     */
    public static Bitmap handlePictureThumb(String filePath) {
        Bitmap bm = null;
        try {
            // fitSizeImg may return null, which handleImageOrientation passes through, so bm stays
            // null and the scaling step is skipped.
            bm = LoadingLargeBitmap.handleImageOrientation(fitSizeImg(filePath), filePath, true);
            if (bm != null) {
                bm = ImgUtil.onDrawBitmap(bm, 1024, 768);
                bm.getByteCount();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Re-encoding at JPEG quality 20 and decoding back keeps the dimensions from
                // onDrawBitmap but carries that quality's compression loss into the returned
                // bitmap.
                bm.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                int sum = baos.toByteArray().length;
                bm = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, sum);
            }
        } catch (OutOfMemoryError err) {
        }
        // On OutOfMemoryError this returns whatever bm last held, which may be the rotated or
        // unscaled bitmap rather than null.
        return bm;
    }
    
    /**
     * 获取MP3内嵌的图片
     * @param mp3Path
     * @return
     */
    public static Bitmap handleMusicThumb(String mp3Path) {
        Bitmap bm = null;
        try {
            MP3 mp3 = new MP3(mp3Path, true);
            byte[] data = mp3.getBitmapData();
            
            if (data != null) {
                InputStream input;
                input = new ByteArrayInputStream(data, 0, data.length);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decodes the embedded picture at full size before handing it to ImgUtil with 128
                // by 128.
                opts.inJustDecodeBounds = false;
                opts.inSampleSize = 1;
                bm = BitmapFactory.decodeStream(input, null, opts);
                input.close();
            }
            if (bm != null) {
                bm = ImgUtil.onDrawBitmap(bm, 128, 128);
            }
            
        } catch (Exception e) {
            // Any exception is logged and the last value of bm is returned, which is null if
            // decoding never succeeded.
            LogWD.writeMsg(e);
        }
        
        return bm;
    }
    
    /**
     * 视频，Bitmap描述
     * @param filePath 文件绝对路径
     * @param actionPath 媒体文件url
     * @return
     */
    public static Bitmap handleVideoThumb(String filePath, String actionPath) {
        Bitmap bm = null;
        if (!TextUtils.isEmpty(filePath)) {
            //获取视频缩略图
            if (filePath.endsWith("mp4") || filePath.endsWith("MP4")) {
                // Only names ending in lowercase or uppercase mp4 take the MediaMetadataRetriever
                // path; a name like clip.Mp4 goes to LibVLC.
                bm = createVideoThumbnail(filePath, 600, 450);
            } else {
                ArrayList<String> list = new ArrayList<String>();
                list.add("-vvv");
                LibVLC libVLC = new LibVLC(WDApplication.getInstance(), list);
                byte[] data;
                // The finally block releases the LibVLC instance even if getThumbnail throws, but
                // such an exception still reaches the caller.
                try {
                    data = VLCUtil.getThumbnail(libVLC, Uri.parse(filePath), 600, 450);
                } finally {
                    libVLC.release();
                }
                if (data != null) {
                    // copyPixelsFromBuffer needs 600*450*4 = 1,080,000 bytes for ARGB_8888 at the
                    // size requested from getThumbnail; a shorter array makes it throw.
                    bm = Bitmap.createBitmap(600, 450, Bitmap.Config.ARGB_8888);
                    bm.copyPixelsFromBuffer(ByteBuffer.wrap(data));
                }
            }
        }
        // An empty path and a failed extraction both end with the default icon instead of null.
        if (bm == null) {
            //默认视频图标
            return BitmapFactory
                .decodeResource(WDApplication.getInstance().getResources(), R.drawable.ic_file_video);
        }
        
        return bm;
    }
    
    private static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            bitmap = retriever.getFrameAtTime();
            if (bitmap != null) {
                // Scales down to fit inside width by height while keeping the aspect ratio. A
                // 1920x1080 frame gives scale min(0.3125, 0.4167) = 0.3125 and becomes 600x338.
                // Frames already small enough (scale >= 1) are returned unscaled, and Math.max
                // keeps each side at least 1 pixel.
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                if (scale < 1f) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
                }
            }
        } catch (RuntimeException ex) {
        } finally {
            // Release errors are ignored so the bitmap computed above is still returned.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
            }
        }
        
        // After a RuntimeException this is null, or the unscaled frame if the scaling step threw.
        return bitmap;
    }
    
    public static Bitmap fitSizeImg(String bigImgPath) {
        Bitmap bitmap = null;
        try {
            if ((bigImgPath != null) && (bigImgPath.length() >= 1)) {
                File pictureFile = new File(bigImgPath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The sample size grows with file length in bytes: under 50 KiB gives 1, under 300
                // KiB 2, under 800 KiB 3, under 1 MiB 4, and anything larger 6. For example, a
                // 500,000-byte file uses 3, which BitmapFactory rounds down to 2. A missing file
                // has length 0, so it samples at 1 and decodeFile returns null.
                if (pictureFile.length() < 20480) {
                    options.inSampleSize = 1;
                } else if (pictureFile.length() < 51200) {
                    options.inSampleSize = 1;
                } else if (pictureFile.length() < 307200) {
                    options.inSampleSize = 2;
                } else if (pictureFile.length() < 819200) {
                    options.inSampleSize = 3;
                } else if (pictureFile.length() < 1048576) {
                    options.inSampleSize = 4;
                } else {
                    options.inSampleSize = 6;
                }
                //图片变小，解码使用最大量，避免OOM
                bitmap = BitmapFactory.decodeFile(bigImgPath, options);
            }
        } catch (OutOfMemoryError err) {
            LogWD.writeMsg(err);
        }
        return bitmap;
    }
    
    /**
     * 获取本地歌曲的图片
     * @param url
     */
    public static Bitmap getLocalMusicBitmap (String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource failures are not caught and reach the caller, although the retriever
            // is still released; a file without embedded art yields null.
            retriever.setDataSource(url);
            byte[] art = retriever.getEmbeddedPicture();
            return Bytes2Bimap(art);
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
            }
        }
    }
    
    //byte数组变成bitmap
    public static Bitmap Bytes2Bimap(byte[] b) {
        if (b == null) {
            return null;
        }
        // An empty array returns null without decoding, and decodeByteArray itself returns null
        // for data it cannot decode.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }
}

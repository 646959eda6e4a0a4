/*
 * Decodes image files and resources with subsampling and turns photos upright according to their
 * EXIF orientation. Each decode method first decodes bounds only to fill outWidth and outHeight.
 * calculateInSampleSize turns those into a sample factor, and a second decode loads the pixels.
 * decodeSampledBitmapFromFile(String, int, int) then passes the result through
 * handleImageOrientation, which GenerateThumb also calls directly.
 */
package com.valsadex.logicrelated.function.thumbnail;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class LoadingLargeBitmap {
    
    //计算图片缩放的比例 通过解析Bitmap的 Option 参数
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //获取原始图片的宽高
        
        final int height = options.outHeight;
        final int width = options.outWidth;
        
        //初始化缩放比例为1
        int inSampleSize = 1;
        
        //原始宽高 大于 显示图片控件宽高  则对图片进行缩放的比例计算
        if (height > reqHeight || width > reqWidth) {
            
            //计算原始高度和控件高度的比 采用四舍五入
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            
            //计算原始宽度和控件宽度的比 采用四舍五入
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            
            // Takes the larger of the two rounded ratios so that both sides fit. 4000x3000 into
            // 800x600 gives 5 and 5, so 5; 1000x700 into 600x600 gives width 2 and height 1, so 2.
            // Because of rounding, 700x700 into 600x600 still gets 1. If bounds decoding failed,
            // the -1 sizes never exceed the request and the result is 1.
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        
        return inSampleSize;
    }
    
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        
        //实例化 Options
        BitmapFactory.Options options = new BitmapFactory.Options();
        
        //设置为true 表示只decode 大小 而不加载到内存
        options.inJustDecodeBounds = true;
        //decode 图片到options中  options.outWidh 和options.outHeight 都被填充  可以计算缩放比例  使用明确的解码器
        BitmapFactory.decodeResource(res, resId, options);
        
        //利用outWidth outHeight 得到缩放比例
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        
        //inJustDecodeBounds 设置为false  才能将图片显示出来
        options.inJustDecodeBounds = false;
        
        // Second decode with the computed factor; the decoder rounds it down to a power of two, so
        // a factor of 5 loads at 1/4 size.
        return BitmapFactory.decodeResource(res, resId, options);
        
    }
    
    //处理带有exif属性的照片
    public static Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {
        //实例化option
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(filePath, options);
        
        //计算缩放比  上边采用四舍五入
        int simpleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // A factor of 1 leaves inSampleSize untouched, so the file decodes at full size.
        if (simpleSize > 1) {
            options.outHeight /= simpleSize;
            options.outWidth /= simpleSize;
            options.inSampleSize = simpleSize;
        }
        //使用计算出的比例值  解码
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
            // A null decode result passes through rotation and is returned as null.
            bitmap = LoadingLargeBitmap.handleImageOrientation(bitmap, filePath, true);
        } catch (OutOfMemoryError e) {
            // Running out of memory during decoding or rotation is logged, and the method returns
            // null.
            LogWD.writeMsg(
                LoadingLargeBitmap.class,
                8192,
                "OutOfMemoryError+++++++OutOfMemoryError"); // 异常数据
            if (bitmap != null) {
                bitmap.recycle();
                System.gc();
                bitmap = null;
            }
            bitmap = null;
        }
        return bitmap;
    }
    
    /**
     * Loads at full resolution, because no inSampleSize is set between the two passes.
     */
    public static Bitmap decodeSampledBitmapFromFile(String filePath) {
        //实例化option
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return bitmap;
    }
    
    //处理照片旋转问题
    public static Bitmap handleImageOrientation(Bitmap bitmap, String path, boolean isCorrectOrentation) {
        Matrix matrix;
        try {
            // With the flag false, the bitmap is returned as given and no EXIF data is read.
            if (isCorrectOrentation) {
                
                // An unreadable file makes ExifInterface throw; the catch below logs it and
                // returns the unrotated bitmap.
                ExifInterface exif = new ExifInterface(path);
                int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                matrix = new Matrix();
                // Only 90, 180 and 270 rotations are applied; any other orientation value,
                // mirrored ones included, leaves an identity matrix.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
                
                //旋转bitmap
                if (bitmap != null) {
                    // A 90 or 270 rotation swaps the dimensions, so 4000x3000 becomes 3000x4000;
                    // filtering is on for smoother resampling.
                    bitmap =
                        Bitmap.createBitmap(
                            bitmap,
                            0,
                            0,
                            bitmap.getWidth(),
                            bitmap.getHeight(),
                            matrix,
                            true);
                }
            }
        } catch (Exception e) {
            LogWD.writeMsg(e); //异常数据
        }
        
        return bitmap;
    }
    
}

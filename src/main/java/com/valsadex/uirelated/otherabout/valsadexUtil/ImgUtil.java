package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理
 */
public class ImgUtil {

	/**
	 * Scales a picture down to fit within maxWidth x maxHeight, keeping its proportions. A picture
	 * that already fits comes back as it is.
	 */
	public static Bitmap onDrawBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= maxWidth && height <= maxHeight) {
			return bitmap;
		}
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		int newWidth = Math.max(1, Math.round(width * scale));
		int newHeight = Math.max(1, Math.round(height * scale));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * Saves a thumbnail as JPEG at the given path.
	 */
	public static boolean saveThumbImageFile(String filePath, Bitmap bitmap) {
		if (filePath == null || bitmap == null) {
			return false;
		}
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A picture kept as Base64 text (as in a contact's photo).
	 */
	public static Bitmap decodePic(String txtPicture) {
		return BackupPhotoUtil.decodePic(txtPicture);
	}
}

package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.graphics.Bitmap;

/**
 * 图片模糊
 */
public class FastBlurUtil {

	/**
	 * @param radius blur radius in pixels of a picture scaled down to at most 200 pixels wide
	 * @return a blurred copy (three passes of a box blur, close to a Gaussian blur)
	 */
	public static Bitmap toBlur(Bitmap source, int radius) {
		if (source == null) {
			return null;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		if (width > 200) {
			height = Math.max(1, height * 200 / width);
			width = 200;
		}
		Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] temp = new int[pixels.length];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, temp, width, height, radius, true);
			boxBlur(temp, pixels, width, height, radius, false);
		}
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// one direction of a box blur: each pixel becomes the mean of the 2 * radius + 1 pixels around it
	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				int from = Math.max(0, i - radius);
				int to = Math.min(length - 1, i + radius);
				for (int k = from; k <= to; k++) {
					int p = horizontal ? in[line * width + k] : in[k * width + line];
					a += (p >>> 24) & 0xff;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					count++;
				}
				int index = horizontal ? line * width + i : i * width + line;
				out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
			}
		}
	}
}

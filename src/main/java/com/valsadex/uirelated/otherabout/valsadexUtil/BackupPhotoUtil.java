/*
 * Converts Bitmaps to JPEG bytes or Base64 text and back. encodePic compresses at quality 100 and
 * then Base64-encodes. The String form of decodePic decodes the Base64 and passes the bytes to the
 * byte-array form. Null or empty input returns null at each step.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BackupPhotoUtil {

    public static byte[] getPicture(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG stores no alpha channel, so transparency is lost on the round trip.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        return data;
    }

    public static String encodePic(Bitmap bitmap) {
        byte[] mPicture = getPicture(bitmap);
        if (mPicture != null && mPicture.length > 0) {
            String mTxtPicture = Base64.encodeToString(mPicture, Base64.DEFAULT);
            return mTxtPicture;
        }
        return null;

    }

    public static Bitmap decodePic(byte[] bytes) {

        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, null);
    }

    public static Bitmap decodePic(String txtPicture) {
        if (TextUtils.isEmpty(txtPicture)) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException on malformed text.
        byte[] bytes = Base64.decode(txtPicture, Base64.DEFAULT);
        return decodePic(bytes);
    }
}

package com.valsadex.uirelated.filenodeopen.photoplay.originaldownload;

import android.widget.ImageView;

/**
 * Told when the original of a picture is on the phone, so that the view shows it.
 */
public interface IOriginalDownloadReflashDelegate {

    void reflashImageShow(ImageView imageView, String localPath);
}

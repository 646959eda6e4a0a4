package com.valsadex.uirelated.functionview.appsystem.handler;

import android.support.v4.util.ArrayMap;

/**
 * The OK of the redeem-code information dialog, with the code's values ("code", "days").
 */
public interface IShowRemoteInfoDialogRecall {

    void okClickHandler(ArrayMap<String, String> mVaule);
}

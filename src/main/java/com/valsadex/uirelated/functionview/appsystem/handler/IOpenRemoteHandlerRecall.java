package com.valsadex.uirelated.functionview.appsystem.handler;

import android.support.v4.util.ArrayMap;

import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;

import java.util.List;

/**
 * What OpenRemoteHandler reports to the remote-access screen: progress, the remote state, errors,
 * redeem-code information and the price list from the server.
 */
public interface IOpenRemoteHandlerRecall {

    void showOrHideProgress(boolean isShowOrHide);

    void updataRemoteStatus(int opentype, ArrayMap<String, String> mVaule);

    void showErrorTip(int errorType);

    void showCDKEYInfoDialog(ArrayMap<String, String> mVaule);

    void showGetPayList(List<PriceInfoBean> mPayList);
}

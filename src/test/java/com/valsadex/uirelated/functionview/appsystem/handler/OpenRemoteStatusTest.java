/*
 * Runs OpenRemoteHandler on its own for one device serial number, with a RemoteAccessServer
 * started, and records its callbacks as text in tips. The request for the P2P UID must first
 * produce the open-page tip. The handler must then hold device type 1 and keep an empty uuid
 * beside the serial number in its remote info.
 */
package com.valsadex.uirelated.functionview.appsystem.handler;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import server.RemoteAccessServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote-access status rule of OpenRemoteHandler: a device whose remote access is not paid for
 * (error, device type 1) gets the open page and no P2P UID, and the handler keeps that type.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRemoteStatusTest {

    /**
     * The queue has eight slots; add throws once it is full.
     */
    private final BlockingQueue<String> tips = new ArrayBlockingQueue<String>(8);

    @Test
    public void anUnpaidDeviceGetsTheOpenPage() throws Exception {
        RemoteAccessServer.start();
        // The final check expects this serial number back as "sn" in the handler's remote info.
        FunctionSwitch.CURRENT_DEVICE_SN = "WD0000A1B2C3";
        OpenRemoteHandler handler = new OpenRemoteHandler(new IOpenRemoteHandlerRecall() {
            public void showOrHideProgress(boolean isShowOrHide) {
            }

            public void updataRemoteStatus(int opentype, ArrayMap<String, String> mVaule) {
                tips.add("status " + opentype);
            }

            public void showErrorTip(int errorType) {
                tips.add("tip " + errorType);
            }

            public void showCDKEYInfoDialog(ArrayMap<String, String> mVaule) {
                tips.add("coupon");
            }

            public void showGetPayList(List<PriceInfoBean> mPayList) {
            }
        });
        handler.getP2PUidSetToDatabase();
        // Polls up to 100 times, 50 ms apart (about 5 seconds), and idles the main looper each
        // time so work posted back to it reaches the callbacks.
        for (int i = 0; i < 100 && tips.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first recorded callback must be the open-page tip, not a status update or coupon
        // dialog.
        assertEquals("tip " + OpenRemoteHandler.SHOWNEWOPENVIEW_HANDLER, tips.poll());
        assertEquals(1, handler.getDevType());
        assertEquals("", handler.getRemoteInfo().get("uuid"));
        assertEquals("WD0000A1B2C3", handler.getRemoteInfo().get("sn"));
    }
}

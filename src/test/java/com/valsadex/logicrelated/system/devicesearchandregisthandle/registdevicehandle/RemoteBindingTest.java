/*
 * Runs remoteBinding for a device of type 0 with a fixed UUID and records which delegate callbacks
 * arrive, in order. The delegate records only the remote-link success and errors. The final
 * assertion needs exactly one entry, the error of mode REMOTE_BINDING, so a "linked" call before
 * or after it fails the test.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The P2P connection of a remote device: when the relay does not connect, the login is told the
 * binding failed with the relay's error, and no tunnel is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteBindingTest {

    @Test
    public void aFailedTunnelIsReportedAsABindingError() {
        // The assertion reads this list right after remoteBinding returns, so callbacks that
        // arrive later are not counted.
        final List<String> calls = new ArrayList<String>();
        DeviceInfoBean device = new DeviceInfoBean();
        device.setmDeviceType(0);
        device.setmUuid("TDT92D944N9UC351111A");
        new RemoteRegistBindinghandler(new IRegistDeviceDelegate() {
            public void succfulStorageInitCallBack() {
            }

            public void succfulRemoteLinkCallBack() {
                calls.add("linked");
            }

            public void succfulHttpGetCallBack() {
            }

            public void succfulDeviceCompareCallBack() {
            }

            public void errorCallBack(ErrorInfo errorInfo) {
                calls.add("error " + errorInfo.getMODE_TYPE());
                // The relay's error has to arrive as a negative code.
                assertTrue(errorInfo.getERRCODE() < 0);
            }

            public void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int deviceOnlineStatus) {
            }
        }, device).remoteBinding();
        assertEquals("[error " + ErrorInfo.REMOTE_BINDING + "]", calls.toString());
    }
}

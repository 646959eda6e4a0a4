/*
 * Checks the USB firmware check and upgrade singleton through a delegate that turns each callback
 * into one string on a shared queue. check sets the device's model and version properties, resets
 * the device, starts a check and waits for a single answer, so each assertion reads the answer to
 * exactly one call. Versions are expected to compare part by part as numbers against the firmware
 * the model selects; an unknown model must produce no callback, and an upgrade on a detached
 * device must report the start error.
 */
package com.valsadex.logicrelated.system.fwup;

import com.jni.UsbDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules of the USB firmware check and upgrade (FiramwareUpgradeInstance): the model picks the
 * bundled firmware, versions compare part by part as numbers, an equal or newer device
 * is not offered anything, an unknown model gets no answer, and a failing device step is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareVersionRulesTest {

    /**
     * Holds at most four unread answers; ArrayBlockingQueue.add throws IllegalStateException when
     * full, so a callback that fires too often would fail inside the instance rather than here.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(4);

    private final IFiramwareUpgradeDelegate delegate = new IFiramwareUpgradeDelegate() {
        @Override
        public void fwUpgradeFinish() {
            answers.add("finished");
        }

        @Override
        public void checkOrUpError(int code, int ret) {
            answers.add("error " + code + " " + ret);
        }

        @Override
        public void checkFwVersion(boolean isNeedFwUp, String oldFwVersion, String newFwVersion) {
            // Formatted as "need old new", e.g. "true 4.000.040 4.000.050".
            answers.add(isNeedFwUp + " " + oldFwVersion + " " + newFwVersion);
        }
    };

    /**
     * Returns null when no callback arrives within two seconds, which makes a missing answer fail
     * the assertEquals rather than hang.
     */
    private String check(String model, String version) throws InterruptedException {
        System.setProperty("wd.usbdisk.attached", "true");
        System.setProperty("wd.usbdisk.model", model);
        System.setProperty("wd.usbdisk.fwversion", version);
        UsbDiskDevice.reset();
        FiramwareUpgradeInstance.getInstance().checkFwUpBegin(delegate);
        return answers.poll(2, TimeUnit.SECONDS);
    }

    @Test
    public void versionsCompareAsNumbersPerModel() throws Exception {
        // Parts 4, 0, 40 against 4, 0, 50: the third part is lower, so an upgrade is offered.
        assertEquals("true 4.000.040 4.000.050", check("PI-907", "4.000.040"));
        assertEquals("false 4.000.050 4.000.050", check("PI-907", "4.000.050"));
        // Compared as numbers, 100 is greater than 50 in the third part, so this newer device is
        // offered nothing; a second model name maps to the same firmware.
        assertEquals("false 4.000.100 4.000.050", check("uStorage-GP-PI907", "4.000.100"));
        // The second part 1 is greater than 0, so the device counts as newer even though it has
        // fewer digits.
        assertEquals("false 4.1.0 4.000.050", check("PI-907", "4.1.0"));
        assertEquals("true 1.09 1.13", check("M9", "1.09"));
        // M6 takes the firmware of the device's own major version
        assertEquals("true 2.01 2.02", check("M6", "2.01"));
        assertEquals("false 3.01 3.01", check("M6", "3.01"));
        // Only the model changes; the version stays 3.01 from the call above, and an unknown model
        // must leave the queue empty for a full second.
        System.setProperty("wd.usbdisk.model", "X-1");
        UsbDiskDevice.reset();
        FiramwareUpgradeInstance.getInstance().checkFwUpBegin(delegate);
        assertNull(answers.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aFailingDeviceStepIsReported() throws Exception {
        // The check runs first so the instance has chosen the firmware for this model before the
        // upgrade is started.
        assertEquals("true 1.00 1.22", check("PSU-175", "1.00"));
        // With the device detached, fwUpgradeBegin is expected to report FW_UP_START_ERROR
        // together with the device's ERR_FAIL code.
        UsbDiskDevice.setAttached(false);
        FiramwareUpgradeInstance.getInstance().fwUpgradeBegin(delegate, RuntimeEnvironment.getApplication());
        assertEquals("error " + IFiramwareUpgradeDelegate.FW_UP_START_ERROR + " " + UsbDiskDevice.ERR_FAIL,
                answers.poll(5, TimeUnit.SECONDS));
    }
}

/*
 * Opens SettingAdminPwActivity under Robolectric against a simulated USB disk configured through
 * system properties. Each check fills the three fields, presses confirm, and then reads the latest
 * toast, whether a password reached the disk, and which page follows. The disk kind and the static
 * FunctionSwitch flags decide the rules. An AOA fingerprint disk refuses passwords under four
 * characters and asks for no hint. Another fingerprint disk takes short passwords but needs a
 * hint. An encryption disk reports when the disk refuses.
 */
package com.valsadex.uirelated.functionview.guide;

import android.widget.EditText;
import android.widget.TextView;

import com.jni.UsbDiskDevice;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The checks SettingAdminPwActivity makes before it creates the disk's admin password. */
@RunWith(RobolectricTestRunner.class)
public class AdminPasswordRulesTest {

    private SettingAdminPwActivity page;

    /**
     * Runs before each test. It marks a fingerprint-kind disk as attached, resets UsbDiskDevice
     * and the fingerprint cache, and sets every FunctionSwitch flag back. These are static, so one
     * test's settings would otherwise carry into the next.
     */
    @Before
    public void plugIn() {
        System.setProperty("wd.usbdisk.attached", "true");
        System.setProperty("wd.usbdisk.kind", "fingerprint");
        UsbDiskDevice.reset();
        FingerprintIdentify.getInstance().clearCache();
        FunctionSwitch.IS_FINGERPRINT_DISK = false;
        FunctionSwitch.IS_ENCRYPTION_DISK = false;
        FunctionSwitch.FINGERPRINT_DISK_VENDOR = 0;
        FunctionSwitch.MAX_DISK_NUMBER = 1;
    }

    /**
     * setup() takes the activity through create, start and resume so its views exist. Each test
     * therefore sets its flags before calling open.
     */
    private void open() {
        page = Robolectric.buildActivity(SettingAdminPwActivity.class).setup().get();
    }

    /**
     * Fills password, repeat and hint, presses confirm and returns the latest toast's text. The
     * toast log is reset first so a toast from an earlier step is never returned.
     */
    private String next(String pd, String again, String hint) {
        ((EditText) page.findViewById(R.id.setting_admin_pd_edit)).setText(pd);
        ((EditText) page.findViewById(R.id.setting_admin_pd_again_edit)).setText(again);
        ((EditText) page.findViewById(R.id.setting_admin_pd_rompt_edit)).setText(hint);
        ShadowToast.reset();
        page.findViewById(R.id.setting_admin_pd_confirm).performClick();
        // Runs the main looper's pending tasks so work posted by the click is done before the
        // toast is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Looks up a message through the app's Strings helper with the page as context, so the
     * expected text is the one the page shows.
     */
    private String text(int id) {
        return Strings.getString(id, page);
    }

    @Test
    public void aoaFingerprintDiskRefusesEmptyDifferingAndShortPasswords() {
        FingerprintIdentify.getInstance().setIsAoaDisk(true);
        FingerprintIdentify.getInstance().setAoaDiskIsSupportFinger(true);
        FunctionSwitch.IS_FINGERPRINT_DISK = true;
        open();
        assertEquals(text(R.string.Guide_Setting_Pd), next("", "", ""));
        assertEquals(text(R.string.Guide_Setting_Pd_Again_Hint), next("1234", "", ""));
        assertEquals(text(R.string.Guide_Setting_Pd_Err), next("1234", "1235", ""));
        // Equal entries of three characters are still refused on this disk, so its minimum is
        // above three.
        assertEquals(text(R.string.Guide_Setting_Pd_Err2), next("123", "123", ""));
        assertFalse(UsbDiskDevice.hasPassword());

        // No hint is asked for on an AOA disk; the page goes on to the admin's name.
        next("1234", "1234", "");
        // verifyPassword now accepts 1234, which shows the password was written to the disk.
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("1234"));
        assertEquals(text(R.string.Guide_Setting_Admin_Fingerprint_Name),
                ((TextView) page.findViewById(R.id.top_bar_title)).getText().toString());
    }

    @Test
    public void otherFingerprintDiskTakesShortPasswordsCutToEightAndNeedsAHint() {
        FunctionSwitch.IS_FINGERPRINT_DISK = true;
        open();
        EditText pd = page.findViewById(R.id.setting_admin_pd_edit);
        // The field itself cuts input: nine digits typed leave 12345678.
        pd.setText("123456789");
        assertEquals("12345678", pd.getText().toString());

        // Without a hint the three-digit password is refused and nothing is written.
        assertEquals(text(R.string.Guide_Setting_Pd_Prompt_Hint), next("123", "123", ""));
        assertFalse(UsbDiskDevice.hasPassword());
        next("123", "123", "digits");
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("123"));
        assertEquals("digits", UsbDiskDevice.getRemark());
    }

    @Test
    public void encryptionDiskTellsWhenTheDiskRefusesAndClosesOnSuccess() {
        System.setProperty("wd.usbdisk.kind", "password");
        UsbDiskDevice.reset();
        FunctionSwitch.IS_ENCRYPTION_DISK = true;
        // A password already on the disk makes it refuse the new one. The page stays open and the
        // old password still verifies.
        UsbDiskDevice.createPassword("0000", "old");
        open();
        assertEquals(text(R.string.App_Add_Lock_Err), next("1234", "1234", "hint"));
        assertFalse(page.isFinishing());
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("0000"));

        // Once the old password is cleared, the same entry succeeds, the page finishes, and 1234
        // verifies.
        UsbDiskDevice.clearPassword();
        assertEquals(text(R.string.App_Add_Lock_Suss), next("1234", "1234", "hint"));
        assertTrue(page.isFinishing());
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("1234"));
    }
}

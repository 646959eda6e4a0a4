/*
 * Opens the password-change, unlock and lock screens directly with Robolectric and types into
 * their fields. Each check reads the toast that results and then asks the USB disk whether the
 * password changed. Before every test, plugIn resets the disk to password 1234 with hint hint,
 * along with the fingerprint cache, the static FunctionSwitch flags and the toasts. toast() pumps
 * the main looper until a message shows, because some checks run on a worker thread.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The password checks of the change, unlock and lock screens (ModifyPdActivity,
 * PdValidationActivity, EncryptionPdMange) against the USB disk stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChecksTest {

    /**
     * The FunctionSwitch fields are static and a test may change them (the lock-screen test sets
     * vendor 7), so each test first puts them back to the same values.
     */
    @Before
    public void plugIn() {
        System.setProperty("wd.usbdisk.attached", "true");
        System.setProperty("wd.usbdisk.kind", "password");
        UsbDiskDevice.reset();
        FingerprintIdentify.getInstance().clearCache();
        FunctionSwitch.IS_FINGERPRINT_DISK = false;
        FunctionSwitch.IS_ENCRYPTION_DISK = true;
        FunctionSwitch.FINGERPRINT_DISK_VENDOR = 0;
        FunctionSwitch.MAX_DISK_NUMBER = 1;
        // Every test starts with 1234 as the right password; the unlock test expects hint to
        // appear as the prompt.
        UsbDiskDevice.createPassword("1234", "hint");
        // Clearing old toasts lets toast() wait only for messages from the current test.
        ShadowToast.reset();
    }

    /**
     * The extra is stored as an int only for an Integer value; any other value is cast to String.
     * setup() takes the activity through its start-up until it is shown.
     */
    private static <T extends Activity> T open(Class<T> cls, String key, Object value) {
        Intent intent = new Intent();
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Sets the text without clicking anything, so the screens that watch their field react to each
     * call.
     */
    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Runs the main looper until a toast shows (the checks of some screens run on a worker). */
    private static String toast() throws InterruptedException {
        // Waits at most 100 rounds of 20 ms, about 2 seconds, and returns null if no toast shows.
        // The reset afterwards makes the next call wait for a new toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        String t = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return t;
    }

    /**
     * Fills the old, new and repeated password fields and the hint, presses confirm and returns
     * the toast that follows.
     */
    private static String change(Activity page, String old, String pd, String again) throws InterruptedException {
        type(page, R.id.modify_oldpd_edit, old);
        type(page, R.id.modify_pd_edit, pd);
        type(page, R.id.modify_pd_again_edit, again);
        type(page, R.id.modify_pd_prompt_edit, "new hint");
        page.findViewById(R.id.modify_pd_confirm).performClick();
        return toast();
    }

    /**
     * An empty old password and two new ones that differ are refused while the screen stays open.
     * A wrong old one closes the screen and leaves 1234 in place, so a second screen is opened for
     * the change that succeeds.
     */
    @Test
    public void changeRefusesAWrongOrMissingOldPasswordAndDifferingNewOnes() throws Exception {
        ModifyPdActivity page = open(ModifyPdActivity.class, ModifyPdActivity.MODIFYPD_TITLE, ModifyPdActivity.ENCRYPTION_MODEL);
        assertEquals(Strings.getString(R.string.Guide_Setting_Old_Pd_Hint, page), change(page, "", "5678", "5678"));
        assertEquals(Strings.getString(R.string.Guide_Setting_Pd_Err, page), change(page, "1234", "5678", "5679"));
        assertFalse(page.isFinishing());

        assertEquals(Strings.getString(R.string.App_Update_Lock_Err, page), change(page, "9999", "5678", "5678"));
        assertTrue(page.isFinishing());
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("1234"));

        page = open(ModifyPdActivity.class, ModifyPdActivity.MODIFYPD_TITLE, ModifyPdActivity.ENCRYPTION_MODEL);
        assertEquals(Strings.getString(R.string.App_Update_Lock_Suss, page), change(page, "1234", "5678", "5678"));
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("5678"));
    }

    /**
     * An AOA disk without finger support hides the old-password row. A three-character password is
     * refused and four characters are accepted with no old password.
     */
    @Test
    public void aoaDiskWithoutFingerChangesWithoutTheOldPasswordButNeedsFourCharacters() throws Exception {
        FingerprintIdentify.getInstance().setIsAoaDisk(true);
        FingerprintIdentify.getInstance().setAoaDiskIsSupportFinger(false);
        ModifyPdActivity page = open(ModifyPdActivity.class, ModifyPdActivity.MODIFYPD_TITLE, ModifyPdActivity.ENCRYPTION_MODEL);
        assertNotEquals(View.VISIBLE, page.findViewById(R.id.modify_oldpd_ll).getVisibility());
        assertEquals(Strings.getString(R.string.Guide_Setting_Pd_Err2, page), change(page, "", "567", "567"));
        assertEquals(Strings.getString(R.string.App_Update_Lock_Suss, page), change(page, "", "5678", "5678"));
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("5678"));
    }

    @Test
    public void unlockTellsAWrongPasswordAndShowsTheHint() throws Exception {
        // Plugged in again, the disk is locked.
        UsbDiskDevice.setAttached(false);
        // Detaching and attaching again leaves the disk locked, so the unlock screen has something
        // to open.
        UsbDiskDevice.setAttached(true);
        PdValidationActivity page = open(PdValidationActivity.class, PdValidationActivity.PDVALIDATION_TAG, PdValidationActivity.HOMEPAGE_DECRYPTION);
        // An empty field is refused with the prompt to enter a password.
        type(page, R.id.fingerprint_pd_validation_edit, "");
        page.findViewById(R.id.fingerprint_pd_validation_confirm).performClick();
        assertEquals(Strings.getString(R.string.Guide_Setting_Pd, page), toast());

        type(page, R.id.fingerprint_pd_validation_edit, "999");
        page.findViewById(R.id.fingerprint_pd_validation_confirm).performClick();
        // A wrong password brings the error toast, and the hint line reads the prompt text plus "
        // : hint".
        assertEquals(Strings.getString(R.string.Fingerprint_Pd_Err, page), toast());
        TextView hint = page.findViewById(R.id.fingerprint_pd_prompt);
        assertEquals(Strings.getString(R.string.Guide_Setting_Pd_Prompt, page) + " : hint", hint.getText().toString());
        assertFalse(UsbDiskDevice.isOpened());
    }

    /**
     * The three characters are refused for length before the disk is asked.
     */
    @Test
    public void unlockOfAnAoaDiskNeedsFourCharactersBeforeAskingTheDisk() throws Exception {
        FingerprintIdentify.getInstance().setIsAoaDisk(true);
        PdValidationActivity page = open(PdValidationActivity.class, PdValidationActivity.PDVALIDATION_TAG, PdValidationActivity.HOMEPAGE_DECRYPTION);
        type(page, R.id.fingerprint_pd_validation_edit, "123");
        page.findViewById(R.id.fingerprint_pd_validation_confirm).performClick();
        assertEquals(Strings.getString(R.string.Guide_Setting_Pd_Err2, page), toast());
    }

    @Test
    public void lockScreenWantsTheSamePasswordTwiceAndTheRightOldOne() throws Exception {
        // The vendor is set and the disk reset before the ADD_LOCK screen opens.
        FunctionSwitch.FINGERPRINT_DISK_VENDOR = 7;
        UsbDiskDevice.reset();
        EncryptionPdMange page = open(EncryptionPdMange.class, EncryptionPdMange.INTENT_ACTION, EncryptionPdMange.ADD_LOCK);
        // Each setText counts as one full entry: the second entry differs from the first, so the
        // screen reports the mismatch.
        type(page, R.id.lengthVc, "123456");
        type(page, R.id.lengthVc, "654321");
        assertEquals(Strings.getString(R.string.Guide_Setting_Pd_Err, page), toast());
        // Two equal entries set the password on a worker thread, so the loop below polls for up to
        // about 2 seconds.
        type(page, R.id.lengthVc, "123456");
        type(page, R.id.lengthVc, "123456");
        for (int i = 0; i < 100 && !UsbDiskDevice.hasPassword(); i++) {
            Thread.sleep(20);
        }
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("123456"));

        // On UPDATA_LOCK the first entry is checked as the old password: 111111 is refused, the
        // title still asks for the old password and 123456 stays.
        page = open(EncryptionPdMange.class, EncryptionPdMange.INTENT_ACTION, EncryptionPdMange.UPDATA_LOCK);
        type(page, R.id.lengthVc, "111111");
        assertEquals(Strings.getString(R.string.Fingerprint_Pd_Err, page), toast());
        assertEquals(Strings.getString(R.string.Guide_Setting_Old_Pd_Hint, page),
                ((TextView) page.findViewById(R.id.encrypted_pd_title)).getText().toString());
        assertEquals(UsbDiskDevice.OK, UsbDiskDevice.verifyPassword("123456"));
    }
}

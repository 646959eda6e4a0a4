/*
 * Drives the contacts backup through the app. Two contacts are seeded in the phone's contact
 * store, and the backup writes them into one vCard on the WiFi disk. The backed-up list then shows
 * their details, and after one contact is removed from the phone the restore offers only that one.
 * The vCard's text, the screen text and the contact counts are the checks. The waits between steps
 * let the app's background work finish before the next read.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import android.Manifest;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds;

import com.valsadex.start.AppDriver;
import com.valsadex.start.PhoneContacts;
import com.valsadex.start.ShadowRealSleep;
import com.valsadex.start.ShadowStorageAccess;
import com.wd.jni.device.WiFiDiskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Through the app: the phone's contacts go to a vCard on the WiFi disk, the backed-up
 * contacts show with their details, and a restore brings back the one deleted from the phone
 * without doubling the one still there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowStorageAccess.class, ShadowRealSleep.class})
public class ContactsBackupJobTest {

    @Test
    public void backUpBrowseAndRestoreContacts() throws Exception {
        PhoneContacts.install();
        // Values come in triples of kind, value and type code. In ContactsContract, 2 is the
        // mobile phone type and 1 is the home type for email and address; the detail screen later
        // shows them as Mobile and Personal.
        PhoneContacts.add("Alice Smith", CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555-0101", "2",
                CommonDataKinds.Email.CONTENT_ITEM_TYPE, "alice@example.org", "1",
                CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "1 Main St, Springfield", "1");
        // Bob's row id is kept so that he alone can be removed before the restore.
        long bob = PhoneContacts.add("Bob Jones", CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555-0202", "2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);

        File vcf = new File(WiFiDiskDevice.getInstance().getDiskDir(),
                "Backup/Contacts Backup/" + Build.MODEL + "(020000000000).vcf");
        // Removed so the card read below comes from this run; delete on a missing file just
        // returns false.
        vcf.delete();

        AppDriver app = new AppDriver();
        app.launch();
        app.run("dialog OK");
        app.run("wait 5000");
        app.run("item complex_homepage_function_gridview Contacts backup");
        app.run("wait 2000");
        assertTrue(app.screen(), app.screen().contains("Not backed up (2)"));
        app.run("click contacts_backup_action");
        app.run("item select_backup_path 0");
        app.run("dialog OK");
        app.run("wait 2000");
        String card = new String(Files.readAllBytes(vcf.toPath()), StandardCharsets.UTF_8);
        // The dashes of 555-0101 do not reach the card, so the test looks for the digits only.
        assertTrue(card, card.contains("FN:Alice Smith") && card.contains(":5550101")
                && card.contains(":alice@example.org") && card.contains("1 Main St") && card.contains("FN:Bob Jones"));
        assertTrue(app.screen(), app.screen().contains("Backed up (2) | Not backed up (0)"));

        app.run("click contacts_backup_already");
        app.run("wait 1000");
        app.run("click backup_contact_detail_Is_Hide_click");
        assertTrue(app.screen(), app.screen().contains("Alice Smith | A | Mobile | Mobile: | 5550101 | Email | Personal: | alice@example.org | Address | Personal: | 1 Main St, Springfield"));
        app.run("back");

        // Bob is deleted on the phone; the restore offers him alone and brings him back.
        PhoneContacts.remove(bob);
        app.run("click app_topbar_right_image");
        app.run("wait 2000");
        // Alice is still on the phone, so only Bob is offered for restore.
        assertTrue(app.screen(), app.screen().contains("Bob Jones"));
        assertFalse(app.screen(), app.screen().contains("Alice Smith"));
        app.run("click app_topbar_right_text");
        app.run("click contacts_restore_action");
        app.run("wait 2000");
        // A count of one each shows that Bob came back and that Alice was not added a second time.
        assertEquals(1, PhoneContacts.count("Bob Jones"));
        assertEquals(1, PhoneContacts.count("Alice Smith"));
    }
}

/*
 * Builds two contacts, writes them to a vCard file with VCardHelperInstance, reads that file back
 * and checks each field of each contact against what was written. Writing and reading report
 * through the one delegate, which stores the result and counts down a latch per step. The test
 * waits on the write latch before it starts the read, since the read needs the finished file. The
 * values carry the characters vCard must escape or fold, so a field that comes back equal has been
 * through both steps.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A contacts backup file as VCardHelperInstance writes it (its composer, vCard 3.0) and reads it
 * back (its parser): every field it reads comes back as it was, escapes, folding and types
 * included.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardRoundTripTest {

    /**
     * One latch per callback. The countDown in the delegate comes before await returns, so the
     * fields set there are visible to the test thread. A timed-out await returns false, so the
     * assertTrue fails instead of the test hanging.
     */
    private final CountDownLatch written = new CountDownLatch(1);
    private final CountDownLatch read = new CountDownLatch(1);
    private boolean writeOk;
    private List<UserBean> back;

    private final IReadOrWritePhoneContactsDelegate delegate = new IReadOrWritePhoneContactsDelegate() {
        public void acceptPhoneContactsFinish(List<UserBean> list) { }
        public void writePhoneContactsFinish(boolean ok) { }
        public void acceptContacts2FileFinish(List<UserBean> list) { back = list; read.countDown(); }
        public void writeContacts2FileFinish(boolean ok) { writeOk = ok; written.countDown(); }
        public void writeContacts2FileProcess(int index) { }
        public void deleteContactsFinsish(boolean ok) { }
    };

    private static UserBean.PhoneInfo phone(int type, String number) {
        UserBean.PhoneInfo p = new UserBean.PhoneInfo();
        p.type = type;
        p.number = number;
        return p;
    }

    /**
     * Sorts the type:number strings, so the assertion holds whatever order the parser returns the
     * numbers in; for Zoe "0:..." sorts before "2:..." and "6:...".
     */
    private static String phones(UserBean u) {
        List<String> out = new ArrayList<String>();
        for (UserBean.PhoneInfo p : u.getPhoneList()) out.add(p.type + ":" + p.number);
        Collections.sort(out);
        return out.toString();
    }

    @Test
    public void everyFieldComesBackFromTheBackupFile() throws Exception {
        StringBuilder avatar = new StringBuilder();
        // 40 copies of a 19-character chunk give 760 characters, far past a vCard line's 75-octet
        // limit, so the value comes back equal only if the folded lines are joined again.
        for (int i = 0; i < 40; i++) avatar.append("QUJDREVGR0hJSktM+/=");
        // Umlauts, a comma, a semicolon, a backslash, a newline and CJK text: characters vCard 3.0
        // escapes, plus text that needs UTF-8.
        String note = "Zweite Zeile folgt: äöü ß, Komma; Semikolon \\ Backslash\nund noch eine Zeile mit 日本語 text";

        UserBean zoe = new UserBean();
        zoe.setUserName("Zoë O'Brien, Jr.");
        zoe.setUserId(42);
        zoe.getPhoneList().add(phone(2, "+1 555 0101"));
        zoe.getPhoneList().add(phone(0, "555-0102"));
        zoe.getPhoneList().add(phone(6, "555-0103"));
        UserBean.EmailInfo email = new UserBean.EmailInfo();
        email.type = 3;
        email.email = "zoe@example.com";
        zoe.getEmailList().add(email);
        UserBean.AddressInfo address = new UserBean.AddressInfo();
        address.type = 2;
        // Semicolons separate the parts of a vCard address, so the read has to give this text back
        // whole, as the single address checked below.
        address.address = "12 Elm St; Apt 3, Springfield";
        zoe.getAddressList().add(address);
        zoe.setCompany("Acme; Ltd");
        zoe.setNote(note);
        zoe.setWebsite("http://example.com/?a=1,b;c");
        zoe.setAvatarDatas(avatar.toString());
        UserBean bob = new UserBean();
        bob.setUserName("Bob");
        bob.setUserId(7);
        bob.getPhoneList().add(phone(1, "555 0200"));

        File vcf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contacts.vcf");
        VCardHelperInstance.getInstance().writeContacts2File(vcf.getPath(), Arrays.asList(zoe, bob), delegate);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        assertTrue(writeOk);
        VCardHelperInstance.getInstance().acceptContacts2File(vcf.getPath(), delegate);
        assertTrue(read.await(10, TimeUnit.SECONDS));

        assertEquals(2, back.size());
        // Taking Zoe at index 0 relies on the read keeping the order the contacts were written in.
        UserBean z = back.get(0);
        assertEquals("Zoë O'Brien, Jr.", z.getUserName());
        assertEquals(42, z.getUserId());
        assertEquals("[0:555-0102, 2:+1 555 0101, 6:555-0103]", phones(z));
        assertEquals("3:[zoe@example.com]", z.getEmailList().get(0).type + ":" + z.getEmailList());
        assertEquals("2 12 Elm St; Apt 3, Springfield", z.getAddressList().get(0).type + " " + z.getAddressList().get(0).address);
        assertEquals(1, z.getAddressList().size());
        assertEquals("Acme; Ltd", z.getCompany());
        assertEquals(note, z.getNote());
        assertEquals("http://example.com/?a=1,b;c", z.getWebsite());
        assertEquals(avatar.toString(), z.getAvatarDatas());
        UserBean b = back.get(1);
        assertEquals("Bob", b.getUserName());
        assertEquals(7, b.getUserId());
        assertEquals("[1:555 0200]", phones(b));
    }
}

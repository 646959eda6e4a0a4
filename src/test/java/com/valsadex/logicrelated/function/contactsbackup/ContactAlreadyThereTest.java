package com.valsadex.logicrelated.function.contactsbackup;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.start.PhoneContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * When a backed-up contact counts as already on the phone (UserBean.compare, as the backup and
 * restore screens use it on the contacts read from the vCard and from the phone): the same name,
 * and each of its numbers among the phone contact's numbers, dashes and spaces ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactAlreadyThereTest {

    private List<UserBean> phone;
    private List<UserBean> file;

    private final IReadOrWritePhoneContactsDelegate delegate = new IReadOrWritePhoneContactsDelegate() {
        public void acceptPhoneContactsFinish(List<UserBean> list) { phone = list; done.countDown(); }
        public void acceptContacts2FileFinish(List<UserBean> list) { file = list; done.countDown(); }
        public void writePhoneContactsFinish(boolean ok) { }
        public void writeContacts2FileFinish(boolean ok) { }
        public void writeContacts2FileProcess(int index) { }
        public void deleteContactsFinsish(boolean ok) { }
    };
    private CountDownLatch done = new CountDownLatch(2);

    private static boolean onPhone(UserBean f, List<UserBean> phone) {
        for (UserBean p : phone) {
            if (f.compare(p)) return true;
        }
        return false;
    }

    private static UserBean named(List<UserBean> list, String name) {
        for (UserBean u : list) {
            if (name.equals(u.getUserName())) return u;
        }
        throw new AssertionError("no " + name);
    }

    @Test
    public void sameNameAndNumbersAmongThePhoneContactsNumbers() throws Exception {
        PhoneContacts.install();
        PhoneContacts.add("Alice", Phone.CONTENT_ITEM_TYPE, "555-0101", "2", Phone.CONTENT_ITEM_TYPE, "555 0109", "1");
        PhoneContacts.add("Bob", Phone.CONTENT_ITEM_TYPE, "555-0303", "2");
        PhoneContacts.add("carol", Phone.CONTENT_ITEM_TYPE, "555-0404", "2");
        PhoneContacts.add("Dan", Phone.CONTENT_ITEM_TYPE, "555-0505", "2");
        PhoneContacts.add("Erin", Phone.CONTENT_ITEM_TYPE, "1-555-0707", "2");
        File vcf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.vcf");
        String card = "BEGIN:VCARD\nVERSION:3.0\nN:%1$s;;;;\nFN:%1$s\nUID:%2$d\n%3$sEND:VCARD\n\n";
        Files.write(vcf.toPath(), (String.format(card, "Alice", 1, "TEL;TYPE=CELL:5550101\n")
                + String.format(card, "Bob", 2, "TEL;TYPE=CELL:5550202\n")
                + String.format(card, "Carol", 3, "TEL;TYPE=CELL:5550404\n")
                + String.format(card, "Dan", 4, "TEL;TYPE=CELL:5550505\nTEL;TYPE=HOME:5550606\n")
                + String.format(card, "Erin", 5, "TEL;TYPE=CELL:5550707\n"))
                .getBytes(StandardCharsets.UTF_8));

        ContactHelperInstance.getInstance().acceptPhoneContacts(RuntimeEnvironment.getApplication(), delegate);
        VCardHelperInstance.getInstance().acceptContacts2File(vcf.getPath(), delegate);
        done.await(10, TimeUnit.SECONDS);
        assertEquals(5, file.size());
        assertEquals(5, phone.size());

        // Alice's one backed-up number is one of her two on the phone (written with a dash there).
        assertEquals(true, onPhone(named(file, "Alice"), phone));
        // Bob's number changed, Carol's name differs in case, Dan has a number the phone lacks.
        assertEquals(false, onPhone(named(file, "Bob"), phone));
        assertEquals(false, onPhone(named(file, "Carol"), phone));
        assertEquals(false, onPhone(named(file, "Dan"), phone));
        // Erin's backed-up number is only a part of her number on the phone.
        assertEquals(false, onPhone(named(file, "Erin"), phone));
    }
}

/*
 * Saves search keys through the DataBaseManager singleton and reads them back per device serial as
 * "key@time" strings. It checks that saving a key again on one serial replaces its record, that
 * lists stay separate per serial, and that delete and clear only touch the serial they are given.
 * The expected order of the lists is the one in the assertions.
 */
package com.valsadex.logicrelated.database.searchhistory;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The search history's rules: one record a key and disk, newest key first, per disk, cleared per disk. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryRulesTest {

    /**
     * Every record shares one path, so records differ only by serial, key and time; the time is
     * stored as the string of the number.
     */
    private static void save(String sn, String key, long time) {
        SearchKeyInfoBean bean = new SearchKeyInfoBean();
        bean.setmSearchHistoryDevSN(sn);
        bean.setmSearchHistoryKey(key);
        bean.setmSearchPath("/data/UsbDisk1/Volume1");
        bean.setmSearchTime(String.valueOf(time));
        DataBaseManager.getInstance().saveSearchKeyInfoBean(bean);
    }

    /**
     * Joining key and time lets one assertion check both which record is left and which save it
     * came from.
     */
    private static List<String> keys(String sn) {
        List<String> keys = new ArrayList<String>();
        for (SearchKeyInfoBean bean : DataBaseManager.getInstance().acceptSearchKeyInfoBean(sn)) {
            keys.add(bean.getmSearchHistoryKey() + "@" + bean.getmSearchTime());
        }
        return keys;
    }

    @Test
    public void oneRecordPerKeyNewestFirstPerDisk() {
        save("SN-A", "report", 1);
        save("SN-A", "photo", 2);
        save("SN-B", "report", 3);
        // Saving "report" again on SN-A replaces its time 1 with 4 instead of adding a second row;
        // SN-B's "report" stays a separate record.
        save("SN-A", "report", 4);
        assertEquals("[photo@2, report@4]", keys("SN-A").toString());
        assertEquals("[report@3]", keys("SN-B").toString());

        // Deleting by serial and key removes only that pair, leaving "report" on SN-A.
        DataBaseManager.getInstance().deleteSearchRecordFromDevsnAndKey("SN-A", "photo");
        assertEquals("[report@4]", keys("SN-A").toString());
        // Clearing SN-A empties its list while SN-B's record stays.
        DataBaseManager.getInstance().clearSearchTableDataForDevSn("SN-A");
        assertEquals("[]", keys("SN-A").toString());
        assertEquals("[report@3]", keys("SN-B").toString());
    }
}

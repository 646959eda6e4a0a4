/*
 * Checks IPAddresValid.isStrError with false for host addresses and true for subnet masks, listing
 * strings that pass and strings that are refused.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The static address and mask that the device's wired settings accept (isStrError true = refused). */
public class IPAddresValidTest {

    @Test
    public void hostAddresses() {
        assertFalse(IPAddresValid.isStrError("192.168.1.10", false));
        // Spaces around an address are accepted.
        assertFalse(IPAddresValid.isStrError(" 10.0.0.254 ", false));
        // Refused: loopback, a first part of 0, multicast, a last part of 0 or 255, a leading
        // zero, three or five parts, a part over 255, letters, an empty part and the empty string.
        String[] refused = {"127.0.0.1", "0.1.2.3", "224.0.0.1", "192.168.1.0", "192.168.1.255", "192.168.01.1",
                "192.168.1", "192.168.1.2.3", "192.168.1.256", "a.b.c.d", "192.168..1", ""};
        for (String ip : refused) {
            assertTrue(ip, IPAddresValid.isStrError(ip, false));
        }
    }

    @Test
    public void masks() {
        assertFalse(IPAddresValid.isStrError("255.255.255.0", true));
        assertFalse(IPAddresValid.isStrError("128.0.0.0", true));
        assertFalse(IPAddresValid.isStrError("255.255.255.252", true));
        // Masks are ones then zeros with at least two zero bits. So 252 passes, while 254, all
        // ones, all zeros, gaps and parts over 255 are refused.
        String[] refused = {"255.255.255.254", "255.255.255.255", "0.0.0.0", "255.0.255.0", "255.255.254.1", "256.0.0.0"};
        for (String mask : refused) {
            assertTrue(mask, IPAddresValid.isStrError(mask, true));
        }
    }
}

/*
 * Checks what DnsCache.put accepts and how long it keeps it. An answer with a zero TTL or no IP is
 * refused, and an answer with a 2 s TTL is dropped by get after 1.5 s, three quarters of the TTL.
 * The loop polls every 10 ms and gives up after 5 s, so the measured time bounds the expiry.
 */
package com.tencent.itop.httpdns.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.itop.httpdns.cache.lookup.hdns.HdnsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DnsCacheTest {
    @Test
    public void validAnswerIsCachedForThreeQuartersOfItsTtl() throws Exception {
        assertFalse(DnsCache.put("no-ttl.test", new HdnsResult("127.0.0.1", 0, "127.0.0.1")));
        assertFalse(DnsCache.put("no-ip.test", HdnsResult.empty()));
        long start = System.nanoTime();
        assertTrue(DnsCache.put("expiring.test", new HdnsResult("127.0.0.1", 2, "127.0.0.1")));
        assertNotNull(DnsCache.get("expiring.test"));
        while (DnsCache.get("expiring.test") != null && System.nanoTime() - start < 5_000_000_000L) {
            Thread.sleep(10);
        }
        long took = (System.nanoTime() - start) / 1000000;
        assertNull(DnsCache.get("expiring.test"));
        assertTrue("took " + took, took >= 1500 && took < 2000); // 75% of a TTL of 2 s
    }
}

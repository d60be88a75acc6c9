/*
 * Runs the Resolver from getInstance() against a local HttpDns test server whose URL is passed
 * through a system property. Each test checks the "local;httpdns" answers, where "0" in a half
 * means no answer, and the MSDKGetHostByName event that the JniWrapper stub records for each
 * lookup. Both tests use that one instance in name order. A network change is simulated by a
 * connectivity broadcast, and the main looper is then drained before the next lookup.
 */
package com.tencent.itop.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tencent.gcloud.httpdns.report.JniWrapper;
import com.tencent.gcloud.httpdns.report.ReportBridge;
import com.tencent.itop.httpdns.cache.lookup.hdns.HdnsSource;
import com.tencent.itop.httpdns.common.NetworkStackDetector;
import com.tencent.itop.httpdns.server.HttpDnsServer;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

/** Resolves only names this machine answers itself: localhost and the stand-in's table. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // a_ sees the resolver before any init
public class ResolverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resolver resolver = Resolver.getInstance();

    @After
    public void clearSetting() {
        // Clears the server URL so no test inherits another's; each test sets it before calling
        // initWithTDM.
        System.clearProperty(HdnsSource.SERVER_SETTING);
    }

    private static Map<String, String> lastReport() {
        // Takes the newest event; with none recorded the index -1 throws, and any other event name
        // fails the test.
        JniWrapper.Event event = JniWrapper.reported.get(JniWrapper.reported.size() - 1);
        assertEquals("MSDKGetHostByName", event.name);
        return event.fields;
    }

    private void networkChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // sendBroadcast only queues delivery on the main looper; idle() runs the receivers now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a_resolvesThroughLocalAndHttpDnsCachesUntilTheNetworkChangesAndReports() throws Exception {
        assertEquals("0;0", resolver.getAddrByName("localhost"));
        HttpDnsServer dns = HttpDnsServer.start(0);
        System.setProperty(HdnsSource.SERVER_SETTING, dns.url());
        resolver.initWithTDM(app, "kxg", 5000, true, 2);
        resolver.setOpenId("player-7");

        // Spaces around the name are trimmed. The first lookup asks the server, so isCache is
        // false and the ttl is 600. The openId set above is reported under the account id key.
        assertEquals("127.0.0.1;127.0.0.1", resolver.getAddrByName(" localhost "));
        Map<String, String> report = lastReport();
        assertEquals("localhost", report.get("domain"));
        assertEquals("false", report.get("isCache"));
        assertEquals("600", report.get("ttl"));
        assertEquals("127.0.0.1", report.get("clientIP"));
        assertEquals("player-7", report.get(String.valueOf(ReportBridge.GCLoudCoreEventKeyID.ACCOUNT_ID)));

        // with the server gone the HttpDns answer comes from the cache; local DNS is asked again
        // only on a dual-stack network
        dns.stop();
        String local = NetworkStackDetector.getStackType() == NetworkStackDetector.DUAL ? "127.0.0.1" : "0";
        assertEquals(local + ";127.0.0.1", resolver.getAddrByName("localhost"));
        assertEquals("true", lastReport().get("isCache"));

        networkChange();
        // The change empties the HttpDns cache. With the server stopped, that half is now "0"
        // while local DNS still answers.
        assertEquals("127.0.0.1;0", resolver.getAddrByName("localhost"));
        assertEquals("false", lastReport().get("isCache"));
    }

    @Test
    public void b_unknownHostGivesZerosAndASilentServerIsCutAtTheTimeout() throws Exception {
        HttpDnsServer dns = HttpDnsServer.start(0);
        System.setProperty(HdnsSource.SERVER_SETTING, dns.url());
        resolver.initWithTDM(app, "kxg", 1000, false, 2);
        networkChange();
        // an IPv6 literal that does not parse: local DNS fails without a lookup, the server has no entry
        assertEquals("0;0", resolver.getAddrByName("[no:such:host]"));
        // No server entry reports hdns_ip as "0".
        assertEquals("0", lastReport().get("hdns_ip"));
        dns.stop();

        // The listening socket accepts connections but never replies, so only the resolver's own
        // timeout ends the request.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty(HdnsSource.SERVER_SETTING, "http://127.0.0.1:" + silent.getLocalPort());
            long start = System.nanoTime();
            assertEquals("127.0.0.1;0", resolver.getAddrByName("localhost"));
            // The 1000 ms timeout given to initWithTDM bounds this from below; staying under 8 s
            // shows the 10 s read timeout did not end it.
            long took = (System.nanoTime() - start) / 1000000;
            assertTrue("took " + took, took >= 1000 && took < 8000); // the HTTP read timeout is 10 s
            assertEquals("1000", lastReport().get("hdns_time"));
        }
    }
}

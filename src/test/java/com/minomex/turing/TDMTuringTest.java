package com.minomex.turing;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Process;


import app.bootstrap.TuringFdManager;
import app.config.SdkConfig;
import app.config.SdkInitializer;
import com.minomex.callback.TDMBridgeCallback;
import device.info.DeviceInfoProvider;
import sdk.device.info.api.AppContextHolder;
import sdk.device.info.api.DeviceInfo;
import sdk.device.info.api.impl.service.cache.ServiceHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TDMTuringTest.NoSuchThread.class)
public class TDMTuringTest {
    /**
     * TuringFdManager's ABI gate reads /proc/&lt;Process.myTid()&gt;/exe, and Robolectric's myTid is the Java
     * thread id, which may name any process on the machine. A tid with no /proc entry reads as "unknown"
     * on x86 and Arm alike, so the SDK's update runs.
     */
    @Implements(Process.class)
    public static class NoSuchThread {
        @Implementation
        protected static int myTid() {
            return Integer.MAX_VALUE;
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final TDMBridgeCallback callback = (method, code, data) -> results.add(method + " " + code + " " + data);

    /** A new game process on a fresh install: new singletons, no stored results. */
    private TDMTuring newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{TDMTuring.class, TuringSDK.class}) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field instance = type.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, constructor.newInstance());
        }
        app.deleteSharedPreferences(ServiceHandle.STORE_NAME);
        return TDMTuring.GetInstance();
    }

    private String firstTicket(String androidId, String model) throws Exception {
        TDMTuring turing = newProcess();
        turing.SetTDMDeviceInfo(androidId, model);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        turing.GetTuringTicket(app, callback);
        String result = results.poll(10, SECONDS);
        // the refreshes run on threads of their own: one still storing its ticket would leak into the next process
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        assertNotNull("no callback", result);
        String success = TDMTuring.GetTicket + " 0 ";
        assertTrue(result, result.startsWith(success) && result.length() > success.length());
        return result.substring(success.length());
    }

    @Test
    public void ticketFollowsTheDeviceInfoAndIsAskedAtMostOnceAMinute() throws Exception {
        String ticket = firstTicket("aid-1", "M1");
        TDMTuring.GetInstance().GetTuringTicket(app, callback);
        assertNull("a second request within 60 s is dropped", results.poll(500, MILLISECONDS));

        assertEquals(ticket, firstTicket("aid-1", "M1"));
        assertNotEquals(ticket, firstTicket("aid-2", "M1"));
        assertNotEquals(ticket, firstTicket("aid-1", "M2"));

        // with no DeviceInfo service to ask, the IMEI is empty, as when the query fails
        TuringFdManager.cachedImei = null;
        AppContextHolder.register(DeviceInfo.class, DeviceInfo.class);
        try {
            assertEquals(ticket, firstTicket("aid-1", "M1"));
        } finally {
            AppContextHolder.register(DeviceInfo.class, DeviceInfoProvider.class);
        }
    }

    @Test
    public void refusedUserAgreementGivesTheCallbackCode2AndNoTicket() throws Exception {
        firstTicket("aid-1", "M1");
        // the SDK started again with the user agreement refused, nothing stored, a minute later
        SdkInitializer.init(SdkConfig.newBuilder(app, 5).build(), () -> false);
        app.deleteSharedPreferences(ServiceHandle.STORE_NAME);
        new TDMTuring().GetTuringTicket(app, callback);
        assertEquals(TDMTuring.GetTicket + " 2 ", results.poll(10, SECONDS));
    }
}

/*
 * Starts the U-based setup when SdkInitializer.init runs. start stores the extras map in a static
 * field, which getStringExtra reads for DeviceInfoProvider's overrides, and registers
 * DeviceInfoService. Unless the process executable reports an x86 or x86-64 ELF machine type, it
 * then builds a U with the app key, type code, agreement adapter, device provider and permission
 * source. The built U's a() runs either on the calling thread or on ExecutorManager's pool. The
 * shared ApiClient is built once, in the static initializer, and every DeviceInfo lookup uses it.
 */
package app.bootstrap;

import android.content.Context;
import android.os.Process;

import sdk.device.info.api.ApiClient;
import sdk.device.info.api.AppContextHolder;
import sdk.device.info.api.CallResult;
import sdk.device.app.core.ServiceProvider;
import api.dispatch.ApiConfig;
import app.util.ExecutorManager;

import com.tencent.turingfd.sdk.ams.gt.U;
import com.tencent.turingfd.sdk.ams.gt.z;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;

public class TuringFdManager {
    /**
     * Assigned once in the static initializer and passed to every DeviceInfo call in
     * DeviceInfoProvider.
     */
    static final ApiClient client;

    /**
     * Written by DeviceInfoProvider.d(); setting it back to null makes the next d() query the
     * service again.
     */
    public static String cachedImei = null;

    /**
     * One instance shared by every builder that start creates.
     */
    private static z callback = new DeviceInfoProvider();
    /**
     * Volatile so the map set in start is visible to getStringExtra on pool threads.
     */
    public static volatile ConcurrentHashMap<Integer, Object> extras;

    // Reads the low byte of the ELF e_machine field at offset 18
    private static int readElfMachine(String path) {
        RandomAccessFile file;
        try {
            // read() gives 0 to 255, or -1 when the file ends before offset 18; IOExceptions give
            // 0. Both values map to "unknown" in detectAbi.
            file = new RandomAccessFile(path, "r");
            try {
                file.seek(18);
                int read = file.read();
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return read;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                return 0;
            } catch (Throwable th) {
                if (file != null) {
                    try {
                        file.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                // Unchecked errors are rethrown after closing, so the outer catches see only
                // IOExceptions.
                throw th;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }


    static {
        // Built once at class load and reused by every device lookup, so its settings apply to all
        // of them.
        ApiConfig.Builder builder = ApiConfig.builder();
        builder.withPrimaryMode4();
        builder.withSecondaryMode1();
        builder.setPersistent(false);
        builder.setCacheable(true);
        client = builder.build();
    }

    public static void start(Context context, String appKey, int typeCode, boolean async, AgreementCallback agreementCallback, ConcurrentHashMap<Integer, Object> extrasMap) {
        extras = extrasMap;
        // The ABI is read before setup because it decides whether the U task is built at all.
        String abi = detectAbi();
        // Registered even when the ABI check below skips setup.
        AppContextHolder.register(ServiceProvider.class, DeviceInfoService.class);
        // Only the two x86 results skip setup; "unknown", including a failed read, still proceeds.
        if (!"x86".equals(abi) && !"x86_64".equals(abi)) {
            U.a_2 builder = U.a(context, new AgreementCallbackAdapter(agreementCallback));
            builder.a(appKey);
            builder.a(typeCode);
            builder.a(callback);
            builder.a(new PermissionListSource(extrasMap));
            U updateTask = builder.a();
            // Synchronous mode blocks the caller until U's a() returns.
            if (!async) {
                updateTask.a();
            } else {
                ExecutorManager.getInstance().execute(new UpdateTask(updateTask));
            }
        }
    }

    public static String detectAbi() {
        // The path is built from the calling thread's id. For example, a read of 183 yields
        // "arm64-v8a", while -1 or 0 yield "unknown".
        int machine = readElfMachine("/proc/" + Process.myTid() + "/exe");
        // ELF machine codes: 3 = x86, 40 = ARM, 62 = x86-64, 183 = AArch64
        return machine != 3 ? machine != 40 ? machine != 62 ? machine != 183 ? "unknown" : "arm64-v8a" : "x86_64" : "armeabi" : "x86";
    }

    static String getStringExtra(int key) {
        // null means "no override". For example, {115:"abc"} gives "abc", {115:7} gives "", and an
        // absent key gives null.
        if (extras == null || !extras.containsKey(key)) {
            return null;
        }
        Object value = extras.get(Integer.valueOf(key));
        if ((value instanceof String)) {
            return (String) extras.get(Integer.valueOf(key));
        }
        return "";
    }

    static String getResultValue(CallResult result) {
        // Successful data is cast to String, so non-String data throws ClassCastException here.
        if (result.isSuccess()) {
            return (String) result.getData();
        }
        return "";
    }

}

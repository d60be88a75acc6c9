// Stand-in for the MSDK DNS log: writes what it is given to the Android log.
package com.tencent.msdk.dns.base.log;

import android.util.Log;

public final class DnsLog {
    public static void d(String message) {
        Log.d("DnsLog", message);
    }
}

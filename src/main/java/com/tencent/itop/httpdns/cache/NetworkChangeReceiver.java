/*
 * A broadcast receiver that HttpDnsManager registers for connectivity changes. Once initialisation
 * is done, each change clears DnsCache so stale addresses are not reused.
 */
package com.tencent.itop.httpdns.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.itop.httpdns.common.log.Logger;

public final class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("Network change.");
        if(!HttpDnsManager.initialized) {
            return;
        }

        DnsCache.clear();
    }
}

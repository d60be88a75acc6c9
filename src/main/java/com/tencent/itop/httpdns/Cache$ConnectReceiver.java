/*
 * A broadcast receiver that drops every cached HttpDns result whenever it receives a broadcast,
 * once HttpDnsManager has been initialised. Its body matches NetworkChangeReceiver.
 */
package com.tencent.itop.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.itop.httpdns.cache.DnsCache;
import com.tencent.itop.httpdns.cache.HttpDnsManager;
import com.tencent.itop.httpdns.common.log.Logger;

public class Cache$ConnectReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("Network change.");
        // Broadcasts that arrive before init are only logged, and the cache is left as it is.
        if(!HttpDnsManager.initialized) {
            return;
        }


        DnsCache.clear();
    }
}

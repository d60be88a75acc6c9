/*
 * Lazily created singleton facade over HttpDnsManager. initWithTDM passes setup values through,
 * setOpenId records the user id, and getAddrByName turns the two-element lookup result into one
 * ';'-joined string.
 */
package com.tencent.itop.httpdns;

import android.content.Context;

import com.tencent.itop.httpdns.cache.HttpDnsManager;
import com.tencent.itop.httpdns.common.log.Logger;

public class Resolver
{
    private static volatile Resolver INSTANCE;

    private Resolver()
    {
    }

    public static Resolver getInstance()
    {
        // Double-checked locking on a volatile field, so concurrent first callers create a single
        // instance.
        if (INSTANCE == null)
        {
            synchronized (Resolver.class)
            {
                if (INSTANCE == null)
                {
                    INSTANCE = new Resolver();
                }
            }
        }

        return INSTANCE;
    }

    /*
     * Resolve the domain, using local dns and httpdns
     * returns local dns , http dns, separated by ';'
     * if not initialized or resolving fails, return "0;0"
     */
    public String getAddrByName(String hostname)
    {
        Logger.info("Resolver.getAddrByName(%s) called.", hostname);
        String[] addrs = HttpDnsManager.resolveHost(hostname);

        // Any array that does not have exactly two entries is reported as "0;0", the same as a
        // failed lookup.
        if(addrs == null || 2 != addrs.length) {
            return "0;0";
        }

        return addrs[0] + ";" + addrs[1];
    }

    public void initWithTDM(Context context, String tdmAppName, int tdmTimeout, boolean debug, int region)
    {
        Logger.info("Resolver.initWithTDM(%s, %d, %b, %d) called.", tdmAppName, tdmTimeout, debug, region);
        // The arguments are reordered here: HttpDnsManager.init takes debug before timeout.
        HttpDnsManager.init(context, tdmAppName, debug, tdmTimeout, region);
    }

    /**
     * 设置用户的openId，用于统计
     */
    public void setOpenId(String openId) {
        Logger.info("Resolver.setOpenId(%s) called.", openId);
        HttpDnsManager.setOpenId(openId);
    }
}

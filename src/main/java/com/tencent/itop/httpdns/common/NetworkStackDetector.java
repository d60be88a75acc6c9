package com.tencent.itop.httpdns.common;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The IP stack of the device's networks, from the addresses of its interfaces that are up:
 * 0 none, 1 IPv4 only, 2 IPv6 only, 3 dual stack. Loopback and link-local addresses do not count.
 */
public final class NetworkStackDetector {
	public static final int NONE = 0;
	public static final int IPV4 = 1;
	public static final int IPV6 = 2;
	public static final int DUAL = 3;

	public static int getStackType() {
		int stack = NONE;
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!nif.isUp()) {
					continue;
				}
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isAnyLocalAddress()) {
						continue;
					}
					if (address instanceof Inet4Address) {
						stack |= IPV4;
					} else if (address instanceof Inet6Address) {
						stack |= IPV6;
					}
				}
			}
		} catch (Exception e) {
			return NONE;
		}
		return stack;
	}
}

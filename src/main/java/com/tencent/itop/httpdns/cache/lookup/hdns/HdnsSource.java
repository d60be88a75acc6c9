package com.tencent.itop.httpdns.cache.lookup.hdns;

import com.tencent.itop.httpdns.cache.config.DnsConfig;
import com.tencent.itop.httpdns.cache.lookup.DnsSource;
import com.tencent.itop.httpdns.common.log.Logger;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * HttpDns: asks the HttpDns server over HTTP. The server's base URL is the setting SERVER_SETTING
 * (a system property); without it there is no HttpDns answer.
 * Request: GET {server}/resolve?host=..&appId=.. ; answer (JSON): {"ips":[..],"ttl":seconds,"clientIp":".."}.
 * The first address is used.
 */
public final class HdnsSource implements DnsSource<HdnsResult> {
	public static final String SERVER_SETTING = "httpdns.server";
	/**
	 * Longer than the resolve timeout: a late answer still reaches the cache (QueryTask).
	 */
	private static final int HTTP_TIMEOUT_MILLIS = 10000;

	@Override
	public HdnsResult resolve(String host) {
		String server = System.getProperty(SERVER_SETTING);
		if (server == null || server.isEmpty()) {
			return HdnsResult.empty();
		}
		HttpURLConnection connection = null;
		try {
			URL url = new URL(server + "/resolve?host=" + URLEncoder.encode(host, "UTF-8")
					+ "&appId=" + URLEncoder.encode(DnsConfig.getAppId(), "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(HTTP_TIMEOUT_MILLIS);
			connection.setReadTimeout(HTTP_TIMEOUT_MILLIS);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return HdnsResult.empty();
			}
			String body;
			try (InputStream in = connection.getInputStream()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			JSONObject answer = new JSONObject(body);
			if (answer.getJSONArray("ips").length() == 0) {
				return HdnsResult.empty();
			}
			return new HdnsResult(answer.getJSONArray("ips").getString(0), answer.getLong("ttl"),
					answer.optString("clientIp"));
		} catch (Exception e) {
			Logger.info("HttpDns query of %s failed: %s", host, e);
			return HdnsResult.empty();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

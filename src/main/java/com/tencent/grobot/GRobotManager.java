/*
 * Lazily creates and caches service objects by name. getServices first looks in the services map,
 * then for a known name instantiates the class listed in serviceNameMap by reflection and caches
 * it. addServices lets callers register objects directly. onDestroy empties the cache and drops
 * the instance, so the next getInstance starts fresh.
 */
package com.tencent.grobot;

import android.text.TextUtils;

import com.tencent.grobot.core.IService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GRobotManager {

	private static volatile GRobotManager instance;
	/**
	 * Plain HashMap, so every access goes through this object's monitor.
	 */
	private HashMap<String, Object> services;
	private Map<String, String> serviceNameMap;

	private GRobotManager() {
		services = new HashMap<String, Object>();
		serviceNameMap = new ConcurrentHashMap<String, String>();
		serviceNameMap.put("NetworkService", "com.tencent.grobot.network.NetworkService");
		serviceNameMap.put("PresenterService", "com.tencent.grobot.presenter.PresenterService");
		serviceNameMap.put("ImageService", "com.tencent.grobot.imageloader.ImageService");
		serviceNameMap.put("VoiceService", "com.tencent.grobot.voice.VoiceService");
		serviceNameMap.put("DBService", "com.tencent.grobot.db.DBService");
		serviceNameMap.put("LogService", "com.tencent.grobot.log.LogService");
	}

	private Object createServiceObj(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		IService service = null;
		try {
			// The class needs a public no-argument constructor and must implement IService; any
			// failure, including a failed cast, is caught and yields null.
			service = (IService) Class.forName(name).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return service;
	}

	public static GRobotManager getInstance() {
		if (instance == null) {
			synchronized (GRobotManager.class) {
				if (instance == null) {
					instance = new GRobotManager();
				}
			}
		}
		return instance;
	}

	public synchronized static void onDestroy() {
		if (instance != null) {
			// Locks the instance monitor, the same lock the synchronized instance methods use, so
			// clearing cannot interleave with a lookup.
			synchronized (instance) {
				instance.services.clear();
			}
			instance = null;
		}
	}

	public synchronized void addServices(String name, Object obj) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		if (obj == null) {
			return;
		}
		// A null obj is never stored, so a failed creation is retried on the next getServices
		// call.
		services.put(name, obj);
	}

	public synchronized Object getServices(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}
		if (!services.keySet().contains(name)) {
			if (serviceNameMap.keySet().contains(name)) {
				// Names absent from serviceNameMap are not created, so getServices returns null
				// for them unless registered through addServices.
				addServices(name, createServiceObj(serviceNameMap.get(name)));
			}
		}
		return services.get(name);
	}
}

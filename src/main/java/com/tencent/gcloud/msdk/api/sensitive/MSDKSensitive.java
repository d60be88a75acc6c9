/*
 * Keeps the last collection flag and sensitive-info JSON in static fields and pushes every change
 * to each registered observer. Each setter stores the value first, then calls the matching
 * observer method for every observer while holding the list's lock, so the getters already return
 * the new value while observers are still being notified.
 */
package com.tencent.gcloud.msdk.api.sensitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MSDKSensitive {
    private static String josnInfoCache = "";
    private static boolean couldCollectCache;

    private static List<MSDKSensitiveInterface> observerList = Collections.synchronizedList(new ArrayList());

    /**
     * Observers added after a set are not told of earlier values and must read the getters; adding
     * the same observer twice gets it notified twice.
     */
    public static void RegistSensitiveObserver(MSDKSensitiveInterface Observer) {
        synchronized (observerList) {
            observerList.add(Observer);
        }
    }

    public static boolean getCouldCollectSensitiveInfo() {
        return couldCollectCache;
    }

    public static String getSensitiveInfo() {
        return josnInfoCache;
    }

    public static void setCouldCollectSensitiveInfo(boolean couldCollect) {
        couldCollectCache = couldCollect;
        synchronized (observerList) {
            for (MSDKSensitiveInterface callback : observerList) {
                callback.setCouldCollectSensitiveInfo(couldCollect);
            }
        }
    }


    public static void setSensitiveInfo(String json) {
        josnInfoCache = json;
        synchronized (observerList) {
            for (MSDKSensitiveInterface callback : observerList) {
                callback.setSensitiveInfo(json);
            }
        }
    }
}

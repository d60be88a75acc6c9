// Stand-in for the GCloud native report bridge (JNI). Keeps each event's fields in memory and, on
// report, logs the event and records it in `reported`, in order.
package com.tencent.gcloud.httpdns.report;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class JniWrapper {
    /** A reported event: its environment, name and fields (numeric key ids as decimal text). */
    public static final class Event {
        public final int env;
        public final String name;
        public final Map<String, String> fields = new LinkedHashMap<>();

        Event(int env, String name) {
            this.env = env;
            this.name = name;
        }
    }

    public static final List<Event> reported = new ArrayList<>();
    private static final Map<Long, Event> open = new ConcurrentHashMap<>();
    private static final AtomicLong nextToken = new AtomicLong(1);

    public static long createReportEvent(int env, String name) {
        long token = nextToken.getAndIncrement();
        open.put(token, new Event(env, name));
        return token;
    }

    public static boolean addIL(long token, int key, long value) {
        return add(token, String.valueOf(key), String.valueOf(value));
    }

    public static boolean addIS(long token, int key, String value) {
        return add(token, String.valueOf(key), value);
    }

    public static boolean addSS(long token, String key, String value) {
        return add(token, key, value);
    }

    private static boolean add(long token, String key, String value) {
        Event event = open.get(token);
        if (event == null) {
            return false;
        }
        event.fields.put(key, value);
        return true;
    }

    public static boolean report(long token) {
        Event event = open.get(token);
        if (event == null) {
            return false;
        }
        Log.i("GCloudReport", event.name + " (env " + event.env + ") " + event.fields);
        synchronized (reported) {
            reported.add(event);
        }
        return true;
    }

    public static boolean destroyReportEvent(long token) {
        return open.remove(token) != null;
    }
}

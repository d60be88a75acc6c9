/*
 * Builds report events as handles passed to JniWrapper. getEventToken asks
 * JniWrapper.createReportEvent for a token. add attaches key/value pairs to that token, and report
 * and recycleEventToken pass it on to JniWrapper. add routes each key name through two lookup
 * tables filled once in the static block. Listed names go out as numeric IDs with long or string
 * values, and any other name goes out as its own string key.
 */
package com.tencent.gcloud.httpdns.report;

import android.text.TextUtils;

import com.tencent.msdk.dns.base.log.DnsLog;

import java.util.HashMap;
import java.util.Map;

public final class ReportBridge {

    /**
     * add returns false for this token at once, without calling JniWrapper.
     */
    public static final long INVALID_EVENT_TOKEN = 0;

    /**
     * IDs come in two bands: 1001xx for keys whose values are sent as longs, and 110xxx for keys
     * whose values are sent as strings.
     */
    public interface GCLoudCoreEventKeyID {

        // keys with long values
        int RESULT_CODE = 100100;
        int ERROR_CODE = 100101;
        int SECOND_ERROR_CODE = 100102;
        int METHOD_TYPE = 100103;
        int SESSION_ID = 100104;
        int DURATION = 100105;

        // keys with string values
        int GCLOUD_VERSION = 110000;
        int GCLOUD_CORE_VERSION = 110001;
        int ACCOUNT_ID = 110002;
        int COMPONENT_NAME = 110100;
        int COMPONENT_VERSION = 110101;
        int METHOD_NAME = 110102;
        int METHOD_PARAMS = 110103;
        int RESULT_DATA = 110104;
        int ERROR_MSG = 110105;
        int SECOND_ERROR_MSG = 110106;

    }

    /**
     * Name-to-ID tables, sized for the 6 and 10 entries put below and only read by add after class
     * initialization.
     */
    private static final Map<String, Integer> LONG_VALUE_KEY_ID_MAP = new HashMap<String, Integer>(6);
    private static final Map<String, Integer> STR_VALUE_KEY_ID_MAP = new HashMap<String, Integer>(10);

    static {
        // initialize the map of keys: key -> id
        LONG_VALUE_KEY_ID_MAP.put("resultCode", GCLoudCoreEventKeyID.RESULT_CODE);
        LONG_VALUE_KEY_ID_MAP.put("errorCode", GCLoudCoreEventKeyID.ERROR_CODE);
        LONG_VALUE_KEY_ID_MAP.put("secondErrorCode", GCLoudCoreEventKeyID.SECOND_ERROR_CODE);
        LONG_VALUE_KEY_ID_MAP.put("methodType", GCLoudCoreEventKeyID.METHOD_TYPE);
        LONG_VALUE_KEY_ID_MAP.put("sessionID", GCLoudCoreEventKeyID.SESSION_ID);
        LONG_VALUE_KEY_ID_MAP.put("duration", GCLoudCoreEventKeyID.DURATION);

        STR_VALUE_KEY_ID_MAP.put("gCloudVersion", GCLoudCoreEventKeyID.GCLOUD_VERSION);
        STR_VALUE_KEY_ID_MAP.put("gCloudCoreVersion", GCLoudCoreEventKeyID.GCLOUD_CORE_VERSION);
        STR_VALUE_KEY_ID_MAP.put("accountID", GCLoudCoreEventKeyID.ACCOUNT_ID);
        STR_VALUE_KEY_ID_MAP.put("componentName", GCLoudCoreEventKeyID.COMPONENT_NAME);
        STR_VALUE_KEY_ID_MAP.put("componentVersion", GCLoudCoreEventKeyID.COMPONENT_VERSION);
        STR_VALUE_KEY_ID_MAP.put("methodName", GCLoudCoreEventKeyID.METHOD_NAME);
        STR_VALUE_KEY_ID_MAP.put("methodParams", GCLoudCoreEventKeyID.METHOD_PARAMS);
        STR_VALUE_KEY_ID_MAP.put("resultData", GCLoudCoreEventKeyID.RESULT_DATA);
        STR_VALUE_KEY_ID_MAP.put("errorMsg", GCLoudCoreEventKeyID.ERROR_MSG);
        STR_VALUE_KEY_ID_MAP.put("secondErrorMsg", GCLoudCoreEventKeyID.SECOND_ERROR_MSG);
    }

    /**
     * A null value is sent as an empty string. For names in the long map, the value must parse as
     * a decimal long; otherwise nothing is added and false is returned.
     */
    public static boolean add(long token, String key, String value) {
        // Logging comes before validation, so rejected calls are logged too.
        DnsLog.d("ReportBridge.add(" + key + ", " + value + ")");

        if (INVALID_EVENT_TOKEN == token || TextUtils.isEmpty(key)) return false;

        if (value == null) {
            value = "";
        }

        // Lookup order is the long table, then the string table, then the raw key. For example,
        // add(t, "duration", "150") calls addIL(t, 100105, 150); add(t, "duration", "1.5") returns
        // false; add(t, "custom", null) calls addSS(t, "custom", "").
        if (LONG_VALUE_KEY_ID_MAP.containsKey(key)) {
            try {
                // A null value has become "" by now, which Long.parseLong rejects, so a null value
                // under a long key returns false.
                return JniWrapper.addIL(token, LONG_VALUE_KEY_ID_MAP.get(key), Long.parseLong(value));
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (STR_VALUE_KEY_ID_MAP.containsKey(key)) {
            return JniWrapper.addIS(token, STR_VALUE_KEY_ID_MAP.get(key), value);
        }

        // Names in neither table keep their own text as the key.
        return JniWrapper.addSS(token, key, value);
    }

    // only 1, 2 and 3 are known environments; anything else falls back to 1
    private static int getEnvironment(int env) {
        switch (env) {
            case 1:
            case 2:
            case 3:
                break;
            default:
                env = 1;
                break;
        }
        return env;
    }

    public static long getEventToken(int env, String event) {
        DnsLog.d("ReportBridge.getEventToken(" + event + ")");
        // The environment is normalized first, so env 0 or 7 is sent as 1.
        return JniWrapper.createReportEvent(getEnvironment(env), event);
    }

    public static boolean recycleEventToken(long token) {
        DnsLog.d("ReportBridge.recycleEventToken()");
        // Unlike add, there is no check for INVALID_EVENT_TOKEN here or in report.
        return JniWrapper.destroyReportEvent(token);
    }

    public static boolean report(long token) {
        DnsLog.d("ReportBridge.report()");
        return JniWrapper.report(token);
    }

}

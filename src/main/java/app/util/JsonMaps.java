/*
 * Converts between org.json objects and Integer- or String-keyed maps. Each method starts with an
 * empty result and swallows any exception. What was filled before a failure is returned, so
 * callers get partial or empty results rather than errors.
 */
package app.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonMaps {
    public static Map<Integer, Integer> toIntegerMap(JSONObject json) {
        Map map = new HashMap();

        try {
            // JSONObject.NULL equals both null and itself, so either input yields an empty map.
            if (!JSONObject.NULL.equals(json)) {
                Iterator keys = json.keys();

                while(keys.hasNext()) {
                    String key = (String)keys.next();
                    // optInt gives 0 for non-numeric values, so {"7":"x"} becomes {7=0}. A
                    // non-numeric key makes Integer.valueOf throw, which ends the loop with only
                    // the entries read so far.
                    int value = json.optInt(key);
                    map.put(Integer.valueOf(key), value);
                }
            }
        } catch (Exception e) {
        }

        return map;
    }

    public static JSONObject toJson(Map<Integer, Integer> map) {
        JSONObject json = new JSONObject();

        try {
            // A null map throws at keySet, and the empty JSONObject is returned.
            Iterator iterator = map.keySet().iterator();

            while(iterator.hasNext()) {
                int key = (Integer)iterator.next();
                // putOpt skips null values, so a null map entry is absent from the JSON.
                json.putOpt(String.valueOf(key), map.get(key));
            }
        } catch (Exception e) {
        }

        return json;
    }

    public static Map<String, String> toStringMap(JSONObject json) {
        Map map = new HashMap();

        try {
            if (!JSONObject.NULL.equals(json)) {
                Iterator keys = json.keys();

                while(keys.hasNext()) {
                    String key = (String)keys.next();
                    // Non-string values come back in their text form; for example, 5 becomes "5".
                    String value = json.optString(key);
                    map.put(key, value);
                }
            }
        } catch (Exception e) {
        }

        return map;
    }

    public static JSONObject toJsonObject(Map<String, String> map) {
        JSONObject json = new JSONObject();

        try {
            Iterator iterator = map.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                // A null value is skipped here as well.
                json.putOpt(key, map.get(key));
            }
        } catch (Exception e) {
        }

        return json;
    }
}

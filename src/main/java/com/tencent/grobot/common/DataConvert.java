/*
 * Static conversion helpers: serialization to and from byte arrays, time formatting and same-day
 * checks, reading a string list from JSON, content-type codes and lenient int parsing. Most report
 * failure with a fallback value (null, a partial list, 0 or the image code) instead of throwing.
 */
package com.tencent.grobot.common;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataConvert {

    private static Map<String,Integer> typeMap = new ConcurrentHashMap<String, Integer>();

    static {
        typeMap.put("question",5);
        typeMap.put("image",2);
        typeMap.put("video",3);
        typeMap.put("tip",4);
    }

    /**
     * Any read failure, such as a corrupt stream or an unknown class, is printed and yields null.
     */
    public static Object bytesToObject(byte[] bytes) {
        Object obj = null;
        ByteArrayInputStream byteArrIn = new ByteArrayInputStream(bytes);

        try {
            ObjectInputStream objectIn=new ObjectInputStream(byteArrIn);
            obj= objectIn.readObject();
            objectIn.close();
            byteArrIn.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * A new SimpleDateFormat is built on each call and uses the default locale and time zone; a
     * malformed pattern throws.
     */
    public static String getDateToString(long time,String pattern) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        return sf.format(d);
    }

    /**
     * getString coerces numbers, so {"k":["a",1]} with key "k" gives ["a","1"]; on bad JSON, a
     * missing key or a non-array value, the list as filled so far is returned.
     */
    public static List<String> getListFromJson(String key, String jsonStr) {
        List<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            return list;
        }
        return list;
    }

    /**
     * Compares year and day-of-year in the default time zone.
     */
    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Date nowDate = new Date(System.currentTimeMillis());
        now.setTime(nowDate);

        Calendar cal = Calendar.getInstance();
        Date date = new Date(time);
        cal.setTime(date);

        return cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && cal.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR) == 0;
    }

    /**
     * A non-serializable object makes writeObject throw an IOException, so null comes back.
     */
    public static byte[] objectToBytes (Object obj) {
        ByteArrayOutputStream byteArrOut = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        byte[] bytes = null ;

        try {
            out = new ObjectOutputStream(byteArrOut);
            out.writeObject(obj);
            // Flushing moves buffered data into the byte array; closing a ByteArrayOutputStream
            // has no effect, so toByteArray still works after it.
            out.flush();
            byteArrOut.close();
            bytes = byteArrOut.toByteArray();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
        return bytes;
    }

    /**
     * "video" gives 3; null, empty, "Video" or any unknown name falls back to image's 2.
     */
    public static int stringContentTypeToInt(String type) {
        if(!TextUtils.isEmpty(type) && typeMap.containsKey(type)){
            return typeMap.get(type);
        } else {
            return typeMap.get("image");
        }
    }

    /**
     * " 42" and "3000000000" both give 0, because parseInt neither trims nor accepts out-of-range
     * values.
     */
    public static int stringToInt(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return Integer.parseInt(str);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

}

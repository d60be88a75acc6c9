/*
 * Holds the outcome of an MSDK method and maps it to and from JSON by reflection, with every
 * @JsonProp field, in this class or a subclass, as one key. The shorter constructors all delegate
 * to the five-argument one, which fills retMsg from the return code when none is given and stores
 * a null thirdMsg as empty. The JSON constructors copy only keys that are present and non-null.
 */
package com.tencent.gcloud.msdk.api;

import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;
import com.tencent.gcloud.msdk.tools.json.JsonProp;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of an MSDK method. Fields marked with @JsonProp (here and in subclasses) are its JSON
 * form, which toString prints. retMsg defaults to the text of retCode.
 */
public class MSDKRet {
    @JsonProp("methodNameID")
    public int methodNameID;
    @JsonProp("retCode")
    public int retCode;
    @JsonProp("retMsg")
    public String retMsg = "";
    @JsonProp("thirdCode")
    public int thirdCode;
    @JsonProp("thirdMsg")
    public String thirdMsg = "";
    @JsonProp("extraJson")
    public String extraJson = "";

    public MSDKRet() {
    }

    public MSDKRet(int methodNameID, int retCode) {
        this(methodNameID, retCode, "", 0, "");
    }

    public MSDKRet(int methodNameID, int retCode, int thirdCode) {
        this(methodNameID, retCode, "", thirdCode, "");
    }

    public MSDKRet(int methodNameID, int retCode, String retMsg) {
        this(methodNameID, retCode, retMsg, 0, "");
    }

    public MSDKRet(int methodNameID, int retCode, int thirdCode, String thirdMsg) {
        this(methodNameID, retCode, "", thirdCode, thirdMsg);
    }

    public MSDKRet(int methodNameID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        this.methodNameID = methodNameID;
        this.retCode = retCode;
        this.retMsg = IT.isEmpty(retMsg) ? IT.getRetMsg(retCode) : retMsg;
        this.thirdCode = thirdCode;
        this.thirdMsg = thirdMsg == null ? "" : thirdMsg;
    }

    /**
     * Malformed text throws here, while the JSONObject constructor below only logs bad values.
     */
    public MSDKRet(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public MSDKRet(JSONObject json) {
        // Because jsonFields starts at getClass(), a subclass calling super(json) gets its own
        // tagged fields filled too, but before its field initializers run, so an initializer on
        // such a field would overwrite the value read.
        for (Field field : jsonFields()) {
            String key = field.getAnnotation(JsonProp.class).value();
            if (json == null || json.isNull(key)) {
                continue;
            }
            try {
                Class<?> type = field.getType();
                // Only int, long, boolean and String fields are read; a value of the wrong type,
                // such as "x" for retCode, is logged and only that field keeps its default.
                if (type == int.class) {
                    field.setInt(this, json.getInt(key));
                } else if (type == long.class) {
                    field.setLong(this, json.getLong(key));
                } else if (type == boolean.class) {
                    field.setBoolean(this, json.getBoolean(key));
                } else if (type == String.class) {
                    field.set(this, json.getString(key));
                }
            } catch (Exception e) {
                MSDKLog.e("MSDKRet field " + key + " : " + e.getMessage());
            }
        }
    }

    private java.util.List<Field> jsonFields() {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        // Walks from the runtime class up to but not including Object, and makes private tagged
        // fields accessible as well.
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(JsonProp.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Field field : jsonFields()) {
            try {
                // Primitives are boxed; org.json drops the key when the value is null, so a null
                // String field is left out of the JSON.
                json.put(field.getAnnotation(JsonProp.class).value(), field.get(this));
            } catch (Exception e) {
                MSDKLog.e("MSDKRet toJson : " + e.getMessage());
            }
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}

package com.tencent.gcloud.msdk.tools;

/**
 * Creates channel classes by name: lifecycle observers with their no-argument constructor, plugins
 * with their (String seqID) constructor. Null when the class is missing or of another type.
 */
public class MSDKModules {
    private static final MSDKModules mInstance = new MSDKModules();

    public static MSDKModules getInstance() {
        return mInstance;
    }

    public <T> T getChannelInstance(Class<T> type, String className) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            MSDKLog.e("create " + className + " failed : " + e);
            return null;
        }
    }

    public <T> T getChannelInstance(Class<T> type, String className, String seqID) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor(String.class).newInstance(seqID));
        } catch (Exception e) {
            MSDKLog.e("[ " + seqID + " ] create " + className + " failed : " + e);
            return null;
        }
    }
}

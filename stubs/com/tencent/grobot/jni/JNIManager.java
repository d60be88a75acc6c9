// Stand-in for the game-side callbacks (in the product a bridge into the game engine's native code):
// plain Java that logs each event and hands it on to the host through a listener the host may set.
package com.tencent.grobot.jni;

import android.util.Log;

public class JNIManager {
    public interface Listener {
        void onEvent(String event, String param);
    }

    public static volatile Listener listener;

    private static void send(String event, String param) {
        Log.i("JNIManager", event + (param == null ? "" : " " + param));
        Listener l = listener;
        if (l != null) {
            l.onEvent(event, param);
        }
    }

    public static void onGRobotShow() {
        send("onGRobotShow", null);
    }

    public static void onGRobotClose() {
        send("onGRobotClose", null);
    }

    public static void urlCallback(String url) {
        send("urlCallback", url);
    }
}

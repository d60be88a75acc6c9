/*
 * Hosts the Unity player and ties it to the GCloudAppLifecycle singleton. Its static initializer
 * loads five native libraries before the class is used, each first through the plugin loader and
 * then through System.loadLibrary as a fallback. Every lifecycle callback, plus activity and
 * permission results, runs the Unity parent's handler first and then forwards to
 * GCloudAppLifecycle, whose observers are registered by class name in onCreate. The @Keep methods
 * are kept by name through code shrinking. They answer clipboard, SIM, carrier and network-type
 * queries from system services and return Chinese display strings.
 */
package com.tencent.gnyx.kxg;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 集成gcloud-plugin平台的主Activity。
 * 使用UnityPlayerActivity作为父类。
 */
public class MainActivity extends UnityPlayerActivity {
    /**
     * Code sent with the permission request; the answer comes back through
     * onRequestPermissionsResult with this value and is passed on to GCloudAppLifecycle.
     */
    private final int requestCode = 100;
    static {
        // Runs once when the class is initialized, before any instance or onCreate exists, and
        // loads the libraries in exactly this order.
        loadNativeLibrary("MinoMex");
        loadNativeLibrary("gcloud");
        loadNativeLibrary("MSDKCore");
        loadNativeLibrary("MSDKUnityAdapter");
        loadNativeLibrary("HttpDnsPlugin");
    }

    private void requestAllPermissions() {
        requestPermissionsIfNeeded(MainActivity.this, new ArrayList<String>(), this.requestCode);
    }

    /**
     * 请求尚未授予的权限
     */
    private void requestPermissionsIfNeeded(Activity activity, List<String> permissions, int requestCode) {
        // A null activity or list returns without asking; null entries inside the list are skipped
        // further down.
        if (activity == null || permissions == null) {
            return;
        }

        List<String> requestPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (permission != null) {
                // Each permission is checked against the application context, and only those not
                // yet granted are collected.
                int result = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions.add(permission);
                }
            }
        }
        // If every listed permission is already granted, or the list is empty, no request is made
        // and no result callback follows.
        if (requestPermissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);
        }
    }

    /**
     * PluginUtils.loadLibrary is static, so the receiver given to invoke is ignored. Any Exception
     * falls back to System.loadLibrary with the same name, including a missing class or method, or
     * an InvocationTargetException that wraps a failure inside the loader.
     */
    public static void loadNativeLibrary(String libraryName) {
        try {
            // 先通过反射通用接口加载
            Class<?> pluginUtils = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            Method method = pluginUtils.getDeclaredMethod("loadLibrary", String.class);
            method.invoke(pluginUtils, libraryName);
        } catch (Exception e) {
            e.printStackTrace();
            // 如果通用接口加载失败，那么采用系统默认接口进行加载
            try {
                System.loadLibrary(libraryName);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Keep
    public void CopyText2Clipboard(String inviteCode)
    {
        ClipboardManager clipboard = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // setPrimaryClip replaces whatever the clipboard held; "data" is only the clip's label,
        // and the copied text is inviteCode as given.
        ClipData clip = ClipData.newPlainText("data", inviteCode);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 获取网络运营商名字
     */
    @Keep
    public String GetMobileCarrier(){
        // The checks run in order. A SIM not in READY state gives 无SIM卡 even when data is on. Only
        // then does mobile data being off give 无蜂窝. Otherwise the SIM operator code is matched.
        if (!HasSim()){
            return "无SIM卡";
        } else if (!IsMobileDataEnabled()) {
            return "无蜂窝" ;
        }
        String carrier = "其他";
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(this.TELEPHONY_SERVICE);
        // getSimOperator returns the MCC+MNC string. For example, 46007 matches the second group,
        // while an empty or unlisted code leaves 其他.
        String operator = telephonyManager.getSimOperator();
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {//中国联通
            carrier = "中国联通";
        } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator)) {//中国移动
            carrier = "中国移动";
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {//中国电信
            carrier = "中国电信";
        }
        return carrier;
    }

    /**
     * 获取网络状态
     */
    @Keep
    public String GetNetworkType() {
        // Starting value, returned unchanged when the connectivity service is missing or no active
        // network is available.
        String strNetworkType = "无网络";

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return strNetworkType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            // Wi-Fi counts when it is connected or still connecting, and then the cellular type
            // below is not consulted.
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (netInfo != null) {
                NetworkInfo.State state = netInfo.getState();
                if (state != null && (state == NetworkInfo.State.CONNECTED ||
                        state == NetworkInfo.State.CONNECTING)) {
                    strNetworkType = "WIFI";
                }
            }
            if (strNetworkType == "无网络") {
                TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
                // Reached only when an active network exists but Wi-Fi is not up; the radio
                // technology is bucketed into 2G, 3G or 4G.
                switch (telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        strNetworkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        strNetworkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:  //4G
                        strNetworkType = "4G";
                        break;
                    // Any type not listed, such as NETWORK_TYPE_UNKNOWN, lands here and is
                    // reported as WIFI.
                    default:
                        strNetworkType = "WIFI";
                }
            }
        }
        return strNetworkType;
    }

    /**
     * @return 是否插入SIM卡
     */
    @Keep
    public boolean HasSim() {
        TelephonyManager manager = (TelephonyManager) this.getSystemService(this.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; an absent, PIN-locked or otherwise not-ready SIM returns
        // false.
        return manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * @return 是否开启移动蜂窝
     */
    @Keep
    public boolean IsMobileDataEnabled() {
        boolean enabled = false;
        try {
            // The method is looked up by name and made accessible, and the cast below expects it
            // to return a Boolean.
            final Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);

            ConnectivityManager systemService = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            enabled = (Boolean) method.invoke(systemService);
        } catch (Throwable e) {
            // 获取失败时视为未开启
        }
        return enabled;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 添加需要生命周期监听的组件
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.GCloudAppLifecycleListener");
        // Observers are given as class-name strings, and all three are added before
        // GCloudAppLifecycle.onCreate is dispatched at the end of this method.
        GCloudAppLifecycle.Instance.addObserverByName("com.minomex.tdm.gcloud.lifecycle.PluginReportLifecycle");
        GCloudAppLifecycle.Instance.addObserverByName("com.tencent.gcloud.msdk.core.lifecycle.PluginMSDKLifecycle");
        // The permission request is issued before the GCloudAppLifecycle onCreate dispatch.
        requestAllPermissions();
        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GCloudAppLifecycle.Instance.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }
}

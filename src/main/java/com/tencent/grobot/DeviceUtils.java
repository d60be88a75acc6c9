/*
 * Static device helpers: version strings, a settable GUID, brand detection, notch detection and
 * status bar height. The brand comes from GRobotApplication and is normalised once into phoneType,
 * which the is* checks read. hasNotch uses the platform cutout API on API 28 and above, and on API
 * 26 and 27 a brand-specific probe chosen through those checks. Notch result, brand and status bar
 * height are computed on first use and kept in static fields, with -1 marking "not yet known". The
 * one exception is an unmatched brand, which is read again on each check.
 */
package com.tencent.grobot;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ViewUtils;

import java.lang.reflect.Method;
import java.util.List;

public class DeviceUtils {
    public static String verName = "2.4.0";
    public static final String BuildNo = "19082620";
    private static final String TAG = "DeviceUtils";
    /**
     * Status bar height in pixels, -1 until the first getStatusBarHeight call.
     */
    private static int statusHeight = -1;
    private static final int HUAWEI = 1;
    private static final int XIAOMI = 2;
    private static final int VIVO = 3;
    private static final int OPPO = 4;
    private static final int SAMSUNG = 5;
    /**
     * Stays -1 for an unrecognised brand, so getPhoneType reads the brand again on every is* call.
     */
    private static int phoneType = -1;
    /**
     * -1 means unknown, 0 means no notch and 1 means notch; once set to 0 or 1 it is never reset.
     */
    private static int sNotchFlag = -1;

    public static String guid = "";

    public static void setGUID(String userGuid) {
        // Null or empty ids are ignored and the previous GUID is kept.
        if (!TextUtils.isEmpty(userGuid)) {
            guid = userGuid;
        }
    }

    public static String getGUID() {
        return guid;
    }

    public static String getVersion() {
        // verName is public and non-final, so the result follows any change to it; the form is
        // verName, an underscore, then BuildNo.
        return verName + "_" + BuildNo;
    }

    public static String getVerName() {
        return verName;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    private static void getPhoneType() {
        if (phoneType == -1) {
            // Trimming and upper-casing let a lower-case or padded brand string match the
            // constants; a null brand would throw here.
            String brand = GRobotApplication.getInstance().getDeviceBrand().trim().toUpperCase();
            if (brand.equals("HUAWEI")) {
                phoneType = HUAWEI;
            } else if (brand.equals("XIAOMI")) {
                phoneType = XIAOMI;
            } else if (brand.equals("VIVO")) {
                phoneType = VIVO;
            } else if (brand.equals("OPPO")) {
                phoneType = OPPO;
            } else if (brand.equals("SAMSUNG")){
                phoneType = SAMSUNG;
            }
        }
    }

    public static boolean isEmui() {
        getPhoneType();
        return phoneType == HUAWEI;
    }

    public static boolean isMiui() {
        getPhoneType();
        return phoneType == XIAOMI;
    }

    public static boolean isSumsumg() {
        getPhoneType();
        return phoneType == SAMSUNG;
    }

    public static boolean isVivo() {
        getPhoneType();
        return phoneType == VIVO;
    }

    public static boolean isOppo() {
        getPhoneType();
        return phoneType == OPPO;
    }


    public static DisplayCutout getCutout(Context context) {
        // context must be an Activity. getRootWindowInsets needs API 23 and getDisplayCutout needs
        // API 28. Null insets, as on a view not yet attached, give null.
        View decorView = ((Activity) context).getWindow().getDecorView();
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets != null) {
            return windowInsets.getDisplayCutout();
        }
        return null;
    }

    public static boolean hasNotch(Context context) {
        // A cached answer short-circuits every later call, whatever context is passed.
        if (sNotchFlag != -1) {
            return sNotchFlag != 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Same Activity cast as getCutout; the window must be attached for insets to exist.
            WindowInsets windowInsets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            // 窗口尚未附加时不缓存结果
            if (windowInsets == null) {
                return false;
            }
            DisplayCutout cutout = windowInsets.getDisplayCutout();
            if (cutout == null) {
                sNotchFlag = 0;
            } else {
                // A cutout with no bounding rectangles counts as no notch, so only a non-empty
                // list caches 1.
                List<Rect> rects = cutout.getBoundingRects();
                if (rects.size() == 0) {
                    sNotchFlag = 0;
                } else {
                    sNotchFlag = 1;
                }
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // On API 26 and 27 each recognised brand has its own probe. A probe failure is logged
            // and cached as 0, so it is not retried.
            if (isEmui()) {
                try {
                    Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                    Method get = HwNotchSizeUtil.getDeclaredMethod("hasNotchInScreen");
                    get.setAccessible(true);
                    sNotchFlag = ((boolean) get.invoke(HwNotchSizeUtil)) ? 1 : 0;
                } catch (Exception e) {
                    TLog.e(TAG, "Huawei hasNotch failed, " + e.getMessage());
                    sNotchFlag = 0;
                }
            } else if (isOppo()) {
                PackageManager packageManager = context.getPackageManager();
                // The presence of this system feature alone decides the flag.
                if (packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                    sNotchFlag = 1;
                } else {
                    sNotchFlag = 0;
                }
            } else if (isVivo()) {
                try {
                    Class VivoFtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
                    Method method = VivoFtFeature.getDeclaredMethod("isFeatureSupport", int.class);
                    method.setAccessible(true);
                    // The feature query is invoked statically with the int argument shown; a true
                    // result caches 1.
                    sNotchFlag = ((boolean) method.invoke(VivoFtFeature, 0x00000020)) ? 1 : 0;
                } catch (Exception e) {
                    Log.e(TAG, "Vivo hasNotch failed, " + e.getMessage());
                    sNotchFlag = 0;
                }
            } else if (isMiui()) {
                try {
                    Class SysProp = context.getClassLoader().loadClass("android.os.SystemProperties");
                    Method method = SysProp.getDeclaredMethod("getInt", String.class, int.class);
                    method.setAccessible(true);
                    // The property is read with a default of 0, so a missing property means no
                    // notch; only the value 1 caches 1.
                    sNotchFlag = ((int) method.invoke(SysProp, "ro.miui.notch", 0) == 1) ? 1 : 0;
                } catch (Exception e) {
                    TLog.e(TAG, "Xiaomi hasNotch failed, " + e.getMessage());
                    sNotchFlag = 0;
                }
            } else {
                sNotchFlag = 0;
            }
        } else {
            // Below API 26 no probe is tried, and the answer is cached as false.
            sNotchFlag = 0;
        }

        return sNotchFlag != 0;
    }

    public static int getStatusBarHeight(Context context) {
        // Computed once with the first caller's context and reused afterwards.
        if (statusHeight == -1) {
            Resources res = context.getResources();
            // Looks up the platform dimension by name; an id of 0 means it does not exist.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            int height = 0;
            if (resourceId > 0) {
                height = res.getDimensionPixelSize(resourceId);
            }
            if (height > 0) {
                // Adding 0.5 before ceil raises a whole pixel count by one: 63 px becomes
                // ceil(63.5) = 64.
                statusHeight = (int) Math.ceil(1.0f * height + 0.5f);
            } else {
                // Used when no positive height is found: 25 dp converted with the context's
                // density.
                statusHeight = ViewUtils.dip2px(context, 25.0F);
            }
        }
        return statusHeight;
    }
}

/*
 * Has a single action: opening the settings screen from the application context.
 */
package com.tencent.grobot.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tencent.grobot.GRobotApplication;

/**
 * 打开本应用的系统设置页（开启权限）
 */
public class PermissionManager {

    public PermissionManager() {
    }

    public void openSetting() {
        Context context = GRobotApplication.self();
        // Does nothing when the application context is not yet available.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity,
        // such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Checks a string against the platform's email-address pattern; null gives false.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.util.Patterns;

public class MSDKLoginUIUtils {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

package com.tencent.gcloud.msdk.api.login.ui;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ResourceUtil {

    /**
     * The string in the given locale (the screen's configured language), or in the app's when null.
     */
    public static String getLocaleStringResource(Context context, Locale locale, int resId) {
        if (locale == null) {
            return context.getString(resId);
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(resId);
    }
}

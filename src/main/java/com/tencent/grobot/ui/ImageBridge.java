/*
 * Loads images into ImageViews through an ImageService looked up from GRobotManager by its simple
 * class name, passing placeholder and error drawables resolved from resource ids; the avatar
 * helper uses the application's header URL or falls back to the default icon.
 */
package com.tencent.grobot.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GRobotManager;
import com.tencent.grobot.imageloader.ImageService;

public class ImageBridge {
    public static void loadImage(Context context, String url, int icon, int erroricon, int radius, ImageView iv) {
        // URLs without a scheme (e.g. "//host/path") get an http prefix
        if (url != null && !url.contains("http") && !url.contains("https")) {
            url = "http:" + url;
        }
        Drawable placeholder = null;
        Drawable error = null;
        // Only positive resource ids are resolved, so 0 or -1 leaves that drawable null.
        if (icon > 0) {
            placeholder = ContextCompat.getDrawable(context, icon);
        }
        if (erroricon > 0) {
            error = ContextCompat.getDrawable(context, erroricon);
        }
        ImageService service = (ImageService) GRobotManager.getInstance().getServices(ImageService.class.getSimpleName());
        // If no ImageService is registered, the load is skipped and the view keeps its current
        // image.
        if (service != null) {
            service.load(context, url, placeholder, error, radius, iv, null);
        }
    }

    public static void loadAvatarImage(ImageView avatarView, int defaultIcon) {
        if (avatarView != null) {
            String header = GRobotApplication.getInstance().getHeaderUrlStr();
            if (!TextUtils.isEmpty(header)) {
                // The error icon of -1 means no error drawable is resolved; the radius of -1 is
                // handed to the service as is.
                loadImage(GRobotApplication.self(), header, defaultIcon, -1, -1, avatarView);
            } else {
                avatarView.setImageResource(defaultIcon);
            }
        }
    }
}

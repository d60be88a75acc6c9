/*
 * Image loading for ImageView: load() shows the placeholder, tags the view with the URL and hands
 * the download to a two-thread daemon pool. The decoded bitmap is then posted to the main handler.
 * There the tag check drops results for a view that has since been given another URL, so only the
 * latest request paints. Download failures give null, which shows the error drawable and reports
 * success as false to the listener.
 */
package com.tencent.grobot.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.tencent.grobot.common.HandlerUtils;
import com.tencent.grobot.common.thread.CommonThreadFactory;
import com.tencent.grobot.core.IService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载服务：后台线程下载并解码，radius>0时圆角，主线程设置到ImageView；
 * 加载中显示placeholder，失败显示error
 */
public class ImageService implements IService {
    /**
     * At most two downloads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new CommonThreadFactory("ImageService"));

    public interface LoadListener {
        void onLoadFinished(ImageView view, boolean success);
    }

    public ImageService() {
    }

    public void load(final Context context, final String url, Drawable placeholder, final Drawable error,
                     final int radius, final ImageView view, final LoadListener listener) {
        if (view == null) {
            return;
        }
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        view.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                HandlerUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null URL never matches. A view re-tagged by a later load() skips this
                        // stale result, and the listener is not called for it.
                        if (url == null || !url.equals(view.getTag())) {
                            return;
                        }
                        if (bitmap == null) {
                            if (error != null) {
                                view.setImageDrawable(error);
                            }
                        } else if (radius > 0) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            // radius is in dp and is scaled by display density: 8 on a density-3
                            // screen gives a 24 px corner.
                            drawable.setCornerRadius(radius * context.getResources().getDisplayMetrics().density);
                            view.setImageDrawable(drawable);
                        } else {
                            view.setImageBitmap(bitmap);
                        }
                        if (listener != null) {
                            listener.onLoadFinished(view, bitmap != null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Any failure gives null, including a malformed or null URL or a stream that does not decode;
     * the connection is disconnected in every case.
     */
    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

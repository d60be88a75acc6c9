/*
 * Resizes a content view when the soft keyboard appears or hides. assistActivity creates an
 * instance that registers itself as a global layout listener, so the view tree observer keeps it
 * alive. On each layout pass it measures the visible window height and, when that height has
 * changed, sets the view's height to fit above the keyboard or back to MATCH_PARENT. The content
 * view must carry FrameLayout.LayoutParams.
 */
package com.tencent.grobot.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 处理键盘收起布局变化
 */

public class SoftHideKeyBoardUtil implements ViewTreeObserver.OnGlobalLayoutListener {
    private FrameLayout.LayoutParams frameLayoutParams;
    private int statusBarHeight;
    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass is always evaluated.
     */
    private int usableHeightPrevious;
    private boolean isfirst = true;

    /**
     * Scratch rect shared by computeUsableHeight and isStatusBarVisible; each resets it before
     * use.
     */
    private final Rect rect = new Rect();

    private SoftHideKeyBoardUtil(Activity activity, View contentView) {
        statusBarHeight = getStatusBarHeight(activity);
        mChildOfContent = contentView;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static void assistActivity(Activity activity, View contentView) {
        new SoftHideKeyBoardUtil(activity, contentView);
    }

    private int computeUsableHeight() {
        rect.setEmpty();
        mChildOfContent.getWindowVisibleDisplayFrame(rect);
        return (rect.bottom - rect.top);
    }

    /**
     * Falls back to 25dp when there is no system dimension; otherwise ceil(x + 0.5) adds one
     * pixel, e.g. 63 becomes 64.
     */
    private int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = ViewUtils.dip2px(context, 25);
        } else {
            statusBarHeight = (int) Math.ceil((statusBarHeight * 1.0f) + 0.5f);
        }
        return statusBarHeight;
    }

    private boolean isStatusBarVisible(Activity activity) {
        rect.setEmpty();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // A non-zero visible-frame top means the status bar occupies the top of the window.
        return rect.top != 0;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // Example: a root of 1920 and a visible height of 1000 give a difference of 920, which
            // is over 1920 / 4 = 480, so the height becomes 1000, plus the status bar height when
            // the bar is visible on KitKat or later.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                        && isStatusBarVisible((Activity) mChildOfContent.getContext())) {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                }
            } else {
                // 键盘收起，恢复为 MATCH_PARENT
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // Recording the height turns the layout pass triggered by requestLayout into a no-op,
            // which avoids repeated resizing.
            usableHeightPrevious = usableHeightNow;
        }
    }

    @Override
    public void onGlobalLayout() {
        if (isfirst) {
            isfirst = false;
        }
        possiblyResizeChildOfContent();
    }
}

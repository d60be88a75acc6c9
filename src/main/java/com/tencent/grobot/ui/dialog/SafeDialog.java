/*
 * Base for the dialogs here: it builds their views only when created on an Activity that is still
 * alive, and it wraps show and dismiss so their exceptions are logged. The constructor requests a
 * window with no title, checks the Activity, stores context, and then calls initView followed by
 * initData. Subclasses find their views in initView and wire them in initData. dismissCustomDialog
 * calls the destoryView hook before dismissing, so subclass cleanup runs on every close that goes
 * through it, the back key included.
 */
package com.tencent.grobot.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.grobot.common.TLog;

public abstract class SafeDialog extends Dialog {

    protected Context context;
    /**
     * This is -1 unless the three-argument constructor is given another value; subclasses read it.
     */
    protected int contentType;

    public SafeDialog(Context context) {
        this(context, 0);
    }

    public SafeDialog(Context context, int themeResId) {
        this(context, themeResId, -1);
    }

    public SafeDialog(Context context, int themeResId, int contentType) {
        super(context, themeResId);
        this.contentType = contentType;
        try {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Returning here leaves context null and skips initView and initData, so every view
            // field in a subclass stays null; the subclasses' null checks cover this case.
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && ((Activity) context).isDestroyed()) {
                return;
            }
        } catch (Exception e) {
            // An exception while checking is only logged, and building still goes ahead.
            TLog.d("TGClubDialog", ".isFinishing " + e);
        }
        this.context = context;
        initView();
        initData();
    }

    protected void initData() {
    }

    protected abstract void initView();

    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // super cancels the dialog; dismissCustomDialog then also runs destoryView.
        super.onBackPressed();
        dismissCustomDialog();
    }

    public void showCustomDialog() {
        try {
            // A call on a dialog that is already shown does nothing.
            if (!isShowing()) {
                show();
            }
        } catch (Exception e) {
            TLog.e("TGClubVDialog", "mDialog.show();" + e);
        }
    }

    public void dismissCustomDialog() {
        try {
            TLog.d("TGClubVDialog", "dismissCustomDialog");
            destoryView();
            dismiss();
        } catch (Exception e) {
            TLog.e("TGClubVDialog", "mDialog.dismiss();" + e);
        }
    }

    protected void destoryView() {
    }
}

package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * The full-screen window that holds the bind screen over the game.
 */
public class MSDKBindUIDialog extends Dialog {

    public MSDKBindUIDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

/*
 * Shows the dialog_loading layout on a transparent window background and ignores touches outside
 * it; all other behaviour comes from SafeDialog.
 */
package com.tencent.grobot.ui.dialog;

import android.content.Context;
import android.view.Window;

import com.tencent.grobot.R;

public class LoadingDialog extends SafeDialog {


    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        Window window = getWindow();
        window.setContentView(R.layout.dialog_loading);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

}

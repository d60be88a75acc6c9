/*
 * Shows a title text and two buttons, exit and confirm, in a dialog built from dialog_two_btn.
 * SafeDialog's constructor calls initView before any setter can run, so the views are already
 * found when callers reach the setters. Each button setter sets the label and a click handler that
 * first dismisses the dialog and then runs the caller's listener, if there is one.
 */
package com.tencent.grobot.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.grobot.R;

public class ConfirmTwoBtnDialog extends SafeDialog
{

    private Button conformBtn;

    private Button exitBtn;

    private TextView titleView;

    public ConfirmTwoBtnDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void initData()
    {
        // Taps outside the window do not close it; only the two buttons or the back key do.
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected void initView()
    {
        Window window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.dialog_two_btn);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        titleView = (TextView) window.findViewById(R.id.dialog_title);
        exitBtn = (Button) window.findViewById(R.id.dialog_exit);
        conformBtn = (Button) window.findViewById(R.id.dialog_conform);
    }


    /**
     * Does nothing when the dialog was not built on a live Activity (initView was skipped and
     * exitBtn is null). A null listener just dismisses.
     */
    public void setCancle(String text,final View.OnClickListener exitListener)
    {
        if (null == exitBtn)
            return;
        exitBtn.setText(text);
        exitBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Dismissal comes before the caller's listener, so the listener runs after the
                // dialog is closed and destoryView has run.
                dismissCustomDialog();

                if (exitListener != null)
                    exitListener.onClick(view);
            }
        });
    }

    public void setConform(String text, final View.OnClickListener conformListener)
    {
        // Like setCancle, this does nothing when initView never ran, and a null listener only
        // dismisses.
        if (null == conformBtn)
            return;
        conformBtn.setText(text);
        conformBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               dismissCustomDialog();

                if (conformListener != null)
                    conformListener.onClick(view);
            }
        });
    }


    /**
     * The text goes into titleView (dialog_title); nothing happens when initView was skipped and
     * titleView is null.
     */
    public void setContentText(String content)
    {
        if (null != titleView)
            titleView.setText(content);
    }

}

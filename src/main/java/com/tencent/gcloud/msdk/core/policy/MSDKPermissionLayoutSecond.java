/*
 * The second permission panel, built from XML. onFinishInflate finds its views by name and routes
 * its three buttons through one shared click handler to the listener's three callbacks. The
 * confirm button can be disabled on its own, and onDestroy drops the listener so that later clicks
 * do nothing.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The panel of activity_msdk_policy shown after a denial: the permission explanation with retry, quit and
 * settings buttons.
 */
public class MSDKPermissionLayoutSecond extends LinearLayout {

    public interface OnClickListener {
        void onConfirmBtnClick();

        void onQuitBtnClick();

        void onSettingBtnClick();
    }

    private OnClickListener mListener;
    private TextView mContent;
    private View mConfirm;

    public MSDKPermissionLayoutSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        mContent = findViewById(MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_content"));
        mConfirm = findViewById(MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_confirm"));
        // One handler serves all three buttons. Confirm is matched by reference, quit by looking
        // up its id, and any other view counts as settings.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setOnClickListener or after onDestroy are ignored.
                if (mListener == null) {
                    return;
                }
                if (v == mConfirm) {
                    mListener.onConfirmBtnClick();
                } else if (v.getId() == MSDKPolicyResourceUtil.getId(getContext(), "msdk_permission_second_quit")) {
                    mListener.onQuitBtnClick();
                } else {
                    // Only three views are wired to this handler, so the fallthrough is reached
                    // only by the settings button.
                    mListener.onSettingBtnClick();
                }
            }
        };
        // The quit and settings ids must exist in the layout, because their views are used right
        // after lookup without a null check.
        mConfirm.setOnClickListener(clicks);
        findViewById(MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_quit")).setOnClickListener(clicks);
        findViewById(MSDKPolicyResourceUtil.getId(context, "msdk_permission_second_setting")).setOnClickListener(clicks);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * Affects only the confirm button; quit and settings stay usable whatever is set here.
     */
    public void enableConfirmButton(boolean enable) {
        mConfirm.setEnabled(enable);
    }

    public void setPermissionContentWithHtml(String html) {
        mContent.setText(Html.fromHtml(html));
    }

    /**
     * Drops only the listener; the views keep the shared handler, which then returns early.
     */
    public void onDestroy() {
        mListener = null;
    }
}

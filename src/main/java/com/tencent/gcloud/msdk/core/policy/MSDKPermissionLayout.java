/*
 * Built from XML through the two-argument constructor. onFinishInflate looks up the content text
 * and the confirm button by name through MSDKPolicyResourceUtil. Confirm clicks go to the single
 * listener until onDestroy clears it.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The permission explanation panel of activity_msdk_policy: why the app asks, with a confirm button.
 */
public class MSDKPermissionLayout extends LinearLayout {

    public interface OnClickListener {
        void onConfirmBtnClick();
    }

    private OnClickListener mListener;
    private TextView mContent;

    public MSDKPermissionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The ids are resolved by name at run time, so the inflated layout must define views with
        // these names.
        mContent = findViewById(MSDKPolicyResourceUtil.getId(getContext(), "msdk_permission_content"));
        findViewById(MSDKPolicyResourceUtil.getId(getContext(), "msdk_permission_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmBtnClick();
                }
            }
        });
    }

    /**
     * This overload takes the nested OnClickListener, not View's, so it does not replace the
     * panel's own view click handling.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }

    /**
     * mContent is found in onFinishInflate, so this works only after inflation, and the text is
     * rendered through Html.fromHtml.
     */
    public void setPermissionContentWithHtml(String html) {
        mContent.setText(Html.fromHtml(html));
    }

    /**
     * Drops only the listener; the button stays wired, and its clicks are then ignored.
     */
    public void onDestroy() {
        mListener = null;
    }
}

/*
 * A LinearLayout that, once inflated, finds its content text view and its confirm and reject
 * buttons by resource name and forwards their clicks to one registered listener. The host sets the
 * listener, fills the text through setPolicyContentWithHtml, and calls onDestroy to drop the
 * listener.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The privacy-policy panel of activity_msdk_policy: the policy text with confirm and reject buttons.
 */
public class MSDKPolicyLayout extends LinearLayout {

    public interface OnClickListener {
        void onConfirmBtnClick();

        void onRejectBtnClick();
    }

    private OnClickListener mListener;
    private TextView mContent;

    public MSDKPolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain views named msdk_policy_content, msdk_policy_confirm
        // and msdk_policy_reject; they are resolved by name at runtime.
        mContent = findViewById(MSDKPolicyResourceUtil.getId(getContext(), "msdk_policy_content"));
        // Makes links in the HTML text respond to taps.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(MSDKPolicyResourceUtil.getId(getContext(), "msdk_policy_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set, or after onDestroy, are ignored.
                if (mListener != null) {
                    mListener.onConfirmBtnClick();
                }
            }
        });
        findViewById(MSDKPolicyResourceUtil.getId(getContext(), "msdk_policy_reject")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRejectBtnClick();
                }
            }
        });
    }

    /**
     * An overload of View.setOnClickListener, since it takes the nested interface; it does not
     * change the layout's own click handling.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void setPolicyContentWithHtml(String html) {
        // mContent is set only in onFinishInflate, so this must be called after inflation.
        mContent.setText(Html.fromHtml(html));
    }

    public void onDestroy() {
        mListener = null;
    }
}

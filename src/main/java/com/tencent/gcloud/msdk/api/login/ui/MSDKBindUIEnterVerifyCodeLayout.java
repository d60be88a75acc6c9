/*
 * Sets up the verify-code page once, in the constructor. The constructor inflates the stub and
 * finds the views, ties the confirm button's state to the code field's length, and makes resend
 * request a code and restart the shared countdown. The page then registers itself as the timer's
 * only listener and draws the resend button from the timer's current state. The setters reach into
 * the found views, so call them only before destroyView, which sets every view field to null.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.account.MSDKAccount;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The verify-code page of the bind screen, inflated from its ViewStub. Confirm binds the address
 * with the entered code (MSDKLogin.bind; its 113 answer comes to MSDKBindUI.checkHandleInBindUI);
 * a new code can be asked for once the countdown has run out.
 */
public class MSDKBindUIEnterVerifyCodeLayout implements MSDKCountDownTimer.OnTickListener {

    public interface OnClickListener {
        void onConfirmButtonClick();
    }

    private final Activity mActivity;
    private final Locale mLocale;
    /**
     * Read once from the config, 6 when unset, and used both as the input cap and as the exact
     * length that enables confirm.
     */
    private final int mCodeLength;
    private View mRootView, mHomeView, mReceiveEmailGroup;
    private TextView mTitleTextView, mNoticeTextView;
    private EditText mCodeEditText;
    private CheckBox mReceiveEmailCheckBox;
    private Button mResendButton, mConfirmButton;
    private String mEmailAccount;
    private OnClickListener mListener;

    /**
     * countDown is the seconds shown at first if the timer is already running. A ViewStub inflates
     * only once, so each stub gives one page.
     */
    public MSDKBindUIEnterVerifyCodeLayout(Activity activity, ViewStub stub, int countDown, String email, Locale locale) {
        mActivity = activity;
        mLocale = locale;
        mCodeLength = IT.getConfig(MSDKBindUI.MSDK_BIND_UI_VERIFY_CODE_LENGTH, 6);
        mRootView = stub.inflate();
        mHomeView = mRootView.findViewById(R.id.msdk_bind_verify_code_home);
        mTitleTextView = (TextView) mRootView.findViewById(R.id.msdk_bind_verify_code_title);
        mNoticeTextView = (TextView) mRootView.findViewById(R.id.msdk_bind_verify_code_notice);
        mReceiveEmailGroup = mRootView.findViewById(R.id.msdk_bind_receive_email_group);
        mReceiveEmailCheckBox = (CheckBox) mRootView.findViewById(R.id.msdk_bind_receive_email_checkbox);
        mReceiveEmailCheckBox.setText(getString(R.string.msdk_bind_receive_email));
        mCodeEditText = (EditText) mRootView.findViewById(R.id.msdk_bind_verify_code_edittext);
        // The input can be no longer than mCodeLength, so with the default 6 the confirm button
        // turns on at the sixth character and off again at five.
        mCodeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeLength)});
        mConfirmButton = (Button) mRootView.findViewById(R.id.msdk_bind_verify_code_confirm_button);
        mConfirmButton.setText(getString(R.string.msdk_bind_button_confirm));
        // Starts off, because afterTextChanged is the only place that enables it.
        mConfirmButton.setEnabled(false);
        mCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mConfirmButton.setEnabled(s.length() == mCodeLength);
            }
        });
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        mResendButton = (Button) mRootView.findViewById(R.id.msdk_bind_verify_code_resend_button);
        mResendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides any earlier notice before the new request is sent.
                showVerifyCodeNotice(View.INVISIBLE);
                // Sends the address that is current at click time, with the configured language
                // (en_US when unset) and two empty trailing arguments.
                MSDKAccount.requestVerifyCode(MSDKBindUI.MSDK_BIND_UI_CHANNEL, mEmailAccount, MSDKBindUI.MSDK_LOGIN_WITH_CODE_TYPE,
                        MSDKBindUI.MSDK_PASSPORT_ACCOUNT_TYPE, IT.getConfig(MSDKBindUI.MSDK_BIND_UI_LANG_TYPE_PARAM, "en_US"), "", "");
                // startTimer cancels any running countdown and calls onTick at once with the full
                // time, so this page disables its own resend button right away.
                MSDKCountDownTimer.getInstance().startTimer();
            }
        });
        // mEmailAccount is still null here, so the code field is not cleared, and only the title
        // is set.
        setEmailAccount(email);
        // The timer holds a single listener, so this replaces whatever page registered before.
        MSDKCountDownTimer.getInstance().setOnTickListener(this);
        // If the timer is running, the button shows countDown seconds and is disabled. If it is
        // stopped, the button is enabled with the plain resend text.
        if (MSDKCountDownTimer.getInstance().getTimerState() == MSDKCountDownTimer.RUNNING) {
            onTick(countDown);
        } else {
            onFinish();
        }
    }

    /**
     * If a JSONException occurs, it is only logged, and bind is still sent with whatever keys were
     * put before the failure.
     */
    private void confirm() {
        JSONObject json = new JSONObject();
        try {
            json.put("accountType", MSDKBindUI.MSDK_PASSPORT_ACCOUNT_TYPE);
            json.put("account", mEmailAccount);
            json.put("verifyCode", mCodeEditText.getText().toString());
            // a hidden choice means the account gets news by email already
            json.put("isReceiveEmail", mReceiveEmailGroup.getVisibility() != View.VISIBLE || mReceiveEmailCheckBox.isChecked() ? 1 : 0);
        } catch (JSONException e) {
            MSDKLog.e("bind json error : " + e.getMessage());
        }
        // Hides the previous notice so that only the answer to this bind can show one.
        showVerifyCodeNotice(View.INVISIBLE);
        MSDKLogin.bind(MSDKBindUI.MSDK_BIND_UI_CHANNEL, "", "", json.toString());
        // The listener is null after destroyView or if none was set, and then the click only sends
        // the bind.
        if (mListener != null) {
            mListener.onConfirmButtonClick();
        }
    }

    private String getString(int resId) {
        return ResourceUtil.getLocaleStringResource(mActivity, mLocale, resId);
    }

    @Override
    public void onTick(int remainSeconds) {
        // The null check covers ticks that arrive after destroyView has cleared the button.
        if (mResendButton != null) {
            mResendButton.setEnabled(false);
            // For example, with 42 seconds left the resend text becomes the resend-countdown
            // string formatted with 42.
            mResendButton.setText(String.format(getString(R.string.msdk_bind_button_resend_count_down), remainSeconds));
        }
    }

    @Override
    public void onFinish() {
        if (mResendButton != null) {
            mResendButton.setEnabled(true);
            mResendButton.setText(getString(R.string.msdk_bind_button_resend));
        }
    }

    /**
     * The page lets go of its views; the countdown runs on for the next opening.
     */
    public void destroyView() {
        // Unhooks from the timer first, so that later ticks do not reach this page. The countdown
        // itself keeps running.
        MSDKCountDownTimer.getInstance().setOnTickListener(null);
        mListener = null;
        mRootView = null;
        mHomeView = null;
        mReceiveEmailGroup = null;
        mTitleTextView = null;
        mNoticeTextView = null;
        mCodeEditText = null;
        mReceiveEmailCheckBox = null;
        mResendButton = null;
        mConfirmButton = null;
    }

    public void setEmailAccount(String email) {
        // Clears the typed code only when a different address replaces an earlier one. The first
        // call, where the field is null, and a repeat of the same address keep the code.
        if (mEmailAccount != null && !mEmailAccount.equals(email)) {
            mCodeEditText.setText("");
        }
        mEmailAccount = email;
        mTitleTextView.setText(String.format(getString(R.string.msdk_bind_verify_code_sent_to), email));
    }

    public void setVisibility(int visibility) {
        mRootView.setVisibility(visibility);
    }

    /**
     * This visibility also decides isReceiveEmail in confirm: when the group is hidden, the value
     * sent is 1.
     */
    public void setReceiveEmailGroupVisible(int visibility) {
        mReceiveEmailGroup.setVisibility(visibility);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public void showEnterVerifyCodeHome(int visibility) {
        mHomeView.setVisibility(visibility);
    }

    /**
     * Text and visibility are set separately. Confirm and resend hide the notice but leave its
     * text.
     */
    public void setVerifyCodeNoticeText(String text) {
        mNoticeTextView.setText(text);
    }

    public void showVerifyCodeNotice(int visibility) {
        mNoticeTextView.setVisibility(visibility);
    }
}

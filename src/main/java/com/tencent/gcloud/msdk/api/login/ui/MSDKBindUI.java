/*
 * Runs an email-binding screen: openBindUI reads the countdown length, terms and privacy URLs and
 * locale from config and params, then initBindUIView inflates the container and shows it either in
 * a full-screen dialog or inside the activity's content view, depending on isUE4Engine. The Next
 * button validates the email and calls MSDKLogin.canBind. The results come back through
 * checkHandleInBindUI (can-bind and bind callbacks) and checkHandleAccountRetInBindUI
 * (receive-email callback), which move the screen from email entry to verify-code entry to
 * success. Both handlers do nothing unless isBindUIOpen is set, and they share mEmailAccount,
 * mSameEmail and the singleton MSDKCountDownTimer. destroyBindUIView tears the screen down when
 * the user closes it, and also three seconds after a successful bind.
 */
package com.tencent.gcloud.msdk.api.login.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.account.MSDKAccount;
import com.tencent.gcloud.msdk.api.account.MSDKAccountRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginRet;
import com.tencent.gcloud.msdk.api.webview.MSDKWebView;
import com.tencent.gcloud.msdk.core.MSDKMethodNameID;
import com.tencent.gcloud.msdk.core.R;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references for one open bind screen; initBindUIView looks them up again on each
 * open. The instance registers itself as the verify-code layout's listener once that layout
 * exists.
 */
public class MSDKBindUI implements MSDKBindUIEnterVerifyCodeLayout.OnClickListener{

    //bind渠道
    public static final String MSDK_BIND_UI_CHANNEL = "Passport";
    /**
     * Config key for the language type sent with the receive-email and verify-code requests in
     * checkHandleInBindUI, which defaults to en_US.
     */
    public static String MSDK_BIND_UI_LANG_TYPE_PARAM = "MSDK_BIND_UI_LANG_TYPE_PARAM";
    /**
     * Config key for the locale country; an empty value or "NONE" builds a language-only locale in
     * openBindUI.
     */
    public static String MSDK_BIND_UI_COUNTRY_ANDROID = "MSDK_BIND_UI_COUNTRY_ANDROID";
    /**
     * Config key for the locale language; when it equals MSDK_BINDUI_ARABIC_LANGUAGE, the
     * container and email field switch to right-to-left.
     */
    public static String MSDK_BIND_UI_LANGUAGE_ANDROID = "MSDK_BIND_UI_LANGUAGE_ANDROID";
    /**
     * Key looked up in params.extraJson to override the default 60-second resend countdown.
     */
    public static final String MSDK_BIND_UI_COUNT_DOWN_TIME = "countDownTime";
    /**
     * Config key for the terms URL; an empty value or "NONE" hides the terms and privacy checkbox
     * group.
     */
    public static String MSDK_BIND_UI_TERMS_OF_SERVICES_URL = "MSDK_BIND_UI_TERMS_OF_SERVICES_URL";
    public static final String MSDK_BIND_UI_IS_UE4_ENGINE = "isUE4Engine";
    public static String MSDK_BIND_UI_PRIVACY_POLICY_URL = "MSDK_BIND_UI_PRIVACY_POLICY_URL";
    public static String MSDK_BIND_UI_VERIFY_CODE_LENGTH = "MSDK_BIND_UI_VERIFY_CODE_LENGTH";
    public static final String MSDK_BINDUI_ARABIC_LANGUAGE = "ar";

    /**
     * Used as the account type for canBind and getReceiveEmail, and as the extra type argument of
     * requestVerifyCode.
     */
    public static final int MSDK_PASSPORT_ACCOUNT_TYPE = 1;
    /**
     * Passed as the account type of requestVerifyCode when a code is sent to the email.
     */
    public static final int MSDK_LOGIN_WITH_CODE_TYPE = 2;

    /**
     * Only created and shown when isUE4Engine is true; it is nulled after dismissal.
     */
    private MSDKBindUIDialog mBindUIContainerDialog;

    /**
     * mCurrentView is the container as attached to mParentLayout on the non-dialog path, kept so
     * destroyBindUIView can remove it.
     */
    private ViewGroup mBindUIContainerLayout, mCurrentView;
    private ViewGroup mParentLayout;

    private RelativeLayout mBackButton, mCloseButton;
    private TextView mTermsAndPolicyTextView;
    private EditText mEmailEditText;
    private Button mNextButton;
    private CheckBox mPolicyCheckBox;
    private ViewGroup mBindUIEnterEmailLayout, mBindUISuccessLayout;
    private TextView mNoticeTextView, mSuccessTextView, mEmailTitleTextView;
    private ViewGroup mTermsPolicyCheckGroup;
    private MSDKBindUIEnterVerifyCodeLayout mBindUIEnterVerifyCodeLayout;
    /**
     * Countdown length in seconds, set in openBindUI before the timer singleton is configured.
     */
    private int mCountDownTime;
    private String mEmailAccount;
    private Activity mActivity;
    private boolean mIsAlreadyReceiveEmail;
    /**
     * Sequence id from openBindUI, echoed back in the callback sent when the user closes the
     * screen.
     */
    private String mSeqId;
    /**
     * Set by Next when the submitted email matches the previous non-empty one, so that
     * checkHandleInBindUI can skip sending another code while the timer has not stopped.
     */
    private boolean mSameEmail;
    /**
     * True only when both the terms and the privacy URL are configured and are not "NONE"; it
     * controls the checkbox group and the Next-button enabling rule.
     */
    private boolean shouldShowCheckboxGroup;
    /**
     * Gate for both checkHandle methods, so callbacks that arrive after the screen is closed are
     * ignored.
     */
    private boolean isBindUIOpen = false;
    private boolean isUE4Engine = true;
    private String termsUrl = "";
    private String privacyUrl = "";
    /**
     * Locale used for every ResourceUtil string lookup, chosen in openBindUI before initBindUIView
     * runs.
     */
    private Locale currentLocale = null;

    /**
     * Destroy bind ui view
     *
     */
    private void destroyBindUIView() {

        //隐藏软键盘
        if (null != mActivity) {
            // Uses the decor view's window token, so the keyboard closes whichever field had
            // focus.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }

        // Teardown mirrors how initBindUIView attached the container: the view is removed from the
        // content view, or the dialog is dismissed.
        if (!isUE4Engine) {
            MSDKLog.d("destroyBindUIView - Unity implementation");
            if (null != mParentLayout) {
                mParentLayout.removeView(mCurrentView);
            }

            if (null != mCurrentView) {
                mCurrentView.removeAllViews();
            }

        } else {
            MSDKLog.d("destroyBindUIView - UE4 implementation");
            if (null != mBindUIContainerDialog) {
                mBindUIContainerDialog.dismiss();
            }
        }

        // Nulling these references makes the next initBindUIView find a fresh parent, or build a
        // new dialog.
        if (!isUE4Engine) {
            MSDKLog.d("destroyBindUIView - Unity implementation");
            mCurrentView = null;
            mParentLayout = null;
        }else {
            MSDKLog.d("destroyBindUIView - UE4 implementation");
            mBindUIContainerDialog = null;
        }

        // The verify-code layout is destroyed before its reference is dropped, so the next open
        // inflates its stub again.
        if (mBindUIEnterVerifyCodeLayout != null) {
            mBindUIEnterVerifyCodeLayout.destroyView();
        }

        // Nulling mBindUIContainerLayout forces a fresh inflate on the next open. mEmailAccount is
        // kept, so the next Next click still compares against the last submitted email.
        mCloseButton = null;
        mBindUIContainerLayout = null;
        mNextButton = null;
        mEmailEditText = null;

        mNoticeTextView = null;
        mBindUIEnterVerifyCodeLayout = null;

        mSuccessTextView = null;
        mBindUISuccessLayout = null;
        mEmailTitleTextView = null;

        mSameEmail = false;

        // From here on both checkHandle methods return false until the screen is opened again.
        isBindUIOpen = false;

    }


    /**
     * Init bind ui view
     *
     */
    private void initBindUIView() {
        MSDKLog.d("initLoginUIView invoked");

        // The activity is refreshed on every open, which replaces any activity passed earlier to
        // setActivity.
        setActivity(MSDKPlatform.getActivityCur());
        isBindUIOpen = true;
        LayoutInflater inflater;
        // The non-dialog path attaches the container to android.R.id.content; the dialog path uses
        // the system inflater service.
        if (!isUE4Engine) {
            MSDKLog.d("initBindUIView - Unity implementation");
            inflater = LayoutInflater.from(mActivity);
            //get the parent layout for UnityPlayer activity
            if (mParentLayout == null) {
                mParentLayout = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            }

        }else {
            MSDKLog.d("initBindUIView - UE4 implementation");
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // The container is inflated only when null; destroyBindUIView clears it, so each open
        // after a teardown gets new views.
        if (mBindUIContainerLayout == null) {
            mBindUIContainerLayout = (ViewGroup) inflater.inflate(R.layout.msdk_bind_ui_container, null, false);

            String language = IT.getConfig(MSDK_BIND_UI_LANGUAGE_ANDROID, "");
            // setLayoutDirection needs API 17 (JELLY_BEAN_MR1), hence the version check before
            // mirroring for Arabic.
            if (!language.isEmpty() && language.equals(MSDK_BINDUI_ARABIC_LANGUAGE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    mBindUIContainerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
            }
        }

        if (!isUE4Engine) {
            MSDKLog.d("initBindUIView - Unity implementation");
            mCurrentView = mBindUIContainerLayout;
            mParentLayout.addView(mCurrentView);
            mBindUIContainerLayout.setVisibility(View.VISIBLE);
        } else {
            MSDKLog.d("initBindUIView - UE4 implementation");
            // The dialog cannot be cancelled with the back key, so the close button is the only
            // user exit.
            mBindUIContainerDialog = new MSDKBindUIDialog(mActivity, R.style.DialogTransparentFullScreen);
            mBindUIContainerDialog.setCancelable(false);// 不可以用“返回键”取消
            mBindUIContainerDialog.setContentView(mBindUIContainerLayout);
            mBindUIContainerDialog.show();
            // The dim amount is set after show() so the window exists; a value of 0 leaves the
            // content behind the dialog undarkened.
            mBindUIContainerDialog.getWindow().setDimAmount(0.0f);
        }

        mEmailTitleTextView = (TextView) mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_title);
        String title = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_enter_your_email);
        mEmailTitleTextView.setText(title);//设置标题文字

        mEmailEditText = (EditText) mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_input_edittext);
        String language = IT.getConfig(MSDK_BIND_UI_LANGUAGE_ANDROID, "");
        if (!language.isEmpty() && language.equals(MSDK_BINDUI_ARABIC_LANGUAGE)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mEmailEditText.setTextDirection(View.TEXT_DIRECTION_RTL);
            }
        }
        // No extract UI keeps the soft keyboard from replacing the screen with a full-screen
        // editor, for example in landscape.
        mEmailEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field shows italic hint-style text; any typed text switches to normal
                // style at a fixed pixel size.
                if (mEmailEditText != null) {
                    String text = mEmailEditText.getText().toString();
                    if (text == null || text.isEmpty()) {
                        mEmailEditText.setTypeface(null, Typeface.ITALIC);
                    } else {
                        //change italic to normal
                        mEmailEditText.setTypeface(null, Typeface.NORMAL);//去掉斜体
                        mEmailEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.msdk_bind_ui_text_size_17_5));
                    }
                }

                // Next is enabled only when the field is non-empty and, if the checkbox group is
                // shown, the box is ticked. The checkbox listener below applies the same rule, so
                // the order of typing and ticking does not matter.
                if (shouldShowCheckboxGroup) {
                    if (mEmailEditText.getText().length() > 0 && mPolicyCheckBox.isChecked()) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                } else {
                    if (mEmailEditText.getText().length() > 0) {
                        mNextButton.setEnabled(true);
                    } else {
                        mNextButton.setEnabled(false);
                    }
                }
            }
        });

        mNoticeTextView = (TextView) mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_notice_textview);
        String notice = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_please_enter_valid_email);
        mNoticeTextView.setText(notice);

        mBindUIEnterEmailLayout = (ViewGroup) mBindUIContainerLayout.findViewById(R.id.layout_msdk_bind_ui_enter_email);
        mBindUISuccessLayout = (ViewGroup) mBindUIContainerLayout.findViewById(R.id.msdk_bindui_success_layout);
        mSuccessTextView = (TextView) mBindUISuccessLayout.findViewById(R.id.msdk_bind_ui_success_textview);
        String success = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_you_are_all_set);
        mSuccessTextView.setText(success);

        mTermsPolicyCheckGroup = (ViewGroup) mBindUIContainerLayout.findViewById(R.id.msdk_bind_email_check_group);

        // INVISIBLE rather than GONE keeps the group's space, so the layout around it does not
        // shift.
        if (!shouldShowCheckboxGroup) {
            MSDKLog.d("MSDK_BIND_UI_TERMS_OF_SERVICES_URL and MSDK_BIND_UI_PRIVACY_POLICY_URL not config, will not show terms and privacy");
            mTermsPolicyCheckGroup.setVisibility(View.INVISIBLE);
        } else {

            //linkify terms and privacy policy
            mTermsAndPolicyTextView = (TextView) mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_terms_and_policy_text);
            String andStr = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_and);
            String terms = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_terms_of_service);
            String policy = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_privacy_policy);
            // andStr is a format template filled with the terms and policy strings. Each clickable
            // span then covers the first occurrence of that string in the result, from its index
            // to index plus its length.
            String hintString = String.format(andStr, terms, policy);
            final int highlightColorValue = mActivity.getResources().getColor(R.color.msdk_clickable_text_color_2d98d3);
            int indexTerms = hintString.indexOf(terms);
            int indexPolicy = hintString.indexOf(policy);

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(hintString);
            ClickableSpan termsSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MSDKLog.d("## terms is clicked");
                    // This span exists only when shouldShowCheckboxGroup is true, which means
                    // termsUrl is already non-empty here.
                    MSDKWebView.openUrl(termsUrl, 1, false, true, "", false);
                }
            };


            ClickableSpan policySpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MSDKLog.d("## policy is clicked");
                    if (!privacyUrl.isEmpty()) {
                        MSDKWebView.openUrl(privacyUrl, 1, false, true, "", false);
                    }

                }
            };


            spanBuilder.setSpan(termsSpan, indexTerms, indexTerms + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(policySpan, indexPolicy, indexPolicy + policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // These overrides only set the highlight colour on the link ranges; the click handling
            // comes from the ClickableSpans above.
            spanBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint text) {
                    text.setColor(highlightColorValue);
                }
            }, indexTerms, indexTerms + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint text) {
                    text.setColor(highlightColorValue);
                }
            }, indexPolicy, indexPolicy + policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTermsAndPolicyTextView.setText(spanBuilder);
            // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it
            // they would not fire.
            mTermsAndPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mPolicyCheckBox = (CheckBox) mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_send_email_notice_checkbox);
            mPolicyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same enabling rule as in afterTextChanged, evaluated with the new checked
                    // state.
                    mNextButton.setEnabled(mEmailEditText.getText().length() > 0 && isChecked);
                }
            });
        }

        mBackButton = (RelativeLayout) mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is made visible only in checkHandleAccountRetInBindUI, after the
                // verify-code layout exists, so this reference is set when the button can be
                // tapped.
                mBindUIEnterVerifyCodeLayout.showVerifyCodeNotice(View.INVISIBLE); //hide verify code notice when go back to input email
                mBindUIEnterVerifyCodeLayout.setVisibility(View.INVISIBLE);
                mBindUIEnterEmailLayout.setVisibility(View.VISIBLE);
                mBackButton.setVisibility(View.INVISIBLE);
            }
        });
        mCloseButton = (RelativeLayout) mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_close);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MSDKLog.d("MSDKLoginUI - close button clicked");
                // The user's close is reported through IT.onPluginRetCallback with the stored
                // mSeqId before the screen is hidden and destroyed.
                IT.onPluginRetCallback(101, new MSDKLoginRet(
                        MSDKMethodNameID.MSDK_METHOD_BIND_UI, 2, 2, "the bind ui is closed by user."), mSeqId);
                mBindUIContainerLayout.setVisibility(View.GONE);//hide the bind container
                isBindUIOpen = false;
                destroyBindUIView();
            }
        });


        mNextButton = (Button) mBindUIContainerLayout.findViewById(R.id.msdk_bind_ui_email_next_button);
        String next = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_button_next);
        mNextButton.setText(next);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //check email validation and check user has register or not
                String oldEmailAccount = mEmailAccount;
                mEmailAccount = mEmailEditText.getText().toString();

                if (!IT.isEmpty(oldEmailAccount) && oldEmailAccount.equals(mEmailAccount)) {
                    mSameEmail = true;
                } else {
                    mSameEmail = false;
                }

                // A valid email triggers an asynchronous canBind request whose result comes back
                // in checkHandleInBindUI as MSDK_METHOD_CAN_BIND. An invalid email only shows the
                // notice.
                if (MSDKLoginUIUtils.isValidEmail(mEmailAccount)) {
                    //check has register or not
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("accountType", MSDK_PASSPORT_ACCOUNT_TYPE);
                        jsonObject.put("account", mEmailAccount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MSDKLogin.canBind(MSDK_BIND_UI_CHANNEL, jsonObject.toString(), "");
                } else {
                    //show invalid email
                    String notice = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_please_enter_valid_email);
                    mNoticeTextView.setText(notice);
                    mNoticeTextView.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Handle account ret in bind ui
     *
     * @param accountRet
     * @param seqID
     * @return true if the bind ui is open
     */
    public boolean checkHandleAccountRetInBindUI(MSDKAccountRet accountRet, String seqID) {
        MSDKLog.d("[ " + seqID + " ] checkHandleAccountRetInBindUI invoked, accountRet: " + accountRet);
        // Returns false when the screen is closed, leaving the result to other handlers.
        if (!isBindUIOpen) {
            MSDKLog.d("[ " + seqID + " ] bind ui is not opened, no need to hanle in ui");
            return false;
        }

        // Stays true, so every account result is reported as handled while the screen is open,
        // including method ids other than the receive-email one.
        boolean isTypeSaved = true;
        // A receive-email result moves the screen to verify-code entry. A failed lookup is treated
        // the same as not already receiving email.
        if (accountRet.methodNameID == MSDKMethodNameID.MSDK_ACCOUNT_GET_RECEIVE_EMAIL) {//receive email tag callback
            if (accountRet.retCode == 0) {
                if (accountRet.isReceiveEmail == 1) {
                    mIsAlreadyReceiveEmail = true;
                } else {
                    mIsAlreadyReceiveEmail = false;
                }
            } else {
                MSDKLog.d("check register status error: " + accountRet.retCode + " message: " + accountRet.retMsg);
                mIsAlreadyReceiveEmail = false;
            }

            //hide the last layout and move to the verify code layout
            MSDKLog.d("[ " + seqID + " ] send verify code success, go to enter verify code page");

            if (mNoticeTextView != null) {
                mNoticeTextView.setVisibility(View.INVISIBLE);
            }

            if (mBackButton != null) {
                mBackButton.setVisibility(View.VISIBLE);
            }

            if (mBindUIEnterEmailLayout != null) {
                mBindUIEnterEmailLayout.setVisibility(View.INVISIBLE);
            }

            // The verify-code stub is inflated once per open. Its countdown starts from the time
            // left if the shared timer is still running: with mCountDownTime 60 and 42 seconds
            // left, it starts at 42.
            if (mBindUIEnterVerifyCodeLayout == null) {
                ViewStub enterVerifyCodeStub = (ViewStub) mBindUIContainerLayout.findViewById(R.id.layout_msdk_bind_ui_enter_verify_code);

                int countDownTime = mCountDownTime;
                if (MSDKCountDownTimer.getInstance().getTimerState() == MSDKCountDownTimer.RUNNING) {
                    countDownTime = MSDKCountDownTimer.getInstance().getTimerRemain();
                }

                mBindUIEnterVerifyCodeLayout = new MSDKBindUIEnterVerifyCodeLayout(mActivity,
                        enterVerifyCodeStub, countDownTime, mEmailAccount, currentLocale);
            }

            // The layout can outlive a Back-and-Next round, so the email shown in it is updated
            // each time.
            mBindUIEnterVerifyCodeLayout.setEmailAccount(mEmailAccount);
            mBindUIEnterVerifyCodeLayout.setVisibility(View.VISIBLE);
            // The receive-email opt-in group is hidden when the account already receives email,
            // and shown otherwise.
            if (mIsAlreadyReceiveEmail) {
                mBindUIEnterVerifyCodeLayout.setReceiveEmailGroupVisible(View.INVISIBLE);
            } else {
                mBindUIEnterVerifyCodeLayout.setReceiveEmailGroupVisible(View.VISIBLE);
            }

            mBindUIEnterVerifyCodeLayout.setListener(this);
        }


        return isTypeSaved;
    }


    /**
     * Handle login ret in bind ui
     *
     * @param loginRet
     * @param seqID
     * @return is handled
     */
    public boolean checkHandleInBindUI(MSDKLoginRet loginRet, String seqID) {

        MSDKLog.d("[ " + seqID + " ] checkHandleInBindUI invoked, loginRet: " + loginRet);
        // As in the account handler, results are ignored once the screen is closed.
        if (!isBindUIOpen) {
            MSDKLog.d("[ " + seqID + " ] bind ui is not opened, no need to hanle in ui");
            return false;
        }
        if (loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_BIND) {//bind callback
            // On a successful bind, the back and close buttons are hidden, the success layout is
            // shown and teardown is scheduled; false is returned for this case.
            if (loginRet.retCode == 0) {//success
                if (mBackButton != null) {
                    mBackButton.setVisibility(View.GONE);
                }
                if (mCloseButton != null) {
                    mCloseButton.setVisibility(View.GONE);
                }

                if (mBindUISuccessLayout != null) {
                    mBindUISuccessLayout.setVisibility(View.VISIBLE);
                }

                if (mBindUIEnterVerifyCodeLayout != null) {
                    mBindUIEnterVerifyCodeLayout.showEnterVerifyCodeHome(View.INVISIBLE);
                }

                //close the bind ui after 3 seconds
                new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        destroyBindUIView();
                    }
                }.start();

                return false;
            }
            else {
                MSDKLog.d("bind failed with msg "+loginRet.thirdCode+", "+loginRet.thirdMsg);
                String msg;
                // thirdCode 2114 is shown with the localized enter-a-valid-code message; any other
                // failure shows the server's retMsg as it is.
                if (loginRet.thirdCode == 2114){
                    msg = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_enter_valid_verification_code);
                    mBindUIEnterVerifyCodeLayout.setVerifyCodeNoticeText(msg);
                }else {
                    msg = loginRet.retMsg;
                    mBindUIEnterVerifyCodeLayout.setVerifyCodeNoticeText(msg);
                }
                mBindUIEnterVerifyCodeLayout.showVerifyCodeNotice(View.VISIBLE);
            }
        } else if (loginRet.methodNameID == MSDKMethodNameID.MSDK_METHOD_CAN_BIND) {//can bind callback

            if (loginRet.retCode == 0) {

                boolean canBind = false;

                try {
                    // If the JSON cannot be parsed, canBind stays false, so the result is treated
                    // like an existing account.
                    JSONObject json = new JSONObject(loginRet.extraJson);
                    canBind = json.getBoolean("canBind");
                    json.getBoolean("isRegister");

                } catch (JSONException e) {
                    MSDKLog.e("[ " + loginRet.seqID + " ] parse json error: " + e.getMessage());
                }

                if (canBind) {
                    MSDKLog.d("account not exists, continue send verify code and get receive email tag");

                    // The language type is shared by the receive-email request and the verify-code
                    // request below.
                    String languageType = IT.getConfig(MSDK_BIND_UI_LANG_TYPE_PARAM, "en_US");
                    //request get receive email
                    String channel = MSDK_BIND_UI_CHANNEL;
                    int accountType = MSDK_PASSPORT_ACCOUNT_TYPE;
                    // The receive-email tag is requested whenever binding is allowed, even when
                    // sending a new code is skipped below, so the screen still advances.
                    MSDKAccount.getReceiveEmail(channel, mEmailAccount, accountType, languageType, "", "");
                    int timerState = MSDKCountDownTimer.getInstance().getTimerState();

                    // For a repeated email with the timer not stopped, no new code is sent. For a
                    // new email, a running timer is cancelled so the countdown restarts for that
                    // address.
                    if (mSameEmail) {
                        if (timerState != MSDKCountDownTimer.STOP) {
                            return true;
                        }
                    }else {
                        if (timerState == MSDKCountDownTimer.RUNNING) {
                            MSDKCountDownTimer.getInstance().cancelTimer();
                        }
                    }
                    //request send verify code
                    channel = MSDK_BIND_UI_CHANNEL;
                    accountType = MSDK_LOGIN_WITH_CODE_TYPE;
                    // A verify code is requested for the email and the shared countdown is started
                    // right away; the verify-code layout reads it later.
                    MSDKAccount.requestVerifyCode(channel, mEmailAccount, accountType, MSDK_PASSPORT_ACCOUNT_TYPE, languageType, "", "");
                    MSDKCountDownTimer.getInstance().startTimer();
                } else {
                    // Binding was refused or the response could not be parsed: the user stays on
                    // the email page with the account-exists notice.
                    MSDKLog.d("account exists and registered");
                    String notice = ResourceUtil.getLocaleStringResource(mActivity, currentLocale, R.string.msdk_bind_account_exists);
                    mNoticeTextView.setText(notice);
                    mNoticeTextView.setVisibility(View.VISIBLE);
                    return true;
                }
            } else {
                // The can-bind request failed, and the server message is shown on the email page.
                MSDKLog.d("check register status error: " + loginRet.retCode + " message: " + loginRet.retMsg);
                String notice = loginRet.retMsg;
                mNoticeTextView.setText(notice);
                mNoticeTextView.setVisibility(View.VISIBLE);
                return true;
            }
        }

        // True for the remaining paths, including a bind failure and any other method id.
        return true;
    }


    /**
     * The confirm click from the verify-code layout needs no action here.
     */
    @Override
    public void onConfirmButtonClick() {
    }

    /**
     * open bind ui
     *
     * @param seqId
     * @param params params
     *               <p>
     *               params.extraJson may contain "countDownTime"
     */
    public void openBindUI(String seqId, MSDKLoginParams params) {
        MSDKLog.d("openBindUI invoked");
        mSeqId = seqId;
        // Always set to true here, so the dialog path is used for screens opened through this
        // method.
        isUE4Engine = true;

        // Default of 60 seconds. A countDownTime in extraJson overrides it unless IT.getJsonInt
        // returns -1; for example, {"countDownTime":30} gives 30.
        mCountDownTime = 60;//default 60 second
        if (params != null && params.extraJson.length() > 0) {
            int countDownTime = IT.getJsonInt(params.extraJson, MSDK_BIND_UI_COUNT_DOWN_TIME);
            if (countDownTime != -1) {
                mCountDownTime = countDownTime;
            }
        }

        // The shared timer is given its length before any code request can start it.
        MSDKCountDownTimer.setCountDownTime(mCountDownTime);

        termsUrl = IT.getConfig(MSDK_BIND_UI_TERMS_OF_SERVICES_URL, "");
        privacyUrl = IT.getConfig(MSDK_BIND_UI_PRIVACY_POLICY_URL, "");

        // The checkbox group is shown only when both URLs are set; either one missing, empty or
        // "NONE" hides it.
        shouldShowCheckboxGroup = true;

        if ("NONE".equals(termsUrl) || "".equals(termsUrl)) {
            shouldShowCheckboxGroup = false;
        }

        if ("NONE".equals(privacyUrl) || "".equals(privacyUrl)) {
            shouldShowCheckboxGroup = false;
        }

        // The locale is built from the lowercased language, plus the country unless it is empty or
        // "NONE"; java.util.Locale upper-cases the country, so "pt" and "br" give pt_BR. Without a
        // language, the device default is used.
        String language = IT.getConfig(MSDK_BIND_UI_LANGUAGE_ANDROID, "");
        String country = IT.getConfig(MSDK_BIND_UI_COUNTRY_ANDROID, "NONE");

        Locale locale;
        if (!language.isEmpty()) {
            MSDKLog.d("[ " + seqId + " ] " + "  is " + language);
            if (!country.isEmpty() && !country.equals("NONE")) {//有国家
                locale = new Locale(language.toLowerCase(), country.toLowerCase());
            } else {
                locale = new Locale(language.toLowerCase());
            }

        } else {
            locale = Locale.getDefault();
        }

        //设置语言
        currentLocale = locale;

        // Runs last because initBindUIView reads shouldShowCheckboxGroup, currentLocale and the
        // URLs set above.
        initBindUIView();
    }

    /**
     * Set activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        // Also called at the start of every initBindUIView, so this value lasts only until the
        // screen is next opened.
        this.mActivity = activity;
    }

}

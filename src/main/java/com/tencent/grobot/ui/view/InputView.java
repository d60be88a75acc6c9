/*
 * Provides the chat input bar: a text field, a send button and a flow button, all of which report
 * to a handler that MainView supplies. Sending trims and clears the text first. Debug command
 * strings are applied locally and are not sent. If the text is empty, the current hint question is
 * sent in its place and the hint moves on to the next one. setMainHandler must be called before
 * any events are delivered, and setHintSource fills the hint rotation.
 */
package com.tencent.grobot.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.grobot.DeviceUtils;
import com.tencent.grobot.R;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.presenter.jce.AssocQuestion;
import com.tencent.grobot.ui.MainView;

import java.util.ArrayList;

public class InputView extends RelativeLayout {

    private EditText                    inputText;
    private View                        flowBtn;
    private Button                      sendBtn;
    private Handler                     handler = null;
    /**
     * Holds only AssocQuestion items, filtered by setHintSource; switchToNextQuery cycles through
     * it in list order.
     */
    ArrayList<AssocQuestion>            hintSoucrce = new ArrayList<>();
    /**
     * This is the hint currently shown and the question sent when the field is empty. A later
     * empty source does not reset it, so an older hint can stay active.
     */
    private AssocQuestion               currentQuery = null;

    /**
     * Payload of MSG_TEXT_EVENT. The defaults are an empty id, an empty question and type 0;
     * sendMessage overwrites all three.
     */
    public class QueryParam {
        public String   questionId = "";
        public String   question = "";
        public int      robotType = 0;
    }

    public InputView(Context context) {
        this(context, null,0);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        buildSubview();
    }

    private void buildSubview() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.input_view_layout, this);

        inputText = view.findViewById(R.id.container_inputView);
        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                }
                // Returning false leaves the editor's default handling of the action in place,
                // even after the message has been sent.
                return false;
            }
        });

        flowBtn = view.findViewById(R.id.container_flow);
        flowBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != handler) {
                    // The fixed label travels as the message object. With no handler set, the
                    // click is silently dropped.
                    handler.sendMessage(handler.obtainMessage(MainView.MSG_FLOW_EVENT,"自助工具"));
                }
            }
        });

        sendBtn = view.findViewById(R.id.container_send);
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
    }

    /**
     * Recognises only exact command strings, which is why it runs on the trimmed text. It returns
     * true when the input was a command and has been applied, so the caller stops there.
     */
    private boolean checkDebug(String question) {
        if(!TextUtils.isEmpty(question)) {
            if (question.equals("xy_debug_log:open")) {
                TLog.setDebugSwitch(true);
                return true;
            } else if (question.equals("xy_debug_log:close")) {
                TLog.setDebugSwitch(false);
                return true;
            } else if (question.equals("xy_debug_server:open")) {
                TLog.setServerDebug(true);
                return true;
            } else if (question.equals("xy_debug_server:close")) {
                TLog.setServerDebug(false);
                return true;
            } else if (question.equals("xy_debug_show:ver")) {
                Log.e("SDKINFO", DeviceUtils.getVersion());
                return true;
            }
        }
        return false;
    }

    private void sendMessage() {
        String question = inputText.getText().toString().trim();
        String questionId = "";
        int type = PresenterService.RobotType.DEFAULT;
        // The field is cleared before any check, so command input and rejected empty input are
        // both wiped.
        inputText.setText("");
        if(checkDebug(question)) {
            return;
        }

        // Empty text is rejected only when there is no hint to fall back on.
        if(TextUtils.isEmpty(question) && currentQuery == null) {
            ToastUtils.getInstance().showTextToast(getContext(), getContext().getString(R.string.toast_send_empty_message),  Toast.LENGTH_SHORT);
            return;
        }

        // Empty text with a hint sends the hint's question and id, tagged INPUT_RECOMMAND.
        // Advancing afterwards means the next empty send uses the following hint.
        if(TextUtils.isEmpty(question) && currentQuery != null) {
            type = PresenterService.RobotType.INPUT_RECOMMAND;
            question = currentQuery.question;
            questionId = currentQuery.question_id;
            switchToNextQuery();
        }

        // With no handler set, the query is built nowhere and is dropped.
        if(null != handler) {
            QueryParam param = new QueryParam();
            param.question = question;
            param.questionId = questionId;
            param.robotType = type;
            handler.sendMessage(handler.obtainMessage(MainView.MSG_TEXT_EVENT,param));
        }
    }

    /**
     * Wraps to the first hint after the last. If the current hint is not in the list (index -1),
     * it also restarts at 0. Example: with 3 hints at index 2, the next is index 0. With no hints
     * left, the current one stays.
     */
    private void switchToNextQuery() {
        if(currentQuery != null && hintSoucrce.size() > 0)
        {
            int i = hintSoucrce.indexOf(currentQuery);
            i = (i>=0 && i<hintSoucrce.size()-1)?(i+1):0;
            currentQuery = hintSoucrce.get(i);
            if(currentQuery != null) {
                inputText.setHint(currentQuery.question);
            }
        }
    }

    public void setHintSource (ArrayList<? extends Object> source)
    {
        hintSoucrce.clear();
        if(source != null) {
            // Nulls and non-AssocQuestion items are skipped. For example, a source of [a, "x",
            // null, b] keeps [a, b] and shows a as the hint.
            for(Object object:source) {
                if(object != null && object instanceof AssocQuestion) {
                    hintSoucrce.add((AssocQuestion)object);
                }
            }
        }
        if(hintSoucrce.size() > 0) {
            currentQuery = hintSoucrce.get(0);
            if(currentQuery != null) {
                inputText.setHint(currentQuery.question);
            }
        }
    }

    public void setMainHandler(Handler msgHandler) {
        handler = msgHandler;
    }

    public void setMargin(int margin ) {
        // Only the left margin changes. This does nothing until the view has layout params, and it
        // needs those params to be MarginLayoutParams for the cast.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (null != layoutParams) {
            layoutParams.leftMargin = margin;
            setLayoutParams(layoutParams);
        }
    }
}

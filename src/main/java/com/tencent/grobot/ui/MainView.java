/*
 * Runs a chat screen with a gradient top bar, a message list and an input area, all inflated from
 * one layout in the constructor. Typed text, hot-word picks and list taps arrive as Messages on
 * one Handler, which turns them into questions sent to the PresenterService looked up through
 * GRobotManager. The service answers through a shared PresenterCallback that fills the
 * ChatAdapter, marks a question row as sent or failed, shows a retry dialog or a toast, and
 * scrolls. Construction shows a loading dialog and starts the first load. Attaching registers a
 * receiver that reapplies notch insets after a rotation, and detaching unregisters it.
 * Pull-to-refresh pages older cached history through lastIndex and hasCacheNext, which the
 * callbacks keep current.
 */
package com.tencent.grobot.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.grobot.AndroidUnityManager;
import com.tencent.grobot.DeviceUtils;
import com.tencent.grobot.GRobotApplication;
import com.tencent.grobot.GRobotManager;
import com.tencent.grobot.R;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ToastUtils;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.common.model.AnsFlowNode;
import com.tencent.grobot.common.model.AnsTextNode;
import com.tencent.grobot.common.model.BaseNode;
import com.tencent.grobot.common.model.QuTextNode;
import com.tencent.grobot.common.model.QuTextNode.QuSendingState;
import com.tencent.grobot.core.PresenterCallback;
import com.tencent.grobot.presenter.PresenterCode;
import com.tencent.grobot.presenter.PresenterService;
import com.tencent.grobot.presenter.jce.OptionItem;
import com.tencent.grobot.presenter.jce.QuestionElement;
import com.tencent.grobot.ui.LogBridge.StConst;
import com.tencent.grobot.ui.adapter.ChatAdapter;
import com.tencent.grobot.ui.adapter.ViewHolder.BaseViewHolder;
import com.tencent.grobot.ui.dialog.ConfirmTwoBtnDialog;
import com.tencent.grobot.ui.dialog.LoadingDialog;
import com.tencent.grobot.ui.dialog.PhotoBrowsingDialog;
import com.tencent.grobot.ui.dialog.WebviewDialog;
import com.tencent.grobot.ui.drawable.TopBgDrawable;
import com.tencent.grobot.ui.view.ChatDividerDecoration;
import com.tencent.grobot.ui.view.ChatRecyclerView;
import com.tencent.grobot.ui.view.InputView;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，包括以下区域：
 * 1）顶部渐变背景及title
 * 2) 聊天窗口
 * 3) 底部输入区域
 */
public class MainView extends RelativeLayout {

    private static final String TAG = "MainView";

    //文本输入消息
    public static final int MSG_TEXT_EVENT = 1001;
    //语音输入消息
    public static final int MSG_VOICE_EVENT = 1002;
    //热点等输入消息，本质是文本消息
    public static final int MSG_FLOW_EVENT = 1003;
    //点击聊天界面中各种请求消息
    public static final int MSG_CALLBACK_EVENT = 1004;

    private FrameLayout flTop;
    private ChatRecyclerView chatView;
    private ChatAdapter chatViewAdapter;
    private InputView inputView;
    private View closeBtn;

    /**
     * Set only between onAttachedToWindow and onDetachedFromWindow; fixNotchScreen returns early
     * while it is false, so insets are applied only once the view is in a window.
     */
    private boolean isAttach = false;
    private Context context;
    /**
     * Seconds since the epoch at construction; onClosedView subtracts it from the current seconds,
     * so a view built at 1000 and closed at 1090 reports "90".
     */
    private long initTime;

    private LoadingDialog loadingDialog;

    /**
     * Built lazily by initConnectNetDialog on the first failure that needs it, then reused by
     * later failures.
     */
    private ConfirmTwoBtnDialog confirmDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * InputView and the list click listener both hand their events to that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // arg1 is the raw adapter position, arg2 the item type and obj the clicked
                // payload, as packed by the listener in buildChatView.
                case MSG_CALLBACK_EVENT:
                    handleAction(msg.arg1, msg.arg2, msg.obj);
                    break;
                case MSG_TEXT_EVENT: {
                    Object object = msg.obj;
                    if (object instanceof InputView.QueryParam) {
                        // isFilter is false, so sendQuestion takes the sendUnfilteredMessage
                        // branch, which uses only the question text; the question id and robot
                        // type are not sent on that path.
                        sendQuestion(((InputView.QueryParam) object).questionId, ((InputView.QueryParam) object).question, false, false, ((InputView.QueryParam) object).robotType);
                    }
                }
                break;
                case MSG_FLOW_EVENT: {
                    Object object = msg.obj;
                    if (object instanceof String) {
                        // Hot-word strings take the filtered path with an empty question id, the
                        // CONTAINER robot type and position -1, because isResend is false.
                        sendQuestion("", (String) object, false, true, PresenterService.RobotType.CONTAINER);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    public MainView(Context context) {
        this(context, null);
    }

    public MainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTime = System.currentTimeMillis() / 1000;
        buildSubview(context);
        // Starts loading before the view is attached; the loading dialog stays up until one of the
        // callback methods dismisses it.
        initMessage(false);
        // Creating the receiver samples the current display rotation as its baseline.
        rotationBroadcastReceiver = new RotationBroadcastReceiver(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must be set before fixNotchScreen, which does nothing while the flag is false.
        isAttach = true;
        fixNotchScreen();//处理刘海屏
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // A new receiver per attach takes the rotation at attach time as its baseline, so only
        // rotations after attaching trigger a relayout.
        rotationBroadcastReceiver = new RotationBroadcastReceiver(this);
        getContext().registerReceiver(rotationBroadcastReceiver, itFilter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
        // Unregisters the receiver registered in onAttachedToWindow.
        getContext().unregisterReceiver(rotationBroadcastReceiver);
        // Marks the application as in the background whenever the view leaves its window, as
        // onClosedView also does before removing the view.
        GRobotApplication.getInstance().setBackground(true);
    }

    /**
     * Reports the time on screen and a close click first; the manager teardown and self-removal
     * happen only when the parent is a ViewGroup, so a view with no parent only reports.
     */
    public void onClosedView() {
        //统计关闭弹窗
        LogBridge.report(StConst.MODULE_ID_ACCESS_TIME, StConst.INTERVAL_TYPE_MAIN, String.valueOf(System.currentTimeMillis() / 1000 - initTime));
        LogBridge.report(StConst.MODULE_ID_INTRO, StConst.CLICK_ID_CLOSE, null);
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            GRobotManager.onDestroy();
            GRobotApplication.getInstance().setBackground(true);
            ((ViewGroup) viewParent).removeView(MainView.this);
        }
    }

    /**
     * Holds the view weakly so that registration with the Context alone does not keep it
     * reachable. ACTION_CONFIGURATION_CHANGED also fires for changes other than rotation, so the
     * receiver compares the display rotation with the last value it saw and reacts only to a real
     * turn.
     */
    private static final class RotationBroadcastReceiver extends BroadcastReceiver {
        final WeakReference<MainView> ptr;
        private int orient;

        public RotationBroadcastReceiver(MainView mainView) {
            ptr = new WeakReference<>(mainView);
            final WindowManager winMgr = (WindowManager) mainView.getContext().getSystemService(Context.WINDOW_SERVICE);
            orient = winMgr.getDefaultDisplay().getRotation();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainView mainView = ptr.get();
            if (mainView != null && Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                final WindowManager winMgr = (WindowManager) mainView.getContext().getSystemService(Context.WINDOW_SERVICE);
                int rot = winMgr.getDefaultDisplay().getRotation();
                // For example, with orient at ROTATION_0 a locale change leaves rot at 0 and
                // nothing runs; turning to ROTATION_90 runs fixNotchScreen once and stores 90.
                if (rot != orient) {
                    orient = rot;
                    mainView.fixNotchScreen();
                }
            }
        }
    }

    private RotationBroadcastReceiver rotationBroadcastReceiver;

    /**
     * Inflates into this view itself. chatView must be found before buildChatView, which sets its
     * adapter; inputView receives the handler so its input reaches handleMessage.
     */
    private void buildSubview(Context context) {
        LayoutInflater.from(context).inflate(R.layout.main_view_layout, this);
        flTop = findViewById(R.id.main_top_view);
        TopBgDrawable topBgDrawable = new TopBgDrawable.Builder(context).build();
        flTop.setBackgroundDrawable(topBgDrawable);
        chatView = findViewById(R.id.chatView);
        buildChatView();
        inputView = findViewById(R.id.inputView);
        inputView.setMainHandler(handler);

        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is delegated to AndroidUnityManager rather than removing this view here.
                AndroidUnityManager.CloseNativeView();
            }
        });
    }

    /**
     * Reuses one LoadingDialog across retries; isRetry is only logged and forwarded, and the retry
     * button in confirmDialog passes true.
     */
    private void initMessage(boolean isRetry) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.showCustomDialog();
        TLog.d(TAG, "initMessage: isRetry:" + isRetry + ",thread:" + Thread.currentThread().getName());
        PresenterService presenterService = (PresenterService) GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
        if (presenterService != null) {
            presenterService.initMessage(isRetry, callback);
        }
    }

    /**
     * Position stays -1 except for resends, where it is the current item count after the failed
     * row was deleted, e.g. 9 when one of 10 rows was removed. A callback that gets position >= 0
     * refreshes the sending state of the row at that position.
     */
    private void sendQuestion(String questionId, String question, boolean isResend, boolean isFilter, int robotType) {
        int position = -1;
        if (isResend && chatViewAdapter != null) {
            position = chatViewAdapter.getItemCount();
        }
        PresenterService presenterService = (PresenterService) GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
        if (presenterService != null) {
            if (isFilter) {
                presenterService.sendValidMessage(questionId, question, position, robotType);
            } else {
                presenterService.sendUnfilteredMessage(question);
            }
        }
    }

    /**
     * Number of history nodes already taken from the cache, passed as the offset to
     * loadNextDataFromCache; a first page of 20 sets it to 20, and a later page of 15 raises it to
     * 35.
     */
    private int lastIndex = 0;
    /**
     * Tells pull-to-refresh whether to ask for more cache. It becomes true after a successful
     * initial load and takes hasNext after each cache page.
     */
    private boolean hasCacheNext = false;

    /**
     * Each load callback dismisses the loading dialog, updates the list and returns the adapter
     * item count after the update, or 0 without an adapter.
     */
    private PresenterCallback callback = new PresenterCallback() {
        @Override
        public int onInitLoadedFinished(int retCode, ArrayList<BaseNode> baseNodes, int position, int questionOrderId) {
            if (loadingDialog != null) {
                loadingDialog.dismissCustomDialog();
            }
            if (retCode == 0) {
                LogBridge.report(StConst.MODULE_ID_MAIN, StConst.CLICK_ID_EXPOSURE, null);
                if (position >= 0) {
                    chatViewAdapter.refreshItem(position, questionOrderId, QuSendingState.SendSuccess);
                }
                hasCacheNext = true;
                // The count read before addItems is the index of the first appended node. For
                // example, 4 items plus 3 new calls scrollToEnd(4), which scrolls to position 5.
                // From an empty list the count is 0, which scrollToEnd treats as scroll to the
                // last item.
                int ansCount = chatViewAdapter.getItemCount();
                chatViewAdapter.addItems(baseNodes);
                scrollToEnd(ansCount);
            } else {
                if (confirmDialog == null) {
                    initConnectNetDialog();
                }
                confirmDialog.showCustomDialog();
            }

            return (chatViewAdapter != null) ? chatViewAdapter.getItemCount() : 0;
        }

        @Override
        public int onLoadedCacheFinished(ArrayList<BaseNode> baseNodes, int position, int questionOrderId, boolean isFirst, boolean hasNext) {
            if (loadingDialog != null) {
                loadingDialog.dismissCustomDialog();
            }
            hasCacheNext = hasNext;
            chatView.stopRefresh(hasCacheNext);
            if (isFirst) {//首页加载更多
                LogBridge.report(StConst.MODULE_ID_HISTROY, StConst.CLICK_ID_EXPOSURE, "1");
                // The first page resets lastIndex to its own size instead of adding to it; a null
                // list counts as 0.
                lastIndex = (baseNodes != null) ? baseNodes.size() : 0;
                if (position < 0) {
                    chatViewAdapter.addItems(baseNodes);
                } else {
                    chatViewAdapter.insertItems(baseNodes);
                }
                // Passing -1 always takes the scroll-to-last branch of scrollToEnd.
                scrollToEnd(-1);
            } else {
                // Later pages go above the current rows and add their size to lastIndex.
                int loadSize = (baseNodes != null) ? baseNodes.size() : 0;
                lastIndex += loadSize;
                chatViewAdapter.insertItems(baseNodes);
                LinearLayoutManager layoutManager = (LinearLayoutManager) chatView.getLayoutManager();
                // Scrolling to loadSize + 1 puts back at the top the row that was first before the
                // insert; 10 older nodes scroll to position 11.
                layoutManager.scrollToPositionWithOffset(loadSize + 1, 0);
            }
            return (chatViewAdapter != null) ? chatViewAdapter.getItemCount() : 0;
        }

        @Override
        public int onLoadedFinished(int retCode, ArrayList<BaseNode> baseNodes, int position, int questionOrderId, String errMsg) {
            if (loadingDialog != null) {
                loadingDialog.dismissCustomDialog();
            }
            if (retCode == 0) {
                if (position >= 0) {
                    chatViewAdapter.refreshItem(position, questionOrderId, QuSendingState.SendSuccess);
                }
                int ansCount = chatViewAdapter.getItemCount();
                chatViewAdapter.addItems(baseNodes);
                scrollToEnd(ansCount);
            } else {
                if (position >= 0) {
                    chatViewAdapter.refreshItem(position, questionOrderId, QuSendingState.SendFail);
                }
                if (retCode == PresenterCode.Code_Certificate_Invalid) {
                    if (confirmDialog == null) {
                        initConnectNetDialog();
                    }
                    confirmDialog.showCustomDialog();
                } else {
                    String toastMsg = errMsg;
                    if (retCode == PresenterCode.Code_Engine_Filter_Sensitive) {
                        toastMsg = context.getString(R.string.exist_sensitive_words);
                    } else if (retCode == PresenterCode.Code_Engine_Filter_Error) {
                        toastMsg = context.getString(R.string.filter_fail);
                    }
                    if (!TextUtils.isEmpty(toastMsg)) {
                        ToastUtils.getInstance().showTextToast(context, toastMsg, Toast.LENGTH_SHORT);
                    }
                }
            }
            return (chatViewAdapter != null) ? chatViewAdapter.getItemCount() : 0;
        }

        @Override
        public void onResult(int retCode, String errMsg, Object... obj) {

        }

        @Override
        public void onQueryHotFinished(ArrayList<? extends Object> keywordEntities) {
            if (inputView != null) {
                inputView.setHintSource(keywordEntities);
            }
        }
    };


    /**
     * The confirm button reruns initMessage(true), which shows the loading dialog again; the exit
     * button closes the native view. Only the listeners are set here; callers show the dialog.
     */
    private void initConnectNetDialog() {
        TLog.d(TAG, "initConnectNetDialog: isRetry:" + true);
        confirmDialog = new ConfirmTwoBtnDialog(context);
        confirmDialog.setContentText(context.getString(R.string.dialog_loading_fail));
        confirmDialog.setConform(context.getString(R.string.dialog_btn_confirm), new OnClickListener() {
            @Override
            public void onClick(View v) {
                initMessage(true);
            }
        });
        confirmDialog.setCancle(context.getString(R.string.dialog_btn_exit), new OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUnityManager.CloseNativeView();
            }
        });
    }

    /**
     * 根据刘海屏和屏幕方向调整顶部高度及列表边距
     */
    private void fixNotchScreen() {
        TLog.d(TAG, "fixNotchScreen #1");
        if (!isAttach) {
            return;
        }
        // Devices without a notch keep the heights and margins from the inflated layout.
        if (!DeviceUtils.hasNotch(context)) {
            return;
        }
        TLog.d(TAG, "fixNotchScreen #2");
        WindowManager winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (winMgr == null) {
            return;
        }
        int rotation = winMgr.getDefaultDisplay().getRotation();
        // Side margin in pixels used on every side that has no cutout.
        int marginPx = ViewUtils.dip2px(context, 14f);
        TLog.d(TAG, "fixNotchScreen #3, " + rotation);
        int ins;
        // Only a 90 degree turn gives the input area a notch margin; every other turn starts without.
        if (inputView != null) {
            inputView.setMargin(0);
        }
        if (rotation == Surface.ROTATION_0) {
            // Above API 27 the real DisplayCutout inset is read; older versions use the status bar
            // height as the inset.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                DisplayCutout cutout = DeviceUtils.getCutout(context);
                // Returning here leaves only the input margin reset from above.
                if (cutout == null) return;
                ins = cutout.getSafeInsetTop();
            } else {
                ins = DeviceUtils.getStatusBarHeight(context);
            }
            // Portrait gives the top bar the top inset plus 35dp; an 80 px inset with 35dp
            // converting to 105 px gives 185 px.
            ins += ViewUtils.dip2px(context, 35f);
            setTopHeight(ins);
            setListMargin(marginPx, marginPx);
        } else if (rotation == Surface.ROTATION_90) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                DisplayCutout cutout = DeviceUtils.getCutout(context);
                if (cutout == null) return;
                // The left inset is used unless it is zero, then the right one, so the value is
                // whichever side holds the cutout.
                ins = cutout.getSafeInsetLeft() == 0 ? cutout.getSafeInsetRight() : cutout.getSafeInsetLeft();
            } else {
                ins = DeviceUtils.getStatusBarHeight(context);
            }
            TLog.d(TAG, "fixNotchScreen #4, " + ins);
            setTopHeight(ViewUtils.dip2px(context, 35f));
            // At ROTATION_90 the inset goes to the left list margin and to the input area; other
            // sides get the 14dp margin.
            setListMargin(ins, marginPx);
            if (inputView != null) {
                inputView.setMargin(ins);
            }
        } else if (rotation == Surface.ROTATION_270) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                DisplayCutout cutout = DeviceUtils.getCutout(context);
                if (cutout == null) return;
                ins = cutout.getSafeInsetLeft() == 0 ? cutout.getSafeInsetRight() : cutout.getSafeInsetLeft();
            } else {
                ins = DeviceUtils.getStatusBarHeight(context);
            }
            TLog.d(TAG, "fixNotchScreen #4, " + ins);
            setTopHeight(ViewUtils.dip2px(context, 35f));
            // At ROTATION_270 the inset goes to the right list margin; with inset 90 and margin 42
            // the list gets left 42 and right 90. ROTATION_180 matches no branch, so only the
            // input margin is reset.
            setListMargin(marginPx, ins);
        }

    }

    /**
     * Changes the existing params and assigns them back, so the new height is laid out.
     */
    private void setTopHeight(int height) {
        if (flTop != null) {
            ViewGroup.LayoutParams params = flTop.getLayoutParams();
            params.height = height;
            flTop.setLayoutParams(params);
        }
    }

    /**
     * Sets only the left and right margins; the top and bottom margins keep their values.
     */
    private void setListMargin(int leftMargin, int rightMargin) {
        if (chatView != null) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) chatView.getLayoutParams();
            if (mlp != null) {
                mlp.leftMargin = leftMargin;
                mlp.rightMargin = rightMargin;
                chatView.setLayoutParams(mlp);
            }
        }
    }


    /**
     * 机器人回答事件点击回调
     */
    private void handleAction(int position, int type, Object param) {
        if (param == null) {
            return;
        }

        final int pos = position - chatView.getHeaderCount();
        if (param instanceof OptionItem) {//多问
            OptionItem optionItem = (OptionItem) param;
            // An option picked from a multi-question answer is sent filtered with the OPTION robot
            // type.
            sendQuestion(optionItem.option_id, optionItem.option_text, false, true, PresenterService.RobotType.OPTION);
            //统计点击多问回答的选项
            LogBridge.report(StConst.MODULE_ID_WIN, StConst.CLICK_ID_ACTION, optionItem.option_id);
        } else if (param instanceof QuestionElement) {//猜你想要问
            QuestionElement questionElement = (QuestionElement) param;
            sendQuestion(questionElement.question_id, questionElement.question_display_text, false, true, PresenterService.RobotType.CONTAINER);
            LogBridge.report(StConst.MODULE_ID_HOT, StConst.CLICK_ID_ACTION, questionElement.question_id);
        } else if (param instanceof QuTextNode) {//重发提问
            ConfirmTwoBtnDialog confirmTwoBtnDialog = new ConfirmTwoBtnDialog(context);
            confirmTwoBtnDialog.setContentText(context.getString(R.string.dialog_resend_titel));
            confirmTwoBtnDialog.setConform(context.getString(R.string.dialog_resend_confirm), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    chatViewAdapter.deleteItem(pos);
                    sendQuestion(((QuTextNode) param).questionId, ((QuTextNode) param).text, true, true, ((QuTextNode) param).robotType);
                }
            });
            confirmTwoBtnDialog.setCancle(context.getString(R.string.dialog_btn_exit), null);
            confirmTwoBtnDialog.showCustomDialog();
        } else if (type == 6 || type == 30) {//点击图片事件图
            if (param instanceof BaseNode.PicStyleElement) {
                onAnsComponentAction((BaseNode.PicStyleElement) param);
            } else {
                PhotoBrowsingDialog picDialog = new PhotoBrowsingDialog(context);
                picDialog.setCanceledOnTouchOutside(true);
                picDialog.setImagesAndShow((List<BaseNode.PicStyleElement>) param, position);
            }
        } else if (type == 1) {//点击AnsTextNode上的链接回调
            if (param instanceof AnsTextNode) {
                //统计RichText回答中链接点击次数
                LogBridge.report(StConst.MODULE_ID_SIMULATOR, StConst.CLICK_ID_ACTION, String.valueOf(type));
                onWebviewAction(((AnsTextNode) param).actionUrl, 5);
            }
            if (param instanceof AnsTextNode.QuestionLinkInfo) {
                AnsTextNode.QuestionLinkInfo pageInfo = (AnsTextNode.QuestionLinkInfo) param;
                sendQuestion(pageInfo.questionId, pageInfo.word, false, true, PresenterService.RobotType.TEXT_CLICK);
            }
            if (param instanceof AnsTextNode.NewPageInfo) {
                AnsTextNode.NewPageInfo pageInfo = (AnsTextNode.NewPageInfo) param;
                onWebviewAction(pageInfo.url, 5);
            }

        } else if (type == 5) {//点击TYPE_FLOW_CONTENT
            // A flow item opens its flowListAction in a type 4 webview after buildUrl appends the
            // tip suffix, an empty resourceId and the certificate.
            if (param instanceof AnsFlowNode) {
                LogBridge.report(StConst.MODULE_ID_TOOL, StConst.CLICK_ID_ACTION, null);
                onWebviewAction(buildUrl(type, ((AnsFlowNode) param).flowListAction, "", ""), 4);
            }
        }
    }

    /**
     * Returns an empty source as is. Types 4 and 5 append the tip suffix, resourceId and
     * certificate after "?" or "&"; the certificate is empty without a service. Types 3 and 4 with
     * a title add it encoded twice, so type 4, source "a/b" and title "x y" ends in
     * "?<suffix>&resourceId=r&certificate=c&title=x%2By".
     */
    private String buildUrl(int type, String source, String resourceId, String title) {
        String actionUrl = source;
        if (!TextUtils.isEmpty(actionUrl)) {
            if (type == 4 || type == 5) {
                if (!actionUrl.contains("?")) {
                    actionUrl += "?";
                } else {
                    actionUrl += "&";
                }
                PresenterService presenterService = (PresenterService) GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
                String certificate = "";
                if (presenterService != null) {
                    certificate = presenterService.getCertificate();
                }
                actionUrl += GRobotApplication.getInstance().getTipSuffix() + "&resourceId=" + resourceId + "&certificate=" + certificate;
            }
            if ((type == 3 || type == 4) && !TextUtils.isEmpty(title)) {
                actionUrl = actionUrl + (actionUrl.contains("?") ? "&" : "?") + "title=" + URLEncoder.encode(URLEncoder.encode(title));
            }
        }
        return actionUrl;
    }

    /**
     * 处理回答元素，可点击事件
     */
    private void onAnsComponentAction(BaseNode.PicStyleElement ansComponent) {
        String actionUrl = null;
        int dialogType = 5;
        if (ansComponent.type == 2) {
            if (TextUtils.isEmpty(ansComponent.actionUrl)) {
                List<BaseNode.PicStyleElement> urlList = new ArrayList<>();
                urlList.add(ansComponent);
                PhotoBrowsingDialog picDialog = new PhotoBrowsingDialog(context);
                picDialog.setCanceledOnTouchOutside(true);
                picDialog.setImagesAndShow(urlList, 0);
                return;
            }
            actionUrl = ansComponent.actionUrl;
        } else if (ansComponent.type == 5) {
            sendQuestion(ansComponent.resourceId, ansComponent.coverText, false, true, PresenterService.RobotType.CONTAINER);
            return;
        } else if (ansComponent.type == 3) {//点击视频
            dialogType = 3;
            LogBridge.report(StConst.MODULE_ID_VIDEO, StConst.CLICK_ID_ACTION, ansComponent.resourceId);
            actionUrl = buildUrl(ansComponent.type, ansComponent.actionUrl, ansComponent.resourceId, ansComponent.coverText);
        } else if (ansComponent.type == 4) {
            dialogType = 2;
            LogBridge.report(StConst.MODULE_ID_TIPS, StConst.CLICK_ID_ACTION, ansComponent.resourceId);
            actionUrl = buildUrl(ansComponent.type, ansComponent.actionUrl, ansComponent.resourceId, ansComponent.coverText);
        } else {
            dialogType = -1;
            actionUrl = buildUrl(ansComponent.type, ansComponent.actionUrl, ansComponent.resourceId, ansComponent.coverText);
        }
        onWebviewAction(actionUrl, dialogType);
    }

    /**
     * List clicks are posted to the handler rather than handled inline, and clicks without a
     * payload are dropped.
     */
    private void buildChatView() {
        chatViewAdapter = new ChatAdapter(context);
        chatViewAdapter.setClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int type, Object param) {
                TLog.d(TAG, "onItemClick: position:" + position + ",type:" + type);
                if (param != null) {
                    Message msg = handler.obtainMessage(MSG_CALLBACK_EVENT);
                    msg.arg1 = position;
                    msg.arg2 = type;
                    msg.obj = param;
                    handler.sendMessage(msg);
                }
            }
        });

        chatView.setAdapter(chatViewAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        chatView.setLayoutManager(linearLayoutManager);
        chatView.setHasFixedSize(true);
        chatView.setOnRefreshListener(new ChatRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // More history is requested from the cache at offset lastIndex; without more cache
                // the refresh is stopped at once.
                if (hasCacheNext) {//还有缓存数据，读取缓存数据
                    PresenterService presenterService = (PresenterService) GRobotManager.getInstance().getServices(PresenterService.class.getSimpleName());
                    if (presenterService != null) {
                        presenterService.loadNextDataFromCache(lastIndex);
                    }
                } else {
                    chatView.stopRefresh(hasCacheNext);
                }
            }
        });
        chatView.addItemDecoration(new ChatDividerDecoration(context));
    }

    /**
     * An empty adapter returns early, so lastDataIndex is never -1 below. A positive position
     * scrolls that position plus one to the top. Otherwise it scrolls to the last node plus the
     * header count, stepping back one when the last node has type 22; 8 nodes, a type-22 tail and
     * one header scroll to 7.
     */
    private void scrollToEnd(int position) {
        if (chatViewAdapter == null || chatViewAdapter.getItemCount() <= 0) {
            return;
        }
        if (position > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) chatView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position + 1, 0);
        } else {
            int lastDataIndex = chatViewAdapter.getItemCount() - 1;
            List<BaseNode> nodeList = chatViewAdapter.getDatas();
            if (nodeList != null) {
                if (nodeList.get(lastDataIndex).getType() == 22) {
                    lastDataIndex -= 1;
                }
                int headerCount = chatView.getHeaderCount();
                chatView.scrollToPosition(lastDataIndex + headerCount);
            }
        }
    }

    /**
     * 打开webview弹窗加载url
     *
     * @param url        待加载的地址
     * @param dialogType 弹窗类型
     */
    private void onWebviewAction(String url, int dialogType) {
        // Empty URLs open nothing. A non-empty isSimulator query parameter switches the dialog to
        // the simulator style, and dialogType is passed unchanged to the dialog.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        int style = WebviewDialog.NORMAL_STYLE;
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(uri.getQueryParameter("isSimulator"))) {
            style = WebviewDialog.SIMULATOR_STYLE;
        }
        WebviewDialog webviewDialog = new WebviewDialog(context, dialogType);
        webviewDialog.setCanceledOnTouchOutside(true);
        webviewDialog.setStyle(style);
        webviewDialog.loadUrl(url);
    }

}

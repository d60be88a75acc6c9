/*
 * Shows and closes the chat screen inside a dedicated activity. start launches GRobotActivity with
 * the JSON under grobot_params. That activity stores itself through setActivity and calls
 * ShowNativeView, which initialises GRobotApplication with the JSON, adds a MainView tagged
 * CHAT_VIEW_TAG to the decor view on the UI thread, and reports the show through GRobot.
 * CloseNativeView finds that tag, detaches and removes the view, finishes the activity and reports
 * the close. Activity and host context are held weakly, and both getters fall back to
 * UnityPlayer.currentActivity when unset or collected.
 */
package com.tencent.grobot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.grobot.common.SoftHideKeyBoardUtil;
import com.tencent.grobot.common.TLog;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.ui.MainView;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class AndroidUnityManager {
    /**
     * The same tag is used to add the chat view and to find it again on close.
     */
    private static final String CHAT_VIEW_TAG = "XIAOYUE_CHAT_VIEW_TAG";
    private static WeakReference<Activity> sActPtr;
    private static WeakReference<Context> sHostCtxPtr;

    /**
     * All view work is posted to the UI thread, and only exceptions raised while posting reach the
     * catch below. If no MainView carries the tag, the activity is still finished and the close
     * still reported.
     */
    public static void CloseNativeView() {
        try {
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                    View view = decorView.findViewWithTag(AndroidUnityManager.CHAT_VIEW_TAG);
                    if (view instanceof MainView) {
                        MainView chatView = (MainView) view;
                        chatView.onClosedView();

                        decorView.removeView(chatView);
                    }
                    activity.finish();
                    GRobot.onGRobotClose();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ShowNativeView(String jsonStr) {
        Activity act = getActivity();
        // All margins are 0 dp, so the chat view fills its parent; act is used only for the
        // density conversion.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(ViewUtils.dip2px(act, 0.0F), ViewUtils.dip2px(act, 0.0F), ViewUtils.dip2px(act, 0.0F), ViewUtils.dip2px(act, 0.0F));
        initApplication(jsonStr, params);
    }

    public static Activity getActivity() {
        if (sActPtr != null && sActPtr.get() != null) {
            return sActPtr.get();
        }
        return UnityPlayer.currentActivity;
    }

    static Context getHostContext(){
        if (sHostCtxPtr != null && sHostCtxPtr.get() != null) {
            return sHostCtxPtr.get();
        }
        return UnityPlayer.currentActivity;
    }

    private static void initApplication(String gameParams, final FrameLayout.LayoutParams params) {
        try {
            // An empty string or the literal text null is ignored, so nothing is initialised or
            // shown.
            if (TextUtils.isEmpty(gameParams) || "null".equals(gameParams)) {
                return;
            }
            GRobotApplication.getInstance().hasShowMainView = true;
            // Initialisation runs on the calling thread; only adding the view is posted to the UI
            // thread, and that happens after init has returned.
            GRobotApplication.getInstance().init(getActivity(), gameParams);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showXYChatView(params);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onSpeechToText(int completeCode, String fileID, String result) {
        TLog.d("Voice_SDK", "onSpeechToText completeCode:" + completeCode + ",fileID:" + fileID + ",result:" + result);
    }

    /**
     * 保存Activity弱引用
     */
    static void setActivity(Activity activity) {
        // Replaces any earlier activity; a null activity is accepted and makes getActivity fall
        // back to UnityPlayer.currentActivity.
        sActPtr = new WeakReference<>(activity);
    }

    static void setHostContext(Context context) {
        // Null is ignored, so an earlier host context stays in place.
        if (context==null) return;
        sHostCtxPtr  = new WeakReference<>(context);
    }

    private static void showXYChatView(FrameLayout.LayoutParams params) {
        if (params == null) {
            return;
        }

        Activity act = getActivity();
        // The view is added straight to the decor view, after its existing children, so it sits
        // over the activity's content.
        ViewGroup decorView = (ViewGroup) act.getWindow().getDecorView();

        RelativeLayout mainView = new MainView(act);
        mainView.setLayoutParams(params);
        mainView.setTag(CHAT_VIEW_TAG);
        decorView.addView(mainView);
        SoftHideKeyBoardUtil.assistActivity(act, mainView);

        GRobot.onGRobotShow();
    }

    static void start(String paramsJson){
        // This is the context set through GRobot.setActivity or, failing that, the current Unity
        // activity.
        Context context = getHostContext();
        Intent intent = new Intent(context, GRobotActivity.class);
        //如果context不是Activity对象，需要添加FLAG_ACTIVITY_NEW_TASK参数
        if (!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("grobot_params", paramsJson);
        context.startActivity(intent);
    }
}

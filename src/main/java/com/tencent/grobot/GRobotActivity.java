/*
 * Full-screen activity hosting the chat view. onCreate hides the status and navigation bars and
 * re-hides them whenever system UI visibility changes. On API 28 and above it allows drawing into
 * the display cutout. It then hands the grobot_params extra to AndroidUnityManager and fixes the
 * orientation from the game parameters.
 */
package com.tencent.grobot;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.tencent.grobot.common.ToastUtils;

public class GRobotActivity extends Activity  implements View.OnSystemUiVisibilityChangeListener {

    private void hideStatusBarAndNavigation() {
        // Below API 19 plain fullscreen flags hide the bars. From 19 on, IMMERSIVE_STICKY lets a
        // swipe reveal them only briefly, and LAYOUT_FULLSCREEN lays content out as if the status
        // bar were hidden.
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT < 19 ? View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AndroidUnityManager.CloseNativeView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBarAndNavigation();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // The listener is attached only from API 19 on, where the immersive flags apply.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                // SHORT_EDGES lets the window extend into the cutout area along the short screen
                // edges.
                attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(attr);
            }
        }

        String params = getIntent().getStringExtra("grobot_params");
        if (TextUtils.isEmpty(params)) {
            finish();
        }
        // The activity is registered before ShowNativeView, so getActivity returns this activity
        // rather than the Unity one while the chat view is built.
        AndroidUnityManager.setActivity(this);
        AndroidUnityManager.ShowNativeView(params);

        GameParameters parameters = GRobotApplication.getInstance().getGameParam();
        if (parameters!=null) {
            // Read after ShowNativeView has run. An orientation of 0 selects sensor landscape, and
            // any other value selects sensor portrait.
            setRequestedOrientation(parameters.orientation==0 ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        GRobotApplication.getInstance().setBackground(true);
        // The toast singleton holds views built on this activity; the next toast builds anew.
        ToastUtils.getInstance().clear();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Any visibility change, such as bars revealed by a swipe, reapplies the hide flags
        // straight away.
        hideStatusBarAndNavigation();
    }
}

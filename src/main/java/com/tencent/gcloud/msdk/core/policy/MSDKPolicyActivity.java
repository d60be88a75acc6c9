/*
 * Gates entry to a target activity, named in this activity's metadata, behind a privacy-policy
 * consent screen and a runtime-permission prompt, then forwards to it. onCreate first clears the
 * stored consent when the manifest policy version rises. It then builds the pending permission
 * list from a string array, keeping only permissions declared in the manifest. Finally
 * shouldShowPolicyLayout picks the policy layout, the permission layout or direct navigation.
 * Consent, the permission-screen confirmation and the last seen policy version are kept in one
 * private SharedPreferences file used by every callback. The pending list mPermissions shrinks as
 * grants are observed, so each request asks only for what is still missing, and a denial switches
 * to a second layout with retry, quit and settings buttons.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * MSDKPolicyActivity 展示隐私协议
 */

public class MSDKPolicyActivity extends Activity {

    private static final int MSDK_PERMISSION_REQUEST_CODE = 10000;  //申请权限的请求码
    private static final String MSDK_PERMISSION_CONFIRMED = "MSDK_PERMISSION_CONFIRMED"; //权限询问界面是否已点击确认
    private static final String MSDK_POLICY_ALLOWED_KEY  = "MSDK_POLICY_ALLOWED"; //隐私协议许可标记
    private static final String MSDK_POLICY_PREFERENCES = "MSDK_POLICY_PREFERENCES"; // SharedPreferences侧本地存储文件
    private static final String MSDK_POLICY_CONTENT_FILE = "msdk_policy_content.html"; // 隐私内容存储文件名
    private static final String MSDK_PERMISSION_CONTENT_FILE = "msdk_permission_content.html"; //权限内容存储文件名
    private static final String MSDK_POLICY_VERSION_KEY  = "MSDK_POLICY_VERSION"; //隐私协议版本标记
    private static final String MSDK_RESULT_FILE_NAME_KEY  = "MSDK_RESULT_FILE_NAME"; //结果文件名
    /**
     * Metadata key whose string value names the activity that navigateTargetActivity launches.
     */
    private static final String MSDK_POLICY_TARGET_ACTIVITY_KEY = "MSDK_POLICY_TARGET_ACTIVITY";
    private static final String MSDK_POLICY_TDM_REPORT_DISABLE = "MSDK_POLICY_TDM_REPORT_DISABLE"; //TDM是否禁用上报
    /**
     * Event name sent with every TDM report made by this activity; the "action" entry of the info
     * map tells the reports apart.
     */
    private static final String MSDK_POLICY_ACTIVITY_EVENT = "MSDK_POLICY_ACTIVITY_EVENT";
    /**
     * Source id passed with every TDM report from this activity.
     */
    private static final int TDM_REPORT_SRC_ID = 2003;

    static {
        try {
            // Any Throwable from loading the native library is only printed, so the class still
            // loads when the library is absent.
            System.loadLibrary("MinoMex");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Policy consent view, found in onCreate through initPolicyLayout; onDestroy releases it and
     * sets it to null.
     */
    MSDKPolicyLayout mPolicyLayout;
    /**
     * Created lazily by initPermissionLayout, either from shouldShowPolicyLayout or after the user
     * accepts the policy.
     */
    MSDKPermissionLayout mPermissionlayout;
    private MSDKPermissionLayoutSecond mPermissionlayoutSecond;
    /**
     * Result of the last check made in requestPermissions; the retry button reads it right after
     * requesting to decide whether to show the waiting toast.
     */
    private boolean isAllGranted = false;

    /**
     * Permissions still to be granted. It starts as the configured list minus those missing from
     * the manifest, and entries are removed whenever a check or a request result shows them
     * granted.
     */
    private ArrayList<String> mPermissions;

    /**
     * Read from metadata at the start of onCreate, before any path can navigate.
     */
    private String targetActivity;

    /**
     * 清单中的隐私协议版本更新时，清除已同意标记，并记录当前版本
     * @param context
     */
    private void checkAndPopup(Context context) {
        // Every edit is applied only at the end of the try block, so an exception anywhere in it
        // leaves both the flag and the stored version unchanged.
        try {
            Context applicationContext = context.getApplicationContext();
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences(MSDK_POLICY_PREFERENCES, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            boolean isPolicyAllowed = sharedPreferences.getBoolean(MSDK_POLICY_ALLOWED_KEY, false);

            // A missing stored version reads as 0, so a manifest version of 1 or more counts as
            // newer on first run.
            int policyContentVersionInPreference = sharedPreferences.getInt(MSDK_POLICY_VERSION_KEY, 0);
            int policyContentVersionInManifest = MSDKPolicyHelper.getMetaDataInActivity(this).getInt(MSDK_POLICY_VERSION_KEY);
            // Example: manifest 3 and stored 2 give true, so an earlier consent is revoked;
            // manifest 2 and stored 2 give false and keep it.
            boolean needPopupPolicy = compareVersion(policyContentVersionInManifest, policyContentVersionInPreference);

            MSDKPolicyLog.d(context, "MSDKPolicyActivity", "isPolicyAllowed: " + isPolicyAllowed + "  policyContentVersionInManifest: " + policyContentVersionInManifest + " policyContentVersionInPreference: " + policyContentVersionInPreference + " needPopupPolicy: " + needPopupPolicy);

            if (needPopupPolicy && isPolicyAllowed) {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity", "needPopupPolicy: " + needPopupPolicy + ", isPolicyAllowed: " + isPolicyAllowed);
                editor.putBoolean(MSDK_POLICY_ALLOWED_KEY, false);
            }

            // The manifest version is always stored, even when it is lower than the stored one, so
            // the next comparison starts from the current manifest value.
            editor.putInt(MSDK_POLICY_VERSION_KEY, policyContentVersionInManifest);
            // apply() updates the in-memory preferences at once, so shouldShowPolicyLayout, later
            // in onCreate, already sees the reset flag.
            editor.apply();

        } catch (Exception e) {
            MSDKPolicyLog.d(context, "MSDKPolicyActivity", "error and skip to continue: " + e.getMessage());
        }
    }

    //比较版本大小，清单中的版本更新时返回true
    private boolean compareVersion(int versionInManifest, int versionInSpace){
        // Strictly greater: an equal or lower manifest version never triggers a new consent
        // prompt.
        return versionInManifest > versionInSpace;
    }

    private void initPermissionLayout() {
        MSDKPolicyLog.i(this,"MSDKPolicyActivity", "initPermissionLayout");
        MSDKPolicyTDMHelper.reportEvent(this, TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action", "initPermissionLayout"));

        if (mPolicyLayout != null) {
            // The policy view is hidden because this layout replaces it on screen.
            mPolicyLayout.setVisibility(View.INVISIBLE);
        }

        mPermissionlayout = (MSDKPermissionLayout) this.findViewById(MSDKPolicyResourceUtil.getId(this,
                "msdk_perimission_layout"));
        mPermissionlayout.setVisibility(View.VISIBLE);

        //权限询问界面确认/取消按钮回调
        mPermissionlayout.setOnClickListener(new MSDKPermissionLayout.OnClickListener() {
            @Override
            public void onConfirmBtnClick() {
                // 记录权限弹窗已确认
                SharedPreferences sharedPreferences =
                        getApplicationContext().getSharedPreferences(MSDK_POLICY_PREFERENCES, Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Once set, a later launch whose permissions are all granted skips the permission
                // screen entirely (see shouldShowPolicyLayout).
                edit.putBoolean(MSDK_PERMISSION_CONFIRMED, true);
                edit.apply();

                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity","initPermissionLayout - user click confirm button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionLayout-onConfirmBtnClick"));
                // This array is a snapshot taken before requestPermissions runs its check and
                // prunes mPermissions.
                String[] permissions = mPermissions.toArray(new String[mPermissions.size()]);
                requestPermissions(permissions);
            }

        });

        String content = readFromHtml(this,MSDK_PERMISSION_CONTENT_FILE);
        mPermissionlayout.setPermissionContentWithHtml(content);
    }

    private void initPermissionSecondLayout() {
        MSDKPolicyLog.i(this,"MSDKPolicyActivity", "initPermissionSecondLayout");
        mPermissionlayoutSecond = (MSDKPermissionLayoutSecond) this.findViewById(MSDKPolicyResourceUtil.getId(this,
                "msdk_perimission_layout_second"));
        mPermissionlayoutSecond.setVisibility(View.VISIBLE);

        //错误提示界面确认/取消按钮回调
        mPermissionlayoutSecond.setOnClickListener(new MSDKPermissionLayoutSecond.OnClickListener() {
            @Override
            public void onConfirmBtnClick() {
                MSDKPolicyLog.i(MSDKPolicyActivity.this,"MSDKPolicyActivity", "initPermissionSecondLayout - user click confirm button");

                // Re-enabled in onRequestPermissionsResult once the system dialog returns a
                // result.
                mPermissionlayoutSecond.enableConfirmButton(false); // 禁止点击，防止重复拉起授权
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionSecondLayout-onConfirmBtnClick"));
                String[] permissions = mPermissions.toArray(new String[mPermissions.size()]);
                // If the user has since granted everything, for example through the settings page,
                // this call navigates away instead of showing the dialog.
                requestPermissions(permissions);

                // 等待授权
                int msgId = MSDKPolicyResourceUtil.getStringId(MSDKPolicyActivity.this,"msdk_permission_layout_second_request_permission_msg");
                String msg = getResources().getString(msgId);
                // isAllGranted was just set by requestPermissions, so the toast appears only when
                // a system request was actually started.
                if (!isAllGranted) {
                    MSDKPolicyHelper.showToast(MSDKPolicyActivity.this, msg);
                }
            }

            @Override
            public void onQuitBtnClick() {
                MSDKPolicyLog.i(MSDKPolicyActivity.this,"MSDKPolicyActivity", "initPermissionSecondLayout - user click quit button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionSecondLayout-onQuitBtnClick"));

                // Quitting closes the flow without reaching the target activity.
                mPermissionlayoutSecond.onDestroy();
                finish();
            }

            @Override
            public void onSettingBtnClick() {
                MSDKPolicyLog.i(MSDKPolicyActivity.this,"MSDKPolicyActivity", "initPermissionSecondLayout - user click setting button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionSecondLayout-onSettingBtnClick"));

                // Opens the system details page of this app, where denied permissions can be
                // granted by hand; the grants are checked again on the next tap of the confirm
                // button.
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);
            }
        });

        String content = readFromHtml(this,MSDK_PERMISSION_CONTENT_FILE);
        mPermissionlayoutSecond.setPermissionContentWithHtml(content);
    }

    private void initPermissionsList(){
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "initPermissionsList");
        int permissionResId = MSDKPolicyResourceUtil.getArrayId(this, "msdk_permission_list");
        String[] permissions = getResources().getStringArray(permissionResId);
        // A modifiable copy is needed because entries are removed here and by later checks;
        // Arrays.asList alone would not allow remove.
        mPermissions = new ArrayList<>(Arrays.asList(permissions));
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "initPermissionsList with configured permission: " + mPermissions);

        // 与AndroidManifest进行比对，未配置的不询问
        for (String permission : permissions) {
            if(!MSDKPolicyHelper.hasPermissionInManifest(this, permission)) {
                mPermissions.remove(permission);
            }
        }
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "initPermissionList permissions after filter: " + mPermissions);
    }

    private void initPolicyLayout() {
        MSDKPolicyLog.i(this,"MSDKPolicyActivity", "initPolicyLayout");
        mPolicyLayout = (MSDKPolicyLayout) this.findViewById(MSDKPolicyResourceUtil.getId(this,
                "msdk_policy_layout"));

        mPolicyLayout.setOnClickListener(new MSDKPolicyLayout.OnClickListener() {

            /**
             * onConfirmBtnClick 隐私弹界面的点击同意按钮事件回调函数
             */
            @Override
            public void onConfirmBtnClick() {
                // Device info collection, disabled in initTDM, is enabled only once the user
                // accepts the policy.
                MSDKPolicyTDMHelper.enableDeviceInfo(MSDKPolicyActivity.this, true);

                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity","initPolicyLayout - user click confirm button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action", "PolicyLayout-onConfirmBtnClick"));
                // 保存用户已同意信息
                SharedPreferences sharedPreferences =
                        getApplicationContext().getSharedPreferences(MSDK_POLICY_PREFERENCES, Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // Stored consent lets later launches skip this screen until checkAndPopup revokes
                // it for a newer policy version.
                edit.putBoolean(MSDK_POLICY_ALLOWED_KEY, true);
                edit.apply();

                // 如果已经给出弹窗，将其隐藏
                if (mPolicyLayout != null) {
                    mPolicyLayout.setLayoutVisibility(View.INVISIBLE);
                }

                // 显示权限引导弹窗
                if (mPermissionlayout != null) {
                    mPermissionlayout.setLayoutVisibility(View.VISIBLE);
                } else {
                    // initPermissionLayout sets mPermissionlayout, so the following line can use
                    // it without a null check.
                    initPermissionLayout();
                    mPermissionlayout.setLayoutVisibility(View.VISIBLE);
                }
            }

            /**
             * onRejectBtnClick 隐私弹界面的点击拒绝按钮事件回调函数
             */
            @Override
            public void onRejectBtnClick() {
                // Keeps collection disabled; the activity then finishes without navigating, and
                // consent stays unset, so the policy shows again next launch.
                MSDKPolicyTDMHelper.enableDeviceInfo(MSDKPolicyActivity.this, false);

                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity", "initPolicyLayout - user click reject button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action", "PolicyLayout-onRejectBtnClick"));

                mPolicyLayout.onDestroy();
                finish();
            }
        });
        String content = readFromHtml(this,MSDK_POLICY_CONTENT_FILE);
        mPolicyLayout.setPolicyContentWithHtml(content);
    }

    private void initTDM() {
        boolean reportDisable = MSDKPolicyHelper.getMetaDataInActivity(this).getBoolean(MSDK_POLICY_TDM_REPORT_DISABLE);
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", MSDK_POLICY_TDM_REPORT_DISABLE + " : " + reportDisable);
        // Must run before any reportEvent call in onCreate; reportDisable is false when the
        // metadata key is absent.
        MSDKPolicyTDMHelper.initTDM(getApplicationContext(), reportDisable);
        MSDKPolicyTDMHelper.enableDeviceInfo(this, false); // 禁止TDM自动采集，在用户同意隐私条款后再采集
        // Event reporting is on even before consent; only device info collection waits for it.
        MSDKPolicyTDMHelper.enableReport(this, true); // 上报业务行为
    }

    private void navigateTargetActivity() {
        MSDKPolicyTDMHelper.reportEvent(this, TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action", "navigateTargetActivity"));

        // The intent that launched this activity is handed over together with the target name from
        // metadata.
        MSDKPolicyHelper.gotoActivityByName(this, targetActivity, getIntent());
        // Finishing removes the gate from the back stack so Back from the target does not return
        // here.
        finish();
    }

    private String readFromHtml(Context context, String fileName) {
        MSDKPolicyLog.d(context, "MSDKPolicyActivity", "readFromHtml with filename: " + fileName);
        byte[] content = MSDKPolicyHelper.readFileFromAssets(context, fileName);
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(content);
    }

    private void requestPermissions(String[] permissions) {
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "requestPermissions: " + Arrays.toString(permissions));

        // With nothing pending, for example when no configured permission is declared in the
        // manifest, the flow goes straight to the target.
        if (permissions.length == 0) {
            // 无需要动态授权的权限
            navigateTargetActivity();
            return;
        }

        // The check also removes granted entries from mPermissions. Example: pending CAMERA and
        // RECORD_AUDIO with CAMERA already granted gives false, and the request below asks only
        // for RECORD_AUDIO.
        isAllGranted = checkPermissionAllGranted(permissions);
        if (!isAllGranted) {
            // 检查完权限没有都被授权，则请求权限
            ActivityCompat.requestPermissions(MSDKPolicyActivity.this, mPermissions.toArray(new String[mPermissions.size()]),
                    MSDK_PERMISSION_REQUEST_CODE);
        } else {
            // 检查完权限都被授权，直接跳转
            navigateTargetActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so every later path, including direct navigation from
        // shouldShowPolicyLayout, has the target name.
        targetActivity = MSDKPolicyHelper.getMetaDataInActivity(this).getString(MSDK_POLICY_TARGET_ACTIVITY_KEY);
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", MSDK_POLICY_TARGET_ACTIVITY_KEY + " : " + targetActivity);

        super.onCreate(savedInstanceState);

        try {
            // Must run before shouldShowPolicyLayout so a consent revoked by a version change is
            // honoured on this launch.
            checkAndPopup(this);
        } catch (Exception e) {
            MSDKPolicyLog.d(this, "MSDKPolicyActivity", "checkAndPopup failed with error: " + e.getMessage());
        }

        // 全面屏适配
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // On versions below API 28 the window keeps its default layout and system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            //set content behind cutout
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    |View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    |View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        setContentView(MSDKPolicyResourceUtil.getLayoutId(this,"activity_msdk_policy"));
        initTDM();
        MSDKPolicyTDMHelper.reportEvent(this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,MSDKPolicyTDMHelper.getEventInfoMap("action", "onCreate"));
        // The permission list must exist before shouldShowPolicyLayout and the button callbacks
        // read mPermissions.
        initPermissionsList();
        initPolicyLayout();
        // Decides the first screen shown; it may also finish the activity at once by navigating.
        shouldShowPolicyLayout();
    }

    /**
     * onDestroy 销毁函数，可以选择在这里进行环境的清理工作
     */
    @Override
    protected void onDestroy() {
        MSDKPolicyLog.i(this,"MSDKPolicyActivity", "onDestroy");
        MSDKPolicyTDMHelper.reportEvent(this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,MSDKPolicyTDMHelper.getEventInfoMap("action", "onDestroy"));
        super.onDestroy();
        // Each layout gets its own onDestroy before its reference is cleared; a layout never
        // created stays null and is skipped.
        if (mPolicyLayout != null) {
            mPolicyLayout.onDestroy();
        }
        if(mPermissionlayout != null) {
            mPermissionlayout.onDestroy();
        }
        if (mPermissionlayoutSecond != null) {
            mPermissionlayoutSecond.onDestroy();
        }
        mPolicyLayout = null;
        mPermissionlayout = null;
        mPermissionlayoutSecond = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "onRequestPermissionsResult: " + requestCode + " , " + Arrays.toString(permissions) + " , " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean approved = false;
        if (requestCode == MSDK_PERMISSION_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, leaves approved false and
            // leads to the second layout.
            if (grantResults.length > 0) {
                approved = true;
                int index = 0;
                // permissions and grantResults are parallel arrays, so index pairs each result
                // with its name. Example: names A, B with results GRANTED, DENIED remove A, leave
                // B pending and set approved to false.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        approved = false;
                    } else {
                        // 已授权的权限从待申请列表中过滤掉
                        mPermissions.remove(permissions[index]);
                    }
                    index++;
                }
            }

            Map<String, String> info = MSDKPolicyTDMHelper.getEventInfoMap("action", "onRequestPermissionsResult");
            info.put("permissionsPending", mPermissions.toString());
            MSDKPolicyTDMHelper.reportEvent(this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, info);

            if (approved) {
                MSDKPolicyLog.d(this, "MSDKPolicyActivity", "onRequestPermissionsResult - all permission granted");
                navigateTargetActivity();
            } else {
                MSDKPolicyLog.d(this, "MSDKPolicyActivity", "onRequestPermissionsResult - not all permission granted, go to PermissionLayoutSecond");
                // 错误提示界面
                if (mPermissionlayoutSecond == null) {
                    initPermissionSecondLayout();
                }
                mPermissionlayoutSecond.setLayoutVisibility(View.VISIBLE);
                // Restores the retry button that onConfirmBtnClick disabled before requesting.
                mPermissionlayoutSecond.enableConfirmButton(true); // 解除禁止

                if (mPermissionlayout != null) {
                    mPermissionlayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * @param permissions 要检查的权限列表
     * @return 是否全部已授权
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        MSDKPolicyLog.d(this,"MSDKPolicyActivity", "checkPermissionAllGranted: " + Arrays.toString(permissions));
        // An empty array returns true without touching mPermissions.
        boolean allGranted = true;
        for (String permission : permissions) {
            // Granted permissions are pruned here as a side effect, so callers can request the
            // remaining mPermissions rather than the array they passed.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            } else {
                // 检查权限是否开启，开启则过滤掉
                mPermissions.remove(permission);
            }
        }

        Map<String, String> info = MSDKPolicyTDMHelper.getEventInfoMap("action", "checkPermissionAllGranted");
        info.put("permissionsPending", mPermissions.toString());
        MSDKPolicyTDMHelper.reportEvent(this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, info);
        return allGranted;
    }

    private void shouldShowPolicyLayout() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "shouldShowPolicyLayout");
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(MSDK_POLICY_PREFERENCES, Activity.MODE_PRIVATE);

        boolean isPolicyAllowed = sharedPreferences.getBoolean(MSDK_POLICY_ALLOWED_KEY, false);
        // Consent from an earlier launch re-enables device info collection, which initTDM had just
        // disabled.
        if (isPolicyAllowed) {
            MSDKPolicyTDMHelper.enableDeviceInfo(this, true);
        }

        // 检测结果文件是否存在
        String resultFile = MSDKPolicyHelper.getMetaDataInActivity(this).getString(MSDK_RESULT_FILE_NAME_KEY);
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", MSDK_RESULT_FILE_NAME_KEY + " : " + resultFile);
        boolean isFilePresent = false;
        // A null or empty metadata value counts as no result file.
        if (resultFile != null && resultFile.length() > 0) {
            isFilePresent = MSDKPolicyHelper.isFileExist(this, resultFile);
        }

        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "policy allowed: " + isPolicyAllowed + ", file exists: " + isFilePresent);
        MSDKPolicyTDMHelper.reportEvent(this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT, MSDKPolicyTDMHelper.getEventInfoMap("action", "shouldShowPolicyLayout"));

        boolean permissionConfirmed = sharedPreferences.getBoolean(MSDK_PERMISSION_CONFIRMED, false);

        // Either stored consent or an existing result file skips the policy screen. If neither
        // holds, nothing here changes the views, so the policy layout set up by initPolicyLayout
        // stays in place.
        if (isPolicyAllowed || isFilePresent) {
            //在隐私条款同意的前置下，检查权限 进行弹窗处理
            String[] permissions = mPermissions.toArray(new String[mPermissions.size()]);
            // isEmpty short-circuits the check when nothing is pending; otherwise
            // checkPermissionAllGranted also prunes granted entries.
            if (mPermissions.isEmpty() || checkPermissionAllGranted(permissions)) {
                MSDKPolicyLog.d(this, "MSDKPolicyActivity", "shouldShowPolicyLayout - all permission already granted");
                // Direct navigation needs both all permissions granted and an earlier confirm on
                // the permission screen; without that confirm the screen is still shown once.
                if (permissionConfirmed) {
                    // 权限信息都同意了，直接放行
                    navigateTargetActivity();
                    return;
                }
            } else {
                MSDKPolicyLog.d(this, "MSDKPolicyActivity", "shouldShowPolicyLayout - not all permission granted, go to permission layout");
            }
            // 权限信息弹窗
            initPermissionLayout();
        }
    }

}

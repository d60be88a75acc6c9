/*
 * Tests MSDKPolicyActivity, the launcher gate that shows one of three panels (policy, permission,
 * second permission) before handing over to MainActivity. launch resolves the launcher intent to
 * check that the gate is the app's launcher activity, then builds it. shown asserts that at most
 * one panel is visible. answer plays the system permission dialog by returning its result intent.
 * Consent, the permission confirmation and the policy version are kept in the
 * MSDK_POLICY_PREFERENCES shared preferences, so a second launch in the same test resumes where
 * the first one left off.
 */
package com.tencent.gcloud.msdk.core.policy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.tencent.gnyx.kxg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MSDKPolicyActivityTest {
    /**
     * The one permission the gate requests in these tests.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    /**
     * Layout ids of the three panels the gate switches between.
     */
    private static final String[] PANELS = {"msdk_policy_layout", "msdk_perimission_layout", "msdk_perimission_layout_second"};
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app as the launcher does. */
    private MSDKPolicyActivity launch() {
        // setPackage limits resolution to this app, so the assertion checks the app's own launcher
        // entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MSDKPolicyActivity.class.getName(), info.activityInfo.name);
        // The built activity receives the same explicit intent that the launcher would send.
        launcher.setClassName(app, info.activityInfo.name);
        return Robolectric.buildActivity(MSDKPolicyActivity.class, launcher).setup().get();
    }

    private static View view(Activity activity, String id) {
        // Ids are resolved by name with getIdentifier against the activity's package.
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void click(Activity activity, String id) {
        // performClick returns false when no click listener is set, so this fails, labelled with
        // the id, for a view that has none.
        assertTrue(id, view(activity, id).performClick());
    }

    /** The one panel on screen. */
    private static String shown(Activity activity) {
        String shown = null;
        for (String panel : PANELS) {
            if (view(activity, panel).getVisibility() == View.VISIBLE) {
                // Fails if a second visible panel is found; returns null when none is visible.
                assertNull("two panels shown", shown);
                shown = panel;
            }
        }
        return shown;
    }

    /** Answers the system permission dialog that the activity opened, as the system returns it. */
    private static PermissionsRequest answer(Activity activity, int result) {
        // The gate's permission request shows up as a started intent with the platform's
        // REQUEST_PERMISSIONS action. Returning its result extras, with the requested names and
        // one result code, delivers the grant or denial to the activity.
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", dialog.getAction());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        return request;
    }

    private static void assertOpensMainActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartShowsPolicyThenPermissionsThenGrantOpensMainActivityAndNextStartGoesStraightThrough() {
        MSDKPolicyActivity gate = launch();
        assertEquals("msdk_policy_layout", shown(gate));
        assertTrue(((TextView) view(gate, "msdk_policy_content")).getText().toString().startsWith("Privacy Policy"));

        click(gate, "msdk_policy_confirm");
        assertEquals("msdk_perimission_layout", shown(gate));
        assertTrue(((TextView) view(gate, "msdk_permission_content")).getText().toString().startsWith("Permissions"));

        click(gate, "msdk_permission_confirm");
        PermissionsRequest request = shadowOf(gate).getLastRequestedPermission();
        // The permission panel asks with request code 10000 for the single phone permission.
        assertEquals(10000, request.requestCode);
        assertArrayEquals(new String[]{PHONE}, request.requestedPermissions);
        // The grant is recorded on the shadow app as well as in the result, so later permission
        // checks also see it.
        shadowOf(app).grantPermissions(PHONE);
        answer(gate, PackageManager.PERMISSION_GRANTED);
        assertOpensMainActivity(gate);

        // With consent stored and the permission granted, a second launch skips every panel and
        // requests nothing.
        MSDKPolicyActivity again = launch();
        assertOpensMainActivity(again);
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void rejectClosesTheAppAndTheNextStartAsksAgain() {
        MSDKPolicyActivity gate = launch();
        // Reject finishes the gate without starting MainActivity and leaves no consent, so the
        // next launch shows the policy again.
        click(gate, "msdk_policy_reject");
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());

        assertEquals("msdk_policy_layout", shown(launch()));
    }

    @Test
    public void denialShowsSecondPanelWithRetrySettingsAndQuit() {
        MSDKPolicyActivity gate = launch();
        click(gate, "msdk_policy_confirm");
        click(gate, "msdk_permission_confirm");
        PermissionsRequest first = answer(gate, PackageManager.PERMISSION_DENIED);
        assertEquals("msdk_perimission_layout_second", shown(gate));
        assertNull(shadowOf(gate).getNextStartedActivity());

        click(gate, "msdk_permission_second_confirm");
        PermissionsRequest retry = shadowOf(gate).getLastRequestedPermission();
        // assertNotSame shows that the retry is a new request, not the one recorded before.
        assertNotSame(first, retry);
        assertArrayEquals(new String[]{PHONE}, retry.requestedPermissions);
        // While the retry is pending, the button stays disabled and a toast shows the
        // msdk_permission_layout_second_request_permission_msg string; the answer enables it
        // again.
        assertFalse(view(gate, "msdk_permission_second_confirm").isEnabled());
        assertEquals(gate.getString(MSDKPolicyResourceUtil.getStringId(gate, "msdk_permission_layout_second_request_permission_msg")),
                ShadowToast.getTextOfLatestToast());
        answer(gate, PackageManager.PERMISSION_DENIED);
        assertTrue(view(gate, "msdk_permission_second_confirm").isEnabled());

        // The settings button opens this app's details page and keeps the gate open, so the user
        // can come back to it.
        click(gate, "msdk_permission_second_setting");
        Intent settings = shadowOf(gate).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(gate.isFinishing());

        // Quit finishes the gate without starting anything.
        click(gate, "msdk_permission_second_quit");
        assertTrue(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());
    }

    @Test
    public void keptConsentWithoutThePermissionShowsThePermissionPanel() {
        MSDKPolicyActivity gate = launch();
        click(gate, "msdk_policy_confirm");
        click(gate, "msdk_permission_confirm");
        answer(gate, PackageManager.PERMISSION_DENIED);

        // Consent was kept although the permission was denied, so the next launch opens on the
        // first permission panel, not the policy.
        MSDKPolicyActivity again = launch();
        assertEquals("msdk_perimission_layout", shown(again));
        shadowOf(app).grantPermissions(PHONE);
        // With the permission already granted, confirming goes straight to MainActivity, with no
        // permission intent started first.
        click(again, "msdk_permission_confirm");
        assertOpensMainActivity(again);
    }

    @Test
    public void higherPolicyVersionInTheManifestAsksAgain() {
        shadowOf(app).grantPermissions(PHONE);
        // Consent and the permission are both stored, but stored version 0 is below the manifest's
        // policy version, so the policy is shown again. commit writes synchronously, before launch
        // reads the preferences.
        app.getSharedPreferences("MSDK_POLICY_PREFERENCES", Activity.MODE_PRIVATE).edit()
                .putBoolean("MSDK_POLICY_ALLOWED", true).putBoolean("MSDK_PERMISSION_CONFIRMED", true)
                .putInt("MSDK_POLICY_VERSION", 0).commit();
        MSDKPolicyActivity gate = launch();
        assertEquals("msdk_policy_layout", shown(gate));
        assertNull(shadowOf(gate).getNextStartedActivity());
    }
}

/*
 * Reads device identifiers and build strings for the dispatch layer and returns each as a
 * CallResult holding a String on success. Every public getter carries an @ApiCall id. The IMEI and
 * IMSI getters also list READ_PHONE_STATE, so the handler can refuse them before they run.
 * setContext must be called before any method that uses the context. IMEI reading goes through
 * readImei and a helper that checks the permission again and obtains TelephonyManager from the
 * application context.
 */
package device.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import api.dispatch.ApiCall;
import api.dispatch.DefaultCallResult;
import app.util.PermissionUtil;
import sdk.device.info.api.ApiClient;
import sdk.device.info.api.CallResult;
import sdk.device.info.api.DeviceInfo;

public class DeviceInfoProvider
implements DeviceInfo {	
	private Context context = null;
	
///////////////////////////////////////////////////////////////////////////
// Public APIs
///////////////////////////////////////////////////////////////////////////

	@Override
	@ApiCall(id = 0x0068, permissions = { Manifest.permission.READ_PHONE_STATE })
	public CallResult getImsi(ApiClient options) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return new DefaultCallResult(-102, null); // IMSI not available.
		}
		
		String imsi = "";
		
		// Unlike readImei, this path takes the service from the given context and does not recheck
		// the permission.
		final TelephonyManager telephonyManager = 
			(TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return new DefaultCallResult(-101, null); // Could not get TelephonyManager.
		}

		imsi = telephonyManager.getSubscriberId(); // IMSI
		// A null subscriber id becomes an empty string, so success always carries a non-null
		// String.
		if (imsi == null) {
			imsi = "";
		}
		
		return new DefaultCallResult(0, imsi);
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	@ApiCall(id = 0x0075)
	public CallResult getModel(ApiClient options) {
		return new DefaultCallResult(0, Build.MODEL);
	}

	@Override
	@ApiCall(id = 0x0076) 
	public CallResult getBrand(ApiClient options) {
		return new DefaultCallResult(0, Build.BRAND);
	}

	@Override
	@ApiCall(id = 0x0073)
	public CallResult getAndroidId(ApiClient options) {
		String id = null;
		// The code starts as a failure and is cleared only after the lookup returns, so a throw
		// from the resolver or a null context leaves -100 with null data.
		long code = -100; // Could not read Android ID.

		try {
			id = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null) {
				id = "";
			}
			code = 0;
		} catch (Throwable t) {
		}

		return new DefaultCallResult(code, id);
	}

	@Override
	@ApiCall(id = 0x0065, permissions = { Manifest.permission.READ_PHONE_STATE })
	public CallResult getImei(ApiClient options) {
		// Index -1 selects the getImei overload that takes no slot index.
		return this.readImei(-1);
	}

///////////////////////////////////////////////////////////////////////////
// Private APIs
///////////////////////////////////////////////////////////////////////////	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private CallResult readImei(final int simIndex) {
		String imei = null;
		long code = 0;
		
		// Only API levels from O up to, but not including, Q reach TelephonyManager; both other
		// ranges return -102 with null data.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			code = -102; // Could not read on Android-Q.
			return new DefaultCallResult(code, imei);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			code = -102; // Not supported below Android-O.
			return new DefaultCallResult(code, imei);
		}
				
		TelephonyManager telephonyManager = getTelephonyManager(this.context);
		if (telephonyManager == null) {
			code = -101; // Could not get TelephonyManager.
			return new DefaultCallResult(code, imei);
		}
		
		if (simIndex == -1) {
			imei = telephonyManager.getImei();
		} else {
			// Any other index is passed to getImei(int) as a slot index.
			imei = telephonyManager.getImei(simIndex);
		}			
		
		if (imei == null) {
			imei = "";
		}
		
		return new DefaultCallResult(code, imei);
	}

	/**
	 * Returns null for a null context, a missing permission, a null application context, a
	 * throwing lookup or a service of another type; readImei maps each of these to -101.
	 */
	private static TelephonyManager getTelephonyManager(final Context context) {
		// must check PERMISSION::READ_PHONE_STATE granted.
		if (context == null || 
			!PermissionUtil.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE)) {
			return null;
		}
		
		Context applicationContext = context.getApplicationContext();
		if (applicationContext == null) {
			return null;
		}
		
		Object service = null;
		try {
			service = applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Throwable t) {
			return null;
		}
		if (service instanceof TelephonyManager) {
			return TelephonyManager.class.cast(service);
		} else {
			return null;
		}
	}

}

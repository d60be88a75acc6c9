/*
 * Reports the host app's package name and version name as CallResult values, using a context that
 * setContext must supply first. The @ApiCall ids let the dispatch handler gate, cache and persist
 * these String results.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;

import api.dispatch.ApiCall;
import api.dispatch.DefaultCallResult;
import sdk.device.info.api.ApiClient;
import sdk.device.info.api.AppInfoSource;
import sdk.device.info.api.CallResult;

public class AppInfoProvider
implements AppInfoSource {
	private Context context;
	
	@Override
	public void setContext(Context context) {
		this.context = context;		
	}

	@Override
	@ApiCall(id = 0x01F6)
	public CallResult getVersionName(ApiClient options) {
		try {
			PackageInfo pi = 
				this.context
					.getPackageManager()
					.getPackageInfo(this.context.getPackageName(), 0);
			
			return new DefaultCallResult(0, pi.versionName);
		} catch(Throwable t) {
			// Any failure, such as a null context or an unknown package, becomes code -500 with no
			// data.
			return new DefaultCallResult(-500, null);
		}
	}

	@Override
	@ApiCall(id = 0x01F5)
	public CallResult getPackageName(ApiClient options) {
		return new DefaultCallResult(0, this.context.getPackageName());
	}

}

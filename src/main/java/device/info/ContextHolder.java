/*
 * Keeps a Context supplied through setContext; the class never reads it.
 */
package device.info;

import android.content.Context;

import sdk.device.info.api.ContextAware;

public class ContextHolder implements ContextAware {
	private Context context = null;
	
	@Override
	public void setContext(Context context) {
		this.context = context;
	}
}

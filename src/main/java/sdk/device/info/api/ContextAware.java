/*
 * AppContextHolder.get passes the current context here before wrapping the target.
 */
package sdk.device.info.api;

import android.content.Context;

public interface ContextAware {
    void setContext(Context context);
}

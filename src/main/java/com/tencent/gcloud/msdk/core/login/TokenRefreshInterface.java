package com.tencent.gcloud.msdk.core.login;

/**
 * A login plugin whose channel token may be refreshed automatically.
 */
public interface TokenRefreshInterface {
    boolean isTokenAutoRefreshEnabled(String seqID);
}

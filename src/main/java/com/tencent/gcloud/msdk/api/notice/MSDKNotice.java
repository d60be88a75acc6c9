/*
 * Declares no members beyond the implicit no-argument constructor.
 */
package com.tencent.gcloud.msdk.api.notice;

public class MSDKNotice {
}

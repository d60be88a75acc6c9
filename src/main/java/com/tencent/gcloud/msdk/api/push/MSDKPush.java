/*
 * Declares no members beyond the implicit no-argument constructor.
 */
package com.tencent.gcloud.msdk.api.push;

public class MSDKPush {
}

/*
 * Declares no fields or methods; it is an empty class.
 */
package com.tencent.gcloud.msdk.api.config;

public class MSDKConfig {
}

package com.tencent.gcloud.msdk.common;

import android.support.v4.content.FileProvider;

/**
 * The provider at <package>.system.provider, through which WhatsApp reads the files sent to it; its
 * own class so that it is a provider entry of its own beside the WeChat one.
 */
public class SystemFileProvider extends FileProvider {
}

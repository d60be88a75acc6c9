package com.tencent.gcloud.msdk.common;

import android.support.v4.content.FileProvider;

/**
 * As its own class it can be declared as a separate provider entry in the manifest.
 */
public class QQFileProvider extends FileProvider {
    // FileProvider already implements all methods, so this subclass adds nothing.
}

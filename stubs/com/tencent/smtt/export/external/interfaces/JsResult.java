// Placeholder for the X5 web view's script dialog result (see com.tencent.smtt.sdk.WebView).
package com.tencent.smtt.export.external.interfaces;

public class JsResult {
}

// Stand-in for the X5 web view SDK's answer to a page's alert/confirm: ends the page's dialog.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}

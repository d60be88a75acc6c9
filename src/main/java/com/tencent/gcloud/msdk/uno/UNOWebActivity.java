/*
 * Shows a login or register web page in a WebView and returns its outcome to the caller as an
 * Activity result. onCreate reads the sequence id and an optional access token from the launching
 * Intent. It picks the register URL when a token is present and the login URL otherwise, records
 * the URL's origin in mStartUrl and loads it. The page reports back by calling the JavaScript
 * bridge exposed as MSDKUno. Its onResult accepts a result only while the current page shares the
 * start URL's origin, copies the JSON fields into Intent extras and finishes; the close button
 * finishes with RESULT_CANCELED instead.
 */
package com.tencent.gcloud.msdk.uno;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import org.json.JSONObject;

public class UNOWebActivity extends Activity
{
    private TextView mTvTitle;
    private View mBtnBack;
    private View mBtnClose;

    private WebView mWebView;
    private ProgressBar mProgressBar;

    private String seqID = "";

    /**
     * Written on the UI thread by onCreate and onPageStarted but read in onResult, which WebView
     * calls on its own background thread, hence volatile.
     */
    private volatile String mStartUrl;
    private volatile String mCurrentUrl;

    /**
     * Compares scheme and host ignoring case, and port exactly; path and query are not checked, so
     * the token query on the register URL does not matter. getPort gives -1 when no port is
     * written, so a page with no explicit port matches a start URL without one, but not one that
     * names its default port. A null current URL, as before any page has started, fails.
     */
    private static boolean isSameOrigin(String pageUrl, String startUrl)
    {
        if (pageUrl == null || startUrl == null)
        {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri start = Uri.parse(startUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(start.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(start.getHost())
                && page.getPort() == start.getPort();
    }

    private class UNOWebChrome extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            // The bar stays visible until progress reaches 100 and is then hidden.
            UNOWebActivity.this.mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            UNOWebActivity.this.mProgressBar.setProgress(newProgress);
        }
    }

    private class UNOWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Tracks the page now loading so that onResult can check its origin.
            UNOWebActivity.this.mCurrentUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            String title = view.getTitle();
            if( IT.isNonEmpty(title) )
            {
                UNOWebActivity.this.mTvTitle.setText(title);
            }

            // The back button is enabled only while the WebView has history to go back to; an
            // empty page title leaves the previous title shown.
            UNOWebActivity.this.mBtnBack.setEnabled(view.canGoBack());
        }
    }

    private class MSDKJavascript
    {
        /**
         * Called from page script as MSDKUno.onResult with a JSON string. For example,
         * {"code":1,"msg":"ok","unoId":"u1","unoIdToken":"t1","expire":3600} becomes five extras
         * and a RESULT_OK finish.
         */
        @JavascriptInterface
        public void onResult(String msg) {
            MSDKLog.d("[ "+ seqID + "] on uno web page result");

            if (!isSameOrigin(mCurrentUrl, mStartUrl))
            {
                MSDKLog.e("[ "+ seqID + "] uno web page result ignored, page origin does not match start url");
                return;
            }

            Intent callbackIntent = new Intent();
            try
            {
                JSONObject msgObj = new JSONObject(msg);
                callbackIntent.putExtra(UNOConsts.MSDK_UNO_PROTOCOL_CODE, msgObj.getInt(UNOConsts.MSDK_UNO_PROTOCOL_CODE));
                callbackIntent.putExtra(UNOConsts.MSDK_UNO_PROTOCOL_MSG, msgObj.getString(UNOConsts.MSDK_UNO_PROTOCOL_MSG));
                callbackIntent.putExtra(UNOConsts.MSDK_UNO_PROTOCOL_UID, msgObj.getString(UNOConsts.MSDK_UNO_PROTOCOL_UID));
                callbackIntent.putExtra(UNOConsts.MSDK_UNO_PROTOCOL_TOKEN, msgObj.getString(UNOConsts.MSDK_UNO_PROTOCOL_TOKEN));
                callbackIntent.putExtra(UNOConsts.MSDK_UNO_PROTOCOL_EXPIRE, msgObj.getLong(UNOConsts.MSDK_UNO_PROTOCOL_EXPIRE));
                setResult( Activity.RESULT_OK , callbackIntent);
                finish();
            }
            catch (Exception ex)
            {
                // Any missing field or malformed JSON lands here. The result is still RESULT_OK
                // but with code -1, so the login side reports a failure carrying this message
                // rather than a cancel.
                MSDKLog.d("[ "+ seqID + "] uno web page data parse with exception : " + ex.getMessage());
                callbackIntent.putExtra(UNOConsts.MSDK_UNO_PROTOCOL_CODE, -1);
                callbackIntent.putExtra(UNOConsts.MSDK_UNO_PROTOCOL_MSG, "parse uno result error : " + ex.getMessage());
                setResult( Activity.RESULT_OK , callbackIntent);
                finish();
            }
        }
    }

    /**
     * JavaScript must be enabled for the MSDKUno bridge to be callable, and pages are loaded from
     * the network rather than the cache.
     */
    private void setWebSetting(WebSettings webSettings)
    {
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setTextZoom(100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uno_web);

        // Stays empty unless the launching Intent supplies a token, in which case the login page
        // is replaced by the register page.
        String accessToken = "";
        if( getIntent() != null && getIntent().getExtras() != null )
        {
            seqID = getIntent().getExtras().getString(UNOConsts.MSDK_UNO_INTENT_SEQ);
            accessToken = getIntent().getExtras().getString(UNOConsts.UNO_REGISTER_TOKEN_PARAM);
        }
        MSDKLog.d( "[ "+ seqID+"] start uno webview activity ");

        mWebView = findViewById(R.id.uno_web_view);
        WebSettings webSettings = mWebView.getSettings();
        setWebSetting(webSettings);

        mTvTitle = findViewById(R.id.uno_tv_title);

        mBtnBack = findViewById(R.id.uno_btn_back);
        // Disabled until a finished page has history behind it.
        mBtnBack.setEnabled(false);
        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( UNOWebActivity.this.mWebView.canGoBack() )
                {
                    UNOWebActivity.this.mWebView.goBack();
                }
            }
        });

        mWebView.setWebViewClient(new UNOWebClient());

        mProgressBar = findViewById(R.id.uno_bar_progress);

        mWebView.setWebChromeClient(new UNOWebChrome());

        mBtnClose = findViewById(R.id.uno_btn_close);
        mBtnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // UNOLogin maps RESULT_CANCELED to its cancel callback without reading this
                // message.
                Intent data = new Intent();
                data.putExtra("msg", "user click close");
                setResult(Activity.RESULT_CANCELED, data);
                finish();
            }
        });

        // Added before loadUrl, since an interface added later is exposed only to pages loaded
        // after it.
        mWebView.addJavascriptInterface( new MSDKJavascript(), UNOConsts.MSDK_UNO_JS_CLASS);

        // the base url is logged without the access token
        String baseUrl;
        String url;
        // When a token is given, the register URL is used with the encoded token as a query parameter.
        if (IT.isNonEmpty(accessToken))
        {
            // Uri.encode escapes reserved characters such as & and = so the token stays a single
            // query value.
            baseUrl = IT.getConfig(UNOConsts.UNO_REGISTER_URL_KEY, UNOConsts.UNO_REGISTER_DEFAULT_URL);
            url = baseUrl + "?" + UNOConsts.UNO_REGISTER_TOKEN_PARAM + "=" + Uri.encode(accessToken);
        }
        else
        {
            baseUrl = IT.getConfig(UNOConsts.UNO_WEB_URL_KEY, UNOConsts.UNO_WEB_DEFAULT_URL);
            url = baseUrl;
        }
        
        MSDKLog.d("[ "+ seqID + "] start loading url " + baseUrl );
        // Holds the URL without the token query; only its scheme, host and port count in the
        // origin check. It is set before loadUrl so a result from the first page can pass.
        mStartUrl = baseUrl;
        mWebView.loadUrl(url);
    }
}

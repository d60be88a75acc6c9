/*
 * Shows a web page inside a dialog with a gradient title bar that holds the page title and a close
 * button. initView sizes the window from the screen and its orientation, finds the views and sets
 * up the web view's clients; loadUrl then starts loading and shows the dialog. Tapping the root
 * layout or the close button dismisses it. destoryView then destroys the web view and, for
 * positive content types, reports how many seconds the dialog was open. A full-screen video from
 * the page is placed beside the dialog layout and removed when the page leaves full screen.
 */
package com.tencent.grobot.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.grobot.R;
import com.tencent.grobot.common.ViewUtils;
import com.tencent.grobot.ui.LogBridge;
import com.tencent.grobot.ui.LogBridge.StConst;
import com.tencent.grobot.ui.dialog.webview.TxWebView;
import com.tencent.grobot.ui.drawable.TopBgDrawable;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebviewDialog extends SafeDialog {

    public final static int NORMAL_STYLE = 1;
    public final static int SIMULATOR_STYLE = 2;

    private FrameLayout rootView;
    private TxWebView mWebView;
    private TextView titleView;
    private View flTitle;
    private Button closeBtn;
    /**
     * Seconds since the epoch when initView ran; destoryView subtracts it to get how long the
     * dialog stayed open.
     */
    private long entryTime;

    private static final int COLOR_START = Color.parseColor("#62aafc");
    private static final int COLOR_END = Color.parseColor("#6e93f2");
    private static final int COLOR_SHADOW = Color.parseColor("#71a9f7");

    public WebviewDialog(Context context,int type) {
        // type becomes contentType: 3 makes the window full screen, and any value above 0 turns on
        // the time report.
        super(context,0,type);
    }


    @Override
    protected void initView() {
        Window window = getWindow();
        window.setContentView(R.layout.dialog_webview_layout);
        window.setBackgroundDrawableResource(R.drawable.dialog_full_bg);


        // Whatever the type, setAttributes below applies the computed width and height.
        if(contentType == 3)
            this.setFullScreen(true);
        else
            this.setFullScreen(false);

        // Stays -1 when the window has no attributes, and then no maximum width is set on the
        // title.
        int titleWidth = -1;
        WindowManager.LayoutParams layoutAttrs = window.getAttributes();
        if (layoutAttrs != null) {
            layoutAttrs.gravity = Gravity.CENTER;

            int screenWidth = ViewUtils.getScreenWithPixels(getContext());
            int screenHeight = ViewUtils.getScreenHeightPixels(getContext());
            // Portrait leaves 16dp on each side and 240dp of height, and the title may use the
            // dialog width less 95dp. At 1080px wide and 3px per dp, the dialog is 1080-96=984px
            // wide and the title at most 984-285=699px.
            if (ViewUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                layoutAttrs.width = screenWidth - ViewUtils.dip2px(getContext(), 32);
                layoutAttrs.height = screenHeight - ViewUtils.dip2px(getContext(), 240);

                titleWidth = screenWidth - ViewUtils.dip2px(getContext(), 32)
                        - ViewUtils.dip2px(getContext(), 95);
            } else {
                // Landscape leaves 78dp on each side and 88dp of height in all, with the same 95dp
                // taken off for the title.
                layoutAttrs.width = screenWidth - ViewUtils.dip2px(getContext(), 156);
                layoutAttrs.height = screenHeight - ViewUtils.dip2px(getContext(), 88);

                titleWidth = screenWidth - ViewUtils.dip2px(getContext(), 156)
                        - ViewUtils.dip2px(getContext(), 95);
            }
        }

        window.setAttributes(layoutAttrs);
        window.setFormat(PixelFormat.TRANSPARENT);

        //点击灰色部分退下界面
        rootView = (FrameLayout) findViewById(R.id.dialog_web_layout);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustomDialog();
            }
        });
        flTitle = findViewById(R.id.fl_title);
        //初始webview
        mWebView = (TxWebView)findViewById(R.id.dialog_webview);
        titleView = (TextView)findViewById(R.id.title_layout);

        if (titleWidth != -1) {
            titleView.setMaxWidth(titleWidth);
        }

        Drawable bg = new TopBgDrawable.Builder(getContext())
                .background(COLOR_START)
                .gradient(COLOR_END)
                .shadow(COLOR_SHADOW)
                .showLine(false).build();
        flTitle.setBackgroundDrawable(bg);
        closeBtn = (Button) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCustomDialog();
            }
        });
        initWebView();

        entryTime = System.currentTimeMillis() / 1000;
        // Outside touches are left to the root layout's click handler instead of the default
        // cancel.
        setCanceledOnTouchOutside(false);
    }

    public void loadUrl(String url){
        // mWebView is null when SafeDialog skipped initView (no live Activity).
        if(!TextUtils.isEmpty(url) && mWebView != null){
            mWebView.loadUrl(url);
        }
        // The dialog is shown even when url is empty or null, keeping whatever the web view
        // already holds.
        showCustomDialog();
    }

    public void setStyle(int style) {
        // no style-specific changes are applied
    }

    /**
     * Returns at once if the layout gave no web view.
     */
    private void initWebView() {
        if(mWebView==null)
            return;
        mWebView.setWebViewClient(new WebViewClient(){

            // Returning false lets the web view load every link itself, inside this dialog.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Integer.parseInt(Build.VERSION.SDK);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            // The callback and view from the last onShowCustomView, kept so onHideCustomView can
            // undo it; both are null when no video is shown.
            IX5WebChromeClient.CustomViewCallback callback;

            View myVideoView;
            View myNormalView;

            // 视频
            @Override
            public void onShowCustomView(View view,
                                         IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);

                // The video view is added to the parent of the dialog layout, beside it rather
                // than inside it, and then the window goes full screen.
                FrameLayout normalView = (FrameLayout) findViewById(R.id.dialog_web_layout);
                ViewGroup viewGroup = (ViewGroup) normalView.getParent();
                viewGroup.addView(view);
                myVideoView = view;
                callback = customViewCallback;
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);


            }

            // 视频播放退出
            @Override
            public void onHideCustomView() {
                // The callback is told first and cleared, and then the video view is removed and
                // full screen is left. Each step is skipped when its field is already null, so a
                // second call does nothing.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;
                }
                if (myVideoView != null) {
                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
                    viewGroup.removeView(myVideoView);
                    myVideoView = null;
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsAlert(null, url, message, jsResult);
            }

            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView webView, String url, String message, JsResult jsResult) {
                return super.onJsConfirm(webView, url, message, jsResult);
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Each page title replaces the title text, and bringToFront keeps it above its
                // siblings in the title bar.
                titleView.setText(title);
                titleView.bringToFront();
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            }
        });
        configWebView(mWebView);
    }

    private void configWebView(WebView webView) {
        if(webView != null){
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setHorizontalScrollBarEnabled(false); // 设置Web视图的水平滚动条(scrollbar)是否启用-
            webView.setVerticalScrollBarEnabled(false);// 设置Web视图的垂直滚动条(scrollbar)是否启用
            // The video parameters and scroll-bar fading are only set when the X5 extension is
            // present; otherwise only the scroll-bar settings above apply.
            if (webView.getX5WebViewExtension() != null) {
                Bundle data = new Bundle();
                data.putBoolean("standardFullScreen", true);
                data.putBoolean("supportLiteWnd", false);
                data.putInt("DefaultVideoScreen", 1);
                webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            }
        }
    }


    @Override
    protected void destoryView()
    {
        // Reported only for positive types, so the default -1 never reports. The report is sent
        // each time dismissCustomDialog runs. The page is closed with the dialog: its web view is
        // destroyed, and each link opens a new dialog.
        if(mWebView != null)
        {
            mWebView.destroy();
        }
        if(contentType > 0)
        {
            long currentTime = System.currentTimeMillis() / 1000;
            // Whole seconds: a dialog opened at 1000 and closed at 1075 sends "75".
            long duration = currentTime - entryTime;
            LogBridge.report(StConst.MODULE_ID_ACCESS_TIME, contentType, String.valueOf(duration));
        }
    }
}

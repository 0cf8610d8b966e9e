/*
 * Full-screen web page that reads "_title" and "_url" from the intent before super.onCreate, looks
 * up an optional progress bar and the webView, then configures and loads it. The chrome client
 * drives the progress bar and falls back to the page's own title. Back steps through the page
 * history before closing the activity, and onDestroy stops and destroys the WebView. initWebView
 * is static and package-visible, so FrWebView gets the same settings.
 */
package com.valbevik.framework.ui.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valbevik.framework.R;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;

/**
 * 网页：加载 extras 中 "_url" 的页面，标题为 "_title"。
 * 子类可以换布局（initView 中 setContentView），布局里的 WebView id 必须是 webView。
 */
public class WebActivity extends FxActivity {

    /**
     * extras "_title"
     */
    protected String title;
    /**
     * extras "_url"
     */
    protected String url;
    protected WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在 initView 之前读取，子类的 initView 里也能用
        title = getIntent().getStringExtra("_title");
        url = getIntent().getStringExtra("_url");
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(title);
        progressBar = getView(R.id.fx_web_progress);
        // If the layout has no view with id webView, the field stays null and no page is loaded.
        webView = getView(R.id.webView);
        if (webView != null) {
            initWebView(webView, new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                        // The bar hides at 100 and shows again for any lower value, for example
                        // when a followed link starts loading at 10.
                        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedTitle(WebView view, String pageTitle) {
                    // 没有传标题时用网页标题
                    if (StringUtil.isEmpty(title) && !StringUtil.isEmpty(pageTitle)) {
                        setfxTtitle(pageTitle);
                    }
                }
            });
            if (!StringUtil.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.fx_web);
    }

    /**
     * 打开 JS 和本地存储，链接在当前 WebView 中打开
     */
    @SuppressLint("SetJavaScriptEnabled")
    static void initWebView(WebView webView, WebChromeClient chromeClient) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Only http and https links are reloaded in this same WebView and reported as
                // handled. A null link or any other scheme returns false and is left to the
                // WebView's default loading.
                if (link != null && (link.startsWith("http://") || link.startsWith("https://"))) {
                    view.loadUrl(link);
                    return true;
                }
                return false;
            }
        });
        // FrWebView passes null here, so it keeps the default chrome client, with no progress or
        // title handling.
        if (chromeClient != null) {
            webView.setWebChromeClient(chromeClient);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the WebView has no earlier page to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

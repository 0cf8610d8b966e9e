/*
 * Shows a web page inside a fragment. The layout is inflated at full width and content height, so
 * it can sit in a scroller. Once the view is created, the WebView is found, given the shared
 * settings from WebActivity.initWebView, and pointed at the "_url" argument. Tearing down the view
 * stops and destroys it.
 */
package com.valbevik.framework.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valbevik.framework.R;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxFragment;

/**
 * 网页 Fragment：加载参数 "_url" 的页面。WebView 高度随内容，可放在 ScrollView 中。
 */
public class FrWebView extends FxFragment {

    protected WebView webView;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fx_fr_web, null);
        // 没有父布局时 xml 里的宽高会丢失，这里补上：宽度铺满，高度随内容
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout root may itself be the WebView; otherwise the child with id webView is used,
        // and if there is neither, nothing is loaded.
        webView = rootView instanceof WebView ? (WebView) rootView : (WebView) getView(R.id.webView);
        if (webView == null) {
            return;
        }
        WebActivity.initWebView(webView, null);
        String url = bundle == null ? null : bundle.getString("_url");
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.stopLoading();
            // This runs before super, so the WebView is released along with the view; clearing the
            // field makes a second call do nothing.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}

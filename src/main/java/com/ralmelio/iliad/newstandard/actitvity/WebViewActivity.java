package com.ralmelio.iliad.newstandard.actitvity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.net.HttpFactory;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens a server page (links of type Html): "url" is the page's path on the server ("~/" or
 * plain), "param" its &lt;%name=value%&gt; pairs, sent as the query. The page runs in the user's
 * session and its links stay in this screen.
 */
public class WebViewActivity extends InitActivity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.load_view_activity, "", false, false, null);
        mWebView = (WebView) findViewById(R.id.wv_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitleBar(title);
            }
        });
        String url = buildUrl(getIntent().getStringExtra("url"), getIntent().getStringExtra("param"));
        String sessionId = HttpFactory.getInstance().getSessionId();
        if (sessionId != null) {
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setCookie(url, "ASP.NET_SessionId=" + sessionId);
        }
        mWebView.loadUrl(url);
    }

    /**
     * E.g. "~/MobileView/Report" with "&lt;%id=7%&gt;" gives "http://server:port/MobileView/Report?id=7".
     */
    private String buildUrl(String path, String param) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("~/")) {
            path = path.substring(2);
        }
        StringBuilder url = new StringBuilder(path.startsWith("http") ? path : ConnectionUtil.generateUrl(mApp, path));
        if (!TextUtils.isEmpty(param)) {
            Matcher matcher = Pattern.compile("<%([\\w\\W]+?)=([\\w\\W]+?)%>").matcher(param);
            while (matcher.find()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(encode(matcher.group(1)))
                        .append('=').append(encode(matcher.group(2)));
            }
        }
        return url.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}

/*
 * Shows the sign-in page in a full-screen WebView with JavaScript enabled, and after each finished
 * page load reads the site's cookie string from the shared CookieManager. When that string
 * contains a session id, the activity finishes with RESULT_OK. MainActivity.onActivityResult then
 * signs in with the cookie. Leaving with back gives RESULT_CANCELED instead.
 */
package com.nortaro.unfollowanalyzer;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import d.b.c.h_2;

/**
 * Instagram's web sign-in. Once the instagram.com cookie holds a sessionid, the screen returns
 * that cookie under "cookie".
 */
public class LoginActivity extends h_2 {
    public static final String LOGIN_URL = "https://www.instagram.com/accounts/login/";
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookie = CookieManager.getInstance().getCookie("https://www.instagram.com");
                if (cookie != null && cookie.contains("sessionid=")) {
                    setResult(RESULT_OK, new Intent().putExtra("cookie", cookie));
                    finish();
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(LOGIN_URL);
    }
}

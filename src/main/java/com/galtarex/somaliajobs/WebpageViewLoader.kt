package com.galtarex.somaliajobs

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class WebpageViewLoader : Activity() {
    /** Loads the page passed in the intent in a WebView */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webpageview)
        val myWebView = findViewById<WebView>(R.id.webView)
        myWebView.webViewClient = CustomWebViewClient()
        val webSettings = myWebView.settings
        // JavaScript is enabled for every page loaded here, including pages reached by links.
        webSettings.javaScriptEnabled = true
        webSettings.displayZoomControls = true
        // The intent must carry a "webPageLink" string extra; if extras are missing or the key is
        // absent, the !! throws and the activity crashes.
        val webPageLink = intent.extras!!.getString("webPageLink")
        myWebView.loadUrl(webPageLink!!)
    }

    /*
     * Keeps links clicked inside the WebView loading in the WebView
     * by intercepting the load url request
     */
    private class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Returning true after loading the URL keeps navigation inside this WebView instead of
            // handing it to another app.
            view.loadUrl(request.url.toString())
            return true
        }
    }
}

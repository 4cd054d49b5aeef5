/*
 * WebView that fetches feed pages itself on a background thread and loads the body as HTML data,
 * so failures arrive as callback errors. Every loadUrl bumps loadId, and a posted result is
 * applied only if its id is still the latest and the view is not released, so a slower earlier
 * fetch never replaces a newer one.
 */
package com.zennora.connect.sq.flow

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.HttpURLConnection
import java.net.URL

/**
 * Web view of the Discover feed. A feed page (web or asset) is fetched first, so an unreachable feed is
 * reported through [Callback.onPageError] instead of showing the browser's error page; links
 * opened inside the page load as usual.
 */
class InfoFlowWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(context, attrs) {

    interface Callback {
        fun onPageFinished()
        fun onPageError(errorMessage: String?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var callback: Callback? = null
    private var feedUrl: String? = null
    private var loadId = 0
    private var released = false

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Subresource failures are ignored; this covers pages reached from links, since
                // feed pages arrive as data.
                if (request.isForMainFrame) {
                    callback?.onPageError(error.description?.toString())
                }
            }
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    override fun loadUrl(url: String) {
        if (released) return
        // Other schemes, such as javascript:, load directly with no fetch and no callback.
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith(ASSET_PREFIX)) {
            super.loadUrl(url)
            return
        }
        feedUrl = url
        val id = ++loadId
        Thread {
            val result = fetch(url)
            mainHandler.post {
                if (released || id != loadId) return@post
                if (result.isSuccess) {
                    // The URL serves as base and history URL, so relative links resolve against
                    // the feed.
                    super.loadDataWithBaseURL(url, result.getOrThrow(), "text/html", "utf-8", url)
                    callback?.onPageFinished()
                } else {
                    callback?.onPageError(result.exceptionOrNull()?.message)
                }
            }
        }.start()
    }

    override fun reload() {
        val url = feedUrl
        // Re-fetches the last feed URL even after a link was followed inside it.
        if (url != null) loadUrl(url) else super.reload()
    }

    /**
     * Goes back one page when the page history allows it.
     */
    fun handleBack(): Boolean {
        if (!released && canGoBack()) {
            goBack()
            return true
        }
        return false
    }

    fun release() {
        if (released) return
        released = true
        callback = null
        // Pending fetch results are dropped; later loadUrl calls return at once.
        mainHandler.removeCallbacksAndMessages(null)
        stopLoading()
        destroy()
    }

    private fun fetch(url: String): Result<String> = runCatching {
        if (url.startsWith(ASSET_PREFIX)) {
            return@runCatching context.assets.open(url.substring(ASSET_PREFIX.length)).use {
                it.readBytes().toString(Charsets.UTF_8)
            }
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            val code = connection.responseCode
            // A 404 fails with the message HTTP 404, which reaches onPageError.
            if (code !in 200..299) throw java.io.IOException("HTTP $code")
            // The whole body is read into memory and decoded as UTF-8, whatever charset the server
            // declares.
            connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private const val TIMEOUT_MS = 10_000
        private const val ASSET_PREFIX = "file:///android_asset/"
    }
}

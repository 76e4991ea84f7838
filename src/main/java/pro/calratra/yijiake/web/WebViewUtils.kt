package pro.calratra.yijiake.web

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

object WebViewUtils {

    /**
     * JavaScript on, links open in this view, and the progress bar shows while a page loads.
     * The progress follows the WebViewClient, because WebviewActivity sets its own
     * WebChromeClient afterwards.
     */
    fun initWebView(webView: WebView, progress: ProgressBar) {
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progress.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progress.visibility = View.GONE
            }
        }
    }
}

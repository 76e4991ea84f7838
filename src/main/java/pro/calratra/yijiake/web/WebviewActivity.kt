/*
 * Shows one web page with a title bar and a back button. start puts the url and title into intent
 * extras. initData reads them back, sets up the WebView and its progress view through
 * WebViewUtils, shows the title and loads the url. When the page reports its own title, that title
 * replaces the one passed in.
 */
package pro.calratra.yijiake.web

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R

class WebviewActivity :  BaseActivity() {
    val TAG = WebviewActivity::class.java.simpleName

    /**
     * This is an instance member, not a companion one, so callers need an instance to use it. An
     * empty url starts nothing. The keys web_title and web_url must match the ones initData reads.
     */
    fun start(context: Context, url: String, title: String) {
        if (!TextUtils.isEmpty(url)) {
            val intent = Intent(context, WebviewActivity::class.java)
            intent.putExtra("web_title", title)
            intent.putExtra("web_url", url)
            context.startActivity(intent)
        }
    }

    override fun initLayout(): Int = R.layout.activity_webview

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

    }

    override fun initData() {

        WebViewUtils.initWebView(findViewById(R.id.webview), findViewById(R.id.progress))
        if (intent != null) {
            var webTitle = intent.getStringExtra("web_title")
            val webUrl = intent.getStringExtra("web_url")
            LogUtils.i(TAG, "URL:$webUrl")
            // StringUtils.isEmpty is also true for null, so a missing title extra falls back to
            // the default label too.
            if (StringUtils.isEmpty(webTitle)) {
                webTitle = "网页"
            }

            findViewById<TextView>(R.id.tv_title).text = webTitle
            findViewById<WebView>(R.id.webview).loadUrl(webUrl)

            // This client is set after loadUrl. On each title it shows view.title rather than the
            // title argument, overwriting the passed or default title.
            findViewById<WebView>(R.id.webview).webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    LogUtils.i(TAG, "onPageFinished :" + view?.title)
                    findViewById<TextView>(R.id.tv_title).text = view?.title
                }
            }

        }

    }

    // The back key steps back through the page history before leaving the screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Other keys, and Back with no history left, get the default key handling, so Back then leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webview).canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
            return false
        } else
            return super.onKeyDown(keyCode, event)

    }
}

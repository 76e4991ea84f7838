/*
 * Shows a full-width panel anchored to the bottom of the screen that shares a web page link to
 * WeChat chat or WeChat Moments through ShareSDK helper classes. initView sizes the window and
 * wires the close icon. initData reads the house id, title and text from the launching intent,
 * builds the link, and attaches one click handler per share target. Each share listener shows a
 * toast for success, failure or cancel, then closes the activity. start packs the same three
 * extras that initData reads back.
 */
package pro.calratra.yijiake.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.sharesdk.WechatMomentsShare
import pro.calratra.yijiake.sharesdk.WechatShare

/**
 * 微信分享
 */
class ShareActivity : BaseActivity() {

    val TAG = "ShareActivity"
    /**
     * Default link, kept only when the intent carries no house id; initData replaces it otherwise.
     */
    var url = "http://share.example/app/"
    var shareTitle = "易家客分享"
    var shareText = "易家客分享"

    override fun initLayout(): Int {
        return R.layout.activity_share
    }

    override fun initView() {
        // Bottom gravity together with MATCH_PARENT width and WRAP_CONTENT height makes the window
        // sit along the screen bottom like a sheet; assigning the edited params back to
        // window.attributes applies them.
        window.setGravity(Gravity.BOTTOM)
        var params = window.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
        findViewById<ImageView>(R.id.iv_dialog_delete).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // -1 marks a missing extra; any other id, for example 42, turns the link into the share
        // page ending in "?id=42".
        val houseId = intent.getIntExtra("houseid", -1)
        shareTitle = intent.getStringExtra("title")
        shareText = intent.getStringExtra("text")
        LogUtils.i(TAG, "houseId:" + houseId)
        if (houseId != -1) {
            url = "http://h5.example/share.html?id=" + houseId
        }
        findViewById<LinearLayout>(R.id.ll_wechat).setOnClickListener {
            // Every outcome of the share, whether complete, error or cancel, finishes the
            // activity, so the panel closes after any result.
            WechatShare(object : PlatformActionListener {
                override fun onComplete(platform: Platform?, i: Int,
                                        hashMap: HashMap<String, Any>?) {

                    ToastUtils.showShort("分享成功")
                    finish()

                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {

                    ToastUtils.showShort("分享失败")
                    finish()
                }

                override fun onCancel(platform: Platform?, i: Int) {

                    ToastUtils.showShort("分享取消")
                    finish()
                }
            }
            ).shareWebpager(shareText, shareTitle, url, "")
        }
        // Same pattern as the chat target, with the arguments in the same order: text, title,
        // link.
        findViewById<LinearLayout>(R.id.ll_wechat_ment).setOnClickListener {

            WechatMomentsShare(object : PlatformActionListener {
                override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {

                    ToastUtils.showShort("分享成功")
                    finish()
                }

                override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {

                    ToastUtils.showShort("分享失败")
                    finish()
                }

                override fun onCancel(platform: Platform?, i: Int) {

                    ToastUtils.showShort("分享取消")
                    finish()
                }
            }
            ).shareWebpager(shareText, shareTitle, url)
        }
    }

    /**
     * The extra keys must match the ones initData reads, or the title and text arrive missing and
     * the default link is used.
     */
    fun start(context: Context, houseId: Int, title: String, text: String) {
        val intent = Intent(context, ShareActivity::class.java)
        intent.putExtra("houseid", houseId)
        intent.putExtra("title", title)
        intent.putExtra("text", text)
        context.startActivity(intent)
    }
}

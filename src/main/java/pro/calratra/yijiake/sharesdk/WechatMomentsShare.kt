/*
 * Packs text, title and link into web-page share parameters and hands them to ShareSDK's WeChat
 * Moments platform.
 */
package pro.calratra.yijiake.sharesdk

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.moments.WechatMoments

/**
 * 微信朋友圈分享: shares a web page to WeChat Moments; the outcome goes to the listener.
 */
class WechatMomentsShare(private val listener: PlatformActionListener) {

    fun shareWebpager(text: String, title: String, url: String) {
        val params = Platform.ShareParams()
        params.setShareType(Platform.SHARE_WEBPAGE)
        params.setText(text)
        params.setTitle(title)
        params.setUrl(url)
        // The constructor's listener is set before share, so the share's result reaches it. Unlike
        // WechatShare, no image URL is set.
        ShareSDK.getPlatform(WechatMoments.NAME).apply {
            setPlatformActionListener(listener)
            share(params)
        }
    }
}

package pro.calratra.yijiake.sharesdk

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

/**
 * 微信好友分享: shares a web page to a WeChat chat; the outcome goes to the listener.
 */
class WechatShare(private val listener: PlatformActionListener) {

    fun shareWebpager(text: String, title: String, url: String, imageUrl: String) {
        val params = Platform.ShareParams()
        params.setShareType(Platform.SHARE_WEBPAGE)
        params.setText(text)
        params.setTitle(title)
        params.setUrl(url)
        params.setImageUrl(imageUrl)
        ShareSDK.getPlatform(Wechat.NAME).apply {
            setPlatformActionListener(listener)
            share(params)
        }
    }
}

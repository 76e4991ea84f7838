package pro.calratra.yijiake.wxapi

import cn.sharesdk.wechat.utils.WechatHandlerActivity

// ShareSDK's WeChat callback (login and shares); ShareSDK handles it all.
class WXEntryActivity : WechatHandlerActivity()

/*
 * Holds WeChat payment request fields, each defaulting to an empty string.
 */
package pro.calratra.yijiake.wxapi

class PayParameters {
    var appId = ""
    var partnerId = ""
    var prepayId = ""
    var nonceStr = ""
    var timeStamp = ""  // 时间戳
    var sign = ""
}

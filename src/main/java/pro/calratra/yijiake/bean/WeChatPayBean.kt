/*
 * Immutable holder of seven required Strings, keeping timeStamp as text rather than a number.
 */
package pro.calratra.yijiake.bean

data class WeChatPayBean(
    val appId: String,
    val nonceStr: String,
    val packageValue: String,
    val partnerId: String,
    val prepayId: String,
    val sign: String,
    val timeStamp: String
)

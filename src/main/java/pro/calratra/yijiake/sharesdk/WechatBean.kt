/*
 * Immutable holder of thirteen non-null account fields, with data-class equality, hashing and copy
 * across every field.
 */
package pro.calratra.yijiake.sharesdk

data class WechatBean(
    val city: String, val country: String, val expiresIn: Int, val expiresTime: Long,
    val gender: String, val icon: String, val nickname: String,
    val openid: String, val province: String, val refresh_token: String,
    val token: String, val unionid: String, val userID: String
)

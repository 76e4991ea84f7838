/*
 * Immutable holder of fourteen non-null account fields; Kotlin generates equals, hashCode, copy
 * and toString over all of them.
 */
package pro.calratra.yijiake.sharesdk

data class QQBean(
    val expiresIn: Int, val expiresTime: Long,
    val gender: String, val icon: String, val iconQzone: String,
    val nickname: String, val pay_token: String, val pf: String,
    val pfkey: String, val secret: String, val secretType: String,
    val token: String, val unionid: String, val userID: String
)

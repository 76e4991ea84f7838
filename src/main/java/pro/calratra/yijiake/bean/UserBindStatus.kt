/*
 * Immutable pair of required Int values for qq and weChat.
 */
package pro.calratra.yijiake.bean

data class UserBindStatus(
    val qq: Int,
    val weChat: Int
)

/*
 * Holds one user record with identity, phone, loan amount and creation time, plus gender and
 * status as integer codes.
 */
package pro.calratra.yijiake.bean

data class LoansUserBean(
    val createTime: String,
    val gender: Int,
    val identifyCard: String,
    val loanAmount: String,
    val phone: String,
    val status: Int,
    val userName: String
)

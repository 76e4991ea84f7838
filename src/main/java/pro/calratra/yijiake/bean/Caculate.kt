/*
 * Describes one repayment period: a period number, amounts as strings, and a background resource
 * id.
 */
package pro.calratra.yijiake.bean

data class Caculate(
    val periods: Int,
    val monthTotal: String,
    val monthPrincipals: String,
    val monthInyerest: String,
    val surplusTotal: String,
    val backgroundResId: Int
)

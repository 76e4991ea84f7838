/*
 * Pairs one Data value with an integer code and a message; none is nullable.
 */
package pro.calratra.yijiake.bean

data class BaseBean(
        val data: Data,
        val code: Int,
        val message: String
)

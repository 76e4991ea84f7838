/*
 * Holds a response with an integer code, a string data value and a message.
 */
package pro.calratra.yijiake.bean

data class FileBean(
    val code: Int,
    val data: String,
    val message: String
)

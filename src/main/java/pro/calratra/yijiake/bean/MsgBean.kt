/*
 * Holds one message with its id, title, content and creation time.
 */
package pro.calratra.yijiake.bean

data class MsgBean (
        val content: String,
        val createTime: String,
        val id: Int,
        val title: String
)

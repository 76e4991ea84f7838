/*
 * Holds one agent review: the reviewer's name, the review text, the portrait and the score, all as
 * strings.
 */
package pro.calratra.yijiake.bean

data class AgentCommentsBean(
        val userName: String,
        val evaluate: String,
        val headPortrait: String,
        val score: String
)

/*
 * Carries one banner entry: image, name, target URL, time strings, note and status code.
 */
package pro.calratra.yijiake.bean

data class BannerBean(
        val bannerImage: String,
        val bannerName: String,
        val bannerUrl: String,
        val createTime: String,
        val effectiveTime: String,
        val id: Int,
        val note: String,
        val status: Int
)

/*
 * Groups a building's floor list with its building and unit strings.
 */
package pro.calratra.yijiake.bean

data class BuildingSellBean(
        val building: String,
        val floors: List<BuildingSellFloorBean>,
        val unit: String
)

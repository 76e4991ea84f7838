/*
 * Holds one house number entry with its numeric id and integer status.
 */
package pro.calratra.yijiake.bean

data class BuildingSellFloorHouseNumberBean(
    val houseNumber: String,
    val id: Int,
    val status: Int
)

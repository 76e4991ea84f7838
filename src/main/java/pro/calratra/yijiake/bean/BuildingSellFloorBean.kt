package pro.calratra.yijiake.bean

/**
 * 楼盘楼层和房源信息
 */
data class BuildingSellFloorBean(
    val floor: String,
    val houseNumbers: List<BuildingSellFloorHouseNumberBean>
)

package pro.calratra.yijiake.bean

/**
 * Holds one building listing. city and region are kept apart from cityName and regionName.
 */
data class BuildingsBean(
    val accountName: String,
    // @param address 地址
    val address: String,
    val buildingImage: String,
    val buildingName: String,
    // @param city 城市
    val city: String,
    val cityName: String,
    // @param id 楼盘id
    val id: Int,
    // @param region 区域
    val region: String,
    val regionName: String
)

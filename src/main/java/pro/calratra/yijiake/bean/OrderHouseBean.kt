package pro.calratra.yijiake.bean

/**
 * city and region hold codes, while cityName and regionName hold the matching display names.
 */
data class OrderHouseBean(
    val amount: String,
    val buildingName: String,//楼盘名称
    val city: String,//所属市code
    val cityName: String,
    val houseCharacteristic: String,//户型特点
    val id: Int,
    val images: String,
    val notifyTime: String,
    val office: Int,//厅
    val region: String,//所属区code
    val regionName: String,//所属区
    val room: Int,//室
    val title: String//房源简述
)

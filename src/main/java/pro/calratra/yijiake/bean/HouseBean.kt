/*
 * Holds one house listing as an immutable value, with building, location, price and room fields.
 */
package pro.calratra.yijiake.bean

/**
 * Every property is non-null, and price, area, rental and coordinates are kept as strings rather
 * than numbers.
 */
data class HouseBean(
    val buildingId: Int,
    val buildingName: String,
    val city: String,
    val cityName: String,
    val classifyId: Int,
    val houseArea: String,
    val houseCharacteristic: String,
    val houseTotalPrice: String,
    val id: Int,
    val images: String,
    val latitude: String,
    val longitude: String,
    val region: String,
    val regionName: String,
    val rental: String,
    val room: Int,
    val title: String
)

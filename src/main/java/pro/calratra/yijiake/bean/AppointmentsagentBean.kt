/*
 * Holds one house listing as read-only values, pairing city and region codes with display names.
 */
package pro.calratra.yijiake.bean

/**
 * Price, area and rent are strings, room and status ints; no field is nullable.
 */
data class AppointmentsagentBean(
        val buildingName: String,
        val city: String,
        val cityName: String,
        val classifyId: Int,
        val houseArea: String,
        val houseCharacteristic: String,
        val houseTotalPrice: String,
        val id: Int,
        val images: String,
        val region: String,
        val regionName: String,
        val rental: String,
        val room: Int,
        val status: Int,
        val title: String,
        val userName: String,
        val phone: String
)

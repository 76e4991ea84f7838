/*
 * Immutable data class that pairs an agent's name, id, phone and portrait with house listing
 * details. City and region each appear as both a value and a name, alongside area, price, rental,
 * room count, level and status.
 */
package pro.calratra.yijiake.bean

data class AppointmentsUserBean(
        val agentHeadPortrait: String,
        val agentName: String,
        val agentId: Int,
        val agentPhone: String,
        val buildingName: String,
        val city: String,
        val cityName: String,
        val classifyId: Int,
        val houseArea: String,
        val houseCharacteristic: String,
        val houseTotalPrice: String,
        val id: Int,
        val images: String,
        val level: Int,
        val region: String,
        val regionName: String,
        val rental: String,
        val room: Int,
        val status: Int,
        val title: String
)

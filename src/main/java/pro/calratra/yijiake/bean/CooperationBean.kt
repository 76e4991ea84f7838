package pro.calratra.yijiake.bean

/**
 * gender is stored as a raw Int code, while phone stays a String.
 */
data class CooperationBean(
    val gender: Int,
    // @param phone 手机号
    val phone: String,
    val userName: String
)

/*
 * Only role may be null; phone, password and type start empty.
 */
package pro.calratra.yijiake.bean

class UserInfoBean {
    var role: Int? = null

    var phone: String = ""
    var password: String = ""
    var type: String = ""
}

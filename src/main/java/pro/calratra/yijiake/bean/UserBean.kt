/*
 * Mutable user profile holder in which every field is nullable and starts as null.
 */
package pro.calratra.yijiake.bean

class UserBean {
    //性别
    var gender: Int? = null

    /**
     * Even id may be absent, so callers must handle null before using any field.
     */
    var id: Int? = null

    //姓名
    var userName: String? = null

    //手机号
    var phone: String? = null

    //头像
    var headPortrait: String? = null

    //角色
    var role: Int? = null

    var isAuth: Int? = null

    //所属经纪公司
    var agentCompany: String? = null

    //管理权限
    var permission: String? = null

    //登录账号
    var loginAccount: String? = null

}

package pro.calratra.yijiake.config

class Constants {


    /**
     * These vars are in-memory state shared across the process. Unlike AppUser values they are not
     * persisted, so they reset when the process restarts.
     */
    companion object {
        //注册
        const val KEY_REGISTER = "RegisterActivity"
        //设置密码
        const val KEY_PASSWORDSET = "PasswordSetActivity"
        //注册
        const val REGISTER = 1
        //忘记密码
        const val FORGOTPWD = 2
        //登录
        const val AUTHORIZE = 3

        const val INTERVAL_TIME = 1000L

        /**
         * 1000 * 60L = 60000, which is sixty steps of INTERVAL_TIME.
         */
        const val TOTAL_TIME = 1000 * 60L

        const val OPENID_KEY = "";

        var list_my_house = 0;

        var authorizeType = 0
        //列表 Key
        const val LIST_COM_KEY: String = "list_com_key"
        //默认 实体商品
        var list_com_classifyId: String = "2"
        var list_com_title: String = ""

        //房屋列表 租房
        const val LIST_HOUSE_RENT: Int = 0x00010001
        //房屋列表 二手
        const val LIST_HOUSE_SEONND: Int = 0x00010002
        //房屋列表 新房
        const val LIST_HOUSE_NEW: Int = 0x00010003
        //房屋列表 商铺
        const val LIST_HOUSE_SHOP: Int = 0x00010004
        //房屋列表 推荐
        const val LIST_HOUSE_RECOMMEND: Int = 0x00010005
        //房屋列表 直通车
        const val LIST_HOUSE_DIRECT: Int = 0x00010009
        //我发布的房间
        const val LIST_MY_HOUSE: Int = 0x00010013
        //成交房源
        const val LIST_HOUSE_DEAL: Int = 0x00010017

        //我搜索的关键字
        const val LIST_SEARCH: Int = 0x00010016

        //列表 列表 同城 华文字母
        const val LIST_HOME_PRICE_SHORT: Int = 0x00010014
        //列表 同城待售
        const val LIST_HOME_CITY_SELL: Int = 0x00010015

        //我关注的
        const val LIST_MY_FOUCS: Int = 0x00010011
        //我浏览的
        const val LIST_MY_SEE: Int = 0x00010012

        //详情 类型
        var houseDetailType = -1

        /**
         * Detail codes mirror list codes, with the high part raised from 0x0001 to 0x0002 and the
         * low part kept. For example, LIST_HOUSE_RENT is 0x00010001 and DETAIL_HOUSE_RENT is
         * 0x00020001. HOUSE_SOURCES uses 0x0003.
         */
        var mClassifyIdDetailType: String = "1"
        //详情 Key
        const val DETAIL_COM_KEY: String = "detail_com_key"

        //详情 列表 列表 同城 华文字母
        const val DETAIL_HOME_PRICE_SHORT: Int = 0x00020014
        //详情 同城待售
        const val DETAIL_HOME_CITY_SELL: Int = 0x00020015
        //详情 房屋列表 租房
        const val DETAIL_HOUSE_RENT: Int = 0x00020001
        //详情 房屋列表 二手
        const val DETAIL_HOUSE_SEONND: Int = 0x00020002
        //详情 房屋列表 新房
        const val DETAIL_HOUSE_NEW: Int = 0x00020003
        //详情 房屋列表 商铺
        const val DETAIL_HOUSE_SHOP: Int = 0x00020004
        //详情 房屋列表 推荐
        const val DETAIL_HOUSE_RECOMMEND: Int = 0x00020005
        //详情 直通车
        const val DETAIL_HOUSE_DIRECT: Int = 0x00020009
        //详情 我关注的
        const val DETAIL_MY_FOUCS: Int = 0x00020011
        //详情 我浏览的
        const val DETAIL_MY_SEE: Int = 0x00020012
        //详情 我已发布的房屋
        const val DETAIL_MY_HOUSE: Int = 0x00020013
        //操作码
        var requestCode: String = ""
        var cookie: String = ""
        //openId WECHAT
        var OPENID: String = OPENID_KEY
        //城市
        var cityId: String = "3708"
        //签名
        var mAliSignature: String = ""
        var mWeChatSignature: String = ""
        //保证金
        var mEarnestMoney: String? = ""
        //房屋详情中的 房屋编号
        var houseDetailNum: String = ""

        var mWeChatPay: Boolean = false

        var isShareApp: String = ""
        //钟点房id
        var houseUnit: String = ""
        //////////我的房源之房屋信息元素/////////////

        const val HOUSE_SOURCES:Int = 0x00030016
        var phone: String= ""
    }
}

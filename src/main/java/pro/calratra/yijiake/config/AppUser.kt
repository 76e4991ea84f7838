/*
 * Persists the signed-in user's state and a search history in the default SPUtils preference
 * store, under the key constants declared below. Beans are turned into JSON with Gson when saved
 * and parsed back when read, and empty text or a parse error gives null. Third-party login data is
 * saved as raw strings and is parsed into WechatBean or QQBean only when read. Search terms are
 * kept as one comma-joined string, and deleteSearchData sets the shared isDeleteSearData flag
 * before calling putSearchData.
 */
package pro.calratra.yijiake.config

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.bean.UserBean
import pro.calratra.yijiake.bean.UserInfoBean
import pro.calratra.yijiake.sharesdk.QQBean
import pro.calratra.yijiake.sharesdk.WechatBean

class AppUser {

    companion object {
        const val TAG: String = "AppUser"

        //标记用户是否第一次启动
        const val FIRST_KEY = "first_key"
        const val LOGIN_WAY = "login_way"
        //个人用户登录返回缓存
        const val USER_KEY = "user_key"
        //个人用户登录返回缓存
        const val USER_INFO_KEY = "user_info_key"
        //商户用户登录认证ID
        const val USER_AU_KEY = "user_au_key"
        //微信登录信息
        const val USER_WECHAT_KEY = "user_wechat_key"
        const val USER_QQ_KEY = "user_qq_key"

        /**
         * Holds the whole search history as a single comma-joined string, which putSearchData
         * rebuilds and deleteSearchData filters.
         */
        const val SEARCH_KEY = "search_key"
        const val SEARCH_KEY1 = "search_key1"

        fun putFirstRun(isFirst: Boolean) {
            SPUtils.getInstance().put(FIRST_KEY, isFirst)
        }

        /**
         * Returns false until putFirstRun has stored a value.
         */
        fun getIsFirstRun(): Boolean {
            return SPUtils.getInstance().getBoolean(FIRST_KEY, false)
        }

        //保存登录方式
        fun putLoginWay(loginWay: Int) {
            SPUtils.getInstance().put(LOGIN_WAY, loginWay)
        }

        //获取登录方式
        fun getLoginWay(): Int {
            // Falls back to Constants.AUTHORIZE (3) when no login way has been saved.
            return SPUtils.getInstance().getInt(LOGIN_WAY, Constants.AUTHORIZE)
        }

        //保存登录用户信息
        fun putUser(userInfoBean: UserInfoBean?) {
            // Gson writes a null bean as the text "null", which getUser parses back to null.
            SPUtils.getInstance().put(USER_KEY, Gson().toJson(userInfoBean))
        }

        //获取登录用户信息
        fun getUser(): UserInfoBean? {
            val info = SPUtils.getInstance().getString(USER_KEY)
            // Empty stored text and JSON that does not fit UserInfoBean both give null; parse
            // failures are logged, not thrown.
            return try {
                if (!StringUtils.isEmpty(info))
                    Gson().fromJson<UserInfoBean>(info, UserInfoBean::class.java)
                else
                    null
            } catch (e: Exception) {
                LogUtils.e(TAG, "getUser Exception:" + e)
                null
            }

        }
        //保存登录用户信息
        fun putUserInfo(userBean: UserBean?) {
            // UserBean goes under USER_INFO_KEY, while putUser stores UserInfoBean under USER_KEY,
            // so each getter must be paired with its own putter.
            SPUtils.getInstance().put(USER_INFO_KEY, Gson().toJson(userBean))
        }

        //获取登录用户信息
        fun getUserInfo(): UserBean? {
            val info = SPUtils.getInstance().getString(USER_INFO_KEY)
            return try {
                if (!StringUtils.isEmpty(info))
                    Gson().fromJson<UserBean>(info, UserBean::class.java)
                else
                    null
            } catch (e: Exception) {
                LogUtils.e(TAG, "getUserInfo Exception:" + e)
                null
            }

        }
        //保存登录认证ID
        fun putAuthorizeId(id:Int) {
            SPUtils.getInstance().put(USER_AU_KEY, id)
        }
        //获取登录认证ID
        fun getAuthorizeId(): Int{
            return  SPUtils.getInstance().getInt(USER_AU_KEY)
        }
        //保存登录用户信息
        fun putWechatInfo(string: String) {
            // The string is stored unchanged, and getWechatInfo later parses it as WechatBean
            // JSON.
            SPUtils.getInstance().put(USER_WECHAT_KEY, string)
        }
        //获取登录用户信息
        fun getWechatInfo(): WechatBean? {
            val info = SPUtils.getInstance().getString(USER_WECHAT_KEY, "")
            return try {
                if (!StringUtils.isEmpty(info))
                    Gson().fromJson<WechatBean>(info, WechatBean::class.java)
                else
                    null
            } catch (e: Exception) {
                LogUtils.e(TAG, "getUserInfo Exception:" + e)
                null
            }

        }
        //保存登录用户信息
        fun putQQInfo(string: String) {
            SPUtils.getInstance().put(USER_QQ_KEY, string)
        }
        //获取登录用户信息
        fun getQQInfo(): QQBean? {
            val info = SPUtils.getInstance().getString(USER_QQ_KEY, "")
            return try {
                if (!StringUtils.isEmpty(info))
                    Gson().fromJson<QQBean>(info, QQBean::class.java)
                else
                    null
            } catch (e: Exception) {
                LogUtils.e(TAG, "getUserInfo Exception:" + e)
                null
            }

        }
        //保存搜索数据
        var isDeleteSearData:Boolean = false
        /**
         * With search equal to 1, str overwrites the whole history; any other value merges str
         * into the stored list, unless a pending delete means str must be stored exactly as given.
         */
        fun putSearchData(str: String,search :Int) {
            if (search==1){
                SPUtils.getInstance().put(SEARCH_KEY, str)
            }else {
                var newStr = ""
                    // Set only by deleteSearchData, where str is already the full filtered list,
                    // so it is stored as is and the flag is cleared for the next call.
                    if (isDeleteSearData) {
                        newStr = str
                        isDeleteSearData = false
                    } else {
                        if (getSearchData() != null) {
                            newStr = getSearchData()!!
                        }
                        var withoutCommas = newStr.replace(",", "")
                        LogUtils.i(TAG, "search trim:" + withoutCommas)
                        //包含文字且 有下一个字符
                        if (!StringUtils.isEmpty(withoutCommas) && newStr.contains(",")) {
                            val split = newStr.split(",")
                            // The count includes any empty leading piece, and past 30 pieces the
                            // history restarts with str alone, even if str was already present.
                            if (split.size > 30){
                                newStr = str
                            }else {
                                var isEquals = false
                                for (item in split) {
                                    LogUtils.i(TAG, "search newStr 2:" + StringUtils.equals(str, item))
                                    // A match keeps the stored text unchanged, so a term already
                                    // in the list is not added again.
                                    if (StringUtils.equals(str, item)) {
                                        newStr = getSearchData() + ""
                                        isEquals = true
                                    }
                                }
                                if (!isEquals) {
                                    newStr = getSearchData() + "," + str
                                    LogUtils.i(TAG, "search newStr 3  :" + newStr)
                                }
                            }
                        } else {
                            // Reached when nothing or a single term is stored: from "" adding "a"
                            // gives ",a", and from "a" adding "b" gives "a,b".
                            newStr = getSearchData() + "," + str
                            LogUtils.i(TAG, "search newStr 1:" + newStr)
                        }
                    }
                LogUtils.i(TAG, "search newStr :" + newStr+",isDeleteSearData:"+isDeleteSearData)
                    SPUtils.getInstance().put(SEARCH_KEY, newStr)
            }
        }
        //删除
        fun deleteSearchData(str: String ){
            // This must be set before the putSearchData call below; without it, that call would
            // treat the filtered list as one new term and append it.
            isDeleteSearData =true
            // Only the entry equal to str is removed, e.g. deleting "b" from "a,b,c" stores "a,c",
            // and deleting "a" from "ab,c" leaves "ab,c".
            var replace = getSearchData()?.split(",")?.filter { it != str }?.joinToString(",")
            LogUtils.i(TAG, "search replace :" + replace)
            AppUser.putSearchData(replace.toString(),0)
        }
        //获取搜素数据
        fun getSearchData(): String? {
            val info = SPUtils.getInstance().getString(SEARCH_KEY)
            LogUtils.i(TAG, "search info:" +info)
            return info
        }

    }
}

/*
 * Converts raw values into display text: nine-digit random codes, comma-separated and bracketed
 * list text, the part of a date-time string before its first space, large amounts shortened to
 * units of 万, formatted dates, and fixed Chinese labels for integer codes in listing data. Most
 * code-to-label functions return an empty string for null or unknown codes, but getRoomT and
 * getIsUnique fall back to a default label. The functions are independent, and only getClassifyId
 * touches shared state. It writes Constants.houseDetailType, so any later read of that field sees
 * the value from the most recent call that matched an id.
 */
package pro.calratra.yijiake.utils

import android.util.Log
import com.blankj.utilcode.util.LogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random
import org.apache.commons.lang3.StringUtils
import pro.calratra.yijiake.config.Constants

/**
 * Everything sits in the companion object, so callers use Utils.getX() without an instance, and
 * the class itself holds no fields.
 */
class Utils {
    companion object {
        /**
         * Appends nine nextInt(10) results to a string, so the code is always exactly nine digits.
         * Leading zeros are kept, as in "047318265", which matters if the caller parses it as a
         * number. Each call uses a new java.util.Random.
         */
        fun getRandom(): String {
            var ran2: Random = Random()
            var randomCode = ""
            var i = 0
            while (i < 9) {
                val strRand = ran2.nextInt(10)
                randomCode += strRand
                i++
            }
            return randomCode
        }

        /**
         * Splits on commas and drops empty pieces, so "a,,b," gives [a, b]. Pieces are not
         * trimmed, so "a, b" gives "a" and " b". Text without a comma becomes a one-element list.
         * Any exception is logged, and the list built so far is returned.
         */
        fun getListStr(string: String): ArrayList<String> {
            var mList: ArrayList<String> = ArrayList<String>()
            try {
                // The parameter is non-null, so this catches only "". Whitespace such as " " is
                // not empty and ends up as a single element.
                if (StringUtils.isEmpty(string)) return mList
                if (string.contains(",")) {
                    var mStrList: List<String> = string.split(",")
                    for (mStr: String in mStrList) {
                        if (!StringUtils.isEmpty(mStr)) mList.add(mStr)
                    }
                } else {
                    mList.add(string)
                }
            } catch (e: Exception) {
                LogUtils.e("getListStr", "Exception:" + e.toString())
            }
            return mList
        }

        /**
         * Turns text like "[a, b]" into "a,b" by deleting every bracket and every space, not only
         * the outer ones. Text lacking either '[' or ']' gives "" instead of the input.
         */
        fun getStrAsList(string: String): String {
            if (StringUtils.isEmpty(string)) return ""
            if (string.contains("[") && string.contains("]")) {
                var mStr: String = string
                mStr = mStr.replace("[", "").replace("]", "").trim()
                mStr = mStr.replace(" ", "").trim()
                LogUtils.i("getStrAsList:" + mStr)
                return mStr
            }
            return ""
        }

        /**
         * Returns everything before the first space, so "yyyy-MM-dd HH:mm" text yields its date
         * part. Without a space the result is "", not the input. A leading space also gives "".
         */
        fun getTimeTrime(str: String): String {
            if (str.contains(" ")) {
                var strList: List<String> = str.split(" ")
                return strList[0]
            }
            return ""
        }

        /**
         * Only values strictly above 10000 are shortened: "25000" becomes 2.5, and the fraction is
         * cut to give "2万". "10000" and smaller values are returned unchanged. Non-numeric text
         * makes toFloat throw, and the empty catch then returns the input as is.
         */
        fun getMoneyStr(string: String): String {
            try {
                if (string.toFloat() > 10000f) {
                    val str = "" + string.toFloat() / 10000f
                    LogUtils.i("getMoneyStr", "getMoneyStr1:" + str)
                    // For finite values, Float's text form always contains a decimal point, so
                    // this branch runs and the split keeps the whole part with no rounding, for
                    // example 19999 gives 1.9999 and then "1万".
                    if (str.contains(".")) {
                        var strList = str.split(".")
                        LogUtils.i("getMoneyStr", "getMoneyStr2:" + strList.toString())
                        return strList[0] + "万"
                    }
                }
            } catch (e: Exception) {
            }
            return string
        }

        /**
         * Codes 1 to 6 give that many rooms, and 7 gives "more than six". Null or any other code
         * gives "".
         */
        fun getRoom(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "一室"
            } else if (integer != null && integer == 2) {
                room = "二室"
            } else if (integer != null && integer == 3) {
                room = "三室"
            } else if (integer != null && integer == 4) {
                room = "四室"
            } else if (integer != null && integer == 5) {
                room = "五室"
            } else if (integer != null && integer == 6) {
                room = "六室"
            } else if (integer != null && integer == 7) {
                room = "六室以上"
            }
            return room
        }

        /**
         * Codes 1 to 4 give that many halls. Code 5, any other code and null all give the same
         * "more than four" label, so this never returns "".
         */
        fun getRoomT(integer: Int?): String {
            var room: String
            if (integer != null && integer == 1) {
                room = "一厅"
            } else if (integer != null && integer == 2) {
                room = "二厅"
            } else if (integer != null && integer == 3) {
                room = "三厅"
            } else if (integer != null && integer == 4) {
                room = "四厅"
            } else if (integer != null && integer == 5) {
                room = "四厅以上"
            } else {
                room = "四厅以上"
            }
            return room
        }

        /**
         * Maps codes 1 to 4 to east, south, west and north in that order. Other codes and null
         * give "".
         */
        fun getHouseToward(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "东"
            } else if (integer != null && integer == 2) {
                room = "南"
            } else if (integer != null && integer == 3) {
                room = "西"
            } else if (integer != null && integer == 4) {
                room = "北"
            }
            return room
        }

        /**
         * Here 0 is a real code meaning none and 1 means present. Anything else, including null,
         * gives "".
         */
        fun getHasElevator(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 0) {
                room = "无"
            } else if (integer != null && integer == 1) {
                room = "有"
            }
            return room
        }

        fun getDecorateType(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "毛坯"
            } else if (integer != null && integer == 2) {
                room = "简装"
            } else if (integer != null && integer == 3) {
                room = "精装"
            }
            return room
        }

        fun getHousePurpose(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "普通住宅"
            } else if (integer != null && integer == 2) {
                room = "公寓"
            } else if (integer != null && integer == 3) {
                room = "写字楼"
            } else if (integer != null && integer == 4) {
                room = "门面房"
            } else if (integer != null && integer == 5) {
                room = "别墅"
            } else if (integer != null && integer == 6) {
                room = "厂房"
            } else if (integer != null && integer == 7) {
                room = "商铺"
            }
            return room
        }

        /**
         * Matching is on exact string codes "1", "2" and "3" for low, middle and high floor, so
         * "01" or " 1" give "".
         */
        fun getHouseFloor(floor: String?): String {
            var room: String
            if (floor == null) return ""
            when (floor) {
                "1" -> room = "低楼层"
                "2" -> room = "中楼层"
                "3" -> room = "高楼层"
                else -> room = ""
            }
            return room
        }

        /**
         * Codes 1 to 4 run from monthly to yearly payment. Other codes and null give "".
         */
        fun getPayType(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "月付"
            } else if (integer != null && integer == 2) {
                room = "季度付"
            } else if (integer != null && integer == 3) {
                room = "半年付"
            } else if (integer != null && integer == 4) {
                room = "年付"
            }
            return room
        }

        fun getRentType(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "整租"
            } else if (integer != null && integer == 2) {
                room = "合租"
            } else if (integer != null && integer == 3) {
                room = "床位"
            }
            return room
        }

        fun getPassengerType(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "学生"
            } else if (integer != null && integer == 2) {
                room = "办公"
            } else if (integer != null && integer == 3) {
                room = "上班族"
            } else if (integer != null && integer == 4) {
                room = "不限"
            }
            return room
        }

        /**
         * Null and unknown codes fall back to "否", so only 1 produces "是".
         */
        fun getIsUnique(integer: Int?): String {
            var room: String
            if (integer != null && integer == 0) {
                room = "否"
            } else if (integer != null && integer == 1) {
                room = "是"
            } else {
                room = "否"
            }
            return room
        }

        /**
         * Code 1 means two full years and code 2 means five full years. Anything else gives "".
         */
        fun getEquityType(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "满两年"
            } else if (integer != null && integer == 2) {
                room = "满五年"
            }
            return room
        }

        fun getBusinessType(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "不限"
            } else if (integer != null && integer == 2) {
                room = "餐饮"
            }
            return room
        }

        /**
         * Uses 0 for not open and 1 for open. Unlike most mappers here, 0 is a valid code.
         */
        fun getBusiness(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 0) {
                room = "未营业"
            } else if (integer != null && integer == 1) {
                room = "营业中"
            }
            return room
        }

        fun getHouseType(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "商品房"
            } else if (integer != null && integer == 2) {
                room = "安置房"
            }
            return room
        }

        /**
         * Codes 1 to 4 are sale and review states, and codes 5 and 6 are rental states. Other
         * codes and null give "".
         */
        fun getHouseStatus(integer: Int?): String {
            var room: String = ""
            if (integer != null && integer == 1) {
                room = "出售中"
            } else if (integer != null && integer == 2) {
                room = "已售出"
            } else if (integer != null && integer == 3) {
                room = "待审核"
            } else if (integer != null && integer == 4) {
                room = "审核未通过"
            } else if (integer != null && integer == 5) {
                room = "出租中"
            } else if (integer != null && integer == 6) {
                room = "已出租"
            }
            return room
        }

        // Maps a classify id to the house detail type used by the detail screens
        fun getClassifyId(classifyId: Int?) {
            // Only ids 1 to 5 assign the field. Null or other ids leave the previous value in
            // place, and the log line below then shows that earlier value.
            if (classifyId != null) {
                if (classifyId == 1) {
                    Constants.houseDetailType = Constants.LIST_HOUSE_RENT
                } else if (classifyId == 2) {
                    Constants.houseDetailType = Constants.LIST_HOUSE_SEONND
                } else if (classifyId == 3) {
                    Constants.houseDetailType = Constants.LIST_HOUSE_NEW
                } else if (classifyId == 4) {
                    Constants.houseDetailType = Constants.LIST_HOUSE_SHOP
                } else if (classifyId == 5) {
                    Constants.houseDetailType = Constants.LIST_HOUSE_DIRECT
                }
            }
            // Logs on every call, including unmatched ids, which helps trace which detail type was
            // left in effect.
            LogUtils.i("getClassifyId:" + classifyId.toString() + ",houseDetailType:" + Constants.houseDetailType)
        }

        fun getTime(date: Date): String {//可根据需要自行截取数据显示
            Log.d("getTime()", "choice date millis: " + date.getTime())
            // A new SimpleDateFormat is built per call, so no formatter instance is shared between
            // calls. It uses the device's default time zone, so the day shown follows local time
            // rather than UTC.
            val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            return format.format(date)
        }
    }
}

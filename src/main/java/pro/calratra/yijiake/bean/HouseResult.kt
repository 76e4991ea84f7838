/*
 * Wraps one page of data with its page number, size and overall total.
 */
package pro.calratra.yijiake.bean

/**
 * data defaults to null, so a page can be built without any items.
 */
data class HouseResult<T>(
        val data: T?=null,
        val pageNum: Int,
        val pageSize: Int,
        val total: Int
)

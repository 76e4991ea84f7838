/*
 * Wraps a status code, optional message and optional payload of type T.
 */
package pro.calratra.yijiake.bean

/**
 * All three properties can be read anywhere but changed only inside this class.
 */
class Result<T> {
        var code: Int = 0
                private set
        var message: String? = null
                private set
        var data: T? = null
                private set
}

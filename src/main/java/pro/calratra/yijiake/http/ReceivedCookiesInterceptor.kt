package pro.calratra.yijiake.http

import okhttp3.Interceptor
import okhttp3.Response

import pro.calratra.yijiake.config.Constants

/**
 * 读取Cookie: keeps the name=value parts of the response's Set-Cookie headers in
 * Constants.cookie, for AddCookiesInterceptor to send back.
 */
class ReceivedCookiesInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val cookies = response.headers("Set-Cookie")
        if (cookies.isNotEmpty()) {
            Constants.cookie = cookies.joinToString("; ") { it.substringBefore(";") }
        }
        return response
    }
}

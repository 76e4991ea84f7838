package pro.calratra.yijiake.http

import okhttp3.Interceptor
import okhttp3.Response

import pro.calratra.yijiake.config.Constants

/**
 * 写入Cookie: sends the cookie kept in Constants.cookie with every request, once there is one.
 */
class AddCookiesInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        if (Constants.cookie.isNotEmpty()) {
            builder.addHeader("Cookie", Constants.cookie)
        }
        return chain.proceed(builder.build())
    }
}

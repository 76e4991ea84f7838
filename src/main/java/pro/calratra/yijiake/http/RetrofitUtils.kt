/*
 * Builds the ApiService proxy: an OkHttp client with fixed timeouts and two application
 * interceptors, wrapped by a Retrofit instance that parses replies with Gson. Each call to request
 * builds a new client and a new Retrofit instance, and reads the base URL again.
 */
package pro.calratra.yijiake.http

import android.content.Context

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitUtils {
    fun request(context: Context): ApiService {

        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS) //设置15秒连接超时
            .readTimeout(45L, TimeUnit.SECONDS)    //设置45秒的读取超时
            .writeTimeout(55L, TimeUnit.SECONDS)   //设置55秒的写入超时
            .addInterceptor(ReceivedCookiesInterceptor())//应用拦截器——读取Cookie
            .addInterceptor(AddCookiesInterceptor())//应用拦截器——写入Cookie
            .build()
        // Retrofit's baseUrl throws IllegalArgumentException unless the URL's path ends in a
        // slash, because ApiService's relative paths are joined after it.
        val retrofit: Retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(Url.BASE_URL)
            .client(okHttpClient)
            .build()
        return retrofit.create(ApiService::class.java)
    }

}

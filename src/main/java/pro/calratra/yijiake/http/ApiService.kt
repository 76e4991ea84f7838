/*
 * Declares the backend's HTTP calls as a Retrofit interface. RetrofitUtils turns it into a proxy,
 * so each method only builds a Call, which runs once the caller executes or enqueues it. Relative
 * paths are joined to the base URL, and {id} segments are filled from @Path arguments. Parameter
 * maps go either into the query string (@QueryMap) or, through the Gson converter, into a JSON
 * body (@Body). Most replies are parsed as Result, and many listing calls nest a HouseResult
 * around the list.
 */
package pro.calratra.yijiake.http

import java.util.HashMap

import okhttp3.MultipartBody

import pro.calratra.yijiake.bean.AgentCommentsBean
import pro.calratra.yijiake.bean.AppointmentsUserBean
import pro.calratra.yijiake.bean.AppointmentsagentBean
import pro.calratra.yijiake.bean.BannerBean
import pro.calratra.yijiake.bean.BuildingSellBean
import pro.calratra.yijiake.bean.BuildingsBean
import pro.calratra.yijiake.bean.CityBean
import pro.calratra.yijiake.bean.Data
import pro.calratra.yijiake.bean.FileBean
import pro.calratra.yijiake.bean.HouseBean
import pro.calratra.yijiake.bean.HouseDetailBean
import pro.calratra.yijiake.bean.HouseResult
import pro.calratra.yijiake.bean.LoansUserBean
import pro.calratra.yijiake.bean.MsgBean
import pro.calratra.yijiake.bean.OrderHouseBean
import pro.calratra.yijiake.bean.Result
import pro.calratra.yijiake.bean.UserBean
import pro.calratra.yijiake.bean.UserBindStatus
import pro.calratra.yijiake.bean.WeChatPayBean

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Several paths are reused under different verbs, so the annotation, not the path, picks the
 * action: yijiake/api/houses/{id} is read by GET, replaced by PUT and removed by DELETE, and
 * yijiake/api/follows is added by POST, changed by PATCH and listed by GET.
 */
interface ApiService {
    /**
     * Cities come back as a bare list inside Result, with no HouseResult layer; getAreaData reuses
     * CityBean for the regions of one city.
     */
    @GET("yijiake/common/cities")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getCitys(): Call<Result<List<CityBean>>>

    /**
     * The id is URL-encoded into the path, so getAreaData("5") requests
     * yijiake/common/cities/5/regions, and a slash inside an id is escaped rather than adding a
     * segment.
     */
    @GET("yijiake/common/cities/{id}/regions")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getAreaData(@Path("id") id: String): Call<Result<List<CityBean>>>


    /**
     * Each map entry becomes one URL-encoded query parameter, in the map's iteration order.
     * Retrofit rejects a null key or value with IllegalArgumentException when the request is
     * created. HouseBean lists are shared with getHousesOwner, getHousesDeal, getSimilarHouse and
     * getFollows, so a change to HouseBean affects all of these calls.
     */
    @GET("yijiake/api/houses")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getHouseData(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<HouseBean>>>>

    @GET("yijiake/api/houses/owner")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getHousesOwner(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<HouseBean>>>>

    @GET("yijiake/api/houses/deal")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getHousesDeal(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<HouseBean>>>>

    /**
     * The path id and the query map combine: getSimilarHouse("7", map) requests
     * yijiake/api/houses/7/similar, followed by ?key=value for each map entry.
     */
    @GET("yijiake/api/houses/{id}/similar")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getSimilarHouse(@Path("id") id: String, @QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<HouseBean>>>>

    @GET("yijiake/api/houses/{id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getHouseDetail(@Path("id") id: String): Call<Result<HouseDetailBean>>

    /**
     * Not to be confused with getAppointments: this path is appointments/agent and parses
     * AppointmentsagentBean, while that one is agent/appointments and parses AgentCommentsBean.
     */
    @GET("yijiake/api/appointments/agent")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getAppointmentsAgent(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<AppointmentsagentBean>>>>

    @GET("yijiake/api/agent/appointments")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getAppointments(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<AgentCommentsBean>>>>

    @GET("yijiake/api/appointments/user")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getAppointmentsUser(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<AppointmentsUserBean>>>>


    @GET("yijiake/api/buildings")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getBuildingsData(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<BuildingsBean>>>>

    /**
     * Unlike getBuildingsData, the sell list for one building comes back directly inside Result,
     * with no HouseResult layer.
     */
    @GET("yijiake/api/buildings/{id}/sell")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getBuildingsSell(@Path("id") id: String): Call<Result<List<BuildingSellBean>>>

    @GET("yijiake/api/loans")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getUserLoans(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<LoansUserBean>>>>

    @GET("yijiake/api/banners")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getBanners(): Call<Result<List<BannerBean>>>

    @POST("yijiake/api/follows")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun addfollows(@QueryMap params: HashMap<String, String>): Call<Result<Data>>

    @PATCH("yijiake/api/follows")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun patchfollows(@QueryMap params: HashMap<String, String>): Call<Result<Data>>

    @GET("yijiake/api/follows")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getFollows(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<HouseBean>>>>

    @GET("yijiake/api/messages")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getMsg(@QueryMap params: HashMap<String, String>): Call<Result<List<MsgBean>>>

    @GET("yijiake/api/houses/order")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getOrderHouses(@QueryMap params: HashMap<String, String>): Call<Result<HouseResult<List<OrderHouseBean>>>>

    @POST("yijiake/api/houses/{id}/appointment")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun addAppointmentHouse(@Path("id") id: String): Call<Result<Data>>

    /**
     * This call has no Content-Type header, since a multipart request carries its own header with
     * the part boundary. The reply is parsed straight into FileBean rather than Result.
     */
    @Multipart
    @POST("yijiake/common/file")
    fun postFile(@Part file: MultipartBody.Part): Call<FileBean>

    @PATCH("yijiake/api/appointments/{id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun patchAppointments(@Path("id") id: String): Call<Result<Data>>

    @PUT("yijiake/api/appointments")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun userAppointments(@QueryMap params: HashMap<String, String>): Call<Result<Data>>

    @DELETE("yijiake/api/houses/{id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun deleteHouseDetail(@Path("id") id: String): Call<Result<Data>>

    /**
     * The id selects the house in the path, while Gson serialises the map into a JSON object of
     * string fields, matching the JSON Content-Type header.
     */
    @PUT("yijiake/api/houses/{id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun modifyHouseDetail(@Path("id") id: String, @Body params: HashMap<String, String>): Call<Result<Data>>

    @PATCH("yijiake/api/password")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun modifyPwd(@QueryMap params: HashMap<String, String>): Call<Result<Data>>

    @PUT("yijiake/api/accounts")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun modifyUserinfo(@Body params: HashMap<String, String>): Call<Result<Data>>

    @GET("yijiake/api/validate")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun checkCode(@QueryMap params: HashMap<String, String>): Call<Result<Data>>

    @POST("yijiake/api/houses")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun addHouseData(@Body params: HashMap<String, String>): Call<Result<Data>>

    @POST("yijiake/api/houses/find")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun findRentHouse(@Body params: HashMap<String, String>): Call<Result<Data>>

    @POST("yijiake/api/houses/buy")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun findBuyHouse(@Body params: HashMap<String, String>): Call<Result<Data>>

    @POST("yijiake/api/loans")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun addLoans(@Body params: HashMap<String, String>): Call<Result<Data>>

    @POST("yijiake/api/properties")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun addProperties(@Body params: HashMap<String, String>): Call<Result<Data>>

    /**
     * This is the only non-multipart call without the JSON Content-Type header; its map still goes
     * into the query string.
     */
    @GET("yijiake/api/sms")
    fun requestSms(@QueryMap params: HashMap<String, String>): Call<Result<Data>>

    /**
     * Unlike the other body maps, this one is HashMap<String, Any>, so Gson writes each value by
     * its runtime type and keeps numbers and booleans as JSON numbers and booleans instead of
     * strings.
     */
    @POST("yijiake/api/third/login")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun requsetAuthorizeLogin(@Body params: HashMap<String, Any>): Call<Result<UserBean>>

    @PUT("yijiake/api/third/bind")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun requsetAuthorizeBind(@Body params: HashMap<String, String>): Call<Result<Data>>


    @GET("yijiake/api/third/need/bind")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun requsetAuthorizeNeed(@QueryMap params: HashMap<String, String>): Call<Result<Data>>


    @POST("yijiake/api/suggestions")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun requsetSuggestion(@QueryMap params: HashMap<String, String>): Call<Result<Data>>

    @POST("yijiake/api/login")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun requsetLogin(@QueryMap params: HashMap<String, String>): Call<Result<UserBean>>

    @POST("yijiake/api/register")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun requsetRegister(@QueryMap params: HashMap<String, String>): Call<Result<Data>>

    @POST("yijiake/api/logout")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun logout(): Call<Result<Data>>

    @POST("yijiake/api/cooperates")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun requestCooperation(@Body params: HashMap<String, String>): Call<Result<Data>>

    @POST("yijiake/api/reset")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun resetPwd(@QueryMap params: HashMap<String, String>): Call<Result<Data>>


    @GET("yijiake/api/bind/status")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getBindStatus(): Call<Result<UserBindStatus>>

    /**
     * The reply is parsed as FileBean, the same shape as the upload reply, without the Result
     * layer, whereas getWeChatSignature returns a WeChatPayBean inside Result, so code that
     * handles both calls must read them differently.
     */
    @GET("yijiake/api/pay/ali")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getAliSignature(@QueryMap params: HashMap<String, String>): Call<FileBean>

    @GET("yijiake/api/pay/wechat")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getWeChatSignature(@QueryMap params: HashMap<String, String>): Call<Result<WeChatPayBean>>
}

// Stand-in for the app's REST backend (http/ApiService.kt, paths under yijiake/): an in-memory server on the JDK HttpServer and Gson, seeded from seed.json.
// Seeded accounts: user 13800000001 / 123456 (login type 1, role 2); agent 13900000002 / 123456 (login type 2, role 5).
// SMS codes are printed as "SMS <phone>: <code>" and kept in smsCode(phone). Images (/img/<name>.png) are generated solid-colour PNGs.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class User(var id: Int, var phone: String, var password: String, var role: Int, var userName: String, var gender: Int = 0,
           var headPortrait: String = "", var agentCompany: String = "", var isAuth: Int = 0,
           var qqOpenId: String = "", var weChatOpenId: String = "")

class Session(val id: String, var userId: Int? = null, var smsPhone: String? = null)
class SmsCode(val code: String, val time: Long)
class Follow(val userId: Int, val houseId: Int, val time: Long)
class Appointment(val id: Int, val userId: Int, val houseId: Int, val agentId: Int, var status: Int = 0, var level: Int = 0,
                  var content: String = "", val createTime: String = "")
class Order(val id: Int, val userId: Int, val houseId: Int, val amount: String, val tradeNo: String, var contactName: String = "",
            var contactPhone: String = "", var paid: Boolean = false, var notifyTime: String = "")
class Upload(val name: String, val bytes: ByteArray, val contentType: String, val url: String, val userId: Int?)

/** The server's data. Houses, buildings and the records the app sends are kept as Gson objects with the app's field names. */
class Db {
    val cities = mutableListOf<JsonObject>()          // {id, name, lat, lng, regions: [{id, name}]}
    val users = mutableListOf<User>()
    val sessions = mutableMapOf<String, Session>()
    val smsCodes = mutableMapOf<String, SmsCode>()    // phone -> last code
    val verifiedPhones = mutableSetOf<String>()       // phones whose code passed api/validate
    val houses = mutableListOf<JsonObject>()
    val buildings = mutableListOf<JsonObject>()
    val banners = mutableListOf<JsonObject>()
    val pages = mutableMapOf<String, String>()
    val messages = mutableListOf<JsonObject>()        // userId 0 = for everyone
    val follows = mutableListOf<Follow>()
    val appointments = mutableListOf<Appointment>()
    val orders = mutableListOf<Order>()
    val loans = mutableListOf<JsonObject>()
    val properties = mutableListOf<JsonObject>()
    val cooperations = mutableListOf<JsonObject>()
    val finds = mutableListOf<JsonObject>()           // kind "find" (rent) or "buy"
    val suggestions = mutableListOf<JsonObject>()
    val uploads = mutableListOf<Upload>()
    var lastId = 20000
    fun newId() = ++lastId
    fun user(id: Int?) = users.firstOrNull { it.id == id }
    fun house(id: Int?) = houses.firstOrNull { it.i("id") == id }
}

class Fail(val code: Int, msg: String) : Exception(msg)

fun JsonObject.s(k: String): String = get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
fun JsonObject.i(k: String): Int = s(k).toDoubleOrNull()?.toInt() ?: 0

private val INT_FIELDS = setOf("business", "businessType", "classifyId", "decorateType", "duty", "equityType", "hasElevator", "hasParking",
        "hasStoreroom", "housePurpose", "houseToward", "houseType", "isUnique", "office", "passengerType", "transferFee", "payType", "rentType",
        "room", "totalFloor", "buildingId", "isPlatform")
private val SERVER_FIELDS = setOf("id", "ownerId", "accountId", "agentId", "isFollow", "isAppointment", "isPay", "cityName", "regionName",
        "createTime", "earnestMoney", "latitude", "longitude", "status", "city", "region")

class BackendServer(private val requestedPort: Int = 0) {
    val db = Db()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val pngCache = mutableMapOf<String, ByteArray>()

    val port: Int get() = server?.address?.port ?: requestedPort
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun smsCode(phone: String): String? = synchronized(this) { db.smsCodes[phone]?.code }

    fun start(): BackendServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", requestedPort), 0)
        executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        s.executor = executor
        s.createContext("/") { handle(it) }
        server = s
        seed()
        s.start()
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private class Req(val method: String, val q: Map<String, String>, val body: ByteArray, val contentType: String, var session: Session?) {
        var setCookie: String? = null
        fun p(k: String) = q[k]?.trim() ?: ""
        fun json(): JsonObject = try { JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject } catch (e: Exception) { JsonObject() }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            val body = ex.requestBody.readBytes()
            synchronized(this) {
                when {
                    path.startsWith("/img/") -> send(ex, 200, png(path.removePrefix("/img/")), "image/png")
                    path.startsWith("/pages/") -> {
                        val html = db.pages[path.removePrefix("/pages/")]
                        if (html == null) send(ex, 404, "not found".toByteArray(), "text/plain")
                        else send(ex, 200, "<html><head><meta charset=\"utf-8\"></head><body>$html</body></html>".toByteArray(), "text/html;charset=UTF-8")
                    }
                    path.startsWith("/yijiake/files/") -> {
                        val u = db.uploads.firstOrNull { it.name == path.removePrefix("/yijiake/files/") }
                        if (u == null) send(ex, 404, "not found".toByteArray(), "text/plain") else send(ex, 200, u.bytes, u.contentType)
                    }
                    else -> api(ex, path, body)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, gson.toJson(fail(500, "服务器错误")).toByteArray(), "application/json;charset=UTF-8")
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun api(ex: HttpExchange, path: String, body: ByteArray) {
        val q = (ex.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val sid = (ex.requestHeaders["Cookie"] ?: emptyList<String>()).flatMap { it.split(";") }.map { it.trim() }
                .firstOrNull { it.startsWith("JSESSIONID=") }?.substringAfter("=")
        val r = Req(ex.requestMethod.uppercase(), q, body, ex.requestHeaders.getFirst("Content-Type") ?: "", sid?.let { db.sessions[it] })
        val segs = path.removePrefix("/yijiake/").trim('/').split("/")
        val key = segs.joinToString("/") { if (it.isNotEmpty() && it.all(Char::isDigit)) "{}" else it }
        val id = segs.firstOrNull { it.isNotEmpty() && it.all(Char::isDigit) }?.toInt() ?: 0
        val out: JsonObject? = try { route(r, "${r.method} $key", id) } catch (f: Fail) { fail(f.code, f.message ?: "") }
        r.setCookie?.let { ex.responseHeaders.add("Set-Cookie", "JSESSIONID=$it; Path=/; HttpOnly") }
        if (out == null) send(ex, 404, gson.toJson(fail(404, "接口不存在")).toByteArray(), "application/json;charset=UTF-8")
        else send(ex, 200, gson.toJson(out).toByteArray(), "application/json;charset=UTF-8")
    }

    private fun ok(data: JsonElement? = null, msg: String = "成功") = JsonObject().apply {
        addProperty("code", 0); addProperty("message", msg); if (data != null) add("data", data)
    }

    private fun fail(code: Int, msg: String) = JsonObject().apply { addProperty("code", code); addProperty("message", msg) }

    private fun Req.me(): User? = session?.userId?.let { db.user(it) }
    private fun Req.user(): User = me() ?: throw Fail(1001, "请先登录")

    private fun newSession(r: Req, userId: Int?): Session {
        val s = Session(UUID.randomUUID().toString().replace("-", ""), userId)
        db.sessions[s.id] = s
        r.session = s
        r.setCookie = s.id
        return s
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

    private fun arr(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }

    private fun obj(vararg kv: Pair<String, Any?>) = JsonObject().apply {
        kv.forEach { (k, v) -> when (v) { is Number -> addProperty(k, v); is String -> addProperty(k, v); is JsonElement -> add(k, v) } }
    }

    /** Paged payload HouseResult: pageNum from 1 ("" or 0 = 1), pageSize ("" = everything), exact total. */
    private fun <T> page(r: Req, all: List<T>, f: (T) -> JsonElement): JsonObject {
        val num = r.p("pageNum").toIntOrNull()?.coerceAtLeast(1) ?: 1
        val size = r.p("pageSize").toIntOrNull()?.takeIf { it > 0 } ?: all.size
        val rows = if (size == 0) emptyList() else all.drop((num - 1) * size).take(size)
        return obj("data" to arr(rows.map(f)), "pageNum" to num, "pageSize" to size, "total" to all.size)
    }

    // ---------------------------------------------------------------- routes

    private fun route(r: Req, key: String, id: Int): JsonObject? = when (key) {
        "GET common/cities" -> ok(arr(db.cities.map { obj("id" to it.s("id"), "name" to it.s("name")) }))
        "GET common/cities/{}/regions" -> ok(db.cities.firstOrNull { it.s("id") == id.toString() }?.getAsJsonArray("regions"))
        "POST common/file" -> upload(r)
        "GET api/banners" -> ok(arr(db.banners))
        "GET api/houses" -> ok(page(r, filterHouses(r), ::row))
        "GET api/houses/owner" -> r.user().let { me ->
            ok(page(r, byTime(db.houses.filter { it.i("ownerId") == me.id && classOk(r, it) }, true), ::row))
        }
        "GET api/houses/deal" -> ok(page(r, byTime(db.houses.filter { sold(it) }, true), ::row))
        "GET api/houses/order" -> r.user().let { me ->
            ok(page(r, db.orders.filter { it.userId == me.id && it.paid && db.house(it.houseId) != null }.sortedByDescending { it.notifyTime }) { o ->
                row(db.house(o.houseId)!!).apply { addProperty("amount", o.amount); addProperty("notifyTime", o.notifyTime); addProperty("orderId", o.id) }
            })
        }
        "GET api/houses/{}/similar" -> ok(page(r, similar(house(id)), ::row))
        "GET api/houses/{}" -> ok(detail(r, house(id)))
        "POST api/houses" -> addHouse(r)
        "PUT api/houses/{}" -> editHouse(r, id)
        "DELETE api/houses/{}" -> ownHouse(r, id).let { h ->
            db.houses.remove(h); db.follows.removeAll { it.houseId == id }; ok(msg = "删除成功")
        }
        "POST api/houses/{}/appointment" -> book(r, id)
        "POST api/houses/find", "POST api/houses/buy" -> {
            keep(r, db.finds, "phone").addProperty("kind", if (key.endsWith("find")) "find" else "buy"); ok(msg = "请求成功")
        }
        "GET api/appointments/agent" -> r.user().let { me ->
            ok(page(r, appts { it.agentId == me.id }) { a ->
                val u = db.user(a.userId)
                row(db.house(a.houseId)!!).apply {
                    addProperty("id", a.id); addProperty("houseId", a.houseId); addProperty("status", a.status)
                    addProperty("userName", u?.userName ?: ""); addProperty("phone", u?.phone ?: "")
                }
            })
        }
        "GET api/appointments/user" -> r.user().let { me ->
            ok(page(r, appts { it.userId == me.id && classOk(r, db.house(it.houseId)!!) }) { a ->
                val ag = db.user(a.agentId)
                row(db.house(a.houseId)!!).apply {
                    addProperty("id", a.id); addProperty("houseId", a.houseId); addProperty("status", a.status)
                    addProperty("level", if (a.status == 2) a.level else agentScore(a.agentId))
                    addProperty("agentId", a.agentId); addProperty("agentName", ag?.userName ?: ""); addProperty("agentPhone", ag?.phone ?: "")
                    addProperty("agentHeadPortrait", ag?.headPortrait ?: "")
                }
            })
        }
        "PATCH api/appointments/{}" -> {
            val me = r.user()
            val a = db.appointments.firstOrNull { it.id == id } ?: throw Fail(1004, "预约不存在")
            if (a.agentId != me.id) throw Fail(1003, "无权操作该预约")
            if (a.status != 0) throw Fail(1006, "该预约已完成")
            a.status = 1
            ok(msg = "操作成功")
        }
        "PUT api/appointments" -> {
            val me = r.user()
            val a = db.appointments.firstOrNull { it.id == r.p("appointmentId").toIntOrNull() } ?: throw Fail(1004, "预约不存在")
            if (a.userId != me.id) throw Fail(1003, "无权操作该预约")
            if (a.status == 0) throw Fail(1006, "看房尚未完成，暂不能评价")
            if (a.status == 2) throw Fail(1006, "已评价")
            if (r.p("content").isEmpty()) throw Fail(1002, "请输入评价内容")
            a.status = 2; a.level = (r.p("level").toIntOrNull() ?: 0).coerceIn(0, 5); a.content = r.p("content")
            ok(msg = "评价成功")
        }
        "GET api/agent/appointments" -> ok(page(r, appts { it.agentId == r.p("agentId").toIntOrNull() && it.status == 2 }) { a ->
            val u = db.user(a.userId)
            obj("userName" to (u?.userName ?: ""), "headPortrait" to (u?.headPortrait ?: ""), "evaluate" to a.content,
                    "score" to a.level.toString(), "createTime" to a.createTime)
        })
        "GET api/buildings" -> ok(page(r, byTime(db.buildings.filter {
            (r.p("city").isEmpty() || it.s("city") == r.p("city")) && regionOk(r.p("region"), it)
        }, true)) { it })
        "GET api/buildings/{}/sell" -> ok(sellTable(id))
        "GET api/loans" -> r.user().let { me -> ok(page(r, db.loans.filter { it.i("userId") == me.id }.reversed()) { it }) }
        "POST api/loans" -> keep(r, db.loans, "phone").let { l ->
            l.addProperty("gender", l.i("gender")); l.addProperty("status", 1); ok(msg = "申请成功")
        }
        "POST api/properties" -> r.user().let { keep(r, db.properties, "identifyCard").addProperty("status", 1); ok(msg = "提交成功") }
        "POST api/cooperates" -> { keep(r, db.cooperations, "phone"); ok(msg = "提交成功") }
        "POST api/suggestions" -> {
            if (r.p("content").isEmpty()) throw Fail(1002, "意见反馈不能为空")
            db.suggestions.add(obj("id" to db.newId(), "userId" to (r.me()?.id ?: 0), "content" to r.p("content"), "createTime" to now()))
            ok(msg = "提交成功")
        }
        "POST api/follows" -> {
            val me = r.user(); house(r.p("houseId").toIntOrNull() ?: 0)
            val hid = r.p("houseId").toInt()
            if (db.follows.any { it.userId == me.id && it.houseId == hid }) throw Fail(1006, "已关注该房源")
            db.follows.add(Follow(me.id, hid, System.nanoTime()))
            ok(msg = "关注成功")
        }
        "PATCH api/follows" -> {
            val me = r.user()
            val hid = r.p("houseId").toIntOrNull()
            if (!db.follows.removeAll { it.userId == me.id && it.houseId == hid }) throw Fail(1006, "未关注该房源")
            ok(msg = "取消关注成功")
        }
        "GET api/follows" -> r.user().let { me ->
            val hs = db.follows.filter { it.userId == me.id }.sortedByDescending { it.time }.mapNotNull { db.house(it.houseId) }
            ok(page(r, hs.filter { classOk(r, it) }, ::row))
        }
        "GET api/messages" -> r.user().let { me ->
            ok(arr(db.messages.filter { it.i("userId") == 0 || it.i("userId") == me.id }.sortedByDescending { it.s("createTime") }))
        }
        "PUT api/accounts" -> {
            val me = r.user(); val b = r.json()
            b.s("userName").takeIf { it.isNotEmpty() }?.let { me.userName = it }
            b.s("headPortrait").takeIf { it.isNotEmpty() && it != "null" }?.let { me.headPortrait = it }
            b.s("gender").toIntOrNull()?.let { me.gender = it }
            ok(msg = "修改成功")
        }
        "PATCH api/password" -> {
            val me = r.user()
            if (r.p("oldPassword").isNotEmpty() && r.p("oldPassword") != me.password) throw Fail(2003, "原密码错误")
            val pw = r.p("newPassword").ifEmpty { r.p("password") }
            if (pw.isEmpty()) throw Fail(1002, "请输入新密码")
            me.password = pw
            ok(msg = "修改成功")
        }
        "GET api/sms" -> sms(r)
        "GET api/validate" -> validate(r)
        "POST api/register" -> {
            val phone = r.p("account")
            if (db.users.any { it.phone == phone }) throw Fail(2001, "该手机号已注册")
            if (phone !in db.verifiedPhones) throw Fail(2004, "请先验证手机号")
            if (r.p("password").isEmpty()) throw Fail(1002, "请输入密码")
            db.users.add(User(db.newId(), phone, r.p("password"), 2, "用户" + phone.takeLast(4)))
            ok(msg = "注册成功")
        }
        "POST api/reset" -> {
            checkCode(r.p("account"), r.p("code"))
            val u = db.users.firstOrNull { it.phone == r.p("account") } ?: throw Fail(2002, "账号不存在")
            if (r.p("password").isEmpty()) throw Fail(1002, "请输入新密码")
            u.password = r.p("password")
            ok(msg = "重置成功")
        }
        "POST api/login" -> {
            val role = if (r.p("type") == "2") 5 else 2
            val u = db.users.firstOrNull { it.phone == r.p("account") && it.role == role }
                    ?: throw Fail(2002, if (role == 5) "经纪人账号不存在" else "账号不存在")
            if (u.password != r.p("password")) throw Fail(2003, "密码错误")
            newSession(r, u.id)
            ok(userBean(u), "登录成功")
        }
        "POST api/logout" -> { r.session?.let { db.sessions.remove(it.id) }; ok(msg = "退出成功") }
        "POST api/third/login" -> {
            val b = r.json()
            val u = thirdUser(b.s("type"), b.s("openId")) ?: throw Fail(2005, "该账号未注册，请绑定手机号")
            newSession(r, u.id)
            ok(userBean(u), "登录成功")
        }
        "GET api/third/need/bind" -> {
            val phone = r.p("phone"); val type = r.p("type"); val openId = r.p("openId")
            if (phone !in db.verifiedPhones) throw Fail(2004, "请先验证手机号")
            if (openId.isEmpty()) throw Fail(1002, "授权信息缺失")
            if (thirdUser(type, openId) != null) throw Fail(2009, "该账号已绑定")
            val u = db.users.firstOrNull { it.phone == phone }
            when {
                u == null -> ok(msg = "请设置密码完成注册")
                (if (type == "1") u.qqOpenId else u.weChatOpenId).isNotEmpty() -> fail(2009, "该手机号已绑定")
                else -> { if (type == "1") u.qqOpenId = openId else u.weChatOpenId = openId; fail(-1, "绑定成功") }
            }
        }
        "PUT api/third/bind" -> {
            val b = r.json(); val phone = b.s("phone"); val openId = b.s("openId")
            if (phone !in db.verifiedPhones) throw Fail(2004, "请先验证手机号")
            if (db.users.any { it.phone == phone }) throw Fail(2001, "该手机号已注册")
            if (openId.isEmpty() || thirdUser(b.s("type"), openId) != null) throw Fail(2009, "该账号已绑定")
            if (b.s("password").isEmpty()) throw Fail(1002, "请输入密码")
            val u = User(db.newId(), phone, b.s("password"), 2, b.s("nickName").ifEmpty { "用户" + phone.takeLast(4) }, headPortrait = b.s("headImage"))
            if (b.s("type") == "1") u.qqOpenId = openId else u.weChatOpenId = openId
            db.users.add(u)
            ok(msg = "绑定成功")
        }
        "GET api/bind/status" -> r.user().let { ok(obj("qq" to (if (it.qqOpenId.isEmpty()) 0 else 1), "weChat" to (if (it.weChatOpenId.isEmpty()) 0 else 1))) }
        "GET api/pay/ali" -> payAli(r)
        "GET api/pay/wechat" -> payWechat(r)
        else -> null
    }

    // ---------------------------------------------------------------- accounts and SMS

    private fun userBean(u: User) = obj("id" to u.id, "userName" to u.userName, "phone" to u.phone, "headPortrait" to u.headPortrait,
            "gender" to u.gender, "role" to u.role, "isAuth" to u.isAuth, "agentCompany" to u.agentCompany, "permission" to "",
            "loginAccount" to u.phone)

    private fun thirdUser(type: String, openId: String) =
            if (openId.isEmpty()) null else db.users.firstOrNull { (if (type == "1") it.qqOpenId else it.weChatOpenId) == openId }

    private fun sms(r: Req): JsonObject {
        val phone = r.p("phone")
        if (!Regex("1\\d{10}").matches(phone)) throw Fail(1002, "手机号格式不正确")
        val code = (100000 + java.util.Random().nextInt(900000)).toString()
        db.smsCodes[phone] = SmsCode(code, System.currentTimeMillis())
        val s = r.session ?: newSession(r, null)
        s.smsPhone = phone
        r.setCookie = s.id
        println("SMS $phone: $code")
        return ok(msg = "发送成功")
    }

    private fun checkCode(phone: String, code: String) {
        val c = db.smsCodes[phone]
        if (c == null || c.code != code) throw Fail(2006, "验证码错误")
        if (System.currentTimeMillis() - c.time > 10 * 60 * 1000) throw Fail(2007, "验证码已过期")
    }

    private fun validate(r: Req): JsonObject {
        val code = r.p("code")
        val phone = r.session?.smsPhone ?: db.smsCodes.entries.firstOrNull { it.value.code == code }?.key ?: throw Fail(2006, "验证码错误")
        checkCode(phone, code)
        db.verifiedPhones.add(phone)
        return ok(msg = "验证成功")
    }

    // ---------------------------------------------------------------- houses

    private fun house(id: Int) = db.house(id) ?: throw Fail(1004, "房源不存在")

    private fun row(h: JsonObject): JsonObject = h.deepCopy()

    private fun visible(h: JsonObject) = h.i("status") != 3 && h.i("status") != 4 && !sold(h)

    private fun classOk(r: Req, h: JsonObject) = r.p("classifyId").let { it.isEmpty() || it.toIntOrNull() == h.i("classifyId") }

    private fun regionOk(v: String, h: JsonObject) = v.isEmpty() || h.s("region") == v || h.s("regionName") == v

    private fun byTime(l: List<JsonObject>, desc: Boolean) =
            l.sortedWith(compareBy<JsonObject>({ it.s("createTime") }, { it.i("id") })).let { if (desc) it.reversed() else it }

    private fun band(x: Double?, code: String, edges: List<Double>): Boolean {
        val n = code.toIntOrNull() ?: return true
        if (x == null) return false
        return x >= (edges.getOrNull(n - 2) ?: Double.NEGATIVE_INFINITY) && x < (edges.getOrNull(n - 1) ?: Double.POSITIVE_INFINITY)
    }

    private fun countOk(v: String, x: Int, top: Int) = v.toIntOrNull()?.let { if (it >= top) x >= top else x == it } ?: true

    private fun filterHouses(r: Req): List<JsonObject> {
        val words = r.p("title").split(Regex("\\s+")).filter { it.isNotEmpty() }
        val l = db.houses.filter { h ->
            visible(h) && classOk(r, h) && regionOk(r.p("region"), h) &&
                    (r.p("city").isEmpty() || h.s("city") == r.p("city")) &&
                    (r.p("sellType").isEmpty() || h.s("sellType") == r.p("sellType")) &&
                    band(h.s("houseTotalPrice").toDoubleOrNull(), r.p("price"), listOf(10.0, 40.0, 100.0)) &&
                    band(h.s("rental").toDoubleOrNull(), r.p("rental"), listOf(1000.0, 2000.0, 3000.0)) &&
                    countOk(r.p("room"), h.i("room"), 7) && countOk(r.p("office"), h.i("office"), 5) &&
                    ((r.p("buildingId").toIntOrNull() ?: 0) <= 0 || h.i("buildingId") == r.p("buildingId").toInt()) &&
                    (r.p("buildingName").isEmpty() || h.s("buildingName") == r.p("buildingName")) &&
                    words.all { w -> h.s("title").contains(w) || h.s("buildingName").contains(w) || h.s("regionName").contains(w) }
        }
        return byTime(l, r.p("isDesc") != "0")
    }

    private fun price(h: JsonObject) = (h.s("houseTotalPrice").ifEmpty { h.s("rental") }).toDoubleOrNull() ?: 0.0

    private fun similar(h: JsonObject) = db.houses.filter {
        visible(it) && it !== h && it.i("classifyId") == h.i("classifyId") && it.s("city") == h.s("city")
    }.sortedWith(compareBy<JsonObject>({ if (it.s("region") == h.s("region")) 0 else 1 }, { Math.abs(price(it) - price(h)) }))

    private fun sold(h: JsonObject) = h.i("status") == 2 || h.i("status") == 6 || db.orders.any { it.houseId == h.i("id") && it.paid }

    private fun detail(r: Req, h: JsonObject): JsonObject {
        val d = h.deepCopy()
        val me = r.me()
        val ag = db.user(h.i("agentId"))
        d.addProperty("agentName", ag?.userName ?: ""); d.addProperty("agentPhone", ag?.phone ?: "")
        d.addProperty("agentCompany", ag?.agentCompany ?: ""); d.addProperty("agentHeadPortrait", ag?.headPortrait ?: "")
        d.addProperty("accountId", h.i("ownerId"))
        val hid = h.i("id")
        d.addProperty("isFollow", if (me != null && db.follows.any { it.userId == me.id && it.houseId == hid }) 1 else 0)
        d.addProperty("isAppointment", if (me != null && db.appointments.any { it.userId == me.id && it.houseId == hid && it.status == 0 }) 1 else 0)
        d.addProperty("isPay", if (me != null && db.orders.any { it.userId == me.id && it.houseId == hid && it.paid }) 1 else 0)
        if (!d.has("earnestMoney")) d.addProperty("earnestMoney", "")
        return d
    }

    private fun place(h: JsonObject, city: String, region: String) {
        if (city.isNotEmpty() && db.cities.any { it.s("id") == city }) h.addProperty("city", city)
        if (h.s("city").isEmpty()) h.addProperty("city", "3708")
        val c = db.cities.first { it.s("id") == h.s("city") }
        h.addProperty("cityName", c.s("name"))
        if (region.isNotEmpty()) {
            val rg = (c.getAsJsonArray("regions") + db.cities.flatMap { it.getAsJsonArray("regions") }).map { it.asJsonObject }
                    .firstOrNull { it.s("id") == region || it.s("name") == region }
            h.addProperty("region", rg?.s("id") ?: region); h.addProperty("regionName", rg?.s("name") ?: region)
        }
        if (!h.has("latitude")) {
            val k = if (h.i("buildingId") > 0) h.i("buildingId") else h.i("id")
            h.addProperty("latitude", String.format(Locale.US, "%.6f", c.get("lat").asDouble + ((k * 37) % 100 - 50) / 1000.0))
            h.addProperty("longitude", String.format(Locale.US, "%.6f", c.get("lng").asDouble + ((k * 53) % 100 - 50) / 1000.0))
        }
    }

    /** Completes a seeded or published house: place names, coordinates, images, unit price, dates. */
    private fun fill(h: JsonObject) {
        place(h, h.s("city"), h.s("region"))
        val id = h.i("id")
        if (h.s("images").isEmpty()) h.addProperty("images", "${baseUrl}img/h$id-1.png,${baseUrl}img/h$id-2.png")
        if (h.s("houseUnitPrice").isEmpty()) {
            val t = h.s("houseTotalPrice").toDoubleOrNull(); val a = h.s("houseArea").toDoubleOrNull()
            h.addProperty("houseUnitPrice", if (t != null && a != null && a > 0) String.format(Locale.US, "%.2f", t / a) else "")
        }
        if (h.s("createTime").isEmpty()) h.addProperty("createTime", now())
        for (k in listOf("title", "description", "buildingName", "building", "unit", "houseNumber", "specification", "vrUrl", "videoUrl",
                "buildYear", "floor", "houseArea", "houseCharacteristic", "rental", "propertyFee"))
            if (!h.has(k)) h.addProperty(k, "")
    }

    /** Copies the app's all-string JSON body into a house: Int fields as numbers, "null"/"" skipped, the form's status codes turned round. */
    private fun applyBody(h: JsonObject, b: JsonObject) {
        for ((k, v) in b.entrySet()) {
            if (!v.isJsonPrimitive || k in SERVER_FIELDS) continue
            val s = v.asString.trim().let { if (it == "null") "" else it }
            if (s.isEmpty()) continue
            if (k in INT_FIELDS) s.toDoubleOrNull()?.let { h.addProperty(k, it.toInt()) } else h.addProperty(k, s)
        }
        // publish form: 1 = 已售出, 2 = 出售中; stored codes: 1 出售中, 2 已售出, 5 出租中, 6 已出租
        val rent = h.i("classifyId") == 1
        when (b.s("status")) {
            "1" -> h.addProperty("status", if (rent) 6 else 2)
            "2" -> h.addProperty("status", if (rent) 5 else 1)
        }
        if (!h.has("status")) h.addProperty("status", if (rent) 5 else 1)
        place(h, b.s("city"), b.s("region").let { if (it == "null") "" else it })
    }

    private fun addHouse(r: Req): JsonObject {
        val me = r.user(); val b = r.json()
        if (b.s("title").isEmpty()) throw Fail(1002, "请输入房源标题")
        if (b.s("classifyId").toIntOrNull() == null) throw Fail(1002, "请选择房源类型")
        val h = obj("id" to db.newId(), "ownerId" to me.id, "accountId" to me.id,
                "agentId" to (db.users.firstOrNull { it.role == 5 }?.id ?: 0), "createTime" to now())
        applyBody(h, b)
        fill(h)
        if (h.s("houseTotalPrice").isEmpty()) h.remove("houseTotalPrice")
        db.houses.add(h)
        return ok(msg = "新增成功")
    }

    private fun ownHouse(r: Req, id: Int): JsonObject {
        val me = r.user(); val h = house(id)
        if (h.i("ownerId") != me.id) throw Fail(1003, "只能操作自己发布的房源")
        return h
    }

    private fun editHouse(r: Req, id: Int): JsonObject {
        val h = ownHouse(r, id)
        applyBody(h, r.json())
        fill(h)
        return ok(msg = "修改成功")
    }

    private fun book(r: Req, id: Int): JsonObject {
        val me = r.user(); val h = house(id)
        if (sold(h)) throw Fail(1006, "该房源已成交")
        if (db.appointments.any { it.userId == me.id && it.houseId == id && it.status == 0 }) throw Fail(1006, "您已预约该房源")
        db.appointments.add(Appointment(db.newId(), me.id, id, h.i("agentId"), createTime = now()))
        return ok(msg = "预约成功")
    }

    private fun appts(f: (Appointment) -> Boolean) =
            db.appointments.filter { db.house(it.houseId) != null && f(it) }.sortedByDescending { it.createTime }

    private fun agentScore(agentId: Int): Int =
            db.appointments.filter { it.agentId == agentId && it.status == 2 }.map { it.level }.takeIf { it.isNotEmpty() }?.average()?.let { Math.round(it).toInt() } ?: 0

    private fun sellTable(buildingId: Int): JsonArray {
        val rooms = db.houses.filter { it.i("classifyId") == 3 && it.i("buildingId") == buildingId }
        return arr(rooms.groupBy { it.s("building") to it.s("unit") }.map { (bu, rs) ->
            obj("building" to bu.first, "unit" to bu.second, "floors" to arr(rs.groupBy { it.i("floorNo") }.toSortedMap(reverseOrder()).map { (f, fr) ->
                obj("floor" to f.toString(), "houseNumbers" to arr(fr.map { obj("houseNumber" to it.s("houseNumber"), "id" to it.i("id"), "status" to if (sold(it)) 1 else 0) }))
            }))
        })
    }

    // ---------------------------------------------------------------- records, uploads, payment

    /** Keeps an app-sent JSON record with its user (if signed in), an id and a time. */
    private fun keep(r: Req, list: MutableList<JsonObject>, required: String): JsonObject {
        val rec = r.json()
        if (rec.s(required).isEmpty()) throw Fail(1002, "信息不完整")
        rec.addProperty("id", db.newId()); rec.addProperty("userId", r.me()?.id ?: 0); rec.addProperty("createTime", now())
        list.add(rec)
        return rec
    }

    private fun upload(r: Req): JsonObject {
        val boundary = r.contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) throw Fail(1002, "没有文件")
        val s = String(r.body, Charsets.ISO_8859_1)
        var i = s.indexOf("--$boundary")
        while (i >= 0) {
            val headEnd = s.indexOf("\r\n\r\n", i)
            val next = if (headEnd < 0) -1 else s.indexOf("\r\n--$boundary", headEnd)
            if (next < 0) break
            val head = s.substring(i, headEnd)
            if (head.contains("name=\"file\"")) {
                val bytes = r.body.copyOfRange(headEnd + 4, next)
                val png = bytes.size > 3 && bytes[1] == 'P'.code.toByte() && bytes[2] == 'N'.code.toByte()
                val name = "${db.newId()}.${if (png) "png" else "jpg"}"
                val url = "${baseUrl}yijiake/files/$name"
                db.uploads.add(Upload(name, bytes, if (png) "image/png" else "image/jpeg", url, r.me()?.id))
                return ok(JsonPrimitive(url), "上传成功")
            }
            i = next + 2
        }
        throw Fail(1002, "没有文件")
    }

    private fun payOrder(r: Req): Pair<Order, JsonObject> {
        val me = r.user()
        val h = house(r.p("houseId").toIntOrNull() ?: 0)
        val money = h.s("earnestMoney")
        if (money.isEmpty()) throw Fail(1005, "该房源无需缴纳定金")
        if (db.orders.any { it.userId == me.id && it.houseId == h.i("id") && it.paid }) throw Fail(1006, "已抢购")
        if (sold(h)) throw Fail(1006, "此房已售")
        val o = db.orders.firstOrNull { it.userId == me.id && it.houseId == h.i("id") && !it.paid }
                ?: Order(db.newId(), me.id, h.i("id"), money, "YJK" + SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()) + db.lastId)
                        .also { db.orders.add(it) }
        o.contactName = r.p("userName"); o.contactPhone = r.p("phone")
        return o to h
    }

    private fun hash(alg: String, s: String) = MessageDigest.getInstance(alg).digest(s.toByteArray())

    private fun payAli(r: Req): JsonObject {
        val (o, h) = payOrder(r)
        val biz = obj("out_trade_no" to o.tradeNo, "total_amount" to o.amount, "subject" to "定金-" + h.s("title"),
                "product_code" to "QUICK_MSECURITY_PAY", "timeout_express" to "30m")
        val p = sortedMapOf("app_id" to "2021000000000000", "biz_content" to gson.toJson(biz), "charset" to "utf-8", "format" to "json",
                "method" to "alipay.trade.app.pay", "sign_type" to "RSA2", "timestamp" to now(), "version" to "1.0")
        // Alipay's RSA2 sign is a SHA256withRSA signature made with the merchant's private key
        // over the sorted, unencoded pairs. This stub's sign is only a Base64 SHA-256 digest of
        // that string, so it uses no key and would not verify.
        val sign = Base64.getEncoder().encodeToString(hash("SHA-256", p.entries.joinToString("&") { "${it.key}=${it.value}" }))
        val info = p.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" } + "&sign=" + URLEncoder.encode(sign, "UTF-8")
        return ok(JsonPrimitive(info), "成功")
    }

    private fun payWechat(r: Req): JsonObject {
        val (o, _) = payOrder(r)
        // The prepayid is built here from the local trade number, whereas WeChat Pay issues it
        // from its own order call.
        val p = sortedMapOf("appid" to "wx0000000000000000", "partnerid" to "1900000000", "prepayid" to "wx" + o.tradeNo,
                "package" to "Sign=WXPay", "noncestr" to UUID.randomUUID().toString().replace("-", "").take(16),
                "timestamp" to (System.currentTimeMillis() / 1000).toString())
        // Uses the same form as WeChat Pay's MD5 app sign (sorted pairs, then &key=, upper-case
        // hex), but with a fixed key in place of a merchant's API key.
        val sign = hash("MD5", p.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=stub")
                .joinToString("") { String.format("%02X", it) }
        return ok(obj("appId" to p["appid"], "partnerId" to p["partnerid"], "prepayId" to p["prepayid"], "packageValue" to p["package"],
                "nonceStr" to p["noncestr"], "timeStamp" to p["timestamp"], "sign" to sign))
    }

    /** A 320x240 PNG of one colour picked from the name. */
    private fun png(name: String): ByteArray = pngCache.getOrPut(name) {
        val w = 320; val h = 240
        val rgb = name.hashCode().let { ((120 + (it and 0x7f)) shl 16) or ((120 + (it shr 8 and 0x7f)) shl 8) or (120 + (it shr 16 and 0x7f)) }
        val raw = ByteArrayOutputStream()
        val line = ByteArray(1 + w * 3).also { for (x in 0 until w) { it[1 + x * 3] = (rgb shr 16).toByte(); it[2 + x * 3] = (rgb shr 8).toByte(); it[3 + x * 3] = rgb.toByte() } }
        DeflaterOutputStream(raw).use { z -> repeat(h) { z.write(line) } }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val t = type.toByteArray() + data
            out.write(java.nio.ByteBuffer.allocate(4).putInt(data.size).array()); out.write(t)
            out.write(java.nio.ByteBuffer.allocate(4).putInt(CRC32().apply { update(t) }.value.toInt()).array())
        }
        chunk("IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", raw.toByteArray())
        chunk("IEND", ByteArray(0))
        out.toByteArray()
    }

    // ---------------------------------------------------------------- seed

    private fun seed() {
        val text = (BackendServer::class.java.getResource("/seed.json")?.readText() ?: File("stubs/backend/seed.json").readText())
                .replace("{base}", baseUrl)
        val s = JsonParser().parse(text).asJsonObject
        fun list(k: String) = s.getAsJsonArray(k).map { it.asJsonObject }
        db.cities += list("cities")
        db.banners += list("banners")
        db.messages += list("messages")
        s.getAsJsonObject("pages").entrySet().forEach { db.pages[it.key] = it.value.asString }
        list("users").forEach {
            db.users += User(it.i("id"), it.s("phone"), it.s("password"), it.i("role"), it.s("userName"), it.i("gender"),
                    it.s("headPortrait"), it.s("agentCompany"))
        }
        val defaults = s.getAsJsonObject("houseDefaults")
        fun house(fields: JsonObject) = defaults.deepCopy().also { h -> fields.entrySet().forEach { h.add(it.key, it.value) }; fill(h); db.houses += h }
        list("houses").forEach { house(it) }
        for (b in list("buildings")) {
            place(b, b.s("city"), b.s("region"))
            b.addProperty("buildingImage", "${baseUrl}img/b${b.i("id")}-1.png,${baseUrl}img/b${b.i("id")}-2.png")
            db.buildings += b
            var n = 0
            for (bu in b.getAsJsonArray("units").map { it.asString.split("-") }) for (f in 1..b.i("floors")) for (k in 1..b.i("perFloor")) {
                val no = "$f${"%02d".format(k)}"
                val floors = b.i("floors")
                house(obj("id" to b.i("id") * 1000 + ++n, "classifyId" to 3, "title" to "${b.s("buildingName")} ${bu[0]}栋${bu[1]}单元$no",
                        "city" to b.s("city"), "region" to b.s("region"), "buildingId" to b.i("id"), "buildingName" to b.s("buildingName"),
                        "building" to bu[0], "unit" to bu[1], "houseNumber" to no, "floorNo" to f, "totalFloor" to floors,
                        "floor" to (if (f * 3 <= floors) "1" else if (f * 3 <= floors * 2) "2" else "3"),
                        "room" to b.i("room"), "office" to b.i("office"), "houseArea" to b.s("area"), "houseTotalPrice" to b.s("price"),
                        "earnestMoney" to b.s("earnestMoney"), "images" to b.s("buildingImage"), "createTime" to b.s("createTime"),
                        "latitude" to String.format(Locale.US, "%.6f", db.cities.first { it.s("id") == b.s("city") }.get("lat").asDouble + b.i("id") / 100.0),
                        "longitude" to String.format(Locale.US, "%.6f", db.cities.first { it.s("id") == b.s("city") }.get("lng").asDouble - b.i("id") / 100.0),
                        "status" to (if (b.getAsJsonArray("sold").any { it.asString == "${bu[0]}-${bu[1]}-$no" }) 2 else 1),
                        "description" to "${b.s("buildingName")}新房，开发商${b.s("accountName")}，地址${b.s("address")}。", "buildYear" to "2024"))
            }
        }
        for (o in list("orders")) {
            val room = o.s("room").split("-")
            val h = db.houses.first { it.i("buildingId") == o.i("buildingId") && it.i("classifyId") == 3 && it.s("building") == room[0] && it.s("unit") == room[1] && it.s("houseNumber") == room[2] }
            db.orders += Order(o.i("id"), o.i("userId"), h.i("id"), h.s("earnestMoney"), "YJK" + o.s("notifyTime").filter { it.isDigit() } + o.i("id"),
                    paid = true, notifyTime = o.s("notifyTime"))
        }
        for (a in list("appointments"))
            db.appointments += Appointment(a.i("id"), a.i("userId"), a.i("houseId"), db.house(a.i("houseId"))!!.i("agentId"), a.i("status"),
                    a.i("level"), a.s("content"), a.s("createTime"))
    }
}

fun main(args: Array<String>) {
    val server = BackendServer(args.getOrNull(0)?.toIntOrNull() ?: 0).start()
    println("Backend stand-in at ${server.baseUrl} (user 13800000001/123456, agent 13900000002/123456)")
}

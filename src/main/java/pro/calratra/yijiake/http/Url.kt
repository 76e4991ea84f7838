package pro.calratra.yijiake.http

class Url {
    companion object {
        const val BASE_URL = "http://backend.example/"
    }
}

package pro.calratra.yijiake.http

class Url {
    companion object {
        /** The backend's address: the setting `yijiake.backend` (a system property) when it is given. */
        val BASE_URL: String get() = System.getProperty("yijiake.backend", "http://backend.example/")
    }
}

/*
 * Initializes the app's third-party SDKs once per process when the Application is created:
 * utilities, Mob, Bugly crash reporting, Meiqia chat, JPush push and the photo picker's image
 * loader. Meiqia's init result only reaches the log, so a failed init does not stop startup.
 */
package pro.calratra.yijiake

import android.app.Application
import cn.bingoogolapple.photopicker.imageloader.BGAImage
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.meiqia.core.callback.OnInitCallback
import com.meiqia.meiqiasdk.util.MQConfig
import com.mob.MobSDK
import com.tencent.bugly.crashreport.CrashReport
import pro.calratra.yijiake.utils.FixedGlideImageLoader

class YApplication : Application(){


    override fun onCreate() {

        super.onCreate()

        Utils.init(this)//工具类
        MobSDK.init(this)//mob
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true)//bugly
        val appKey = "YOUR_MEIQIA_APP_KEY"
        MQConfig.init(this, appKey, object : OnInitCallback {
            override fun onSuccess(clientId: String?) {
                LogUtils.i(TAG, "MQConfig init onSuccess")
            }

            override fun onFailure(code: Int, message: String?) {
                LogUtils.i(TAG, "MQConfig init onFailure")
            }
        })
        // Debug mode is set before init, and the channel and registration ID are read after it.
        JPushInterface.setDebugMode(true)//极光推送
        JPushInterface.init(applicationContext)
        JPushInterface.setChannel(applicationContext, "jpush")
        val registrationID = JPushInterface.getRegistrationID(this)
        LogUtils.i(TAG, "registrationID :" + registrationID)


        BGAImage.setImageLoader(FixedGlideImageLoader())

    }

    companion object {
        /**
         * Mutable value shared for the whole process, starting at 1; any class can read or change
         * it.
         */
        var currentComListVaule: Int = 1
        const val wechatAPPID:String = "YOUR_WECHAT_APP_ID"

    }

    /**
     * An instance property set when the object is constructed, so it is ready before onCreate and
     * the Meiqia callbacks use it.
     */
    val TAG: String = "YApplication"

}

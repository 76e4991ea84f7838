/*
 * The IWXAPI parses each incoming intent and calls onResp, which records a successful payment in a
 * shared flag and closes the screen.
 */
package pro.calratra.yijiake.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import pro.calratra.yijiake.YApplication
import pro.calratra.yijiake.config.Constants

/**
 * WeChat Pay answers here. A successful payment sets Constants.mWeChatPay, which
 * PayActivity.onResume reads.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before handleIntent, and onNewIntent relies on it being set here.
        api = WXAPIFactory.createWXAPI(this, YApplication.wechatAPPID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes later getIntent calls return the newest intent.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // errCode 0 means success. Other results leave the flag as it was, since it is not reset
        // here.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0) {
            Constants.mWeChatPay = true
        }
        // Finishes on every response, paid or not.
        finish()
    }
}

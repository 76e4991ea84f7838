/*
 * Shows the deposit amount, lets the user choose Alipay or WeChat Pay, and starts the chosen
 * payment SDK. initData parses the WeChat signature JSON into weChatPayBean before creating the
 * IWXAPI with its appId, then wires the radio listeners and the submit button. On submit, WeChat
 * Pay builds a PayReq from the bean and sends it on a worker thread. Alipay passes the Alipay
 * signature to PayTask.payV2 on a worker thread and finishes with RESULT_OK when the reply's msg
 * is "Success". For WeChat Pay, the activity finishes only when onResume finds the shared
 * Constants.mWeChatPay flag set.
 */
package pro.calratra.yijiake.wxapi

import android.content.Intent
import android.widget.CompoundButton

import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_pay.*

import org.apache.commons.lang3.StringUtils

import pro.calratra.yijiake.BaseActivity
import pro.calratra.yijiake.R
import pro.calratra.yijiake.bean.WeChatPayBean
import pro.calratra.yijiake.config.Constants

/**
 * 订单支付（支付定金）
 */
class PayActivity : BaseActivity() {

    val TAG = "PayActivity"
    /**
     * Created in initData. Until then it is null, and the safe call on sendReq does nothing.
     */
    private var api : IWXAPI?= null
    /**
     * Stays null when Constants.mWeChatSignature is empty; the api is then created with a null
     * appId and every PayReq field is null.
     */
    var weChatPayBean : WeChatPayBean ?= null

    override fun initLayout(): Int {
        return R.layout.activity_pay
    }

    override fun initView() {
        iv_back.setOnClickListener{
            finish()
        }

        tv_title.setText("选择支付方式")
    }

    override fun initData() {
        tv_money.setText("￥" + Constants.mEarnestMoney)
        rb_ali.setChecked(true)
        // isEmpty is true for both null and "", so the parse only runs when a signature string is
        // present.
        if (!StringUtils.isEmpty(Constants.mWeChatSignature)){
            LogUtils.i(TAG,"mWeChatSignature: " + Constants.mWeChatSignature)
            var gson : Gson = Gson()
            weChatPayBean = gson.fromJson(Constants.mWeChatSignature, WeChatPayBean::class.java)
        }

        api = WXAPIFactory.createWXAPI(this, weChatPayBean?.appId)

        // The listeners are attached after rb_ali is checked, so that initial check does not fire
        // them.
        radioCheckbox()
        submit()
    }

    fun radioCheckbox(){

        // Clears the Alipay button when the WeChat button changes while Alipay is checked; the
        // Alipay listener below does the reverse.
        rb_wechat!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                LogUtils.i(TAG,"rb_wechat isChecked:" + isChecked)
                if (rb_ali.isChecked()){
                    rb_ali.setChecked(false)
                }
                rb_wechat.setChecked(isChecked)

            }
        })

        rb_ali!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                LogUtils.i(TAG,"rb_ali isChecked:" + isChecked)
                if (rb_wechat.isChecked()){
                    rb_wechat.setChecked(false)
                }
                rb_ali.setChecked(isChecked)
            }
        })
    }

    /**
     * 提交支付
     */
    fun submit(){
        btn_submit.setOnClickListener {

            // The listeners can leave both buttons unchecked, so submitting without a choice only
            // shows a toast.
            if (!rb_wechat.isChecked() && !rb_ali.isChecked()){
                ToastUtils.showShort("请选择支付方式！")
                return@setOnClickListener
            }

            if (rb_wechat.isChecked()) {
                // Both SDK calls run off the main thread.
                Thread(object : Runnable {
                    override fun run() {
                        var req: PayReq = PayReq()
                        req.appId = weChatPayBean?.appId
                        req.partnerId = weChatPayBean?.partnerId
                        req.prepayId = weChatPayBean?.prepayId
                        req.packageValue = weChatPayBean?.packageValue
                        req.nonceStr = weChatPayBean?.nonceStr
                        req.timeStamp = weChatPayBean?.timeStamp
                        req.sign = weChatPayBean?.sign

                        // sendReq only reports whether the request was handed to WeChat. The
                        // activity reacts to the outcome only when onResume sees
                        // Constants.mWeChatPay set.
                        var sendReq = api?.sendReq(req)
                        LogUtils.i(TAG, "sendReq:" + sendReq)
                    }
                }).start()
            }else{
                Thread(object : Runnable {
                    override fun run() {
                        val alipay = PayTask(this@PayActivity)
                        // payV2 blocks until Alipay returns a result map; passing true asks the
                        // SDK to show its loading UI.
                        val payV2 = alipay.payV2(Constants.mAliSignature, true)
                        LogUtils.i(TAG,"payV2 :" + payV2.toString())
                        // The "result" entry holds a JSON string. When it is missing or empty, the
                        // thread ends after a toast.
                        var result = payV2?.get("result")
                        if (StringUtils.isEmpty(result)){
                            ToastUtils.showShort("金额不能为空")
                            return
                        }

                        var aliResultBean : AliResultBean ?= null
                        var gson : Gson = Gson()
                        if (null != payV2){
                            aliResultBean = gson.fromJson(result, AliResultBean::class.java)
                            // Only an exact, case-sensitive msg of "Success" counts as paid. Any
                            // other reply leaves the activity open with no message.
                            if (null != aliResultBean.alipay_trade_app_pay_response && "Success"== aliResultBean.alipay_trade_app_pay_response.msg ){
                                ToastUtils.showShort("抢购成功")
                                LogUtils.i(TAG,"setResult ....")
                                var intent : Intent = Intent()
                                // -1 is Activity.RESULT_OK, which tells the caller the deposit was
                                // paid.
                                setResult(-1, intent)
                                finish()
                            }
                        }

                    }
                }).start()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (Constants.mWeChatPay){
            // The flag is reset before finishing, so a later PayActivity does not close at once on
            // the same stale value.
            Constants.mWeChatPay = false
            LogUtils.i(TAG,"setResult ....")
            var intent : Intent = Intent()
            setResult(-1, intent)
            finish()
        }
    }

}

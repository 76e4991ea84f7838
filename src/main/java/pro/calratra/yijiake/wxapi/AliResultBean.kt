/*
 * Alipay app-pay result: the trade response plus its signature and sign type.
 */
package pro.calratra.yijiake.wxapi

data class AliResultBean(
        val alipay_trade_app_pay_response: AlipayTradeAppPayResponse,
        val sign: String,
        val sign_type: String
)

/*
 * Alipay app-pay trade response fields, named as in the response's keys. Every value, total_amount
 * included, is kept as a String.
 */
package pro.calratra.yijiake.wxapi

data class AlipayTradeAppPayResponse(
        val app_id: String,
        val auth_app_id: String,
        val charset: String,
        val code: String,
        val msg: String,
        val out_trade_no: String,
        val seller_id: String,
        val timestamp: String,
        val total_amount: String,
        val trade_no: String
)

package com.alipay.sdk.app

/** Test code only: makes the Alipay stand-in answer paid (or, with null, unpaid again). */
object Billing {
    fun answer(result: Map<String, String>?) {
        PayTask.answer = result
    }
}

/** Billing stand-in (Alipay payment service not available): makes no payment and always answers unpaid. */
package com.melnono.common.alipayUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts an Alipay payment and hands the result map (resultStatus, result, memo) to the handler,
 * as a {@link com.melnono.common.alipayUtils2_0.PayResult} reads it. No payment service can be
 * reached here, so every payment ends as failed (resultStatus "4000"), never as paid ("9000").
 */
public class AlipayUtils {

    /** what of the message sent to the handler. */
    private static final int SDK_PAY_FLAG = 1;

    private final Handler mHandler;

    public AlipayUtils(Context context, Handler handler) {
        this.mHandler = handler;
    }

    /**
     * @param orderInfo the signed order string from the server
     */
    public void aliPay(String orderInfo) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付服务不可用");
        Message msg = Message.obtain(mHandler, SDK_PAY_FLAG, result);
        mHandler.sendMessage(msg);
    }
}

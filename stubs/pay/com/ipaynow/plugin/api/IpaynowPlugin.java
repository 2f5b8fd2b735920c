/*
 * Stand-in for iPayNow's payment plugin (a billing service, not rebuilt here). pay() answers the
 * receiver as unpaid, the player cancelled (respCode 02), unless a test's own call set the next
 * answer with IpaynowPlugin.nextResult.
 */
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    /** 下一次 pay 的结果，仅供测试设置；用过即清除 */
    public static ResponseParams nextResult;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public void unCkeckEnvironment() {
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String payInfo) {
        ResponseParams result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new ResponseParams();
            result.respCode = "02";
            result.respMsg = "用户取消支付";
        }
        receiver.onIpaynowTransResult(result);
    }
}

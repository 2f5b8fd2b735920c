/*
 * Carries a failure message that NetHandler hands to NetCallBack.onInitFail.
 */
package com.sdk.tysdk.bean;

/** 支付请求失败的原因 */
public class ErrorMsg {
    public String msg;

    public ErrorMsg(String msg) {
        this.msg = msg;
    }
}

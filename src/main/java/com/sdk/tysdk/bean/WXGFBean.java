/*
 * NetHandler.WXPay hands this, parsed by Gson, to its callback.
 */
package com.sdk.tysdk.bean;

/** 微信官方支付 */
public class WXGFBean {
    public String officialweixinconfig; // 微信支付链接
}

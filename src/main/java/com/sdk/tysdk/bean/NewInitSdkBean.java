package com.sdk.tysdk.bean;

/** SDK 初始化返回的说明文字 */
public class NewInitSdkBean {
    /**
     * Stored in TYAppService.sNewInitSdkBean once NetHandler.initSdk succeeds.
     */
    public String jifenjieshao; // 积分说明
    public String vipjieshao; // VIP说明
    public String noalipay_text; // 前往APP使用支付宝支付的提示
    public String nowechat_text; // 前往APP使用微信支付的提示
}

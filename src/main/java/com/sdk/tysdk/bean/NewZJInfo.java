package com.sdk.tysdk.bean;

/** 账户信息 */
public class NewZJInfo {
    /**
     * getpayaccount converts this with new BigDecimal, so it must be decimal text.
     */
    public String tyb_num; // 宇币余额
}

/*
 * NetHandler.WFTpay parses the reply into this type when payway is wft or ipaynow; Gson matches
 * fields to JSON keys.
 */
package com.sdk.tysdk.bean;

/** 威富通 / 现在支付下单结果 */
public class WFTData {
    private String token_id;
    private String payamount;
    private String order_no;
    private String pay_info; // 现在支付的支付参数

    public String getToken_id() {
        return token_id;
    }

    public String getPayamount() {
        return payamount;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getPay_info() {
        return pay_info;
    }
}

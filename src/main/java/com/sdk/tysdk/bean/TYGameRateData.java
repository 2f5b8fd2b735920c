/*
 * Gson fills this from the getrate reply, and NetHandler copies rate into TYAppService.rate. Each
 * can method tests for one token in payway.
 */
package com.sdk.tysdk.bean;

import java.util.Arrays;

/** 游戏的支付方式、积分与折扣 */
public class TYGameRateData {
    private String payway; // 逗号分隔的支付方式
    private double bonus_points; // 每元可获得的积分
    private double rate; // 折扣，1 为不打折

    public String getPayway() {
        return payway;
    }

    public double getBonus_points() {
        return bonus_points;
    }

    public double getRate() {
        return rate;
    }

    /**
     * Splits on commas and needs an exact token. For payway "alipayh5,wx", canZFB is false while
     * canAlipayH5 and canWX are true. A space after a comma stops a match, and a null payway makes
     * every check false.
     */
    private boolean has(String way) {
        return payway != null && Arrays.asList(payway.split(",")).contains(way);
    }

    public boolean canZFB() {
        return has("alipay");
    }

    public boolean canAlipayH5() {
        return has("alipayh5");
    }

    public boolean canGoAppAlipay() {
        return has("goappalipay");
    }

    public boolean canWX() {
        return has("wx");
    }

    public boolean canWFT() {
        return has("wft");
    }

    public boolean canNOW() {
        return has("ipaynow");
    }

    public boolean canSmall() {
        return has("spay_small");
    }

    public boolean canGoAppWechat() {
        return has("goappwechat");
    }

    public boolean canYB() {
        return has("yb");
    }
}

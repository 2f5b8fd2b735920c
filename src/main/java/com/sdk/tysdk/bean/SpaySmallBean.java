/*
 * NetHandler.WFTpay parses the reply into this type only when payway is spay_small. Gson fills the
 * nested config from JSON keys of the same name.
 */
package com.sdk.tysdk.bean;

/** 威富通微信小程序支付下单结果 */
public class SpaySmallBean {
    private Spayconfig spayconfig;

    public Spayconfig getSpayconfig() {
        return spayconfig;
    }

    public static class Spayconfig {
        private String token_id;
        private String wx_app_id;
        private String wx_mini_id;
        private String wx_mini_type;

        public String getToken_id() {
            return token_id;
        }

        public String getWx_app_id() {
            return wx_app_id;
        }

        public String getWx_mini_id() {
            return wx_mini_id;
        }

        public String getWx_mini_type() {
            return wx_mini_type;
        }
    }
}

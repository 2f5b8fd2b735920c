/*
 * Gson fills this from the mycoupons reply. RechargeDiscountFra lists the entries, and
 * ChooseDiscountFragment posts the tapped one in a MyCouponEvent.
 */
package com.sdk.tysdk.bean;

import java.util.List;

/** 我的优惠券 */
public class MyCouponListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private int type;
        private String title;
        private double value; // 抵扣金额
        /**
         * Kept as text, but ChooseDiscountFragment parses it with Float.parseFloat, so it must
         * hold a number.
         */
        private String condition; // 满多少元可用

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public double getValue() {
            return value;
        }

        public String getCondition() {
            return condition;
        }
    }
}

package com.sdk.tysdk.bean;

import java.util.List;

/** 我领取的礼包 */
public class MyGiftListBean {
    private List<DatalistBean> datalist;

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public static class DatalistBean {
        private int gift_id;
        private String title;
        private String content;
        private String code;

        public int getGift_id() {
            return gift_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCode() {
            return code;
        }
    }
}

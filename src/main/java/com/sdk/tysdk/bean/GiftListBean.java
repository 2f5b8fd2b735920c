/*
 * Gson fills this from the giftlist reply of NetHandler, matching fields to JSON keys of the same
 * name. Each entry describes one gift of the current game, and MyGiftListBean reuses the entry
 * type for claimed gifts.
 */
package com.sdk.tysdk.bean;

import java.util.List;

/** 当前游戏的礼包 */
public class GiftListBean {
    private List<DatalistBean> datalist;

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public static class DatalistBean {
        private int gift_id;
        private String title;
        private String content;
        /**
         * Seconds, not milliseconds: multiply by 1000 before building a java.util.Date from it.
         */
        private long start_time; // 开始领取的时间（秒）
        private int remain; // 剩余数量
        private String hasgetgift; // 已领取时为礼包码

        public int getGift_id() {
            return gift_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public long getStart_time() {
            return start_time;
        }

        public int getRemain() {
            return remain;
        }

        public String getHasgetgift() {
            return hasgetgift;
        }
    }
}

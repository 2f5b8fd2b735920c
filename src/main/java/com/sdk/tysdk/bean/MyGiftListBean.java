/*
 * Gson fills this from the mygifts reply; each entry inherits every gift field and adds its code.
 */
package com.sdk.tysdk.bean;

import java.util.List;

/** 我领取的礼包 */
public class MyGiftListBean {
    private List<DatalistBean> datalist;

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    public static class DatalistBean extends GiftListBean.DatalistBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}

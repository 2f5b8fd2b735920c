/*
 * NetHandler builds this for NewNetCallBack.onFail, holding the reply's msg field or a fixed
 * network-failure text.
 */
package com.sdk.tysdk.bean;

/** 请求失败：服务器拒绝或连接失败 */
public class OnetError {
    private String msg;

    public OnetError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "OnetError{msg='" + msg + "'}";
    }
}

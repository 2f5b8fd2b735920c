/*
 * Serializable so TYActivity can read the order from its Intent extra "param" and open the pay
 * screen.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;

/** 游戏传入的订单 */
public class TYPayParam implements Serializable {
    public String roleid;
    public double money; // 订单金额（元）
    public String productname;
    public String productdesc;
    public String remark;
    public String serverid;
    public String attach; // 透传给游戏服务器
}

/*
 * Static fields hold the signed-in player's session, discount rate, 宇币 balance and init data,
 * shared process-wide; tests set and reset them directly.
 */
package com.sdk.tysdk.ui;

import com.sdk.tysdk.bean.NewInitSdkBean;

import java.math.BigDecimal;

/** SDK 的状态：登录由游戏完成，这里只保存结果 */
public class TYAppService {
    public static String appid;
    public static String token;
    public static String small_mem_id; // 登录的玩家
    public static double rate; // 当前游戏的折扣
    public static BigDecimal usertyb; // 宇币余额
    public static NewInitSdkBean sNewInitSdkBean;
}

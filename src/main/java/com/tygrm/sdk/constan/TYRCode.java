package com.tygrm.sdk.constan;

public class TYRCode {
    /**
     * Static, so one value for the whole process until the next write.
     */
    public static float money; // 选择优惠券时的应付金额
    public static int scene; // 为 1 时类型 1 的优惠券可用
}

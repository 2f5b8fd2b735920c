package com.sdk.tysdk.TYEvent;

public enum ThreadMode {
    /** 在主线程中调用接收方法 */
    MAIN
}

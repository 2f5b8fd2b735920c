/* Stand-in for SwiftPass's payment SDK (a billing service, not rebuilt here): its trade types. */
package com.swiftfintech.pay;

public class MainApplication {
    public static final String PAY_WX_WAP = "pay.weixin.wap";
    public static final String PAY_MINI_PROGRAM = "pay.weixin.mini";
}

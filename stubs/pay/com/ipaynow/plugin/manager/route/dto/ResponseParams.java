/* Stand-in for iPayNow's payment SDK (a billing service, not rebuilt here): the result it reports. */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode; // 00 成功，01 失败，02 取消，03 未知
    public String errorCode;
    public String respMsg;
}

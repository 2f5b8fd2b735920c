/*
 * Untyped payment callbacks; NetHandler passes the parsed reply or an ErrorMsg.
 */
package com.sdk.tysdk.interfaces;

public interface NetCallBack {
    <T> void onInitSuccess(T bean);

    <T> void onInitFail(T bean);
}

/*
 * Shows the account-trade web page for the current game through WebViewFragment. No title is
 * passed, so the title bar stays hidden.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;

import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;

/**
 * 账户交易界面：当前游戏的账户交易网页
 */
@SuppressLint("ValidFragment")
public class AccountTradeFra extends WebViewFragment {

    public AccountTradeFra(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    public static AccountTradeFra newInstance(OnFragJumpListener onFragJumpListener) {
        AccountTradeFra fragment = new AccountTradeFra(onFragJumpListener);
        // appid is read when the screen is created; with appid 5 the query ends in appid=5.
        fragment.setArguments(args("http://sdk3.gameportal.example/trade/run.html?appid=" + TYAppService.appid, null));
        return fragment;
    }
}

/*
 * Hosts the SDK screens in one container. With a TYPayParam under the Intent extra "param", it
 * opens the pay screen; otherwise it opens the current-game screen with the optional "child"
 * extra. onJump stacks further screens. It listens on EventBus to close itself and to remember a
 * cashier amount, which onResume reports once.
 */
package com.sdk.tysdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.fragment.CurrentGameFragment;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.utils.AppUtils;
import com.tygrm.sdk.TYRUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏打开的界面：Intent 带订单（param）时为支付界面，否则为当前游戏界面（可带 child）。
 * 支付结果以 setResult 交给游戏。
 */
public class TYActivity extends FragmentActivity implements OnFragJumpListener {
    private View redMsg;
    /**
     * Boxed so that null means no cashier is pending. WFTPayEvent sets it, and it is cleared once
     * reported.
     */
    private Double wftMoney; // 已打开威富通收银台的订单金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tysdkn_activity);
        // Registered here and unregistered in onDestroy, so events reach the activity for its
        // whole lifetime.
        EventBus.getDefault().register(this);
        // Requests the init texts while TYAppService.sNewInitSdkBean is still null, which includes
        // after a failed earlier attempt.
        if (TYAppService.sNewInitSdkBean == null) {
            NetHandler.initSdk();
        }
        redMsg = findViewById(R.id.tysdkn_title_red);
        // The red dot shows when either stored time, for new gifts or for new discounts, is above
        // 0.
        boolean newMsg = TYRUtils.getIsBlockNewMsgTime(this, "newMsgGiftTime") > 0
                || TYRUtils.getIsBlockNewMsgTime(this, "newMsgDiscountTime") > 0;
        redMsg.setVisibility(newMsg ? View.VISIBLE : View.GONE);

        TYPayParam param = (TYPayParam) getIntent().getSerializableExtra("param");
        ((TextView) findViewById(R.id.tysdkn_title)).setText(param != null ? "充值中心" : "当前游戏");
        Fragment fragment = param != null ? GamePayFragment.newInstance(param, this)
                : CurrentGameFragment.newInstance(getIntent().getStringExtra("child"), this);
        // The first screen is not put on the back stack, so Back from it leaves the activity
        // instead of showing an empty container.
        getSupportFragmentManager().beginTransaction().add(R.id.tysdkn_container, fragment).commit();
    }

    /** 新界面盖在当前界面上，返回时当前界面连同状态回来 */
    @Override
    public void onJump(Fragment fragment, String tag, String from) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The current screen is hidden, not removed, so its views and state survive. Popping the
        // entry reverses the transaction and shows the screen again.
        Fragment current = manager.findFragmentById(R.id.tysdkn_container);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(R.id.tysdkn_container, fragment, tag).addToBackStack(tag).commit();
    }

    /**
     * 关闭标题旁的小红点
     *
     * @param type 1.新消息小红点
     */
    public void clearRedMsg(int type) {
        // Any type other than 1 is ignored.
        if (type == 1) {
            redMsg.setVisibility(View.GONE);
        }
    }

    /**
     * MAIN mode delivers on the main thread, so finish runs there whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishSDkEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WFTPayEvent event) {
        wftMoney = event.money;
    }

    // 从威富通收银台回来时，结果还要等服务器确认
    @Override
    protected void onResume() {
        super.onResume();
        // Reports at most once per cashier visit: the amount is cleared right after, so later
        // resumes do nothing until another WFTPayEvent arrives.
        if (wftMoney != null) {
            AppUtils.onPayReqFail(this, "支付结果确认中", wftMoney);
            wftMoney = null;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

/*
 * Robolectric tests of the game pay page, opened through openPay with a TYPayParam. Fields of the
 * test server (payway, bonusPoints, players, orders) decide what the page offers and record what
 * it orders, and the pay libraries' static nextResult fields fix what their next call returns. The
 * tests follow the amount from order price through rate, coupon and pay way to the order sent,
 * then check the hand-off for the pay ways tested and the result code and msg the activity
 * finishes with. Server settings changed mid-test take effect through payAgain, which destroys the
 * current activity before reopening.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.sdk.tysdk.fragment.ChooseDiscountFragment;
import com.sdk.tysdk.fragment.GamePayFragment;
import com.sdk.tysdk.fragment.WebViewFragment;
import com.sdk.tysdk.ui.TYAppService;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

import sdkserver.SdkServer;

public class GamePayTest extends SdkTestBase {
    /**
     * Root view of the top fragment from the latest pay call; reassigned on each reopen so lookups
     * hit the live activity.
     */
    private View page;

    private void pay(double money) throws Exception {
        openPay(money);
        page = top().getView();
    }

    private void payAgain(double money) throws Exception {
        // The old activity is destroyed first, so the reopened page picks up server settings the
        // test changed in between.
        controller.pause().stop().destroy();
        pay(money);
    }

    private void assertResult(int resultCode, String msg) {
        // Mirrors AppUtils.finishPay: the activity is finishing and holds the result code and the
        // msg extra.
        assertTrue(activity.isFinishing());
        assertEquals(resultCode, shadowOf(activity).getResultCode());
        assertEquals(msg, shadowOf(activity).getResultIntent().getStringExtra("msg"));
    }

    private static void install(String packageName) {
        // Registering the package in Robolectric's package manager makes AppUtils.isInstalled,
        // which looks packages up by name, return true for it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void chooseCoupon(String title) throws Exception {
        click(page, R.id.tysdkn_tv_game_pay_change_discount);
        assertTrue(top() instanceof ChooseDiscountFragment);
        // null picks the no-coupon entry; otherwise the list row containing the title is clicked
        // and settle runs its follow-up. Either way the chooser must pop back to GamePayFragment.
        if (title == null) {
            click(top().getView(), R.id.tysdkn_tv_no_coupon);
        } else {
            row((ViewGroup) top().getView().findViewById(R.id.tysdkn_lv_coupon), title).performClick();
            settle();
        }
        assertTrue(top() instanceof GamePayFragment);
    }

    @Test
    public void showsTheOrderTheBalanceTheAllowedPayWaysAndTheCoupons() throws Exception {
        // Server defaults: rate 9.0 turns 100 into 100 × 0.9 = 90.00, Alipay is preselected, and
        // one coupon fits 90.
        pay(100);
        assertEquals("订单金额: ￥100.00", text(page, R.id.tysdkn_game_pay_price));
        assertEquals("当前折扣: 9.0折", text(page, R.id.tysdkn_game_pay_zk));
        assertEquals("90.00元", text(page, R.id.tysdkn_game_pay_pay));
        assertEquals("我的宇币: 500个", text(page, R.id.tysdkn_game_pay_yb_count_land));
        assertEquals("可获得积分:100个", text(page, R.id.tysdkn_game_pay_jf));
        assertTrue(page.findViewById(R.id.tysdkn_game_pay_no_land_zfb).isSelected());
        assertEquals("支付宝支付90.00元", text(page, R.id.tysdkn_game_pay_no_land_topay));
        assertEquals("有 1 张优惠券可用", text(page, R.id.tysdkn_recharge_tv_cotent));

        // Only yb allowed: the Alipay and WeChat buttons turn INVISIBLE, keeping their space, yb
        // is preselected, and zero bonus points hide the points row.
        server.payway = "yb";
        server.bonusPoints = 0;
        payAgain(100);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tysdkn_game_pay_no_land_zfb).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tysdkn_game_pay_no_land_wx).getVisibility());
        assertTrue(page.findViewById(R.id.tysdkn_game_pay_no_land_yb).isSelected());
        assertEquals(View.GONE, page.findViewById(R.id.tysdkn_ll_game_pay_jf).getVisibility());

        server.payway = ""; // the rate is refused, the coupons still come
        payAgain(100);
        // An empty payway list gives the not-open toast and hides the whole pay area.
        assertEquals("该游戏暂未开通支付", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.tysdkn_rl_pay_page).getVisibility());
    }

    @Test
    public void choosingAPayWayUpdatesTheAmountAndTheButton() throws Exception {
        pay(100);
        // WeChat keeps the discounted 90.00, while yb pays the undiscounted 100.00 and hides the
        // coupon switch.
        click(page, R.id.tysdkn_game_pay_no_land_wx);
        assertEquals("微信支付90.00元", text(page, R.id.tysdkn_game_pay_no_land_topay));
        click(page, R.id.tysdkn_game_pay_no_land_yb);
        assertEquals("宇币支付100.00元", text(page, R.id.tysdkn_game_pay_no_land_topay));
        assertEquals(View.GONE, page.findViewById(R.id.tysdkn_tv_game_pay_change_discount).getVisibility());

        // 0.5 × 0.9 = 0.45; an amount like this shows with a space before it, which 90.00 does
        // not.
        payAgain(0.5);
        assertEquals("支付宝支付 0.45元", text(page, R.id.tysdkn_game_pay_no_land_topay));
    }

    @Test
    public void aChosenCouponComesBackToThePayPage() throws Exception {
        pay(100);
        // In the chooser, 满500减50 is flagged unmet at 90 and 满50减10 is usable; back returns with
        // nothing chosen.
        click(page, R.id.tysdkn_tv_game_pay_change_discount);
        String coupons = texts(top().getView());
        assertTrue(coupons.contains("满500减50\n满500元可用（不满足使用条件）"));
        assertTrue(coupons.contains("满50减10\n满50元可用\n"));
        activity.onBackPressed();
        settle();

        // 满50减10 at 90: the box checks, the discount reads -￥10.0, and 90 − 10 = 80.00 is charged.
        chooseCoupon("满50减10");
        CheckBox use = (CheckBox) page.findViewById(R.id.tysdkn_cb_choose_coupon);
        assertTrue(use.isChecked());
        assertEquals("使用满50减10", text(page, R.id.tysdkn_tv_use_coupon));
        assertEquals("-￥10.0", text(page, R.id.tysdkn_recharge_tv_discount));
        assertEquals("80.00元", text(page, R.id.tysdkn_game_pay_pay));
        assertEquals("支付宝支付80.00元", text(page, R.id.tysdkn_game_pay_no_land_topay));

        // 满500减50 does not fit 90: the box unchecks and the price goes back to 90.00.
        chooseCoupon("满500减50");
        assertFalse(use.isChecked());
        assertEquals("不满足使用条件", text(page, R.id.tysdkn_tv_use_coupon));
        assertEquals("支付宝支付90.00元", text(page, R.id.tysdkn_game_pay_no_land_topay));

        // Choosing no coupon resets the label and empties the discount text.
        chooseCoupon(null);
        assertEquals("暂未选择优惠券", text(page, R.id.tysdkn_tv_use_coupon));
        assertEquals("", text(page, R.id.tysdkn_recharge_tv_discount));
    }

    @Test
    public void theConditionIsMetByTheDiscountedAmountButIn宇币ModeByTheOrder() throws Exception {
        // 52 × 0.9 = 46.80 is under the 50 condition, so 满50减10 is unmet; yb ignores the rate, so
        // 52 meets it and 52 − 10 = 42.00 is charged with the box checked.
        pay(52);
        chooseCoupon("满50减10");
        assertEquals("不满足使用条件", text(page, R.id.tysdkn_tv_use_coupon));
        click(page, R.id.tysdkn_game_pay_no_land_yb);
        assertTrue(((CheckBox) page.findViewById(R.id.tysdkn_cb_choose_coupon)).isChecked());
        assertEquals("宇币支付42.00元", text(page, R.id.tysdkn_game_pay_no_land_topay));
    }

    @Test
    public void aCouponOverThePriceLeavesZeroWhichIsPaidWith宇币() throws Exception {
        // The coupon is added before opening, so the page loads it with the player's others.
        server.players.get(SdkServer.TOKEN).coupons.add("{\"id\":13,\"type\":6,\"title\":\"200元券\",\"value\":200,\"condition\":\"0\"}");
        pay(100);
        chooseCoupon("200元券");
        // 90 − 200 stops at 0.00, and a zero amount is ordered as yb although Alipay is selected,
        // with price string 0.00 and a success result.
        assertEquals("支付宝支付 0.00元", text(page, R.id.tysdkn_game_pay_no_land_topay));
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertEquals("yb", server.orders.get(0).get("payway"));
        assertEquals("0.00", server.orders.get(0).get("price"));
        assertResult(Activity.RESULT_OK, "支付成功");
    }

    @Test
    public void paying宇币TakesTheBalanceAndAShortBalanceIsRefused() throws Exception {
        pay(100);
        // yb pays the full 100, taking the first player's balance from 500 to 400.00, compared as
        // a two-decimal BigDecimal.
        click(page, R.id.tysdkn_game_pay_no_land_yb);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertResult(Activity.RESULT_OK, "支付成功");
        assertEquals(new BigDecimal("400.00"), TYAppService.usertyb);

        controller.pause().stop().destroy();
        // The second player, signed in after teardown, is refused by balance with RESULT_CANCELED.
        signIn(SdkServer.TOKEN2, SdkServer.MEM_ID2);
        pay(100);
        click(page, R.id.tysdkn_game_pay_no_land_yb);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertResult(Activity.RESULT_CANCELED, "支付失败宇币余额不足");
    }

    @Test
    public void alipayResultReachesTheGame() throws Exception {
        pay(100);
        // With no preset PayTask result the Alipay call ends as failure; this order's price goes
        // out as 90.0, unlike the two-decimal string of a yb order.
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertEquals("alipay", server.orders.get(0).get("payway"));
        assertEquals("90.0", server.orders.get(0).get("price"));
        assertResult(Activity.RESULT_CANCELED, "支付失败");

        // resultStatus 9000 gives RESULT_OK; 8000 gives RESULT_CANCELED with the confirming
        // message, the code also used for failure.
        PayTask.nextResult = "resultStatus={9000};result={ok};memo={}";
        payAgain(100);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertResult(Activity.RESULT_OK, "支付成功");

        PayTask.nextResult = "resultStatus={8000};result={};memo={}";
        payAgain(100);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertResult(Activity.RESULT_CANCELED, "支付结果确认中");
    }

    @Test
    public void alipayH5OpensInTheAlipayAppWhenItIsInstalled() throws Exception {
        server.payway = "alipayh5";
        // alipayh5 needs the Alipay app: without it only a toast shows and the activity stays
        // open.
        pay(100);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertEquals("您未安装支付宝客户端！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Once installed, the button starts a VIEW intent on the server's h5pay address for order
        // 2 and the page finishes.
        install("com.eg.android.AlipayGphone");
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(server.url() + "/h5pay?order_no=2", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payWaysThatSendThePlayerToTheAppShowItsText() throws Exception {
        // Both goapp ways show a dialog sending the player to the app, worded for the selected
        // way, and create no order.
        server.payway = "goappalipay,goappwechat";
        pay(100);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertEquals("请前往APP使用支付宝支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        install("com.tencent.mm");
        click(page, R.id.tysdkn_game_pay_no_land_wx);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertEquals("请前往APP使用微信支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void officialWechatNeedsWechatThenOpensItsLink() throws Exception {
        server.payway = "wx";
        pay(100);
        // The official wx way toasts without WeChat; once it is installed, the prepay link opens
        // and the page finishes.
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertEquals("没有安装微信!", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        assertEquals("weixin://wap/pay?prepayid=wx1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
        // The result comes after the 30-second delay noted in AppUtils, so the main looper is
        // idled 31 seconds before RESULT_OK is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void swiftPassCashierReportsWaitingWhenThePlayerComesBack() throws Exception {
        server.payway = "wft";
        // wft starts the cashier intent with the WAP trade type, the server's token_id and money
        // 90.0, and leaves the activity open.
        install("com.tencent.mm");
        pay(100);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        Intent cashier = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayPlugin.ACTION_CASHIER, cashier.getAction());
        assertEquals(MainApplication.PAY_WX_WAP, cashier.getStringExtra("trade_type"));
        assertEquals("wft1", cashier.getStringExtra("token_id"));
        assertEquals(90.0, cashier.getDoubleExtra("money", 0), 0);
        assertFalse(activity.isFinishing());
        // Pausing and resuming, as when the player comes back from the cashier, ends the page with
        // the pending message.
        controller.pause().resume();
        assertResult(Activity.RESULT_CANCELED, "支付结果确认中");
    }

    @Test
    public void wechatMiniProgramGetsItsConfig() throws Exception {
        // spay_small with WeChat selected orders with that payway and starts the mini-program
        // trade type with the server's app id.
        server.payway = "spay_small";
        install("com.tencent.mm");
        pay(100);
        click(page, R.id.tysdkn_game_pay_no_land_wx);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
        Intent mini = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainApplication.PAY_MINI_PROGRAM, mini.getStringExtra("trade_type"));
        assertEquals("wx0001", mini.getStringExtra("app_id"));
        assertEquals("spay_small", server.orders.get(0).get("payway"));
    }

    private void payNow(String respCode) throws Exception {
        // A null code leaves IpaynowPlugin.nextResult untouched; otherwise the next response
        // carries the code, error E1 and reason 余额不足.
        if (respCode != null) {
            IpaynowPlugin.nextResult = new ResponseParams();
            IpaynowPlugin.nextResult.respCode = respCode;
            IpaynowPlugin.nextResult.errorCode = "E1";
            IpaynowPlugin.nextResult.respMsg = "余额不足";
        }
        // Tears down the previous round, if there is one, so each call pays 100 on a new activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        pay(100);
        click(page, R.id.tysdkn_game_pay_no_land_topay);
    }

    @Test
    public void iPayNowResultCodesReachTheGame() throws Exception {
        server.payway = "ipaynow";
        install("com.tencent.mm");
        // With no preset response the plugin result maps to cancel; 00 maps to success and 01 to
        // failure with error code and reason joined in msg.
        payNow(null);
        assertEquals("ipaynow", server.orders.get(0).get("payway"));
        assertResult(Activity.RESULT_CANCELED, "交易状态:取消");
        payNow("00");
        assertResult(Activity.RESULT_OK, "支付成功");
        payNow("01");
        assertResult(Activity.RESULT_CANCELED, "交易状态:失败\n错误码:E1原因:余额不足");
    }

    @Test
    public void historyExplanationsRotationAndBack() throws Exception {
        pay(100);
        // The history link pushes a WebViewFragment titled 充值记录, and its back button returns to
        // the pay page.
        click(page, R.id.tysdkn_tv_cz_history);
        assertTrue(top() instanceof WebViewFragment);
        assertEquals("充值记录", text(top().getView(), R.id.tysdkn_webview_title));
        click(top().getView(), R.id.tysdkn_webview_back);
        assertTrue(top() instanceof GamePayFragment);

        // The points and VIP info icons open a dialog with their explanation.
        click(page, R.id.tysdkn_game_pay_jf_dialog);
        assertEquals("每充值1元可获得积分，积分可在商城兑换礼品", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(page, R.id.tysdkn_game_pay_vip_dialog);
        assertEquals("累计充值可提升VIP等级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Copies of the configuration with the orientation flipped go through the controller:
        // landscape hides the bottom bar on the same page view, portrait shows it again.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(View.GONE, page.findViewById(R.id.tysdkn_game_pay_bottom).getVisibility());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tysdkn_game_pay_bottom).getVisibility());

        // The page's back button cancels the payment with 取消支付.
        click(page, R.id.tysdkn_game_pay_back);
        assertResult(Activity.RESULT_CANCELED, "取消支付");
    }
}

/*
 * Builds the in-SDK checkout page for one order and takes it through to a payment call.
 * onCreateView reads the TYPayParam from the arguments and starts three independent requests:
 * channel and rate data, the coin balance and the coupon list. When the rate data arrives, a
 * default channel is picked through MyClick1, choosice and setData. setData turns the order money,
 * TYAppService.rate and any coupon into the `price` string, and every later step reads that
 * string. Coupon picks and clears arrive as EventBus events, and toPay sends `price`, `payType`
 * and `coupon_id` to the Alipay, WeChat or coin call, which reports the outcome through
 * AppUtils.onPayReqSuc or onPayReqFail.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.sdk.tysdk.R;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.SpaySmallBean;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.event.FinishSDkEvent;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.event.WFTPayEvent;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.AppUtils;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.LG;
import com.sdk.tysdk.utils.PayResult;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.tygrm.sdk.constan.TYRCode;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lint check is silenced because the only constructor takes the jump listener as an argument.
 */
@SuppressLint ("ValidFragment")
public class GamePayFragment extends NewBaseF {

	// The order being paid, read from the arguments in onCreateView. Its `money` is the order
	// amount used in every price calculation and every success or failure report, so the rest of
	// the class expects it to be set.
	private TYPayParam mParam;
	public static final String TAG = "GamePayFragment";
	private CheckBox tysdkn_cb_choose_coupon;
	private TextView tysdkn_tv_cz_integral;
	private TextView tysdkn_tv_use_coupon;
	private ImageView tysdkn_recharge_icon_discount;
	private TextView tysdkn_recharge_tv_cotent;
	private TextView tysdkn_recharge_tv_discount;
	private TextView tysdkn_tv_cz_history;
	private LinearLayout tysdkn_ll_game_pay_jf;
	private TextView tysdkn_game_pay_jf;
	private RelativeLayout tysdkn_rl_pay_page;
	private View tysdkn_rl_root_img_yubi;
	private View tysdkn_rl_root_img_wechat;
	private View tysdkn_rl_root_img_zhifubao;
	private ProgressBar tysdkn_pb;

	// Hands the listener to NewBaseF, which uses it as onFragJumpListener when onJump opens the
	// record page or the coupon picker.
	public GamePayFragment(OnFragJumpListener listener) {
        super(listener);
    }

	// Stores the param under the "param" key, which onCreateView reads back. TYPayParam must
	// therefore be Serializable.
	public static GamePayFragment newInstance(TYPayParam param,
			OnFragJumpListener l) {
		
		Bundle args = new Bundle();
		args.putSerializable("param", param);
		GamePayFragment fragment = new GamePayFragment(l);
		fragment.setArguments(args);
		return fragment;
	}

    // Set to true only when the rate data reports canNOW. goWxPay then skips its progress dialog,
    // passes the flag on to WFTpay, and reads the success bean as pay info for the Ipaynow plugin.
    private boolean nowPAY = false;
    // Passed to NetHandler.Alipay for the native Alipay route. A message with what 1000 carries
    // the raw result string in obj; any other what is reported straight away as a cancelled or
    // interrupted payment. Each branch reports with the order amount, not the discounted price.
    private Handler aliHandler = new Handler() {
		public void handleMessage(Message msg) {
            if(msg.what!=1000){
                AppUtils.onPayReqFail(getActivity(), "支付取消或者支付过程供遇到的问题,中断了支付", mParam.money);
                return;
            }
			// getResult is called before getResultStatus, so the status is read only after the
			// string has been through PayResult.
			PayResult payResult = new PayResult((String) msg.obj);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
			} else if (TextUtils.equals(resultStatus, "8000")) {
                AppUtils.onPayReqFail(getActivity(), "支付结果确认中", mParam.money);
				// “8000” 代表支付结果还在等待确认

			} else {
                AppUtils.onPayReqFail(getActivity(), "支付失败", mParam.money);
			}
		}
	};
	// Created in the getRate success callback only when canNOW is true. In every other case it
	// stays null, and goWxPay checks for that before calling pay.
	private IpaynowPlugin mIpaynowplugin;
    private TextView mYb_count1;
    private TextView mNo_land_topay;
    private View mNo_land_view;

    // Runs on the main thread, so it may update views directly. A type 4 coupon that meets its
    // condition is checked with a discount of 0. Any other coupon that meets its condition is
    // checked with its value as the discount. A coupon that fails its condition is unchecked and
    // shown in red. For example, with a type 1 coupon of value 5 and condition 50 on a 100 order,
    // payType 1 and rate 0, the coupon is checked and discountValue becomes 5. setChecked fires
    // the checkbox listener only when the state actually changes, and that listener is what sets
    // checkFlag.
    @Subscribe (threadMode = ThreadMode.MAIN)
	public void onEvent(MyCouponEvent event) {
		dataBean = event.dataBean;

		if (dataBean.getType() == 4 && isCondition()) {
			tysdkn_cb_choose_coupon.setChecked(true);
			tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());
			discountValue = 0;
		} else if (dataBean != null && isCondition()
				&& dataBean.getType() != 4) {
			tysdkn_cb_choose_coupon.setChecked(true);
			tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());
			discountValue = event.dataBean.getValue();
		} else {
			tysdkn_cb_choose_coupon.setChecked(false);
			tysdkn_tv_use_coupon.setText(Html
					.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
			// The value is stored even when the condition fails. setData subtracts it only when
			// isCondition() and checkFlag are both true.
			discountValue = event.dataBean.getValue();
		}

		tysdkn_recharge_tv_cotent.setText(dataBean.getTitle());

		// Type 4 coupons carry no cash amount, so the discount label is left blank.
		if (dataBean.getType() == 4) {
            tysdkn_recharge_tv_discount.setText("");
		} else {
			tysdkn_recharge_tv_discount.setText("-￥" + dataBean.getValue());
		}

		setData();

	}

    // Clears the selected coupon and restores the count label with message 1, using the `max`
    // counted in doChargeAuto. Message 2 greys the picker when no coupon was usable. checkFlag is
    // not reset here, but setData subtracts nothing because isCondition() returns false once
    // dataBean is null.
    @Subscribe (threadMode = ThreadMode.MAIN)
	public void onEvent(NoSelectEvent event) {
		discountValue = 0;
		dataBean = null;
		tysdkn_cb_choose_coupon.setChecked(false);
		tysdkn_tv_use_coupon.setText("暂未选择优惠券");
		tysdkn_recharge_tv_discount.setText("");
		handler.sendEmptyMessage(1);

		if (max == 0) {
			handler.sendEmptyMessage(2);
		}
		setData();
	}

    /**
     * 当前选中的优惠券是否满足使用条件
     * */
    private boolean isCondition() {
        if (dataBean == null) {
            return false;
        }
        if (payType == 3 && mParam.money >= Double.valueOf(dataBean.getCondition())) {
            return true;
        }
        if (payType != 3 && TYAppService.rate > 0 && TYAppService.rate < 1) {
            // 折扣后的金额与使用条件比较
            return AppUtils.double2BigDecimal(mParam.money * TYAppService.rate)
                    .compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) >= 0;
        }
        return AppUtils.double2BigDecimal(mParam.money)
                .compareTo(AppUtils.double2BigDecimal(Double.valueOf(dataBean.getCondition()))) >= 0;
    }

    // initView starts the rate request. The balance and coupon requests follow, and their
    // callbacks may arrive in any order. This is why doChargeAuto copes with a `price` that
    // setData has not computed yet.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mParam = (TYPayParam) getArguments().getSerializable("param");
        if(mParam!=null){
        	LG.e("tysdk_pay_param", mParam.toString());
        }
        // Inflated with no parent and attachToRoot false; the returned view is handed back to the
        // fragment machinery.
        View view = inflater.inflate(R.layout.tysdkn_game_recharge_content, null, false);
        initView(view);
        // A clickable root takes the touches that land on it, so they do not fall through to views
        // beneath this page.
        view.setClickable(true);

        // Replaces the balance label that initView filled from TYAppService.usertyb with the
        // server value. A failed request is ignored, and the cached value stays on screen.
        NetHandler.getpayaccount(new NewNetCallBack<NewZJInfo>() {
            @Override
            public void onSuccess(NewZJInfo bean) {
                String tyb_num = bean.tyb_num;
                if (!TextUtils.isEmpty(tyb_num)) {
                    String s = "<font color='#ffffff' size='11sp'>我的宇币: </font><font color='#E6454A' size='11sp'>" + tyb_num + "个</font>";
                    mYb_count1.setText(Html.fromHtml(s));
                }
            }

            @Override
            public void onFail(OnetError error) {

            }
        });

        doChargeChoose();
        return view;
    }
    
    
    // The channel and rate data, set only in the getRate success callback. Until then the pay page
    // stays hidden behind the progress bar.
    private TYGameRateData tyGameRateData;
    
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    }
    
    // Binds the views and wires the listeners, then shows the progress bar and requests the rate
    // data. The first setData runs only after that request succeeds and firstChoose picks a
    // channel.
    private void initView(View view) {
        tysdkn_cb_choose_coupon = (CheckBox) view.findViewById(R.id.tysdkn_cb_choose_coupon);
        tysdkn_tv_cz_integral = (TextView) view.findViewById(R.id.tysdkn_tv_cz_integral);
        tysdkn_tv_use_coupon = (TextView) view.findViewById(R.id.tysdkn_tv_use_coupon);
        tysdkn_recharge_icon_discount = (ImageView) view.findViewById(R.id.tysdkn_recharge_icon_discount);
        tysdkn_recharge_tv_cotent = (TextView) view.findViewById(R.id.tysdkn_recharge_tv_cotent);
        tysdkn_recharge_tv_discount = (TextView) view.findViewById(R.id.tysdkn_recharge_tv_discount);
        tysdkn_tv_cz_history = (TextView) view.findViewById(R.id.tysdkn_tv_cz_history);
        tysdkn_ll_game_pay_jf = (LinearLayout) view.findViewById(R.id.tysdkn_ll_game_pay_jf);

        //充值记录
        tysdkn_tv_cz_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onJump(WebViewFragment.newInstance(
						"http://sdk3.paysdk.example/gameorder/run.html", "充值记录", onFragJumpListener), WebViewFragment.TAG, "");
			}
		});

        // The only place that sets checkFlag. When a check fails isCondition(), the nested
        // setChecked(false) re-enters this listener with isChecked false, which clears checkFlag
        // and runs setData. The outer call then writes the red text and runs setData again.
        tysdkn_cb_choose_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (dataBean == null) {
                    tysdkn_tv_use_coupon.setText("暂未选择优惠券");
                    tysdkn_cb_choose_coupon.setChecked(false);
                    return;
                }

                if (isChecked) {
                    if (!isCondition()) {
                        tysdkn_cb_choose_coupon.setChecked(false);
                        tysdkn_tv_use_coupon.setText(Html.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
                        checkFlag = false;
                    } else {
                        checkFlag = true;
                        tysdkn_tv_use_coupon.setText("使用" + dataBean.getTitle());
                    }
                } else {
                    checkFlag = false;
                }
                setData();
            }
        });

        tysdkn_rl_pay_page = (RelativeLayout) view.findViewById(R.id.tysdkn_rl_pay_page);
        tysdkn_pb = (ProgressBar) view.findViewById(R.id.tysdkn_progressbar);

        mNo_land_topay = (TextView) view.findViewById(R.id.tysdkn_game_pay_no_land_topay);

        view.findViewById(R.id.tysdkn_game_pay_jf_dialog)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Shows the points explanation only when the init data exists and its text
                        // is not empty; otherwise the tap does nothing.
                        if (TYAppService.sNewInitSdkBean == null) {
                            return;
                        }
                        String jifenjieshao = TYAppService.sNewInitSdkBean.jifenjieshao;
                        Log.w("TYYSDK", "jifenjieshao : " + jifenjieshao);
                        if (TextUtils.isEmpty(jifenjieshao)) {
                            return;
                        }
                        Dialogs.showMessageDialog(getActivity(), "积分说明", jifenjieshao, "我知道了");
                    }
                });
        view.findViewById(R.id.tysdkn_game_pay_vip_dialog)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same guard as the points dialog, applied to the VIP text.
                        if (TYAppService.sNewInitSdkBean == null) {
                            return;
                        }

                        String vipjieshao = TYAppService.sNewInitSdkBean.vipjieshao;
                        if (TextUtils.isEmpty(vipjieshao)) {
                            return;
                        }
                        Dialogs.showMessageDialog(getActivity(), "VIP说明", vipjieshao, "我知道了");
                    }
                });

        mYb_count1 = (TextView) view.findViewById(R.id.tysdkn_game_pay_yb_count_land);

        tysdkn_game_pay_jf = (TextView) view.findViewById(R.id.tysdkn_game_pay_jf);

        tysdkn_tv_game_pay_change_discount = (RelativeLayout) view.findViewById(R.id.tysdkn_tv_game_pay_change_discount);
        // Copies the current `price` into TYRCode.money before opening the coupon picker. setData
        // must have produced `price` before this tap, because Float.parseFloat throws on null.
        // Handler messages 2 and 419 turn this row unclickable, and coin mode hides it.
        tysdkn_tv_game_pay_change_discount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TYRCode.money = Float.parseFloat(price);

                onJump(ChooseDiscountFragment.newInstance(TAG, onFragJumpListener),
                        ChooseDiscountFragment.TAG, "");
			}
		});

        // 竖屏余币
        BigDecimal usertyb = TYAppService.usertyb;
        // Shows the cached balance straight away; the getpayaccount callback in onCreateView may
        // overwrite it later.
        if (usertyb != null) {
            String s = "<font color='#ffffff' size='11sp'>我的宇币: </font><font color='#E6454A' size='11sp'>" + usertyb.toString() + "个</font>";
            mYb_count1.setText(Html.fromHtml(s));
        }
        // 返回主页
        view.findViewById(R.id.tysdkn_game_pay_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.onPayReqFail(getActivity(), "取消支付", mParam.money);
            }
        });

        mNo_land_view = view.findViewById(R.id.tysdkn_game_pay_bottom);

        mPrice = (TextView) view.findViewById(R.id.tysdkn_game_pay_price);

        mCurrentZK = (TextView) view.findViewById(R.id.tysdkn_game_pay_zk);
        mNeedPay = (TextView) view.findViewById(R.id.tysdkn_game_pay_pay);

        // 竖屏支付
        no_land_zfb = view.findViewById(R.id.tysdkn_game_pay_no_land_zfb);
        no_land_wx = view.findViewById(R.id.tysdkn_game_pay_no_land_wx);
        no_land_yb = view.findViewById(R.id.tysdkn_game_pay_no_land_yb);

        tysdkn_rl_root_img_yubi = view.findViewById(R.id.tysdkn_rl_root_img_yubi);
        tysdkn_rl_root_img_wechat = view.findViewById(R.id.tysdkn_rl_root_img_wechat);
        tysdkn_rl_root_img_zhifubao = view.findViewById(R.id.tysdkn_rl_root_img_zhifubao);

		// The codes 1, 2 and 3 passed to MyClick1 are the payType values that choosice and toPay
		// switch on.
		no_land_zfb.setOnClickListener(new MyClick1(1));
        no_land_wx.setOnClickListener(new MyClick1(2));
		no_land_yb.setOnClickListener(new MyClick1(3));
		
		mNo_land_topay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPay();
			}
		});

        AppUtils.setTextViewBackground(mNo_land_topay);

        // The pay page stays hidden until the rate request returns, so the channel buttons are not
        // shown without channel data.
        tysdkn_pb.setVisibility(View.VISIBLE);
        tysdkn_rl_pay_page.setVisibility(View.GONE);
        NetHandler.getRate(new NewNetCallBack<TYGameRateData>() {
            @Override
            public void onSuccess(TYGameRateData bean) {
                // TYGameRateData 成功
                tysdkn_pb.setVisibility(View.GONE);
                tysdkn_rl_pay_page.setVisibility(View.VISIBLE);
                if (bean != null) {
                    tyGameRateData = bean;
                }

                // Points are the order money times bonus_points, truncated by the int cast. For
                // example, 12.5 × 1.5 = 18.75 is shown as 18.
                if (tyGameRateData.getBonus_points() == 0) {
                    tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                } else {
                    tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                    tysdkn_game_pay_jf.setText("可获得积分:" + (int)(mParam.money * tyGameRateData.getBonus_points()) + "个");
                }

                boolean canZFB = bean.canZFB();
                boolean canWX = bean.canWX();
                boolean canWFT = bean.canWFT();
                boolean canYB = bean.canYB();
                boolean canNOW = bean.canNOW();

                alipayh5 = bean.canAlipayH5();

                // 如果没有支付宝按钮，前提是原来没有H5支付，原生也没有
                if (!canZFB && !alipayh5 && !bean.canGoAppAlipay()) {
                    no_land_zfb.setVisibility(View.INVISIBLE);
                }
                if (!canWX && !canWFT && !canNOW && !bean.canSmall() && !bean.canGoAppWechat()) {
                    no_land_wx.setVisibility(View.INVISIBLE);
                }
                if (!canYB) {
                    no_land_yb.setVisibility(View.INVISIBLE);
                }
                // The Ipaynow plugin is set up here only when that channel is offered; the flag
                // also changes how goWxPay handles its callback.
                if (canNOW) {
                    Log.e("test", "IpaynowPlugin init");
                    nowPAY = true;
                    mIpaynowplugin = IpaynowPlugin.getInstance().init(getActivity());
                    mIpaynowplugin.unCkeckEnvironment();
                }
                // The default channel prefers any Alipay route, then a WeChat route from canWX,
                // canWFT, canNOW or canGoAppWechat, and otherwise coins. canSmall alone does not
                // make WeChat the default.
                if (canZFB || alipayh5 || tyGameRateData.canGoAppAlipay()) {
                    firstChoose(1);
                } else if (canWX || canWFT || canNOW || tyGameRateData.canGoAppWechat()) {
                    firstChoose(2);
                } else {
                    firstChoose(3);
                }
            }

            // Only the progress bar is hidden, so the pay page stays invisible and the error
            // message is all the user sees.
            @Override
            public void onFail(OnetError error) {
                // 获取支付方式失败显示错误信息
                tysdkn_pb.setVisibility(View.GONE);
                if (error != null) {
                    String msg = error.getMsg();
                    show(msg);
                } else {
                    show("onFail null");
                }
            }
        });
    }

    /**
     * 处理支付默认支付方式
     * */
    void firstChoose(int second) {
        clearStatue();
        new MyClick1(second).onClick(null);
    }

    // 设置支付界面初始数据
    void setData() {

        // The order amount is displayed rounded half up to two places.
        BigDecimal disprice = new BigDecimal(mParam.money).setScale(2, BigDecimal.ROUND_HALF_UP);
        mPrice.setText("订单金额: ￥" + disprice.toString());

        AppUtils.getApplicationName(getActivity());
        // The rate label appears only for a rate strictly between 0 and 1, expressed in tenths.
        // For example, a rate of 0.85 shows as "8.5折". Nothing here hides the label again.
        if ( 0< TYAppService.rate && TYAppService.rate*10 < 10) {
            String s = "<font color='#ffffff' size='11sp'>当前折扣: </font><font color='#E6454A' size='11sp'>" + String.valueOf(new BigDecimal(TYAppService.rate*10).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()) + "折</font>";
            mCurrentZK.setText(Html.fromHtml(s));
            mCurrentZK.setVisibility(View.VISIBLE);
        }

        float need_pay = Float.valueOf(String.valueOf(mParam.money));

        // Coin mode rounds the order money to two places, subtracts an applicable coupon and
        // floors the result at 0.00. For example, an order of 100 with a checked 5 coupon gives
        // price "95.00".
        if (payType == 3) {
            // 余币模式
            String ybRate = String.valueOf(need_pay);
            BigDecimal bd = new BigDecimal(ybRate).setScale(2,
                    BigDecimal.ROUND_HALF_UP);
            if (isCondition() && checkFlag) {
                bd = bd.subtract(new BigDecimal(discountValue)).setScale(2,
                        BigDecimal.ROUND_HALF_UP);
            }
            if (Double.valueOf(bd.toString()) <= 0) {
                bd = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP);
            }
            String total_pay1 = "<font color='#E6454A' size='14sp'>"
                    + bd.toString() + "元</font>";
            mNeedPay.setText(Html.fromHtml(total_pay1));

            price = bd.toString();
        } else {
            // 现金模式
            String ybRate = String.valueOf(need_pay * TYAppService.rate);

            if ( TYAppService.rate > 0) {
                BigDecimal bd = new BigDecimal(ybRate).setScale(2,
                        BigDecimal.ROUND_HALF_UP);
                if (isCondition() && checkFlag) {
                    // The result is not rounded again here; setPayText formats it to two places
                    // for the labels.
                    bd = bd.subtract(new BigDecimal(discountValue));
                }
                if (Double.valueOf(bd.toString()) <= 0) {
                    bd = new BigDecimal(0).setScale(2, BigDecimal.ROUND_HALF_UP);
                }
                String total_pay = "<font color='#E6454A' size='14sp'>"
                        + bd.toString() + "元</font>";
                mNeedPay.setText(Html.fromHtml(total_pay));

                price = bd.toString();

            }
        }

        // Relabels the pay button for the current channel. payType 4 and the initial 0 leave the
        // label unchanged.
        switch (payType) {
            case 1:
            	setPayText("支付宝");
                break;
            case 2:
            	setPayText("微信");
                break;
            case 3:
            	setPayText("宇币");
                break;
        }

    }

    // The coin label shows `price` as it is. The other channels format it with df, which drops the
    // leading zero below 1, so the comparison adds a "0" first: 0.5 becomes ".50", and "0.50" is
    // below 1, so the label prints "0" + ".50". A price of 12.3 gives "12.30" and is printed
    // unchanged.
    private void setPayText(String way) {
		if (way.equals("宇币")) {
			String total_pay = "<font color='#E6454A' size='14sp'>"
					+ price + "元</font>";
			mNo_land_topay.setText(way+"支付"
					+ price + "元");
			mNeedPay.setText(Html.fromHtml(total_pay));
		} else if (Double.valueOf("0" + df.format(Float.parseFloat(price)))
                >= 1) {
			String total_pay = "<font color='#E6454A' size='14sp'>"
					+ df.format(Float.parseFloat(price)) + "元</font>";
			mNo_land_topay.setText(way+"支付"
					+ df.format(Float.parseFloat(price)) + "元");
			mNeedPay.setText(Html.fromHtml(total_pay));
		} else {
			String total_pay = "<font color='#E6454A' size='14sp'>0"
					+ df.format(Float.parseFloat(price)) + "元</font>";
			mNo_land_topay.setText(way+"支付 0"
					+ df.format(Float.parseFloat(price)) + "元");
			mNeedPay.setText(Html.fromHtml(total_pay));
		}
	}

    /**
     * 选择支付方式
     * 
     * 1支付宝 2微信 3宇币
     * */
    void choosice(int pay_type) {
        clearStatue();
        switch (pay_type) {
            case 1:
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                payType = 1;
                no_land_zfb.setSelected(true);
                tysdkn_rl_root_img_zhifubao.setVisibility(View.VISIBLE);
                if (tyGameRateData != null && tyGameRateData.getBonus_points() > 0) {
                    tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                } else {
                    tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                }

                tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                tysdkn_tv_game_pay_change_discount.setClickable(true);

                tysdkn_recharge_tv_discount.setVisibility(View.VISIBLE);
                tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
                break;
            case 2:
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                payType = 2;
                no_land_wx.setSelected(true);
                tysdkn_rl_root_img_wechat.setVisibility(View.VISIBLE);
                if (tyGameRateData != null && tyGameRateData.getBonus_points() > 0) {
                    tysdkn_ll_game_pay_jf.setVisibility(View.VISIBLE);
                } else {
                    tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                }

                tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
                tysdkn_tv_game_pay_change_discount.setClickable(true);
                tysdkn_recharge_tv_discount.setVisibility(View.VISIBLE);
                tysdkn_tv_game_pay_change_discount.setVisibility(View.VISIBLE);
                break;
            case 3:
                payType = 3;
                no_land_yb.setSelected(true);
                tysdkn_game_pay_jf.setVisibility(View.INVISIBLE);
                tysdkn_rl_root_img_yubi.setVisibility(View.VISIBLE);
                tysdkn_ll_game_pay_jf.setVisibility(View.GONE);
                tysdkn_tv_game_pay_change_discount.setVisibility(View.GONE);
                break;
            case 4:
                tysdkn_game_pay_jf.setVisibility(View.VISIBLE);
                payType = 4;
                break;

            default:
                break;
        }
        setData();
    }

    /**
     * 清除选择状态
     * */
    void clearStatue() {
        tysdkn_rl_root_img_yubi.setVisibility(View.INVISIBLE);
        tysdkn_rl_root_img_zhifubao.setVisibility(View.INVISIBLE);
        tysdkn_rl_root_img_wechat.setVisibility(View.INVISIBLE);

        no_land_yb.setSelected(false);
        no_land_wx.setSelected(false);
        no_land_zfb.setSelected(false);
    }

    /**
     * 屏幕方向改变，支付页面要处理
     * */
    @Override
    void onScreenOrientationChange(boolean landScape) {
        if (landScape) {
            // 横屏
            mNo_land_view.setVisibility(View.GONE);
        } else {
            // 竖屏
            mNo_land_view.setVisibility(View.VISIBLE);
        }
    }

    // The selected coupon's cash amount. setData subtracts it only while isCondition() and
    // checkFlag both hold.
    private double discountValue = 0;
	
	private boolean checkFlag = false;
	// The "#.00" pattern prints no digit before the point for values under 1, which is why the pay
	// methods and setPayText prepend "0".
	private DecimalFormat df = new DecimalFormat("#.00");
    private TextView mPrice;
    private TextView mCurrentZK;
	private TextView mNeedPay;
    private View no_land_wx;
	private View no_land_yb;
	private View no_land_zfb;
	// The amount to charge as text, written only by setData. toPay, the pay methods and the coupon
	// picker tap all read it.
	private String price;
	// 0 until choosice runs; then 1 for Alipay, 2 for WeChat, 3 for coins, or 4.
	private int payType;
	private RelativeLayout tysdkn_tv_game_pay_change_discount;

    /**
	 * 支付宝第三方支付
	 * */
	private void goAlipay() {
		if (tyGameRateData.canGoAppAlipay()) {
			Dialogs.toAppPayDialog(getActivity(), 1, TYAppService.sNewInitSdkBean.noalipay_text);
			return;
		}
		
		FragmentActivity act = getActivity();
		if (act == null) {
			Log.e(TAG, "goalipay act is null");
		}
		
		String payway;
	    if (alipayh5) {
	        payway = "alipayh5";
        } else {
            payway = "alipay";
        }
		
        showDialog();
        double money = Double.valueOf("" + df.format(Float.parseFloat(price)));

        String pay_money = money >= 1 ? ("" + money) : ("0" + df.format(Float.parseFloat(price)));
		NetHandler.Alipay(act,  mParam.roleid, mParam.money,
				pay_money, mParam.productname,
				mParam.productdesc, mParam.remark ,mParam.serverid,
				mParam.attach, payway, coupon_id, aliHandler, new NetCallBack() {

					@Override
					public <T> void onInitSuccess(T bean) {
					    // On the H5 route the success bean is a URL string, opened with
					    // ACTION_VIEW when the Alipay app is installed, after which the SDK is
					    // asked to finish.
					    if (payway.equals("alipayh5")) {
					        dismissDialog();
                            if (AppUtils.checkAliPayInstalled(getActivity())) {
                                try {
                                    getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse((String) bean)));
                                    EventBus.getDefault().post(new FinishSDkEvent());
                                } catch (Exception e) {
                                }
                            } else {
                                AppUtils.show(getActivity(), "您未安装支付宝客户端！");
                            }
                        }
					}

					@Override
					public <T> void onInitFail(T bean) {
					    // Failures are reported here only for the H5 route.
					    if (alipayh5) {
					        if (bean != null) {
                                String msg = ((ErrorMsg) bean).msg;
                                AppUtils.onPayReqFail(getActivity(), msg, mParam.money);
                            } else {
                                AppUtils.onPayReqFail(getActivity(), null, mParam.money);
                            }
                        }
					}
				});
	}

	// Dismisses the progress dialog only if it is still showing.
	private void dismissDialog() {
		if (show != null && show.isShowing()) {
			show.dismiss();
		}
	}

    /**
	 * 微信第三方支付
	 * */
	private void goWXPay(){
		if (getActivity() == null) {
			return;
		}
		final AlertDialog alertDialog = showDialog();
		NetHandler.WXPay( mParam.roleid, mParam.money, "" + df.format(Float.parseFloat(price)), mParam.productname,
				mParam.productdesc, mParam.remark, mParam.serverid, mParam.attach, coupon_id,
				new NewNetCallBack<WXGFBean>() {
					@Override
					public void onSuccess(WXGFBean t) {
						alertDialog.dismiss();
						String officialweixinconfig = t.officialweixinconfig;
						if (TYAppService.sNewInitSdkBean != null) {
							Uri uri = Uri.parse(officialweixinconfig);
							Intent intent = new Intent(Intent.ACTION_VIEW,
									uri);
							startActivity(intent);
							EventBus.getDefault().post(new FinishSDkEvent());
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
                                }
                            }, 30 * 1000);
						}
					}

					@Override
					public void onFail(OnetError error) {
						// The error message is shown before the progress dialog is dismissed.
						show(error.getMsg());
						Log.w("TYYSDK", "onFail");
						alertDialog.dismiss();
					}
				});
	}
	
	// Set to "spay_small" when the rate data lists that payway. Nothing here resets it, and WFTpay
	// receives it as the payway.
	String payWay = "";
	
	// Routes WeChat payment in a fixed order: it first checks that WeChat is installed, then
	// handles the app-WeChat dialog, marks spay_small, and uses goWXPay when canWX is set.
	// Otherwise it calls WFTpay, passing the nowPAY flag. Amounts above 1 use the double's text
	// (12.30 becomes "12.3"); other amounts get a leading "0" added to the df text.
	private void goWxPay() {
        if (getActivity() == null) {
            return;
        }
		// 首先判断是否安装微信
		if (!AppUtils.isWeixinAvailible(getActivity())) {
			show("没有安装微信!");
			return;
		}
		
		if (tyGameRateData.canGoAppWechat()) {
			Dialogs.toAppPayDialog(getActivity(), 2, TYAppService.sNewInitSdkBean.nowechat_text);
			return;
		}


		if (tyGameRateData.getPayway().contains("spay_small")) {
			payWay = "spay_small";
		}
		
		if (tyGameRateData.canWX()) {
			goWXPay();
			return;
		}
		// With the Ipaynow flag set, no progress dialog is shown.
		if (!nowPAY) {
		    showDialog();
        }
        double money = Double.valueOf("" + df.format(Float.parseFloat(price)));
        String pay_money = money > 1 ? ("" + money) : ("0" + df.format(Float.parseFloat(price)));

		Log.w("TYYSDK", " weixin s : " + pay_money);
		Log.w("TYYSDK", " weixin mParam.money : " + mParam.money);
		Log.w("TYYSDK", " weixin df.format(Float.parseFloat(price)) : " + df.format(Float.parseFloat(price)));


		NetHandler.WFTpay(getActivity(), mParam.roleid, mParam.money, pay_money, coupon_id,
                   mParam.productname, mParam.productdesc,
                   mParam.remark, mParam.serverid, mParam.attach, payWay, new NetCallBack() {

                       // The bean's type depends on the route. For spay_small it is a
                       // SpaySmallBean whose config feeds a mini-program request. With nowPAY it
                       // is a WFTData whose pay info goes to the Ipaynow plugin. Otherwise it is a
                       // WFTData sent as a WAP request, followed by a WFTPayEvent carrying the
                       // order amount.
                       @Override
                       public <T> void onInitSuccess(T bean) {
                           if (bean == null) {
                               return;
                           }
                           if (payWay != null && payWay.equals("spay_small")) {
                               SpaySmallBean spaySmallBean = (SpaySmallBean) bean;
                               RequestMsg msg = new RequestMsg();
                               msg.setTokenId(spaySmallBean.getSpayconfig().getToken_id());
                               msg.setAppId(spaySmallBean.getSpayconfig().getWx_app_id());
                               msg.setMiniProgramId(spaySmallBean.getSpayconfig().getWx_mini_id());
                               msg.setMiniProgramType(spaySmallBean.getSpayconfig().getWx_mini_type());
                               msg.setTradeType(MainApplication.PAY_MINI_PROGRAM);
                               // 开始微信小程序支付
                               PayPlugin.unifiedH5Pay(getActivity(), msg);
                               return;
                           }
                           if (nowPAY) {
                               WFTData wftData = (WFTData) bean;
                               if (wftData == null) {
                                   return;
                               }
                               final String payinfo = wftData.getPay_info();
                               if (!TextUtils.isEmpty(payinfo)) {
                                   if (mIpaynowplugin != null) {
                                       // Posting to the main looper means the plugin is called on
                                       // the UI thread, whatever thread delivered this callback.
                                       new Handler(Looper.getMainLooper()).post(new Runnable() {

                                           @Override
                                           public void run() {
                                               mIpaynowplugin
                                                       .setCallResultReceiver(
                                                               new ReceivePayResult() {
                                                                   @Override
                                                                   public void onIpaynowTransResult(
                                                                           ResponseParams response) {
                                                                       // 以返回的respCode作为交易成功与否状态的判定依据
                                                                       String respCode = response.respCode;
                                                                       String errorCode = response.errorCode;
                                                                       String respMsg = response.respMsg;
                                                                       StringBuilder mEtMsg = new StringBuilder();
                                                                       // respCode "00" maps to success, "02" to cancelled,
                                                                       // "01" to failed with the error code and reason, and
                                                                       // "03" to unknown with the reason. Any other code is
                                                                       // echoed back with its message. Only "00" is
                                                                       // reported as a success; every other code is
                                                                       // reported as a failure with the text built here.
                                                                       if (respCode.equals("00")) {
                                                                           mEtMsg.append(
                                                                                   "交易状态:" + "成功");
                                                                       } else if (respCode.equals("02")) {
                                                                           mEtMsg.append("交易状态:" + "取消");
                                                                       } else if (respCode.equals("01")) {
                                                                           mEtMsg.append("交易状态:" + "失败");
                                                                           mEtMsg.append("\n");
                                                                           mEtMsg.append("错误码:");
                                                                           mEtMsg.append(errorCode);
                                                                           mEtMsg.append("原因:" + respMsg);
                                                                       } else if (respCode.equals("03")) {
                                                                           mEtMsg.append("交易状态:" + "未知");
                                                                           mEtMsg.append("\n");
                                                                           mEtMsg.append("原因:" + respMsg);
                                                                       } else {
                                                                           mEtMsg.append("respCode=");
                                                                           mEtMsg.append(respCode);
                                                                           mEtMsg.append("\n");
                                                                           mEtMsg.append("respMsg=");
                                                                           mEtMsg.append(respMsg);
                                                                       }
                                                                       if (respCode.equals("00")){
                                                                           AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
                                                                       } else {
                                                                           AppUtils.onPayReqFail(getActivity(), mEtMsg.toString(), mParam.money);
                                                                       }
                                                                   }
                                                               })
                                                       .pay(payinfo);
                                       }
                                   });
                                   }
                               }
                           } else {
                               if (bean != null) {
                                   WFTData wftData = (WFTData) bean;
                                   RequestMsg msg = new RequestMsg();
                                   msg.setMoney(
                                           Double.valueOf(wftData.getPayamount()));
                                   msg.setTokenId(
                                           wftData.getToken_id());
                                   msg.setOutTradeNo(wftData.getOrder_no());
                                   msg.setTradeType(MainApplication.PAY_WX_WAP);
                                   PayPlugin.unifiedH5Pay(getActivity(), msg);
                                   EventBus.getDefault().post(new WFTPayEvent(mParam.money));
                               }
                           }
                       }

                       @Override
                       public <T> void onInitFail(T bean) {
                           // A non-null bean is treated as an ErrorMsg, and its msg becomes the
                           // failure text.
                           if (bean != null) {
                               String msg = ((ErrorMsg) bean).msg;
                               AppUtils.onPayReqFail(getActivity(), msg, mParam.money);
                           } else {
                               AppUtils.onPayReqFail(getActivity(), null, mParam.money);
                           }
                       }
                   }, nowPAY);

	}

    /**
	 * 宇币支付
	 * */
	private void payYXB(){
        if (getActivity() == null) {
            return;
        }
        showDialog();
        NetHandler.TYBPay( mParam.roleid, mParam.money, price, mParam.productname,
					mParam.productdesc, mParam.remark, mParam.serverid, mParam.attach, "",
					0, new NetCallBack() {

						@Override
						public <T> void onInitSuccess(T bean) {
						    NetHandler.getpayaccount(null);
							AppUtils.onPayReqSuc(getActivity(), "支付成功", mParam.money);
						}

						@Override
						public <T> void onInitFail(T bean) {
                            NetHandler.getpayaccount(null);
							ErrorMsg msg = (ErrorMsg) bean;
							AppUtils.onPayReqFail(getActivity(), "支付失败" + msg.msg, mParam.money);
						}
					});
	}
    // The id of the checked coupon, or 0 when none is checked. toPay sets it on every call, and
    // the Alipay and WeChat requests send it.
    int coupon_id;

    /**
	 * 调用各支付方式的第三方
	 * */
	private void toPay() {

		if (dataBean != null && tysdkn_cb_choose_coupon.isChecked()) {
			coupon_id = dataBean.getId();
		} else {
			coupon_id = 0;
		}

        if (Double.valueOf(price) == 0 ) {
            payYXB();
	}else {
		switch (payType) {
                case 3:
					payYXB();
                    break;
            case 2:
					goWxPay();
                    break;
            case 1:
					goAlipay();
                    break;

                default:
                    break;
            }
		}
	}


	// Choosing a channel changes which amount isCondition() compares, so the coupon is checked
	// again after choosice. For example, switching from coins to Alipay on a 100 order at rate 0.8
	// with condition 90 unchecks the coupon. An unmet type 4 coupon keeps its checkbox state.
	private class MyClick1 implements View.OnClickListener {
        int type;

		MyClick1(int i) {
            type = i;
        }

        @Override
        public void onClick(View v) {
			choosice(type);

			if (isCondition()) {
				tysdkn_cb_choose_coupon.setChecked(true);
			} else {
				if (dataBean != null && dataBean.getType() != 4) {
					tysdkn_cb_choose_coupon.setChecked(false);
					tysdkn_tv_use_coupon.setText(Html
							.fromHtml("<font color=#F4340E>不满足使用条件</font>"));
				}
			}
		}

    }

    // Set from the rate data; decides whether goAlipay asks for the "alipayh5" or the "alipay"
    // payway.
    private boolean alipayh5;
    
    private void AlipayH5() {
	}

    // The single tracked progress dialog, replaced by showDialog and closed by dismissDialog, the
    // WeChat callbacks and onDestroyView.
    private AlertDialog show;
	// The coupon last chosen through MyCouponEvent, or null when none is chosen or after
	// NoSelectEvent.
	private MyCouponListBean.DataBean dataBean;
	
	// Closes any dialog still showing before building a new one, so `show` always refers to the
	// newest dialog.
	public AlertDialog showDialog() {
        if (show != null && show.isShowing()) {
            show.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("支付中...");
        show = builder.show();
        return show;
    }

    // Closing the dialog here keeps it from outliving the fragment's view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (show != null) {
            show.dismiss();
        }
    }
    

    // A coupon counts as usable when its condition is at most `price` (or the order money while
    // `price` is null) and its type qualifies. Because && binds tighter than ||, the qualifying
    // types are 6, 4, or 1 only when TYRCode.scene is 1. For example, a type 1 coupon with
    // condition "30" on a 50 order counts only in scene 1.
    private void doChargeAuto(MyCouponListBean myCouponListBean) {
		if (myCouponListBean == null
				|| myCouponListBean.getData().size() <= 0) {
			// A null or empty list shows zero coupons and disables the picker row.
			handler.sendEmptyMessage(419);
		} else {
			Log.e("TAG", myCouponListBean.toString());

			List<MyCouponListBean.DataBean> bean = myCouponListBean.getData();
			List<MyCouponListBean.DataBean> list = new ArrayList<>();

			for (MyCouponListBean.DataBean dataBean : bean) {
				// 费率未返回前 price 还没有算出，先按订单金额比较
				if (Float.parseFloat(dataBean.getCondition()) <= Float
						.parseFloat(price != null ? price : String.valueOf(mParam.money))
						&& (dataBean.getType() == 6
								|| dataBean.getType() == 1
								&& TYRCode.scene == 1 || dataBean.getType() == 4)) {
					list.add(dataBean);
					max++;
				}
			}

			// Message 1 shows the count, and message 2 follows it to grey the row when nothing
			// qualified.
			handler.sendEmptyMessage(1);

			if (max == 0) {
				handler.sendEmptyMessage(2);
			}
		}
    }
    
    // The number of coupons counted as usable by doChargeAuto; the handler labels and
    // NoSelectEvent read it.
    private int max = 0;
	
	// With no Looper argument, the Handler binds to the looper of the thread that constructs the
	// fragment. Message 1 shows the count and enables the picker row, 2 greys it and disables it,
	// and 419 shows zero and disables it.
	private Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Log.e("TAG", max+"______1");
				tysdkn_recharge_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> "+max+" </font>张优惠券可用"));
				tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount);
				tysdkn_tv_game_pay_change_discount.setClickable(true);
				break;

			case 2:
				Log.e("TAG", max+"______2");
				tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
				
				tysdkn_tv_game_pay_change_discount.setClickable(false);
				break;
				
			case 419:
				Log.e("TAG", max+"______419");
				tysdkn_recharge_tv_cotent.setText(Html.fromHtml("有<font color='#F4340E'> 0 </font>张优惠券可用"));
				
				tysdkn_recharge_icon_discount.setBackgroundResource(R.drawable.tysdkn_recharge_icon_discount_unuse);
				tysdkn_tv_game_pay_change_discount.setClickable(false);
				break;
			}
		}

	};

    // Requests the coupon list with the session token, app id and 1. Success goes to doChargeAuto;
    // failure is only logged, so the coupon row stays as laid out.
    private void doChargeChoose() {
        NetHandler.getMyCouponList(TYAppService.token,
                TYAppService.appid, 1,
                new NewNetCallBack<MyCouponListBean>() {
                    @Override
                    public void onSuccess(MyCouponListBean bean) {
                        Log.e("TAG", bean.toString());
                        doChargeAuto(bean);
                    }

                    @Override
                    public void onFail(OnetError error) {
                        Log.e("TAG", error.toString());
                    }
                });
    }
}

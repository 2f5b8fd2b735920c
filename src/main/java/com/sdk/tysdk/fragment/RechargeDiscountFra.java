/*
 * Lists the player's coupons for the current game. onCreateView inflates the list, attaches the
 * adapter and asks NetHandler for page 1. The reply arrives on the main thread, replaces the
 * coupon list and refreshes the rows. The adapter fills each row and then calls onCouponView, the
 * hook that ChooseDiscountFragment overrides to mark rows and make them clickable.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值返利界面：玩家在当前游戏的优惠券
 */
@SuppressLint("ValidFragment")
public class RechargeDiscountFra extends NewBaseF {
    /**
     * Starts empty so the adapter can show zero rows before the reply arrives. The success
     * callback replaces the whole list rather than adding to it.
     */
    private List<MyCouponListBean.DataBean> coupons = new ArrayList<>();
    private TextView tysdkn_tv_nothing;

    public RechargeDiscountFra(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_fragment_coupon, null, false);
        tysdkn_tv_nothing = (TextView) view.findViewById(R.id.tysdkn_tv_nothing);
        ((ListView) view.findViewById(R.id.tysdkn_lv_coupon)).setAdapter(couponAdapter);
        // Runs on every view creation, so recreating the view reloads the first page; no later
        // page is requested.
        NetHandler.getMyCouponList(TYAppService.token, TYAppService.appid, 1, new NewNetCallBack<MyCouponListBean>() {
            @Override
            public void onSuccess(MyCouponListBean bean) {
                coupons = bean.getData();
                couponAdapter.notifyDataSetChanged();
                // The empty-state text shows for an empty list here and for any failure below.
                tysdkn_tv_nothing.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(OnetError error) {
                show(error.getMsg());
                tysdkn_tv_nothing.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    void onScreenOrientationChange(boolean landScape) {

    }

    /** 填好一行优惠券之后调用 */
    void onCouponView(View convertView, TextView condition, MyCouponListBean.DataBean coupon) {
    }

    /**
     * Reads the coupons field on each call rather than a captured list, so notifyDataSetChanged
     * after the field is replaced shows the new entries.
     */
    private BaseAdapter couponAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and every text is set again below so that no value from an
            // earlier coupon stays on screen.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.tysdkn_item_coupon, null);
            }
            MyCouponListBean.DataBean coupon = coupons.get(position);
            ((TextView) convertView.findViewById(R.id.tysdkn_tv_coupon_title)).setText(coupon.getTitle());
            ((TextView) convertView.findViewById(R.id.tysdkn_tv_coupon_value)).setText("￥" + coupon.getValue());
            TextView condition = (TextView) convertView.findViewById(R.id.tysdkn_tv_coupon_condition);
            // With condition "50", this reads 满50元可用.
            condition.setText("满" + coupon.getCondition() + "元可用");
            // Called last so the hook can append to the finished condition text and set the row's
            // click handler.
            onCouponView(convertView, condition, coupon);
            return convertView;
        }
    };
}

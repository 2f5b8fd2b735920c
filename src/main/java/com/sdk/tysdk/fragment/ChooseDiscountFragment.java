/*
 * Reuses the coupon list of RechargeDiscountFra, adds a no-coupon entry and makes every row
 * tappable. A tap posts NoSelectEvent or MyCouponEvent through EventBus and pops this screen. Rows
 * whose threshold exceeds TYRCode.money are marked but can still be picked.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.event.MyCouponEvent;
import com.sdk.tysdk.event.NoSelectEvent;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.tygrm.sdk.constan.TYRCode;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择优惠券：选中的优惠券或"不使用优惠券"通过事件交给支付界面，然后返回
 */
@SuppressLint("ValidFragment")
public class ChooseDiscountFragment extends RechargeDiscountFra {
    public static final String TAG = ChooseDiscountFragment.class.getSimpleName();

    public ChooseDiscountFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    public static ChooseDiscountFragment newInstance(String from, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        args.putString("from", from);
        ChooseDiscountFragment fragment = new ChooseDiscountFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout and starts loading the coupons; this method only adds the
        // no-coupon entry to that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View noCoupon = view.findViewById(R.id.tysdkn_tv_no_coupon);
        noCoupon.setVisibility(View.VISIBLE);
        noCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(new NoSelectEvent());
            }
        });
        return view;
    }

    @Override
    void onCouponView(View convertView, TextView condition, final MyCouponListBean.DataBean coupon) {
        // condition must parse as a number, or parseFloat throws. With money 30 and condition
        // "50", the row reads 满50元可用（不满足使用条件）. The base getView sets the text again for each row,
        // so recycled rows do not pile up repeated notes.
        if (TYRCode.money < Float.parseFloat(coupon.getCondition())) {
            condition.append("（不满足使用条件）");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(new MyCouponEvent(coupon));
            }
        });
    }

    private void choose(Object event) {
        // The event is posted before the pop, so subscribers get the choice while this screen is
        // still on the stack.
        EventBus.getDefault().post(event);
        getFragmentManager().popBackStack();
    }
}

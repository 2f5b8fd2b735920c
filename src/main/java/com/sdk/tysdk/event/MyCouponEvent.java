/*
 * ChooseDiscountFragment posts this through EventBus with the coupon the player tapped.
 */
package com.sdk.tysdk.event;

import com.sdk.tysdk.bean.MyCouponListBean;

/** 选择了优惠券 */
public class MyCouponEvent {
    public MyCouponListBean.DataBean dataBean;

    public MyCouponEvent(MyCouponListBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }
}

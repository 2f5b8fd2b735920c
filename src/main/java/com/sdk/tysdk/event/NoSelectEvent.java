package com.sdk.tysdk.event;

/** 不使用优惠券 */
public class NoSelectEvent {
}

/*
 * TYActivity keeps money so it can report a pending result on resume.
 */
package com.sdk.tysdk.event;

/** 已打开威富通收银台 */
public class WFTPayEvent {
    public double money;

    public WFTPayEvent(double money) {
        this.money = money;
    }
}

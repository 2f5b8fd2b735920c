/*
 * Opens a screen on top; TYActivity implements it with a back-stack transaction.
 */
package com.sdk.tysdk.interfaces;

import android.support.v4.app.Fragment;

public interface OnFragJumpListener {
    /** 打开 fragment，返回键回到上一个界面 */
    void onJump(Fragment fragment, String tag, String from);
}

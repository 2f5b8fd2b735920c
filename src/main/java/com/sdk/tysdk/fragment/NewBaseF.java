/*
 * Base for the SDK screens. It keeps the jump listener given at construction, ties EventBus
 * registration to the fragment's create and destroy, and turns configuration changes into a
 * landscape flag for subclasses.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * 界面的基类。onFragJumpListener 在构造时保存，子类的字段初始化时已可使用。
 * 有 @Subscribe 方法的界面存在期间接收 EventBus 的事件。
 */
@SuppressLint("ValidFragment")
public abstract class NewBaseF extends Fragment {
    protected OnFragJumpListener onFragJumpListener;

    public NewBaseF(OnFragJumpListener onFragJumpListener) {
        this.onFragJumpListener = onFragJumpListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // EventBus throws EventBusException for a class with no @Subscribe methods, so such
            // screens simply stay unregistered.
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 @Subscribe 方法的界面不接收事件
        }
    }

    @Override
    public void onDestroy() {
        // Only screens that registered in onCreate are unregistered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, is passed as false.
        onScreenOrientationChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void onJump(Fragment fragment, String tag, String from) {
        // Delegates to the listener given at construction; TYActivity passes itself as that
        // listener.
        onFragJumpListener.onJump(fragment, tag, from);
    }

    public void show(String msg) {
        AppUtils.show(getActivity(), msg);
    }

    /** 屏幕方向改变，landScape 为横屏 */
    abstract void onScreenOrientationChange(boolean landScape);
}

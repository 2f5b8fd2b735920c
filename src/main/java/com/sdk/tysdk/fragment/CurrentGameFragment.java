/*
 * Hosts three tab rows (account trade, recharge discount and gifts) and swaps the matching child
 * fragment into the tysdkn_curgame_fra container through the child FragmentManager. A tab click
 * hides every marker view with cleanVis, shows the clicked tab's marker and calls showFragment.
 * showFragment first clears that tab's red dot through hideMsgRed and then rebuilds the container.
 * On first layout, initView reads two stored new-message times through TYRUtils and opens the gift
 * or recharge tab for whichever is newer and positive, or falls back to the "child" argument.
 * hideMsgRed writes 0 under the same keys that initView reads.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sdk.tysdk.R;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYActivity;
import com.tygrm.sdk.TYRUtils;

import java.util.ArrayList;

/**
 * 当前游戏界面
 */

@SuppressLint("ValidFragment")
public class CurrentGameFragment extends NewBaseF {
    public static final String TAG = CurrentGameFragment.class.getSimpleName();

    private RelativeLayout tysdkn_curgame_account;  //账户交易
    private RelativeLayout tysdkn_curgame_recharge; //充值返利
    private RelativeLayout tysdkn_curgame_gift; //礼包
    private View tysdkn_curgame_account_view;   //账户交易——点击后显示view
    private View tysdkn_curgame_recharge_view;  //充值返利——点击后显示view
    private View tysdkn_curgame_gift_view;  //礼包——点击后显示view
    private ImageView tysdkn_popwind_gift_item_red;
    private ImageView tysdkn_popwind_discount_item_red;

    private FragmentManager manager;
    private FragmentTransaction transaction;

    /**
     * fragments and showFragments are parallel lists filled by initFragment: index 0 is
     * rechargeDiscountFra, 1 is giftCenterFra and 2 is accountTradeFra, and showFragments holds
     * true only at the index that showFragment last chose.
     */
    ArrayList<NewBaseF> fragments = new ArrayList<>();
    ArrayList<Boolean> showFragments = new ArrayList<>();

    /**
     * Field initializers run after the super constructor call, so all three children receive
     * onFragJumpListener as NewBaseF's constructor left it; they are built once per
     * CurrentGameFragment and reused on every tab switch.
     */
    private RechargeDiscountFra rechargeDiscountFra = new RechargeDiscountFra(onFragJumpListener);
    private GiftCenterFra giftCenterFra = new GiftCenterFra(onFragJumpListener);
    private AccountTradeFra accountTradeFra = AccountTradeFra.newInstance(onFragJumpListener);

    public CurrentGameFragment(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * Puts childfragment under the "child" key only when it is non-null and non-empty, but always
     * sets the Bundle; initView calls getArguments() without a null check, so instances must come
     * from here rather than from the bare constructor.
     */
    public static CurrentGameFragment newInstance(String childfragment, OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        if(childfragment != null && !childfragment.isEmpty()) {
            args.putString("child", childfragment);
        }
        CurrentGameFragment fragment = new CurrentGameFragment(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_homepager, null, false);
        initView(view);
        return view;
    }

    @Override
    void onScreenOrientationChange(boolean hidden) {

    }

    /**
     * 关闭红色小红点
     *
     * @param type 1.礼包小红点，2.折扣小红点
     */
    public void hideMsgRed(int type) {
        // Type 1 is the gift dot and 2 the discount dot; any other value does nothing. Each case
        // acts only while its dot is visible, so repeat calls are no-ops. clearRedMsg(1) on the
        // host is called only once both dots are GONE, which requires the host to be a TYActivity,
        // and the dot's stored time is reset to 0.
        switch (type) {
            case 1:
                if (tysdkn_popwind_gift_item_red.getVisibility() == View.VISIBLE) {
                    tysdkn_popwind_gift_item_red.setVisibility(View.GONE);
                    if (tysdkn_popwind_discount_item_red.getVisibility() == View.GONE) {
                        ((TYActivity) getActivity()).clearRedMsg(1);
                    }
                    TYRUtils.setIsBlockNewMsgTime(getActivity().getApplicationContext(), 0, "newMsgGiftTime");
                }
                break;
            case 2:
                if (tysdkn_popwind_discount_item_red.getVisibility() == View.VISIBLE) {
                    tysdkn_popwind_discount_item_red.setVisibility(View.GONE);
                    if (tysdkn_popwind_gift_item_red.getVisibility() == View.GONE) {
                        ((TYActivity) getActivity()).clearRedMsg(1);
                    }
                    TYRUtils.setIsBlockNewMsgTime(getActivity().getApplicationContext(), 0, "newMsgDiscountTime");
                }
                break;
        }
    }

    private void initView(View view) {
        tysdkn_curgame_account = (RelativeLayout) view.findViewById(R.id.tysdkn_curgame_account);
        tysdkn_curgame_recharge = (RelativeLayout) view.findViewById(R.id.tysdkn_curgame_recharge);
        tysdkn_curgame_gift = (RelativeLayout) view.findViewById(R.id.tysdkn_curgame_gift);
        tysdkn_curgame_account_view = view.findViewById(R.id.tysdkn_curgame_account_view);
        tysdkn_curgame_gift_view = view.findViewById(R.id.tysdkn_curgame_gift_view);
        tysdkn_curgame_recharge_view = view.findViewById(R.id.tysdkn_curgame_recharge_view);

        tysdkn_popwind_gift_item_red = (ImageView) view.findViewById(R.id.tysdkn_popwind_gift_item_red);
        tysdkn_popwind_discount_item_red = (ImageView) view.findViewById(R.id.tysdkn_popwind_discount_item_red);
        // initFragment must run before any showFragment call below, because showFragment looks up
        // the index in fragments and sizes its loops on showFragments.
        initFragment();

        // Each tab click follows the same order: clear all markers, show this tab's marker, then
        // swap in its child fragment.
        tysdkn_curgame_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanVis();
                tysdkn_curgame_account_view.setVisibility(View.VISIBLE);
                showFragment(accountTradeFra);
            }
        });
        tysdkn_curgame_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanVis();
                tysdkn_curgame_recharge_view.setVisibility(View.VISIBLE);
                showFragment(rechargeDiscountFra);
            }
        });
        tysdkn_curgame_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanVis();
                tysdkn_curgame_gift_view.setVisibility(View.VISIBLE);
                showFragment(giftCenterFra);
            }
        });

        // Only values above 0 count as a pending message in the checks below.
        long newMsgGiftTime = TYRUtils.getIsBlockNewMsgTime(getActivity().getApplicationContext(), "newMsgGiftTime");
        long newMsgDiscountTime = TYRUtils.getIsBlockNewMsgTime(getActivity().getApplicationContext(), "newMsgDiscountTime");
        long newMaxMsgTime = 0;
        // On a tie the else branch picks the discount time, but the next check compares with
        // newMsgGiftTime by value, so equal positive times such as 500 and 500 still open the gift
        // tab.
        if (newMsgGiftTime > newMsgDiscountTime) {
            newMaxMsgTime = newMsgGiftTime;
        } else {
            newMaxMsgTime = newMsgDiscountTime;
        }
        // Example: gift 0 and discount 300 give a max of 300, which is not equal to 0, so the next
        // branch opens the recharge tab and hides the gift dot.
        if (newMaxMsgTime > 0 && newMaxMsgTime == newMsgGiftTime) {
            cleanVis();
            tysdkn_curgame_gift_view.setVisibility(View.VISIBLE);
            // The other kind's dot is set from its own time; the opened tab's own dot is handled
            // by hideMsgRed inside showFragment.
            if (newMsgDiscountTime > 0) {
                tysdkn_popwind_discount_item_red.setVisibility(View.VISIBLE);
            } else {
                tysdkn_popwind_discount_item_red.setVisibility(View.GONE);
            }
            showFragment(giftCenterFra);
        } else if (newMsgDiscountTime > 0) {
            cleanVis();
            tysdkn_curgame_recharge_view.setVisibility(View.VISIBLE);
            if (newMsgGiftTime > 0) {
                tysdkn_popwind_gift_item_red.setVisibility(View.VISIBLE);
            } else {
                tysdkn_popwind_gift_item_red.setVisibility(View.GONE);
            }
            showFragment(rechargeDiscountFra);
        } else {
            // With no pending messages both dots are hidden and the "child" argument picks the
            // tab: a value equal to GiftCenterFra.TAG opens gifts, and no value opens recharge
            // without calling cleanVis.
            tysdkn_popwind_discount_item_red.setVisibility(View.GONE);
            tysdkn_popwind_gift_item_red.setVisibility(View.GONE);
            if (getArguments().getString("child") != null && !getArguments().getString("child").isEmpty()) {
                if (getArguments().getString("child").equals(GiftCenterFra.TAG)) {
                    cleanVis();
                    tysdkn_curgame_gift_view.setVisibility(View.VISIBLE);
                    showFragment(giftCenterFra);
                }
            } else {
                showFragment(rechargeDiscountFra);
            }
        }
    }

    private void initFragment() {
        // Clearing first keeps both lists at three entries if this runs again, for example when
        // the view is recreated.
        fragments.clear();
        showFragments.clear();
        fragments.add(rechargeDiscountFra);
        fragments.add(giftCenterFra);
        fragments.add(accountTradeFra);

        for (int i = 0; i < fragments.size(); i++) {
            showFragments.add(i, false);
        }
    }

    private void cleanVis() {
        // INVISIBLE rather than GONE keeps each marker's space in the layout.
        tysdkn_curgame_recharge_view.setVisibility(View.INVISIBLE);
        tysdkn_curgame_gift_view.setVisibility(View.INVISIBLE);
        tysdkn_curgame_account_view.setVisibility(View.INVISIBLE);
    }

    private void showFragment(Fragment fra) {
        // Only the gift and recharge tabs carry red dots; accountTradeFra skips this step.
        if (fra == giftCenterFra) {     //关闭礼包小红点
            hideMsgRed(1);
        } else if (fra == rechargeDiscountFra) {    //关闭折扣小红点
            hideMsgRed(2);
        }

        // Example: fra = giftCenterFra is found at index 1, so the flags become false, true,
        // false.
        for (int i = 0; i < showFragments.size(); i++) {
            if (i == fragments.indexOf(fra)) {
                showFragments.set(i, true);
            } else {
                showFragments.set(i, false);
            }
        }

        manager = getChildFragmentManager();
        // One transaction is begun and committed per entry, in list order: with gift chosen,
        // recharge is removed, gift replaces the container's content, then account is removed.
        // Each commit() is scheduled rather than run at once.
        for (int i = 0; i < showFragments.size(); i++) {
            transaction = manager.beginTransaction();
            if (fragments.get(i) == null) {
                return;
            }
            if (showFragments.get(i)) {
                transaction.replace(R.id.tysdkn_curgame_fra, fragments.get(i));
            } else {
                transaction.remove(fragments.get(i));
            }
            transaction.commit();
        }
    }

}

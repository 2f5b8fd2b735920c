/*
 * Shows gift lists for the current game in two switchable panels: rl_current_game holds all gifts
 * from NetHandler.getGiftList and rl_cunhao_case holds the user's gifts from
 * NetHandler.getMyGiftList. Each tab label sets myGiftsChosen, recolours both labels, starts its
 * request and hides the other panel. The request callbacks fill giftDatas or myGiftDatas, notify
 * the matching adapter and toggle the progress bar and the tysdkn_ll_nothing view. All-gift rows
 * pick a claimed, 淘号 or claim button from server data, the remaining count and a local
 * PreferencesUtils flag; getGift sets that flag after a successful claim and refreshes the list.
 * The all-gifts request runs once when the view is built.
 */
package com.sdk.tysdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.tysdk.R;
import com.sdk.tysdk.bean.GiftListBean;
import com.sdk.tysdk.bean.MyGiftListBean;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.db.shareprefreneces.PreferencesUtils;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.interfaces.OnFragJumpListener;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.DateUtil;
import com.sdk.tysdk.utils.Dialogs;
import com.sdk.tysdk.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包中心界面
 */

@SuppressLint("ValidFragment")
public class GiftCenterFra extends NewBaseF {
    public static final String TAG = GiftCenterFra.class.getSimpleName();
    private RelativeLayout rl_current_game;
    private RelativeLayout rl_cunhao_case;
    private TextView tv_current_game;
    private TextView tv_cunhao_case;
    private ListView lv_current_game;
    private ListView lv_cunhao_case;

    /**
     * Both tabs share this nothing view and progress bar, so whichever request answers last
     * decides their state.
     */
    private LinearLayout tysdkn_ll_nothing;
    private ProgressBar tysdkn_progressbar;

    /**
     * giftDatas is cleared and refilled in place on each getGiftList success, while myGiftDatas is
     * reassigned to the list from each non-empty getMyGiftList result. Each adapter reads its list
     * on every getCount and getView.
     */
    ArrayList<GiftListBean.DatalistBean> giftDatas = new ArrayList<>();
    private List<MyGiftListBean.DatalistBean> myGiftDatas = new ArrayList<>();
    /**
     * Set by the tab clicks before each request starts; the getMyGiftListData success callback
     * reads it to drop a response that arrives after the user has gone back to the current-game
     * tab.
     */
    private boolean myGiftsChosen;

    public GiftCenterFra(OnFragJumpListener onFragJumpListener) {
        super(onFragJumpListener);
    }

    /**
     * Same as the constructor plus an empty arguments Bundle; nothing in this class reads the
     * arguments.
     */
    public static GiftCenterFra newInstance(OnFragJumpListener onFragJumpListener) {
        Bundle args = new Bundle();
        GiftCenterFra fragment = new GiftCenterFra(onFragJumpListener);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tysdkn_fragment_gift_center, null, false);
        initView(view);
        return view;
    }

    @Override
    void onScreenOrientationChange(boolean hidden) {

    }

    private void initView(View view) {
        rl_current_game = (RelativeLayout) view.findViewById(R.id.tysdkn_rl_current_game);
        rl_cunhao_case = (RelativeLayout) view.findViewById(R.id.tysdkn_rl_cunhao_case);
        tv_current_game = (TextView) view.findViewById(R.id.tysdkn_tv_current_game);
        tv_cunhao_case = (TextView) view.findViewById(R.id.tysdkn_tv_cunhao_case);
        lv_current_game = (ListView) view.findViewById(R.id.tysdkn_lv_current_game);
        lv_cunhao_case = (ListView) view.findViewById(R.id.tysdkn_lv_cunhao_case);
        tysdkn_ll_nothing = (LinearLayout) view.findViewById(R.id.tysdkn_ll_nothing);
        tysdkn_progressbar = (ProgressBar) view.findViewById(R.id.tysdkn_progressbar);
        // Starts hidden so that it appears only after a request fails or returns no rows.
        tysdkn_ll_nothing.setVisibility(View.GONE);

        // The other list is hidden right away. The chosen list is shown only when its request
        // returns data; my gifts only while that tab is still chosen.
        tv_current_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myGiftsChosen = false;
                tv_current_game.setBackgroundResource(R.drawable.tysdkn_bg_left_blue);
                tv_cunhao_case.setBackgroundResource(R.drawable.tysdkn_bg_right_black);
                getGiftListData();
                rl_cunhao_case.setVisibility(View.GONE);
            }
        });
        tv_cunhao_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myGiftsChosen = true;
                tv_current_game.setBackgroundResource(R.drawable.tysdkn_bg_left_black);
                tv_cunhao_case.setBackgroundResource(R.drawable.tysdkn_bg_right_blue);
                getMyGiftListData();
                rl_current_game.setVisibility(View.GONE);
            }
        });
        // Both adapters are attached before initData starts the first request, so the callbacks'
        // notifyDataSetChanged reaches a bound list.
        lv_current_game.setAdapter(giftAdapter);
        lv_cunhao_case.setAdapter(myGiftAdapter);
        initData();
    }

    private void initData() {
        getGiftListData();
    }

    //获取当前游戏的礼包数据
    private void getGiftListData() {
        // Clears the nothing view and shows the spinner before the call; both callbacks hide the
        // spinner again.
        tysdkn_ll_nothing.setVisibility(View.GONE);
        tysdkn_progressbar.setVisibility(View.VISIBLE);
        NetHandler.getGiftList(TYAppService.appid, TYAppService.token, new NewNetCallBack<GiftListBean>() {
            @Override
            public void onSuccess(GiftListBean result) {
                tysdkn_progressbar.setVisibility(View.GONE);
                giftDatas.clear();
                // Keeps only the items for which DateUtil.isExpired(start_time) returns true. For
                // example, of 5 items where it is true for 3, giftDatas ends with those 3 in
                // server order.
                for (GiftListBean.DatalistBean datalistBean : result.getDatalist()) {
                    if (DateUtil.isExpired(datalistBean.getStart_time())) {
                        giftDatas.add(datalistBean);
                    }
                }
                // An empty filtered list shows the "nothing" view and leaves rl_current_game
                // hidden. The adapter is notified either way, so rows cleared above leave the
                // screen.
                giftAdapter.notifyDataSetChanged();
                if (giftDatas.size() > 0) {
                    rl_current_game.setVisibility(View.VISIBLE);
                    tysdkn_ll_nothing.setVisibility(View.GONE);
                } else {
                    tysdkn_ll_nothing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(OnetError error) {
                // A failure leaves giftDatas and the adapter as they were and shows the server
                // message plus the nothing view.
                show(error.getMsg());
                tysdkn_progressbar.setVisibility(View.GONE);
                tysdkn_ll_nothing.setVisibility(View.VISIBLE);
            }
        });
    }

    //获取当前游戏我的礼包列表
    private void getMyGiftListData() {
        tysdkn_ll_nothing.setVisibility(View.GONE);
        tysdkn_progressbar.setVisibility(View.VISIBLE);
        NetHandler.getMyGiftList(1, TYAppService.token, TYAppService.appid, new NewNetCallBack<MyGiftListBean>() {
            @Override
            public void onSuccess(MyGiftListBean result) {
                // Drops the response once the user has switched tabs since the request began; the
                // spinner and panels are left for the other tab's request to update.
                if (!myGiftsChosen) {
                    return;
                }
                tysdkn_progressbar.setVisibility(View.GONE);
                // A null result or an empty list only shows the nothing view; the previous
                // myGiftDatas and the panel visibility stay as they were.
                if (result != null && result.getDatalist().size() > 0) {
                    myGiftDatas = result.getDatalist();
                    myGiftAdapter.notifyDataSetChanged();
                    tysdkn_ll_nothing.setVisibility(View.GONE);
                    // Hides the other panel again because a getGiftList success sets
                    // rl_current_game visible whichever tab is chosen when it arrives.
                    rl_current_game.setVisibility(View.GONE);
                    rl_cunhao_case.setVisibility(View.VISIBLE);
                } else {
                    tysdkn_ll_nothing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(OnetError error) {
                tysdkn_progressbar.setVisibility(View.GONE);
                tysdkn_ll_nothing.setVisibility(View.VISIBLE);
                show(error.getMsg());
            }
        });
    }

    /**
     * Rows for the user's gifts reuse the gift item layout. The button always reads 使用 and shows
     * the gift's stored code in a dialog, while tapping the info area opens the gift's details
     * page in a WebViewFragment through onJump.
     */
    BaseAdapter myGiftAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return myGiftDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // Returning false for every row makes the ListView ignore row clicks; taps reach only the
        // button and the info area, which have their own listeners.
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are rebound fully: the texts and both listeners are set again, so a
            // reused view never keeps the previous row's gift.
            if (convertView == null) {
                convertView = View.inflate(GiftCenterFra.this.getActivity(), R.layout.tysdkn_item_get_gift, null);
            }
            final MyGiftListBean.DatalistBean datalistBean = myGiftDatas.get(position);
            TextView tysdkn_tv_gift_name = (TextView) convertView.findViewById(R.id.tysdkn_tv_gift_name);
            TextView tysdkn_tv_gift_desc = (TextView) convertView.findViewById(R.id.tysdkn_tv_gift_desc);
            LinearLayout tysdkn_ll_gift_info = (LinearLayout) convertView.findViewById(R.id.tysdkn_ll_gift_info);
            tysdkn_tv_gift_name.setText(datalistBean.getTitle());
            tysdkn_tv_gift_desc.setText(datalistBean.getContent());
            Button tysdkn_bt_gift_center = (Button) convertView.findViewById(R.id.tysdkn_bt_gift_center);
            tysdkn_bt_gift_center.setText("使用");
            tysdkn_bt_gift_center.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = datalistBean.getCode();
                    Dialogs.showDialog_code(getActivity(), "礼包码", "", "复制礼包码", code);
                }
            });
            tysdkn_ll_gift_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The details address ends with this gift's gift_id as the query value and is
                    // passed along with the gift title.
                    String newInfoUrl = "http://sdk3.gameportal.example/gift/details.html?gift_id=" + datalistBean.getGift_id();
                    onJump(WebViewFragment.newInstance(newInfoUrl, datalistBean.getTitle(), onFragJumpListener), WebViewFragment.TAG, "");
                }
            });
            return convertView;
        }
    };
    /**
     * Rows for all current-game gifts; the button's label, enabled state, background and action
     * depend on the claim state and the remaining count of each gift.
     */
    BaseAdapter giftAdapter = new BaseAdapter() {//当前游戏礼包适配器

        @Override
        public int getCount() {
            return giftDatas.size();
        }

        // As in myGiftAdapter, whole-row clicks are disabled and only the child views respond.
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(GiftCenterFra.this.getActivity(), R.layout.tysdkn_item_get_gift, null);
            }
            final GiftListBean.DatalistBean datalistBean = giftDatas.get(position);
            TextView tysdkn_tv_gift_name = (TextView) convertView.findViewById(R.id.tysdkn_tv_gift_name);
            TextView tysdkn_tv_gift_desc = (TextView) convertView.findViewById(R.id.tysdkn_tv_gift_desc);
            LinearLayout tysdkn_ll_gift_info = (LinearLayout) convertView.findViewById(R.id.tysdkn_ll_gift_info);
            tysdkn_tv_gift_name.setText(datalistBean.getTitle());
            tysdkn_tv_gift_desc.setText(datalistBean.getContent());

            Button tysdkn_bt_gift_center = (Button) convertView.findViewById(R.id.tysdkn_bt_gift_center);
            // && binds before ||, so a row counts as claimed when hasgetgift is a non-empty string
            // or when the local flag under gift_id + "&" + small_mem_id is true; gift_id 42 with
            // small_mem_id 7 reads key "42&7". A disabled button ignores taps, so this branch sets
            // no listener.
            if (datalistBean.getHasgetgift() != null && !TextUtils.isEmpty(datalistBean.getHasgetgift())
                    || PreferencesUtils.getBoolean(getActivity(), datalistBean.getGift_id() + "&" + TYAppService.small_mem_id)) {//如果已领取该礼包
                tysdkn_bt_gift_center.setText("已领取");
                tysdkn_bt_gift_center.setEnabled(false);
                tysdkn_bt_gift_center.setBackgroundResource(R.drawable.tysdkn_button_yuanjiao_2);
            } else {//如果没领取该礼包
                // Unclaimed rows branch on remain: 0 or below gives the 淘号 button that opens a
                // fixed web page through onJump, and any positive count gives the claim button
                // that calls getGift.
                if (datalistBean.getRemain() <= 0) {//如果已领完，剩余礼包数量为0则跳转淘号界面
                    tysdkn_bt_gift_center.setText("淘号");
                    tysdkn_bt_gift_center.setEnabled(true);
                    tysdkn_bt_gift_center.setBackgroundResource(R.drawable.tysdkn_button_yuanjiao_selector);
                    tysdkn_bt_gift_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String taohaoUrl = "http://sdk3.gameportal.example/service/run.html";
                            onJump(WebViewFragment.newInstance(taohaoUrl, datalistBean.getTitle(), onFragJumpListener), WebViewFragment.TAG, "");
                        }
                    });
                } else {
                    tysdkn_bt_gift_center.setEnabled(true);
                    tysdkn_bt_gift_center.setText("领取");
                    tysdkn_bt_gift_center.setBackgroundResource(R.drawable.tysdkn_button_yuanjiao_selector);
                    tysdkn_bt_gift_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getGift(datalistBean);
                        }
                    });
                }
            }
            // Set for every row whatever its claim state, so the details page stays reachable even
            // when the button is disabled.
            tysdkn_ll_gift_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newInfoUrl = "http://sdk3.gameportal.example/gift/details.html?gift_id=" + datalistBean.getGift_id();
                    onJump(WebViewFragment.newInstance(newInfoUrl, datalistBean.getTitle(), onFragJumpListener), WebViewFragment.TAG, "");
                }
            });
            return convertView;
        }
    };

    //领取礼包
    private void getGift(final GiftListBean.DatalistBean datalistBean) {

        // On success the code field of the returned JSON is shown in a dialog, and the claimed
        // flag is stored under the same gift_id + "&" + small_mem_id key that the adapter reads.
        // notifyDataSetChanged then rebinds the row so its button switches to 已领取 without another
        // getGiftList request. On failure only the server message is shown and the row keeps its
        // claim button.
        NetHandler.getGift(datalistBean.getGift_id(), TYAppService.token, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                String code = JsonUtil.getFieldValue(result, "code");
                Dialogs.showDialog_code(getActivity(), "领取成功", "礼包码：", "复制礼包码", code);
                PreferencesUtils.putBoolean(getActivity(), true, datalistBean.getGift_id() + "&" + TYAppService.small_mem_id);//标记已领取的礼包id
                giftAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(OnetError error) {
                show(error.getMsg());
            }
        });

    }
}

/*
 * Talks to the SDK server with form-encoded HTTP POSTs. Each public method names an action, builds
 * key/value pairs and passes an Answer to request. request sends the POST on the single background
 * thread and hands the reply to the main thread, where a state of "1" means success. Answer parses
 * the reply, runs its done hook to update TYAppService and then calls whichever callback it holds.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.GiftListBean;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.MyGiftListBean;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewZJInfo;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.SpaySmallBean;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.bean.WFTData;
import com.sdk.tysdk.bean.WXGFBean;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.utils.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 服务器的请求。每个请求在同一个后台线程中按顺序发出，结果按顺序回到主线程。
 * 服务器地址取系统属性 tysdk.server。
 */
public class NetHandler {
    /**
     * One thread runs every request and also Alipay's PayTask, so a slow call delays all later
     * ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Gson GSON = new Gson();

    /**
     * Read on every post, so setting the tysdk.server system property takes effect from the next
     * request. Without the property, the built-in address is used.
     */
    private static String server() {
        return System.getProperty("tysdk.server", "http://sdk3.paysdk.example");
    }

    public static void initSdk() {
        // No callback is given. On success the bean goes into TYAppService.sNewInitSdkBean; on
        // failure nothing changes, and TYActivity tries again the next time it opens.
        request("init", new Answer<NewInitSdkBean>(NewInitSdkBean.class, null, null) {
            @Override
            void done(NewInitSdkBean bean) {
                TYAppService.sNewInitSdkBean = bean;
            }
        });
    }

    public static void getpayaccount(NewNetCallBack<NewZJInfo> callBack) {
        request("getpayaccount", new Answer<NewZJInfo>(NewZJInfo.class, callBack, null) {
            @Override
            void done(NewZJInfo bean) {
                // tyb_num must be a decimal string. BigDecimal keeps the balance exact, so "12.50"
                // stays 12.50. This runs before the callback, so the callback already sees the new
                // balance.
                TYAppService.usertyb = new BigDecimal(bean.tyb_num);
            }
        });
    }

    public static void getRate(NewNetCallBack<TYGameRateData> callBack) {
        request("getrate", new Answer<TYGameRateData>(TYGameRateData.class, callBack, null) {
            @Override
            void done(TYGameRateData bean) {
                // Stored before the callback runs, so TYAppService.rate already holds the new
                // discount inside onSuccess.
                TYAppService.rate = bean.getRate();
            }
        });
    }

    public static void getMyCouponList(String token, String appid, int page, NewNetCallBack<MyCouponListBean> callBack) {
        // An explicit token and appid replace the current ones in post, but they keep the first
        // two positions in the form.
        request("mycoupons", new Answer<>(MyCouponListBean.class, callBack, null),
                "token", token, "appid", appid, "page", "" + page);
    }

    public static void getGiftList(String appid, String token, NewNetCallBack<GiftListBean> callBack) {
        request("giftlist", new Answer<>(GiftListBean.class, callBack, null), "appid", appid, "token", token);
    }

    public static void getMyGiftList(int page, String token, String appid, NewNetCallBack<MyGiftListBean> callBack) {
        request("mygifts", new Answer<>(MyGiftListBean.class, callBack, null),
                "page", "" + page, "token", token, "appid", appid);
    }

    /** 领取礼包，成功时回调原始应答，礼包码在 code 字段 */
    public static void getGift(int gift_id, String token, NewNetCallBack<String> callBack) {
        // With String as the type, Answer passes the raw reply text, so the caller reads the code
        // field from it.
        request("getgift", new Answer<>(String.class, callBack, null), "gift_id", "" + gift_id, "token", token);
    }

    /** 宇币支付 price 元 */
    public static void TYBPay(String roleid, double money, String price, String productname, String productdesc,
                              String remark, String serverid, String attach, String paypwd, int coupon_id,
                              NetCallBack callBack) {
        // Only the NetCallBack is used here, and on success it receives a NewZJInfo. price fills
        // the form's price field and money fills money.
        request("tybpay", new Answer<>(NewZJInfo.class, null, callBack),
                order(roleid, money, price, productname, productdesc, remark, serverid, attach, coupon_id,
                        "paypwd", paypwd));
    }

    /**
     * 支付宝支付：payway 为 alipay 时把订单交给支付宝，结果以 what 1000 的消息交给 aliHandler；
     * 为 alipayh5 时 onInitSuccess 得到支付页面的地址
     */
    public static void Alipay(final Activity activity, String roleid, double money, String pay_money,
                              String productname, String productdesc, String remark, String serverid, String attach,
                              final String payway, int coupon_id, final Handler aliHandler, NetCallBack callBack) {
        // ok is overridden, so the default parse, the done hook and onInitSuccess with a bean do
        // not run for this action.
        request("alipay", new Answer<String>(String.class, null, callBack) {
            @Override
            void ok(String body) {
                final String payinfo = JsonUtil.getFieldValue(body, "payinfo");
                // payway must be non-null. For alipayh5, the payinfo text goes straight to
                // onInitSuccess and no PayTask runs.
                if (payway.equals("alipayh5")) {
                    initCallBack.onInitSuccess(payinfo);
                    return;
                }
                // PayTask.pay blocks until the player finishes, so it runs on the background
                // thread and holds up any queued request until it returns.
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = new PayTask(activity).pay(payinfo, true);
                        // The result arrives on aliHandler's thread as a message with what 1000
                        // and the result string as obj.
                        aliHandler.sendMessage(aliHandler.obtainMessage(1000, result));
                    }
                });
            }
        }, order(roleid, money, pay_money, productname, productdesc, remark, serverid, attach, coupon_id,
                "payway", payway));
    }

    /** 微信官方支付 */
    public static void WXPay(String roleid, double money, String pay_money, String productname, String productdesc,
                             String remark, String serverid, String attach, int coupon_id,
                             NewNetCallBack<WXGFBean> callBack) {
        request("wxpay", new Answer<>(WXGFBean.class, callBack, null),
                order(roleid, money, pay_money, productname, productdesc, remark, serverid, attach, coupon_id));
    }

    /** 威富通支付，nowPAY 时为现在支付，payWay 为 spay_small 时为微信小程序支付 */
    public static void WFTpay(Activity activity, String roleid, double money, String pay_money, int coupon_id,
                              String productname, String productdesc, String remark, String serverid, String attach,
                              String payWay, NetCallBack callBack, boolean nowPAY) {
        // spay_small takes priority over nowPAY. small sends payway spay_small and expects a
        // SpaySmallBean. Otherwise nowPAY true sends ipaynow and false sends wft, and both are
        // parsed as WFTData.
        boolean small = "spay_small".equals(payWay);
        request("wftpay", new Answer<Object>((Class) (small ? SpaySmallBean.class : WFTData.class), null, callBack),
                order(roleid, money, pay_money, productname, productdesc, remark, serverid, attach, coupon_id,
                        "payway", small ? payWay : nowPAY ? "ipaynow" : "wft"));
    }

    private static String[] order(String roleid, double money, String pay_money, String productname,
                                  String productdesc, String remark, String serverid, String attach, int coupon_id,
                                  String... more) {
        // Key/value pairs in order. The money double becomes text, so 6.0 is sent as "6.0", and
        // coupon_id 0 is sent as "0".
        String[] params = {"roleid", roleid, "money", "" + money, "price", pay_money, "productname", productname,
                "productdesc", productdesc, "remark", remark, "serverid", serverid, "attach", attach,
                "coupon_id", "" + coupon_id};
        // Extra pairs go after the common ones, so TYBPay's paypwd pair and the payway pairs come
        // last.
        String[] all = new String[params.length + more.length];
        System.arraycopy(params, 0, all, 0, params.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        return all;
    }

    /** 发出请求；没有给出 appid、token 时用当前的 */
    private static void request(final String action, final Answer<?> answer, final String... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = post(action, params);
                } catch (IOException e) {
                    // Any IOException, including one for an HTTP error status, becomes a null body
                    // and the fixed network-failure message.
                    body = null;
                }
                final String reply = body;
                // Each post joins the main looper's queue in order, so callbacks run in the order
                // the requests were made.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply whose state field is anything other than exactly "1" counts as a
                        // failure, and its msg field becomes the error text.
                        if (reply == null) {
                            answer.no("网络连接失败，请稍后再试");
                        } else if ("1".equals(JsonUtil.getFieldValue(reply, "state"))) {
                            answer.ok(reply);
                        } else {
                            answer.no(JsonUtil.getFieldValue(reply, "msg"));
                        }
                    }
                });
            }
        });
    }

    /**
     * params must alternate key and value, so their count must be even. The current appid and
     * token go in first. A later put with the same key replaces the value but keeps the position,
     * so getGiftList("7", "t", cb) sends appid=7&token=t.
     */
    private static String post(String action, String... params) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("appid", TYAppService.appid);
        fields.put("token", TYAppService.token);
        for (int i = 0; i < params.length; i += 2) {
            fields.put(params[i], params[i + 1]);
        }
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // The ampersand goes only before the second and later pairs. Keys are written
            // unencoded; values are encoded.
            form.append(form.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(encode(field.getValue()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server() + "/sdk/" + action).openConnection();
        // Ten seconds each for connecting and for reading. A timeout takes the IOException path
        // and is reported as a network failure.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // setDoOutput makes HttpURLConnection send a POST with the form as its body.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // The whole body is read into memory and decoded as UTF-8.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    private static String encode(String value) throws IOException {
        // A null value is sent as an empty field rather than as the text null.
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    /** 把应答交给调用者：bean 由 Gson 按字段名解析，String 为原始应答 */
    private static class Answer<T> {
        /**
         * String.class selects the raw reply text instead of Gson parsing.
         */
        final Class<T> type;
        /**
         * Typed callback used by the query methods; it is null for the payment actions.
         */
        final NewNetCallBack<T> callBack;
        /**
         * Untyped callback used by the payment actions. It receives the same bean on success, or
         * the error as an ErrorMsg.
         */
        final NetCallBack initCallBack;

        Answer(Class<T> type, NewNetCallBack<T> callBack, NetCallBack initCallBack) {
            this.type = type;
            this.callBack = callBack;
            this.initCallBack = initCallBack;
        }

        /**
         * Hook that runs before any callback; initSdk, getpayaccount and getRate use it to update
         * TYAppService.
         */
        void done(T bean) {
        }

        void ok(String body) {
            // When T is String, type.cast just returns body. Any other type is built by Gson from
            // matching JSON keys.
            T bean = type == String.class ? type.cast(body) : GSON.fromJson(body, type);
            done(bean);
            if (callBack != null) {
                callBack.onSuccess(bean);
            }
            if (initCallBack != null) {
                initCallBack.onInitSuccess(bean);
            }
        }

        /**
         * Both callbacks receive the same text when both are set. When neither is set, as in
         * initSdk, the failure is dropped.
         */
        void no(String msg) {
            if (callBack != null) {
                callBack.onFail(new OnetError(msg));
            }
            if (initCallBack != null) {
                initCallBack.onInitFail(new ErrorMsg(msg));
            }
        }
    }
}

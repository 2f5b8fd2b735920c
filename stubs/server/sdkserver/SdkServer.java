/*
 * Stand-in for the SDK's server, a game platform's billing and gift server that is not rebuilt here.
 * It holds one game, two players with their 宇币 balances and coupons, and the game's gifts with their
 * codes, and computes every answer from that state and the request. JDK only.
 * Alone: java stubs/server/sdkserver/SdkServer.java [port]; the SDK reaches it with -Dtysdk.server=http://127.0.0.1:port
 */
package sdkserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    public static final String APPID = "1001";
    public static final String TOKEN = "token-10086", MEM_ID = "10086"; // the player with 宇币 and coupons
    public static final String TOKEN2 = "token-10087", MEM_ID2 = "10087"; // a player with nothing

    public static class Player {
        public final String memId;
        public BigDecimal balance;
        public final List<String> coupons = new ArrayList<>(); // JSON objects
        public final Map<Integer, String> claims = new LinkedHashMap<>(); // gift_id -> code

        Player(String memId, String balance) {
            this.memId = memId;
            this.balance = new BigDecimal(balance);
        }
    }

    public static class Gift {
        public final int id;
        public final String title, content;
        public final long startTime; // seconds
        public final List<String> codes;

        public Gift(int id, String title, String content, long startTime, String... codes) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.startTime = startTime;
            this.codes = new ArrayList<>(Arrays.asList(codes));
        }
    }

    public String payway = "alipay,wx,yb";
    public double rate = 0.9, bonusPoints = 1;
    public final Map<String, Player> players = new HashMap<>();
    public final List<Gift> gifts = new ArrayList<>();
    public final List<Map<String, String>> orders = new ArrayList<>();
    private final HttpServer http;

    public SdkServer(int port) throws IOException {
        Player player = new Player(MEM_ID, "500");
        player.coupons.add("{\"id\":11,\"type\":6,\"title\":\"满50减10\",\"value\":10,\"condition\":\"50\"}");
        player.coupons.add("{\"id\":12,\"type\":6,\"title\":\"满500减50\",\"value\":50,\"condition\":\"500\"}");
        players.put(TOKEN, player);
        players.put(TOKEN2, new Player(MEM_ID2, "0"));
        long now = System.currentTimeMillis() / 1000;
        gifts.add(new Gift(1, "新手礼包", "金币x1000", now - 86400, "XS-0001", "XS-0002", "XS-0003"));
        gifts.add(new Gift(2, "VIP礼包", "钻石x100", now - 86400));
        gifts.add(new Gift(3, "公测礼包", "明日开放领取", now + 86400, "GC-0001"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/sdk/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath().substring(5), fields(form));
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static Map<String, String> fields(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String ok(String fields) {
        return "{\"state\":1" + (fields.isEmpty() ? "" : "," + fields) + "}";
    }

    static String no(String msg) {
        return "{\"state\":0,\"msg\":" + q(msg) + "}";
    }

    /** page p (from 1) of ten items as a JSON array */
    static String page(List<String> items, Map<String, String> p) {
        int from = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * 10;
        return "[" + String.join(",", items.subList(Math.min(from, items.size()), Math.min(from + 10, items.size()))) + "]";
    }

    String answer(String action, Map<String, String> p) {
        if (!APPID.equals(p.get("appid"))) {
            return no("游戏不存在");
        }
        if (action.equals("init")) {
            return ok("\"jifenjieshao\":\"每充值1元可获得积分，积分可在商城兑换礼品\",\"vipjieshao\":\"累计充值可提升VIP等级\","
                    + "\"noalipay_text\":\"请前往APP使用支付宝支付\",\"nowechat_text\":\"请前往APP使用微信支付\"");
        }
        Player player = players.get(p.get("token"));
        if (player == null) {
            return no("登录已失效，请重新登录");
        }
        switch (action) {
            case "getpayaccount":
                return ok("\"tyb_num\":" + q(player.balance.toPlainString()));
            case "getrate":
                return payway.isEmpty() ? no("该游戏暂未开通支付") : ok("\"payway\":" + q(payway) + ",\"rate\":" + rate + ",\"bonus_points\":" + bonusPoints);
            case "mycoupons":
                return ok("\"data\":" + page(player.coupons, p));
            case "giftlist": {
                List<String> list = new ArrayList<>();
                for (Gift g : gifts) {
                    list.add("{\"gift_id\":" + g.id + ",\"title\":" + q(g.title) + ",\"content\":" + q(g.content)
                            + ",\"start_time\":" + g.startTime + ",\"remain\":" + g.codes.size()
                            + ",\"hasgetgift\":" + q(player.claims.getOrDefault(g.id, "")) + "}");
                }
                return ok("\"datalist\":[" + String.join(",", list) + "]");
            }
            case "mygifts": {
                List<String> list = new ArrayList<>();
                for (Gift g : gifts) {
                    if (player.claims.containsKey(g.id)) {
                        list.add("{\"gift_id\":" + g.id + ",\"title\":" + q(g.title) + ",\"content\":" + q(g.content)
                                + ",\"code\":" + q(player.claims.get(g.id)) + "}");
                    }
                }
                return ok("\"datalist\":" + page(list, p));
            }
            case "getgift":
                for (Gift g : gifts) {
                    if (String.valueOf(g.id).equals(p.get("gift_id"))) {
                        if (player.claims.containsKey(g.id)) {
                            return no("您已领取过该礼包");
                        }
                        if (g.codes.isEmpty()) {
                            return no("礼包已领完");
                        }
                        player.claims.put(g.id, g.codes.remove(0));
                        return ok("\"msg\":\"领取成功\",\"code\":" + q(player.claims.get(g.id)));
                    }
                }
                return no("礼包不存在");
            case "tybpay": {
                BigDecimal price = new BigDecimal(p.get("price"));
                if (price.compareTo(player.balance) > 0) {
                    return no("宇币余额不足");
                }
                player.balance = player.balance.subtract(price);
                return ok(order(player, p, "yb") + ",\"tyb_num\":" + q(player.balance.toPlainString()));
            }
            case "alipay": {
                String no = order(player, p, p.get("payway"));
                String payinfo = p.get("payway").equals("alipayh5") ? url() + "/h5pay?order_no=" + orders.size()
                        : "out_trade_no=" + orders.size() + "&total_amount=" + p.get("price") + "&subject=" + p.get("productname");
                return ok(no + ",\"payinfo\":" + q(payinfo));
            }
            case "wxpay":
                return ok(order(player, p, "wx") + ",\"officialweixinconfig\":" + q("weixin://wap/pay?prepayid=wx" + orders.size()));
            case "wftpay": {
                String no = order(player, p, p.get("payway"));
                if (p.get("payway").equals("spay_small")) {
                    return ok(no + ",\"spayconfig\":{\"token_id\":" + q("spay" + orders.size())
                            + ",\"wx_app_id\":\"wx0001\",\"wx_mini_id\":\"gh_0001\",\"wx_mini_type\":\"0\"}");
                }
                return ok(no + ",\"token_id\":" + q("wft" + orders.size()) + ",\"payamount\":" + q(p.get("price"))
                        + ",\"pay_info\":" + q("mhtOrderNo=" + orders.size() + "&mhtOrderAmt=" + p.get("price")));
            }
            default:
                return no("未知的请求");
        }
    }

    /** records the order and gives its number as a JSON field */
    private String order(Player player, Map<String, String> p, String payway) {
        Map<String, String> order = new HashMap<>(p);
        order.put("payway", payway);
        order.put("mem_id", player.memId);
        orders.add(order);
        return "\"order_no\":\"" + orders.size() + "\"";
    }

    public static void main(String[] args) throws IOException {
        SdkServer server = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SDK server stand-in at " + server.url() + " (appid " + APPID + ", token " + TOKEN + ")");
    }
}

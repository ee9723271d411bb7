// Part of the server stand-in (see StandInServer): membership plans and orders. An order is created
// and signed as WeChat Pay's app payment expects, but nothing here can take money, so no order is
// ever paid; a Google Play purchase is recorded and refused, since this store can't verify it. Only a
// test's own call (StandInServer.setVip) makes a user a member.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

class CashierActions {

    /** A plan: id, Chinese and English names, price in fen and in US cents, Google Play product id. */
    private static final Object[][] PLANS = {
            {1, "月度会员（30天）", "Monthly (30 days)", 1800, 299, "prompt_vip_month"},
            {2, "年度会员（365天）", "Yearly (365 days)", 9800, 1499, "prompt_vip_year"},
            {3, "永久会员", "Lifetime", 19800, 2999, "prompt_vip_lifetime"},
    };
    /** WeChat Pay's merchant placeholders, like the app's other "YOUR_..." keys. */
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String PARTNER_ID = "YOUR_WX_MCH_ID";
    private static final String PARTNER_KEY = "YOUR_WX_MCH_KEY";

    private static class Order {
        String number;
        int userId;
        int planId;
        int amount;
        String payType;
    }

    private final AccountActions accounts;
    private final List<Order> orders = new ArrayList<>();
    private final List<Map<String, Object>> googlePurchases = new ArrayList<>();

    private CashierActions(AccountActions accounts) {
        this.accounts = accounts;
    }

    static void register(StandInServer server) {
        CashierActions c = new CashierActions(server.accounts);
        server.put("App.Cashier.InitPoints", c::plans);
        server.put("App.Cashier.CreateThirdOrder", c::createOrder);
        server.put("/google_pay_callback.php", c::googlePayCallback);
    }

    /** lang "1" asks for the Google Play list (English names, US prices), else the WeChat one. */
    private Object plans(StandInServer.Request request) {
        boolean google = request.get("lang").equals("1");
        List<Map<String, Object>> rules = new ArrayList<>();
        for (Object[] plan : PLANS) {
            String name = google ? plan[2] + " $" + String.format(Locale.US, "%.2f", (Integer) plan[4] / 100.0)
                    : plan[1] + " ¥" + (Integer) plan[3] / 100;
            rules.add(StandInServer.info("id", plan[0], "name", name, "product_id", plan[5]));
        }
        return StandInServer.info("chargeRules", rules);
    }

    private synchronized Object createOrder(StandInServer.Request request) throws StandInServer.Failure {
        AccountActions.User user = accounts.user(request);
        Object[] plan = null;
        for (Object[] each : PLANS) {
            if (String.valueOf(each[0]).equals(request.get("rule_id"))) {
                plan = each;
            }
        }
        if (plan == null) {
            throw new StandInServer.Failure(1, "套餐不存在");
        }
        Order order = new Order();
        order.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", orders.size() + 1);
        order.userId = user.id;
        order.planId = (Integer) plan[0];
        order.amount = (Integer) plan[3];
        order.payType = request.get("payType");
        orders.add(order);
        // 调起微信支付所需的字段，按微信支付的规则签名（MD5，商户密钥为占位）
        Map<String, String> pay = new TreeMap<>();
        pay.put("appid", APP_ID);
        pay.put("partnerid", PARTNER_ID);
        pay.put("prepayid", "wx" + order.number + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : pay.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        pay.put("sign", md5(signed.append("key=").append(PARTNER_KEY).toString()).toUpperCase());
        return StandInServer.info("order_no", order.number, "response", pay);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answered in the app's whole-response shape (this path has no PhalApi envelope of its own). */
    private synchronized Object googlePayCallback(StandInServer.Request request) {
        googlePurchases.add(StandInServer.info("user_id", request.get("user_id"),
                "signature", request.get("signature"), "receipt", request.get("receipt")));
        return StandInServer.info("ret", 400, "msg", "无法验证该购买，会员未开通",
                "data", StandInServer.info("code", 1, "msg", "无法验证该购买，会员未开通"));
    }
}

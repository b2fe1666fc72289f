// A stand-in for the app's shop server (which cannot be had here), for runs and tests; not the real
// thing. This class holds the shop's state in memory, seeded from /shopserver/shop-data.json, and
// answers each method of "index.php?method=NAME" in the JSON shapes the app's callers read.
package stubs.shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class ShopData {
    static final int PAGE_SIZE = 10;
    private static final byte[] STEPS_KEY = "yiqigouwuwalkingstepskey".getBytes(StandardCharsets.US_ASCII);

    static final class User {
        final String uid;
        String nick, deviceid;
        int coins;
        boolean firstInstall = true;
        final Set<String> usedCodes = new HashSet<>();
        final List<JsonObject> addresses = new ArrayList<>(), orders = new ArrayList<>(), records = new ArrayList<>();
        final TreeMap<String, Integer> steps = new TreeMap<>();
        final Map<String, JsonObject> walkRecords = new HashMap<>();
        User(String uid) { this.uid = uid; }
    }

    private final JsonObject data;
    private final List<JsonObject> goods, exGoods;
    private final Map<String, User> users = new HashMap<>();
    private final List<String[]> monitors = new ArrayList<>();
    private int nextId = 1;

    ShopData(String base) {
        try (Reader r = new InputStreamReader(ShopData.class.getResourceAsStream("/shopserver/shop-data.json"), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
            data = JsonParser.parseString(sb.toString().replace("{base}", base)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read /shopserver/shop-data.json", e);
        }
        goods = table("goodsFields", "goods", base + "pic/goods");
        exGoods = table("exchangeGoodsFields", "exchangeGoods", base + "pic/exgoods");
        for (String key : new String[]{"tasks", "sliders", "exchangeSliders"}) {
            for (JsonElement e : data.getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("target", withDto(o.get("target").getAsString()));
            }
        }
    }

    /** Rows of the data file's arrays become objects named by its field list, each with its picurl. */
    private List<JsonObject> table(String fieldsKey, String rowsKey, String picPrefix) {
        JsonArray fields = data.getAsJsonArray(fieldsKey);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(rowsKey)) {
            JsonObject o = new JsonObject();
            for (int i = 0; i < fields.size(); i++) o.add(fields.get(i).getAsString(), row.getAsJsonArray().get(i));
            o.addProperty("picurl", picPrefix + s(o, "id") + ".jpg");
            list.add(o);
        }
        return list;
    }

    /**
     * "{dtoexchangegoods:ID}" becomes the exchange goods as Gson JSON of DtoExchangeGoods. Gson's default
     * HTML escaping writes '=' as \u003d, and titles hold no ';', so BaseFragment.handleAdClick's splitting
     * keeps it whole.
     */
    private String withDto(String target) {
        Matcher m = Pattern.compile("\\{dtoexchangegoods:(\\w+)\\}").matcher(target);
        if (!m.find()) return target;
        JsonObject g = find(exGoods, "id", m.group(1)), d = new JsonObject();
        String[][] names = {{"id", "id"}, {"title", "title"}, {"shopNick", "shopnick"}, {"price", "price"},
                {"discountPrice", "discountprice"}, {"commissionRate", "commissionrate"}, {"startTime", "starttime"},
                {"endTime", "endtime"}, {"fromWhere", "fromwhere"}, {"sourceGoodsId", "sourcegoodsid"}};
        for (String[] n : names) d.addProperty(n[0], s(g, n[1]));
        d.addProperty("mainPhoto", s(g, "picurl") + "_230x230.jpg");
        d.addProperty("needCoins", g.get("needcoins").getAsInt());
        d.addProperty("limitCount", g.get("limitcount").getAsInt());
        d.addProperty("saleCount", g.get("sale").getAsInt());
        return target.substring(0, m.start()) + new Gson().toJson(d) + target.substring(m.end());
    }

    /** Answers one method: a JsonObject, or a String for an HTML page. */
    synchronized Object answer(String method, Map<String, String> p) {
        User u = users.get(p("taobaouid", p));
        switch (method) {
            case "System.about": return data.get("about").getAsString();
            case "System.faq": return data.get("faq").getAsString();
            case "system.phone_get_android_version": return data.get("version");
            case "EarnCoins.phone_earncoins_main_request":
                return obj("tasks", data.get("tasks"), "sliders", data.get("sliders"), "slidersheight", data.get("slidersHeight"));
            case "Goods.phone_get_recommand_goods_request": return recommand(p);
            case "Goods.phone_search_goods_request": return search(p);
            case "Goods.phone_get_search_keywords": return keywords();
            case "Goods.phone_add_goods_monitor": {
                String openId = p("openid", p);
                if (openId.isEmpty()) return error("商品编号不能为空");
                monitors.add(new String[]{p("taobaouid", p), openId, p("commissionrate", p)});
                return obj("openid", openId);
            }
            case "ExchangeGoods.phone_get_exchange_goods_request": {
                JsonObject o = paged(exGoods, page(p), PAGE_SIZE);
                o.add("sliders", data.get("exchangeSliders"));
                o.add("slidersheight", data.get("exchangeSlidersHeight"));
                return o;
            }
            case "ExchangeGoods.phone_get_pay_address": return obj("payaddress", data.get("payaddress"));
            case "User.phone_register": return register(u, p);
            case "UserWalking.phone_save_steps":
            case "UserWalking.phone_get_steps_list":
                if (u == null) return obj("error", "请先登录", "errorcode", "101");
                return method.endsWith("save_steps") ? saveSteps(u, p) : stepsList(u, p);
            default:
        }
        if (!method.startsWith("User.") && !method.equals("ExchangeGoods.phone_do_exchange_goods")) {
            return error("未知的接口:" + method);
        }
        if (u == null) return error("请先登录");
        switch (method) {
            case "ExchangeGoods.phone_do_exchange_goods": return exchange(u, p);
            case "User.phone_input_invite_code": {
                String code = p("invitecode", p);
                if (code.isEmpty()) return error("请输入邀请码");
                JsonElement coins = data.getAsJsonObject("inviteCodes").get(code);
                if (coins == null) return error("邀请码不存在");
                if (!u.usedCodes.add(code)) return error("你已经使用过这个邀请码");
                u.coins += coins.getAsInt();
                record(u, coins.getAsInt(), "填写邀请码奖励");
                u.firstInstall = false;
                return userAnswer(u);
            }
            case "User.phone_no_invite_code":
                u.firstInstall = false;
                return userAnswer(u);
            case "User.phone_get_address_list": {
                List<JsonObject> rows = new ArrayList<>(u.addresses);
                Collections.reverse(rows);
                return paged(rows, 1, Math.max(PAGE_SIZE, rows.size())); // the whole list: the app asks once
            }
            case "User.phone_add_address":
            case "User.phone_modify_address": {
                boolean add = method.endsWith("add_address");
                JsonObject a = add ? new JsonObject() : find(u.addresses, "id", p("addressid", p));
                if (a == null) return error("收货地址不存在");
                String address = p("address", p), name = p("username", p), phone = p("phone", p);
                if (address.isEmpty() || name.isEmpty() || phone.isEmpty()) return error("收货人、电话和地址都不能为空");
                if (add) {
                    a.addProperty("id", String.valueOf(nextId++));
                    a.addProperty("isdefault", u.addresses.isEmpty() ? 1 : 0);
                    u.addresses.add(a);
                }
                a.addProperty("address", address);
                a.addProperty("username", name);
                a.addProperty("phone", phone);
                return obj("id", a.get("id"));
            }
            case "User.phone_delete_address": {
                JsonObject a = find(u.addresses, "id", p("addressid", p));
                if (a == null) return error("收货地址不存在");
                u.addresses.remove(a);
                return obj("id", a.get("id"));
            }
            case "User.phone_get_my_exchange_record": return newestFirst(u.orders, p);
            case "User.phone_get_my_coins_record": return newestFirst(u.records, p);
            default: return error("未知的接口:" + method);
        }
    }

    private JsonObject recommand(Map<String, String> p) {
        final String col = p.containsKey("ordercolumn") ? p.get("ordercolumn") : "commissionrate";
        if (!col.equals("commissionrate") && !col.equals("updatetime") && !col.equals("commissionnum")) {
            return error("不支持的排序方式:" + col);
        }
        List<JsonObject> sorted = new ArrayList<>(goods);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return col.equals("updatetime") ? s(b, col).compareTo(s(a, col))
                        : Double.compare(b.get(col).getAsDouble(), a.get(col).getAsDouble());
            }
        });
        return paged(sorted, page(p), PAGE_SIZE);
    }

    private JsonObject search(Map<String, String> p) {
        String keyword = p("keyword", p).toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) return error("请输入搜索关键字");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : goods) {
            if (s(g, "title").toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(obj("title", g.get("title"), "nick", g.get("shopnick"), "pic_url", g.get("picurl"),
                        "price", g.get("price"), "coupon_price", g.get("discountprice"), "commission_rate", g.get("commissionrate"),
                        "giveconins", g.get("giveconins"), "open_iid", g.get("sourcegoodsid")));
            }
        }
        JsonObject o = paged(found, page(p), PAGE_SIZE);
        o.add("items", obj("aitaobao_item", o.remove("rows")));
        return o;
    }

    private JsonObject keywords() {
        JsonArray arr = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("keywords")) {
            JsonObject k = e.getAsJsonObject().deepCopy();
            k.addProperty("textcolor", (int) (0xFF000000L | Long.parseLong(s(k, "textcolor").substring(1), 16)));
            arr.add(k);
        }
        return obj("keywords", arr);
    }

    private JsonObject register(User u, Map<String, String> p) {
        String uid = p("taobaouid", p);
        if (uid.isEmpty()) return obj("coins", 0, "isfirstinstall", 0); // a guest: nothing to keep
        if (u == null) users.put(uid, u = new User(uid));
        if (!p("taobaonick", p).isEmpty()) u.nick = p("taobaonick", p);
        if (!p("deviceid", p).isEmpty()) u.deviceid = p("deviceid", p);
        return userAnswer(u);
    }

    private JsonObject exchange(User u, Map<String, String> p) {
        JsonObject g = find(exGoods, "id", p("goodsid", p));
        if (g == null) return error("兑换商品不存在");
        String addressId = p("addressid", p); // sent with goods delivered to the user (empty otherwise)
        if (!addressId.isEmpty() && find(u.addresses, "id", addressId) == null) return error("收货地址不存在");
        int need = g.get("needcoins").getAsInt(), sale = g.get("sale").getAsInt();
        if (sale >= g.get("limitcount").getAsInt()) return error("该商品已兑完");
        if (u.coins < need) return error("金豆不足，兑换需要" + need + "金豆");
        u.coins -= need;
        g.addProperty("sale", sale + 1);
        String id = String.valueOf(nextId++);
        u.orders.add(obj("id", id, "createtime", now(), "ordercode", "", "goodsid", s(g, "id"), "goodstitle", g.get("title"),
                "goodsmainphoto", g.get("picurl"), "amount", Float.parseFloat(s(g, "discountprice")), "orderstatus", "订单创建",
                "checkstatus", "0", "checkmessage", "", "costcoins", need, "addressid", addressId));
        record(u, -need, "兑换商品:" + s(g, "title"));
        return obj("orderid", id, "userCoins", String.valueOf(u.coins));
    }

    private JsonObject saveSteps(User u, Map<String, String> p) {
        int steps;
        String day;
        try {
            steps = Integer.parseInt(decrypt(p("steps", p)).trim());
            day = decrypt(p("day", p)).trim();
        } catch (Exception e) {
            return error("步数数据无法识别");
        }
        if (steps < 0 || !day.matches("\\d{4}-\\d{2}-\\d{2}( 00:00:00)?")) return error("步数数据无法识别");
        day = day.substring(0, 10);
        Integer old = u.steps.get(day);
        int kept = old == null ? steps : Math.max(old, steps);
        u.steps.put(day, kept);
        int coins = data.get("todayCoins").getAsInt() * Math.min(kept, 10000) / 10000;
        JsonObject rec = u.walkRecords.get(day);
        int earned = rec == null ? 0 : rec.get("coins").getAsInt();
        if (coins > earned) {
            u.coins += coins - earned;
            if (rec == null) u.walkRecords.put(day, record(u, coins, "走路赚金豆(" + day + ")"));
            else rec.addProperty("coins", coins);
        }
        return obj("steps", kept, "coins", coins, "userCoins", String.valueOf(u.coins));
    }

    private JsonObject stepsList(User u, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.steps.descendingMap().entrySet()) {
            rows.add(obj("createdate", e.getKey() + " 00:00:00", "steps", e.getValue()));
        }
        int size = p.containsKey("pagesize") ? number(p.get("pagesize")) : PAGE_SIZE;
        JsonObject o = paged(rows, page(p), size);
        o.add("todayCoins", data.get("todayCoins"));
        return o;
    }

    static String decrypt(String hex) throws Exception {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(STEPS_KEY, "DESede"));
        return new String(c.doFinal(b), StandardCharsets.UTF_8);
    }

    private JsonObject record(User u, int coins, String reason) {
        JsonObject r = obj("id", String.valueOf(nextId++), "coins", coins, "createtime", now(), "status", "1", "reason", reason);
        u.records.add(r);
        return r;
    }

    private static JsonObject userAnswer(User u) {
        return obj("coins", u.coins, "isfirstinstall", u.firstInstall ? 1 : 0);
    }

    private static JsonObject newestFirst(List<JsonObject> list, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>(list);
        Collections.reverse(rows);
        return paged(rows, page(p), PAGE_SIZE);
    }

    /** {pageInfo:{page,pagesize,total,totalpage}, rows:[...]}; a page past the end has no rows. */
    private static JsonObject paged(List<JsonObject> all, int page, int size) {
        size = Math.max(1, size);
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) rows.add(all.get(i));
        return obj("pageInfo", obj("page", page, "pagesize", size, "total", all.size(), "totalpage", (all.size() + size - 1) / size),
                "rows", rows);
    }

    private static int page(Map<String, String> p) {
        return Math.max(1, p.containsKey("page") ? number(p.get("page")) : 1);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static String p(String key, Map<String, String> p) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    static JsonObject error(String text) {
        return obj("error", text);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** A JSON object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v));
        }
        return o;
    }

    /** For tests: what the server holds (null for an unknown user). */
    synchronized Integer coinsOf(String uid) {
        User u = users.get(uid);
        return u == null ? null : u.coins;
    }

    synchronized Integer stepsOf(String uid, String day) {
        User u = users.get(uid);
        return u == null ? null : u.steps.get(day);
    }

    synchronized List<String> monitoredOpenIds(String uid) {
        List<String> ids = new ArrayList<>();
        for (String[] m : monitors) if (m[0].equals(uid)) ids.add(m[1]);
        return ids;
    }
}

/*
 * 替身（stubs/）：代替拿不到的应用后端服务器。JDK HttpServer 只听 127.0.0.1，
 * 状态在内存里，从 stubs/seed.json 起步；应答形状照应用的解析写（retCode 1 为成功）。
 * 登录发 token 并在 loginToken 头上校验；验证码按手机号和类型生成，打印到日志（短信替身）
 * 并校验；银行卡、地址、充值记录真的存下、列出、分页；数量从记录里算。
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {

    private static final int PAGE_SIZE = 5;
    private static final Gson GSON = new Gson();

    /** 全部数据（种子文件读入后在内存里改） */
    public final JsonObject state;
    /** 访问日志：收到的请求路径，按先后 */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 100;

    private Backend(JsonObject state, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** 在 127.0.0.1 的 port 端口起服务（0 为任选空闲端口），数据取 stubs/seed.json */
    public static Backend start(int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "seed.json"), StandardCharsets.UTF_8)) {
            return new Backend(JsonParser.parseReader(reader).getAsJsonObject(), port);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** 短信替身：最近发给 mobile 的 type 类验证码，没有则为 null */
    public String sentCode(String mobile, String type) {
        return captchas.get(mobile + ":" + type);
    }

    public JsonObject user(String mobile) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/interfaces/app/", "");
            paths.add(path);
            JsonObject req = readParams(ex);
            String token = ex.getRequestHeaders().getFirst("loginToken");
            JsonObject user = token == null || !tokens.containsKey(token) ? null : user(tokens.get(token));
            reply = route(path, req, user);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail("请求有误：" + e.getMessage());
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** 查询串、表单体和 JSON 体合成一个对象 */
    private JsonObject readParams(HttpExchange ex) throws IOException {
        JsonObject req = new JsonObject();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
            req = JsonParser.parseString(body).getAsJsonObject();
        } else {
            addForm(req, body);
        }
        addForm(req, ex.getRequestURI().getRawQuery());
        return req;
    }

    private static void addForm(JsonObject req, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            req.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private JsonObject route(String path, JsonObject req, JsonObject user) {
        switch (path) {
            case "login":
                return login(req);
            case "version/getandroidversion":
                return ok(state.get("androidVersion").getAsString());
            case "helpline/phonenumber":
                return ok(state.get("helpline"));
            case "systemdesc/detail": {
                JsonElement detail = state.getAsJsonObject("systemdesc").get(str(req, "type"));
                if (detail == null) {
                    return fail("没有这篇说明");
                }
                JsonObject data = new JsonObject();
                data.addProperty("id", str(req, "type"));
                data.add("detail", detail);
                return ok(data);
            }
            case "captcha/send":
                return sendCaptcha(req);
            case "captcha/check":
                return checkCaptcha(str(req, "mobile"), str(req, "type"), str(req, "captcha"))
                        ? ok(null) : fail("验证码错误");
            case "marketwatch/list":
                return ok(page(filter(state.getAsJsonArray("articles"), "type", str(req, "type")), 1, 10));
            case "area/loadbyparentcode":
                return areas(str(req, "parentAreaCode"));
        }
        if (user == null) {
            JsonObject reply = fail("请先登录");
            reply.addProperty("retCode", -1);
            return reply;
        }
        if (path.matches("recharge/list/\\d+")) {
            return ok(page(user.getAsJsonArray("recharges"), lastNumber(path), PAGE_SIZE));
        }
        if (path.matches("apply/list(canuse|inactive|outdate)/\\d+")) {
            String kind = path.substring("apply/list".length(), path.lastIndexOf('/'));
            return ok(page(filter(user.getAsJsonArray("qualifications"), "kind", kind), lastNumber(path), PAGE_SIZE));
        }
        switch (path) {
            case "user/userinfo": {
                JsonObject data = new JsonObject();
                data.addProperty("mobiePhone", user.get("mobile").getAsString());
                return ok(data);
            }
            case "withdraw/ablewithdraw":
                return ok(user.get("funds"));
            case "withdraw/addcard":
                return addCard(req, user);
            case "withdraw/listcard":
                return ok(user.get("cards"));
            case "pay/recharge":
                return recharge(req, user);
            case "user/updatepassword":
                return updatePassword(req, user);
            case "apply/chancecount": {
                JsonObject data = new JsonObject();
                data.addProperty("notUseCount", user.getAsJsonArray("qualifications").size());
                data.addProperty("usedCount", user.getAsJsonArray("used").size());
                data.addProperty("winPrizeCount", user.getAsJsonArray("prizes").size());
                return ok(data);
            }
            case "apply/notuse": {
                JsonArray all = user.getAsJsonArray("qualifications");
                JsonObject data = state.getAsJsonObject("applyDesc").deepCopy();
                data.addProperty("applyCount", all.size() + user.getAsJsonArray("used").size());
                data.addProperty("notUseCount", filter(all, "kind", "canuse").size());
                data.addProperty("notActivationCount", filter(all, "kind", "inactive").size());
                data.addProperty("outDateCount", filter(all, "kind", "outdate").size());
                return ok(data);
            }
            case "apply/use": {
                JsonObject data = new JsonObject();
                data.add("datas", user.get("used"));
                return ok(data);
            }
            case "apply/winprize":
                return ok(user.get("prizes"));
            case "useraddress/list":
                return ok(user.get("addresses"));
            case "useraddress/addupdate":
                return saveAddress(req, user);
            case "useraddress/invalid":
                return deleteAddress(str(req, "addressId"), user);
        }
        return fail("没有这个接口：" + path);
    }

    private JsonObject login(JsonObject req) {
        JsonObject user = user(str(req, "mobile"));
        if (user == null || !user.get("password").getAsString().equals(str(req, "password"))) {
            return fail("手机号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(req, "mobile"));
        JsonObject data = new JsonObject();
        data.addProperty("loginToken", token);
        return ok(data);
    }

    private JsonObject sendCaptcha(JsonObject req) {
        String mobile = str(req, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail("手机号不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile + ":" + str(req, "type"), code);
        System.out.println("[短信替身] 发给 " + mobile + " 的验证码（类型 " + str(req, "type") + "）：" + code);
        JsonObject reply = ok(null);
        reply.addProperty("retMsg", "验证码已发送");
        return reply;
    }

    /** 对上即作废 */
    private boolean checkCaptcha(String mobile, String type, String code) {
        return !code.isEmpty() && captchas.remove(mobile + ":" + type, code);
    }

    private JsonObject addCard(JsonObject req, JsonObject user) {
        String cardNo = str(req, "cardNo");
        if (str(req, "cardHolder").isEmpty() || str(req, "cardName").isEmpty() || cardNo.length() < 4) {
            return fail("银行卡信息不全");
        }
        JsonObject card = new JsonObject();
        card.addProperty("cardHolder", str(req, "cardHolder"));
        card.addProperty("cardName", str(req, "cardName"));
        card.addProperty("cardNo", "**** " + cardNo.substring(cardNo.length() - 4));
        card.addProperty("mobilePhone", str(req, "mobilePhone"));
        user.getAsJsonArray("cards").add(card);
        return ok(null);
    }

    /** 记下一笔待支付的充值，按渠道给出支付参数 */
    private JsonObject recharge(JsonObject req, JsonObject user) {
        BigDecimal fee;
        try {
            fee = new BigDecimal(str(req, "totalFee"));
        } catch (NumberFormatException e) {
            return fail("金额不正确");
        }
        if (fee.signum() <= 0) {
            return fail("金额不正确");
        }
        boolean wechat = "wx_appPay".equals(str(req, "type"));
        String orderNo = "R" + (nextId++);
        JsonObject record = new JsonObject();
        record.addProperty("typeName", wechat ? "微信充值" : "支付宝充值");
        record.addProperty("rechargeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        record.addProperty("status", "待支付");
        record.addProperty("totalFee", fee.toPlainString());
        user.getAsJsonArray("recharges").asList().add(0, record);
        if (!wechat) {
            String order = "out_trade_no=" + orderNo + "&total_amount=" + fee.toPlainString() + "&subject=账户充值";
            // Alipay app-pay order strings carry fields such as app_id and biz_content and are
            // signed with the merchant's RSA key, while this one holds only three fields and a
            // keyless MD5 hex digest of its own text, which Alipay does not accept as a signature.
            return ok(order + "&sign=" + md5(order));
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "wx-stand-in");
        pay.addProperty("partnerid", "stand-in");
        pay.addProperty("prepayid", "wx" + orderNo);
        pay.addProperty("noncestr", Long.toHexString(random.nextLong()));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay builds the app sign from the sorted key=value parameters plus the merchant's
        // API key, and its app request also carries a package field; here the sign is a keyless
        // MD5 of the JSON text, and no package field is set.
        pay.addProperty("sign", md5(pay.toString()));
        JsonObject data = new JsonObject();
        data.addProperty("return_msg", pay.toString());
        return ok(data.toString());
    }

    private JsonObject updatePassword(JsonObject req, JsonObject user) {
        String mobile = str(req, "mobile");
        if (!mobile.equals(user.get("mobile").getAsString())) {
            return fail("手机号与登录账号不符");
        }
        if (!checkCaptcha(mobile, "4", str(req, "captcha"))) {
            return fail("验证码错误");
        }
        if (str(req, "password").length() < 6) {
            return fail("密码长度不少于6位");
        }
        user.addProperty("password", str(req, "password"));
        return ok(null);
    }

    private JsonObject areas(String parent) {
        JsonArray data = new JsonArray();
        for (JsonElement e : filter(state.getAsJsonArray("areas"), "parent", parent)) {
            JsonObject area = new JsonObject();
            area.add("areaDictCode", e.getAsJsonObject().get("code"));
            area.add("areaDictName", e.getAsJsonObject().get("name"));
            data.add(area);
        }
        return ok(data);
    }

    private String areaName(String code) {
        JsonArray found = filter(state.getAsJsonArray("areas"), "code", code);
        return found.isEmpty() ? null : found.get(0).getAsJsonObject().get("name").getAsString();
    }

    /** 有 addressId 且存在就改，否则新增；没有默认地址时新地址为默认 */
    private JsonObject saveAddress(JsonObject req, JsonObject user) {
        JsonArray addresses = user.getAsJsonArray("addresses");
        String[] levels = {"province", "city", "county"};
        JsonObject address = findAddress(addresses, str(req, "addressId"));
        if (address == null) {
            address = new JsonObject();
            address.addProperty("addressId", "A" + (nextId++));
            address.addProperty("defaultFlag", filter(addresses, "defaultFlag", "CONSADDRDEFAULTFLAG_YES").isEmpty()
                    ? "CONSADDRDEFAULTFLAG_YES" : "CONSADDRDEFAULTFLAG_NO");
            addresses.add(address);
        }
        for (String level : levels) {
            String name = areaName(str(req, level + "Code"));
            if (name == null) {
                return fail("地区不正确");
            }
            address.addProperty(level + "Code", str(req, level + "Code"));
            address.addProperty(level + "Name", name);
        }
        for (String key : new String[]{"consigneeName", "phoneNo", "addressDetail"}) {
            address.addProperty(key, str(req, key));
        }
        return ok(null);
    }

    private JsonObject deleteAddress(String addressId, JsonObject user) {
        JsonArray addresses = user.getAsJsonArray("addresses");
        JsonObject address = findAddress(addresses, addressId);
        if (address == null) {
            return fail("地址不存在");
        }
        addresses.remove(address);
        if (!addresses.isEmpty() && filter(addresses, "defaultFlag", "CONSADDRDEFAULTFLAG_YES").isEmpty()) {
            addresses.get(0).getAsJsonObject().addProperty("defaultFlag", "CONSADDRDEFAULTFLAG_YES");
        }
        JsonObject reply = ok(null);
        reply.addProperty("retMsg", "删除成功");
        return reply;
    }

    private static JsonObject findAddress(JsonArray addresses, String addressId) {
        JsonArray found = filter(addresses, "addressId", addressId);
        return found.isEmpty() ? null : found.get(0).getAsJsonObject();
    }

    private static JsonArray filter(JsonArray items, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject page(JsonArray items, int pageNum, int size) {
        JsonArray datas = new JsonArray();
        for (int i = (pageNum - 1) * size; i >= 0 && i < Math.min(items.size(), pageNum * size); i++) {
            datas.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNum", pageNum);
        data.addProperty("pageCount", Math.max(1, (items.size() + size - 1) / size));
        data.add("datas", datas);
        return data;
    }

    private static int lastNumber(String path) {
        return Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
    }

    private static String str(JsonObject req, String key) {
        JsonElement v = req.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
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

    private static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("retCode", 1);
        reply.addProperty("retMsg", "成功");
        if (data != null) {
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("retCode", 0);
        reply.addProperty("retMsg", message);
        return reply;
    }
}

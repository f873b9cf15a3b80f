/*
 * Stand-in for the SDK's own game backend (accounts, guests, tokens, codes, safe accounts, takeover
 * codes, real-name and youth checks, orders, push binding, server config, tlog, OAID certificate, game
 * config and the share scenes' entries). The real server is not part of this project; this small loopback
 * HTTP server answers the paths that the SDK's Retrofit interfaces call, with the response beans' JSON
 * computed from each request. Everything is kept in memory. Codes sent "by SMS or mail" are printed to standard output.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendStandIn {
    static final int WRONG_TOKEN = 1001;
    static final int WRONG_CODE = 1005;
    static final int ACCOUNT_EXISTS = 1008;
    static final int NO_ACCOUNT = 1009;
    static final int WRONG_PASSWORD = 1020;
    static final int NO_ORDER = 1404;

    static class Account {
        String nid, account, password, phone, email, realname, realid, safeEmail, safePhone;
        String takeoverCode, takeoverPassword;
        int accountType, age, monthCharged;
        long onlineToday;
        boolean guest;
        final Map<String, String> thirdParty = new HashMap<>(); // platform -> openid
    }

    private final HttpServer server;
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final Map<String, Account> byAccount = new ConcurrentHashMap<>();
    private final Map<String, Account> byNid = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, Account> byRefresh = new ConcurrentHashMap<>();
    private final Map<String, String> guestOfDevice = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>(); // phone/email/nid -> code
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Map<String, String> pushDevices = new ConcurrentHashMap<>();
    private final List<Object> tlogs = new ArrayList<>();
    private final List<Object> tracked = new ArrayList<>();
    /** Fields that the server config answers with these values (set by a test), beside or instead of its own. */
    public final Map<String, Object> configChanges = new ConcurrentHashMap<>();
    /**
     * The share scenes' entries by scene code, as the game operator configures them (a test may change them): each
     * entry's code, strategy id and a_code, and its strategy content, whose media channels name the page to open.
     */
    public final Map<String, List<JSONObject>> sceneEntries = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);
    private final SecureRandom random = new SecureRandom();
    private final long startTime = System.currentTimeMillis() / 1000;
    private final byte[] signingKey = new byte[32];

    /** Starts on the given loopback port; 0 takes a free one. */
    public BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        random.nextBytes(signingKey);
        server.createContext("/", this::handle);
        routeAccounts();
        routeCodes();
        routeThirdParty();
        routeRealNameAndTakeover();
        routeServices();
        sceneEntries.put("home", List.of(sceneEntry("home_social", 1, "HOME01",
                mediaChannel("Twitter", "Share", "Post_Text", null, null),
                mediaChannel("Twitter", "Follow", "Account", "twitter://user?screen_name=papergame", "https://twitter.com/papergame"))));
        server.start();
    }

    /** A scene entry as the operator gives it; its strategy content is JSON text listing the media channels. */
    private static JSONObject sceneEntry(String entryCode, int strategyId, String aCode, JSONObject... mediaChannels) {
        JSONObject content = new JSONObject();
        content.put("social_media_content", mediaChannels);
        JSONObject entry = new JSONObject();
        entry.put("entry_code", entryCode);
        entry.put("entry_strategy_id", strategyId);
        entry.put("a_code", aCode);
        entry.put("strategy_content", content.toJSONString());
        return entry;
    }

    /** A media channel of a strategy: its interaction, and the page it opens by schema URL or deep link. */
    private static JSONObject mediaChannel(String media, String interaction, String paramType, String schemaUrl, String deepLink) {
        JSONObject activeUrl = new JSONObject();
        activeUrl.put("active_schema_url", schemaUrl);
        activeUrl.put("active_deep_link", deepLink);
        JSONObject channel = new JSONObject();
        channel.put("media_channel", media);
        channel.put("interaction_type", interaction);
        channel.put("interaction_param_type", paramType);
        JSONObject params = new JSONObject();
        params.put("active_url", activeUrl);
        channel.put("interaction_params", params);
        return channel;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Tlog requests received so far: their query and form fields, the body under "_body". */
    public synchronized List<Object> tlogs() {
        return new ArrayList<>(tlogs);
    }

    /** The last code sent to an address (as printed; safe codes under "safe:" + address), not yet used. */
    public String codeSentTo(String key) {
        return codes.get(key);
    }

    /** The orders created so far, by order id. */
    public Map<String, JSONObject> orders() {
        return new HashMap<>(orders);
    }

    /** EchoTracker events received so far. */
    public synchronized List<Object> tracked() {
        return new ArrayList<>(tracked);
    }

    /** The push device bound to an account, null when none is. */
    public String pushDevice(String nid) {
        return pushDevices.get(nid);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), q);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String text = new String(body, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, q);
        } else if (!text.isEmpty()) {
            q.put("_body", text);
        }
        q.put("_base", "http://" + ex.getRequestHeaders().getFirst("Host"));
        Function<Map<String, String>, Object> route = routes.get(path);
        Object answer = route == null ? null : route.apply(q);
        byte[] out = (answer == null ? "" : answer instanceof String ? (String) answer : JSON.toJSONString(answer))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("ret", 0);
        o.put("msg", "success");
        o.put("timestamp", System.currentTimeMillis() / 1000);
        return o;
    }

    private static JSONObject fail(int ret, String msg) {
        JSONObject o = new JSONObject();
        o.put("ret", ret);
        o.put("msg", msg);
        return o;
    }

    private String newCode(String key) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(key, code);
        System.out.println("[backend] code for " + key + ": " + code);
        return code;
    }

    private boolean useCode(String key, String code) {
        return code != null && code.equals(codes.remove(key));
    }

    private Account create(String account, String password, int type, boolean guest) {
        Account a = new Account();
        a.nid = String.valueOf(ids.incrementAndGet());
        a.account = account == null ? "user" + a.nid : account;
        a.password = password;
        a.accountType = type;
        a.guest = guest;
        byNid.put(a.nid, a);
        byAccount.put(a.account, a);
        return a;
    }

    /**
     * A new refresh token of the account: a JWT (Base64 header and payload, HMAC-SHA256 signature)
     * that expires in seven days, within the SDK's renewal countdown, so its renewal asks this server.
     */
    private String newRefreshToken(Account a) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject payload = new JSONObject();
        payload.put("sub", a.nid);
        payload.put("jti", UUID.randomUUID().toString());
        payload.put("iat", now);
        payload.put("exp", now + 7 * 24 * 3600);
        Base64.Encoder base64 = Base64.getEncoder().withoutPadding();
        String signed = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(payload.toJSONString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingKey, "HmacSHA256"));
            String token = signed + "." + base64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
            byRefresh.put(token, a);
            return token;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject session(Account a, boolean isNew) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, a);
        JSONObject o = ok();
        o.put("nid", a.nid);
        o.put("token", token);
        o.put("refresh_token", newRefreshToken(a));
        o.put("expired_in", System.currentTimeMillis() / 1000 + 7200);
        o.put("accounttype", a.accountType);
        o.put("isguest", a.guest ? 1 : 0);
        o.put("isnew", isNew ? 1 : 0);
        o.put("phone", a.phone);
        if (a.age > 0) o.put("authstatus", a.age >= 18 ? 1 : 2);
        return o;
    }

    /** The account of a valid nid and token pair, else null. */
    private Account auth(Map<String, String> q, String nidKey, String tokenKey) {
        Account a = byToken.get(String.valueOf(q.get(tokenKey)));
        return a != null && a.nid.equals(q.get(nidKey)) ? a : null;
    }

    private Account auth(Map<String, String> q) {
        return auth(q, "nid", "token");
    }

    private JSONObject login(String account, String password) {
        Account a = byAccount.get(String.valueOf(account));
        if (a == null) return fail(NO_ACCOUNT, "account does not exist");
        if (a.password == null || !a.password.equals(password)) return fail(WRONG_PASSWORD, "wrong password");
        return session(a, false);
    }

    private JSONObject register(String account, String password, String code, int type, Map<String, String> q) {
        if (byAccount.containsKey(String.valueOf(account))) return fail(ACCOUNT_EXISTS, "account exists");
        if (!useCode(account, code)) return fail(WRONG_CODE, "wrong code");
        Account a = create(account, password, type, false);
        if (type == 1) a.phone = account; else a.email = account;
        a.realname = q.get("realname");
        a.realid = q.get("realid");
        JSONObject o = ok();
        o.put("nid", Long.valueOf(a.nid));
        return o;
    }

    /** A guest becomes a phone or mail account with the code sent to that address. */
    private JSONObject bindGuest(Map<String, String> q, String key, int type) {
        Account a = auth(q, "gid", "token");
        if (a == null) return fail(WRONG_TOKEN, "token invalid");
        String address = q.get(key);
        if (!useCode(address, q.get("code"))) return fail(WRONG_CODE, "wrong code");
        if (byAccount.containsKey(address)) return fail(ACCOUNT_EXISTS, "account exists");
        byAccount.remove(a.account);
        a.account = address;
        a.guest = false;
        a.accountType = type;
        if (type == 1) a.phone = address; else a.email = address;
        byAccount.put(address, a);
        return session(a, false);
    }

    private void routeAccounts() {
        Function<Map<String, String>, Object> genGuest = q -> {
            String device = q.getOrDefault("deviceid", q.get("device"));
            Account a = byAccount.get(String.valueOf(guestOfDevice.get(String.valueOf(device))));
            boolean isNew = a == null || !a.guest;
            if (isNew) {
                a = create("guest" + ids.incrementAndGet(), UUID.randomUUID().toString().substring(0, 12), 3, true);
                guestOfDevice.put(String.valueOf(device), a.account);
            }
            JSONObject o = ok();
            o.put("account", a.account);
            o.put("password", a.password);
            o.put("isnew", isNew ? 1 : 0);
            return o;
        };
        routes.put("/v2/genguest", genGuest);
        routes.put("/v1/genguest", genGuest);
        routes.put("/v1/login", q -> login(q.get("account"), q.get("password")));
        routes.put("/v1/isguest", q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            JSONObject o = ok();
            o.put("is_guest", a.guest);
            return o;
        });
        routes.put("/v2/verify", q -> auth(q) == null ? fail(WRONG_TOKEN, "token invalid") : ok());
        routes.put("/v1/gamebindemail", q -> bindGuest(q, "email", 2));
        routes.put("/v1/gamebindphone", q -> bindGuest(q, "phone", 1));
        routes.put("/v1/bindguestaccount", q -> {
            JSONObject guest = login(q.get("gaccount"), q.get("gpassword"));
            if (guest.getIntValue("ret") != 0) return guest;
            if (byAccount.containsKey(q.get("account"))) return fail(ACCOUNT_EXISTS, "account exists");
            Account a = byNid.get(guest.getString("nid"));
            byAccount.remove(a.account);
            a.account = q.get("account");
            a.password = q.get("password");
            a.guest = false;
            a.accountType = 2;
            byAccount.put(a.account, a);
            return ok();
        });
        routes.put("/v1/regemailbycode", q -> register(q.get("account"), q.get("password"), q.get("code"), 2, q));
        routes.put("/v1/regphone", q -> register(q.get("phone"), q.get("password"), q.get("code"), 1, q));
        routes.put("/v1/resetpassphone", q -> resetByAddress(q.get("phone"), q));
        routes.put("/v1/resetpassemailraw", q -> resetByAddress(q.get("account"), q));
        routes.put("/v1/resetpasscode", q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            if (!useCode(a.nid, q.get("code"))) return fail(WRONG_CODE, "wrong code");
            a.password = q.get("password");
            return ok();
        });
        routes.put("/v1/accountexists", q -> {
            Account a = byAccount.get(String.valueOf(q.get("account")));
            JSONObject o = ok();
            o.put("exists", a != null);
            o.put("issetpass", a != null && a.password != null);
            return o;
        });
        routes.put("/v1/token", q -> {
            Account a = byRefresh.get(String.valueOf(q.get("refreshtoken")));
            if (a == null) return fail(WRONG_TOKEN, "refresh token invalid");
            JSONObject s = session(a, false);
            JSONObject o = ok();
            o.put("access_token", s.getString("token"));
            o.put("expired_in", s.getLongValue("expired_in"));
            return o;
        });
        routes.put("/v1/token/renewal", q -> {
            Account a = byRefresh.remove(String.valueOf(q.get("refresh_token")));
            if (a == null) return fail(WRONG_TOKEN, "refresh token invalid");
            JSONObject o = ok();
            o.put("refresh_token", newRefreshToken(a));
            return o;
        });
    }

    private JSONObject resetByAddress(String address, Map<String, String> q) {
        Account a = byAccount.get(String.valueOf(address));
        if (a == null) return fail(NO_ACCOUNT, "account does not exist");
        if (!useCode(address, q.get("code"))) return fail(WRONG_CODE, "wrong code");
        a.password = q.get("password");
        return ok();
    }

    private void routeCodes() {
        Function<Map<String, String>, Object> phoneCode = q -> {
            newCode(q.get("phone"));
            return ok();
        };
        routes.put("/v1/phonecode", phoneCode);
        routes.put("/v1/phonecodecheck", q -> codes.getOrDefault(String.valueOf(q.get("phone")), "").equals(q.get("code"))
                ? ok() : fail(WRONG_CODE, "wrong code"));
        routes.put("/v1/emailcoderaw", q -> {
            newCode(q.get("Email"));
            return ok();
        });
        routes.put("/v1/emailcoderawcheck", q -> codes.getOrDefault(String.valueOf(q.get("account")), "").equals(q.get("code"))
                ? ok() : fail(WRONG_CODE, "wrong code"));
        routes.put("/v1/codebyid", q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            newCode(a.nid);
            return ok();
        });
        routes.put("/v1/verifycodebyid", q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            return codes.getOrDefault(a.nid, "").equals(q.get("code")) ? ok() : fail(WRONG_CODE, "wrong code");
        });
        routes.put("/v1/regloginphone", q -> {
            String phone = q.get("phone");
            if (!useCode(phone, q.get("code"))) return fail(WRONG_CODE, "wrong code");
            Account a = byAccount.get(phone);
            boolean isNew = a == null;
            if (isNew) {
                a = create(phone, null, 1, false);
                a.phone = phone;
            }
            return session(a, isNew);
        });
        routes.put("/v1/oneclickreglogin", q -> {
            String phone = "1" + Math.abs(String.valueOf(q.get("thirdtoken")).hashCode() % 1_000_000_000L);
            Account a = byAccount.get(phone);
            boolean isNew = a == null;
            if (isNew) {
                a = create(phone, null, 1, false);
                a.phone = phone;
            }
            return session(a, isNew);
        });
        routes.put("/v2/riskinfo", q -> {
            JSONObject o = ok();
            o.put("handle", 0);
            return o;
        });
        routes.put("/v1/risk/captchainit", q -> {
            JSONObject o = ok();
            o.put("challenge", UUID.randomUUID().toString());
            return o.toJSONString();
        });
        routes.put("/v1/risk/captchaverify", q -> ok());
    }

    private Account thirdParty(String platform, String openid) {
        for (Account a : byNid.values()) {
            if (openid != null && openid.equals(a.thirdParty.get(platform))) return a;
        }
        return null;
    }

    private void routeThirdParty() {
        routes.put("/v1/3rdlogin/login", q -> {
            String platform = q.get("platform");
            Account a = thirdParty(platform, q.get("openid"));
            boolean isNew = a == null;
            if (isNew) {
                a = create(null, null, parseInt(q.get("accounttype")), false);
                a.thirdParty.put(platform, q.get("openid"));
            }
            return session(a, isNew);
        });
        routes.put("/v1/3rdlogin/bind", q -> {
            Account a = auth(q, "nid", "ntoken");
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            if (thirdParty(q.get("platform"), q.get("openid")) != null) return fail(ACCOUNT_EXISTS, "already bound");
            a.thirdParty.put(q.get("platform"), q.get("openid"));
            return ok();
        });
        Function<Map<String, String>, Object> guestBind = q -> {
            Account a = auth(q, "gid", "gtoken");
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            a.thirdParty.put(q.get("platform"), q.get("openid"));
            a.guest = false;
            a.accountType = parseInt(q.get("accounttype"));
            return session(a, false);
        };
        routes.put("/v1/gamebind3rd", guestBind);
        routes.put("/v1/ungamebind3rd", q -> {
            Account a = auth(q, "gid", "gtoken");
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            if (a.thirdParty.remove(q.get("platform")) == null) return fail(NO_ACCOUNT, "not bound");
            return session(a, false);
        });
        routes.put("/v1/3rdlogin/name", q -> {
            Account a = byNid.get(String.valueOf(q.get("nid")));
            if (a == null) return fail(NO_ACCOUNT, "account does not exist");
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String> e : a.thirdParty.entrySet()) {
                JSONObject b = new JSONObject();
                b.put("Platform", parseInt(e.getKey()));
                b.put("Name", e.getValue());
                b.put("AccountType", a.accountType);
                b.put("IsGuest", a.guest ? 1 : 0);
                list.add(b);
            }
            JSONObject o = ok();
            o.put("bindlist", list);
            return o;
        });
        routes.put("/v1/3rdlogin/detail", q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            JSONObject o = ok();
            o.put("nid", a.nid);
            o.put("account", a.account);
            o.put("phone", a.phone);
            o.put("email", a.email);
            o.put("accounttype", a.accountType);
            o.put("platforms", new ArrayList<>(a.thirdParty.keySet()));
            return o;
        });
        Function<Map<String, String>, Object> bindEmail = q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            String email = q.get("email");
            if (q.containsKey("code") && !useCode(email, q.get("code"))) return fail(WRONG_CODE, "wrong code");
            if (byAccount.containsKey(email)) return fail(ACCOUNT_EXISTS, "account exists");
            a.email = email;
            a.password = q.get("password");
            byAccount.put(email, a);
            return ok();
        };
        routes.put("/v1/3rdlogin/bindemail", bindEmail);
        routes.put("/v1/account/3rd/login/bind/phone", q -> {
            String phone = q.get("phone");
            if (!useCode(phone, q.get("code"))) return fail(WRONG_CODE, "wrong code");
            Account a = byAccount.get(phone);
            boolean isNew = a == null;
            if (isNew) {
                a = create(phone, q.get("password"), parseInt(q.get("account_type")), false);
                a.phone = phone;
            }
            a.thirdParty.put(q.get("platform"), q.get("extra"));
            return session(a, isNew);
        });
    }

    private void routeRealNameAndTakeover() {
        routes.put("/v1/getrealinfo", q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            JSONObject o = ok();
            o.put("realname", a.realname);
            o.put("realid", a.realid);
            o.put("age", a.age);
            o.put("adult", a.age >= 18);
            return o;
        });
        routes.put("/v1/addrealinfo", q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            a.realname = q.get("realname");
            a.realid = q.get("realid");
            a.age = ageOfId(a.realid);
            return ok();
        });
        Function<Map<String, String>, Object> age3rd = q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            if (q.containsKey("age")) a.age = parseInt(q.get("age"));
            JSONObject o = ok();
            o.put("age", a.age);
            o.put("adult", a.age >= 18);
            return o;
        };
        routes.put("/v1/youth/addrealinfo3rd", age3rd);
        routes.put("/v1/queryrealinfo3rd", age3rd);
        Function<Map<String, String>, Object> createCode = q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            if (q.containsKey("password")) {
                a.takeoverCode = Long.toString(Math.abs(random.nextLong()), 36).toUpperCase().substring(0, 8);
                a.takeoverPassword = q.get("password");
            }
            if (a.takeoverCode == null) return fail(NO_ACCOUNT, "no takeover code");
            JSONObject o = ok();
            o.put("code", a.takeoverCode);
            return o;
        };
        routes.put("/v1/takeovercode/index", createCode);
        routes.put("/v1/takeovercode/create", createCode);
        routes.put("/v1/takeovercode/takeover", q -> {
            for (Account a : byNid.values()) {
                if (a.takeoverCode != null && a.takeoverCode.equals(q.get("code"))) {
                    if (!a.takeoverPassword.equals(q.get("password"))) return fail(WRONG_PASSWORD, "wrong password");
                    a.password = UUID.randomUUID().toString().substring(0, 12);
                    a.takeoverCode = null;
                    JSONObject o = ok();
                    o.put("account", a.account);
                    o.put("NID", a.nid);
                    o.put("password", a.password);
                    return o;
                }
            }
            return fail(NO_ACCOUNT, "takeover code does not exist");
        });
        routes.put("/v1/takeovercode/check3rd", q -> {
            Account a = thirdParty(q.get("platform"), q.get("openid"));
            JSONObject o = ok();
            o.put("exists", a != null);
            o.put("nid", a == null ? null : a.nid);
            return o;
        });
        routes.put("/v1/takeovercode/takeover3rd", q -> {
            Account a = thirdParty(q.get("platform"), q.get("openid"));
            if (a == null) return fail(NO_ACCOUNT, "account does not exist");
            a.password = UUID.randomUUID().toString().substring(0, 12);
            JSONObject o = ok();
            o.put("account", a.account);
            o.put("NID", a.nid);
            o.put("password", a.password);
            return o;
        });
    }

    private void routeServices() {
        routes.put("/v1/sdkconfig", this::serverConfig);
        routes.put("/v1/resource/entry", q -> {
            JSONObject o = ok();
            o.put("list", sceneEntries.getOrDefault(String.valueOf(q.get("scene_code")), List.of()));
            return o;
        });
        routes.put("/v1/push/binddevice", q -> {
            Account a = auth(q);
            if (a == null) return fail(WRONG_TOKEN, "token invalid");
            pushDevices.put(a.nid, String.valueOf(q.get("deviceid")));
            return ok();
        });
        routes.put("/v1/youth/checklogin", q -> youth(auth(q), 0));
        routes.put("/v1/youth/online", q -> youth(auth(q), parseInt(q.get("duration"))));
        routes.put("/v1/youth/checkcharge", q -> charge(auth(q), parseInt(q.get("pre_money")), false));
        routes.put("/v1/youth/reportcharge", q -> charge(auth(q), parseInt(q.get("money")), true));
        routes.put("/v1/order/create", q -> {
            JSONObject order = new JSONObject();
            String id = "O" + ids.incrementAndGet();
            order.put("order_id", id);
            order.put("notify_url", q.get("_base") + "/v1/order/notify");
            order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            order.put("sign", Integer.toHexString((id + q.get("productid") + q.get("money")).hashCode()));
            order.put("order_extra", "{}");
            order.put("productid", q.get("productid"));
            order.put("status", 0);
            orders.put(id, order);
            JSONObject o = ok();
            o.put("orderinfo", order);
            return o;
        });
        routes.put("/v1/order/status", q -> {
            JSONObject order = orders.get(String.valueOf(q.get("orderid")));
            if (order == null) return fail(NO_ORDER, "order does not exist");
            JSONObject o = ok();
            o.put("orderId", order.getString("order_id"));
            o.put("status", order.getIntValue("status"));
            return o;
        });
        routes.put("/v1/order/deliver", q -> {
            JSONObject order = orders.get(String.valueOf(q.get("orderID")));
            if (order == null) return fail(NO_ORDER, "order does not exist");
            if (order.getIntValue("status") == 1) return fail(1303, "order already delivered");
            order.put("status", 1);
            return ok();
        });
        routes.put("/v1/safe/emailcode", q -> {
            newCode("safe:" + q.get("email"));
            return ok();
        });
        routes.put("/v1/safe/phonecode", q -> {
            newCode("safe:" + q.get("phone"));
            return ok();
        });
        Function<Map<String, String>, Object> checkSafeCode = q -> {
            String address = q.getOrDefault("email", q.get("phone"));
            return codes.getOrDefault("safe:" + address, "").equalsIgnoreCase(q.get("safecode")) ? ok() : fail(WRONG_CODE, "wrong code");
        };
        routes.put("/v1/safe/emailcodecheck", checkSafeCode);
        routes.put("/v1/safe/phonecodecheck", checkSafeCode);
        routes.put("/v1/safe/info", q -> {
            Account a = byAccount.get(String.valueOf(q.getOrDefault("email", q.get("phone"))));
            if (a == null) return fail(NO_ACCOUNT, "account does not exist");
            JSONObject o = ok();
            o.put("safeemail", a.safeEmail);
            o.put("safephone", a.safePhone);
            return o;
        });
        routes.put("/v1/safe/bind", q -> {
            String address = q.getOrDefault("email", q.get("phone"));
            Account a = byAccount.get(String.valueOf(address));
            if (a == null) return fail(NO_ACCOUNT, "account does not exist");
            String safe = q.getOrDefault("safeemail", q.get("safephone"));
            if (!useCode(address, q.get("code")) || !useSafeCode(safe, q.get("safecode"))) return fail(WRONG_CODE, "wrong code");
            setSafe(a, q);
            return ok();
        });
        routes.put("/v1/safe/rebind", q -> {
            Account a = byAccount.get(String.valueOf(q.getOrDefault("email", q.get("phone"))));
            if (a == null) return fail(NO_ACCOUNT, "account does not exist");
            // The SDK sends the safe type here as 3 minus its own: "1" is mail, "2" is phone.
            String current = "1".equals(q.get("currsafetype")) ? a.safeEmail : a.safePhone;
            String safe = q.getOrDefault("safeemail", q.get("safephone"));
            if (!useSafeCode(current, q.get("currsafecode")) || !useSafeCode(safe, q.get("safecode"))) return fail(WRONG_CODE, "wrong code");
            setSafe(a, q);
            return ok();
        });
        routes.put("/v1/safe/resetpass", q -> {
            Account a = byAccount.get(String.valueOf(q.getOrDefault("email", q.get("phone"))));
            if (a == null) return fail(NO_ACCOUNT, "account does not exist");
            String safe = "1".equals(q.get("safetype")) ? a.safeEmail : a.safePhone; // 3 minus the SDK's type, as in rebind
            if (!useSafeCode(safe, q.get("safecode"))) return fail(WRONG_CODE, "wrong code");
            a.password = q.get("password");
            return ok();
        });
        routes.put("/v1/certificate/oaid/get", q -> fail(NO_ACCOUNT, "no certificate for " + q.get("package")));
        routes.put("/v1/log/sendtlog", q -> {
            synchronized (this) {
                q.remove("_base");
                tlogs.add(q);
            }
            return ok();
        });
        routes.put("/v1/log/track", q -> {
            synchronized (this) {
                tracked.addAll(JSON.parseArray(q.getOrDefault("data", "[]")));
            }
            return ok();
        });
        routes.put("/v1/gameconfig/entries", q -> {
            JSONObject o = ok();
            JSONObject data = new JSONObject();
            for (Object code : JSON.parseArray(q.getOrDefault("codes", "[]"))) data.put(String.valueOf(code), new JSONObject());
            o.put("data", data);
            return o;
        });
    }

    private boolean useSafeCode(String address, String code) {
        String sent = codes.get("safe:" + address);
        return sent != null && sent.equalsIgnoreCase(code) && codes.remove("safe:" + address) != null;
    }

    private static void setSafe(Account a, Map<String, String> q) {
        if (q.containsKey("safeemail")) a.safeEmail = q.get("safeemail");
        if (q.containsKey("safephone")) a.safePhone = q.get("safephone");
    }

    /** Youth state of an account; minutes online add up, minors get 90 minutes a day. */
    private JSONObject youth(Account a, int seconds) {
        if (a == null) return fail(WRONG_TOKEN, "token invalid");
        a.onlineToday += seconds;
        boolean minor = a.age > 0 && a.age < 18;
        JSONObject o = ok();
        o.put("hasrealinfo", a.realid != null || a.age > 0 ? 1 : 0);
        o.put("is_guest", a.guest ? 1 : 0);
        o.put("age", a.age);
        o.put("onlinetoday", a.onlineToday);
        o.put("remaintoday", minor ? Math.max(0, 90 * 60 - a.onlineToday) : -1);
        o.put("limit", minor && a.onlineToday >= 90 * 60 ? 1 : 0);
        return o;
    }

    /** Monthly pay limits for minors (under 8 none, under 16: 50 once and 200 a month, else 100 and 400). */
    private JSONObject charge(Account a, int money, boolean report) {
        if (a == null) return fail(WRONG_TOKEN, "token invalid");
        boolean minor = a.age > 0 && a.age < 18;
        int once = !minor ? -1 : a.age < 8 ? 0 : a.age < 16 ? 50 : 100;
        int month = !minor ? -1 : a.age < 8 ? 0 : a.age < 16 ? 200 : 400;
        if (report) a.monthCharged += money;
        JSONObject o = ok();
        o.put("age", a.age);
        o.put("limit", minor && (money > once || a.monthCharged + (report ? 0 : money) > month) ? 1 : 0);
        o.put("once_money_limit", once);
        o.put("month_money", a.monthCharged);
        o.put("month_remain_money", month < 0 ? -1 : Math.max(0, month - a.monthCharged));
        return o;
    }

    /** The config the SDK fetches after init: tlog (QoS tlog on) goes to this server, the network diagnosis pings and traces its host. */
    JSONObject serverConfig(Map<String, String> q) {
        JSONObject config = new JSONObject();
        config.put("send_tlog_url", q.get("_base"));
        config.put("qostlog", 1);
        JSONArray diagnosis = new JSONArray();
        for (String type : new String[]{"ping", "mtr"}) {
            JSONObject target = new JSONObject();
            target.put("type", type);
            target.put("dest", java.net.URI.create(q.get("_base")).getHost());
            diagnosis.add(target);
        }
        config.put("netDiagnosis", diagnosis);
        config.put("logcat", 0);
        config.put("ps_anti_addiction_open", 1);
        config.putAll(configChanges);
        JSONObject o = ok();
        o.put("time", startTime);
        o.put("config", config);
        return o;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Age from the birth date (yyyyMMdd at index 6) of an 18-character resident id. */
    private static int ageOfId(String id) {
        if (id == null || id.length() != 18) return 0;
        int born = parseInt(id.substring(6, 10));
        return born == 0 ? 0 : java.time.Year.now().getValue() - born;
    }

    /** Runs the stand-in alone until the process is killed. */
    public static void main(String[] args) throws IOException {
        BackendStandIn s = new BackendStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + s.baseUrl());
    }
}

// Stand-in for the SDK's account server (a sign-in service that can't be had here), not the real server.
// Tests start it on this machine (127.0.0.1, a free port); it keeps users, devices and codes in memory
// and works out every answer from the request and what it holds.
package accountserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** In-memory account server answering the SDK's HttpConst paths. */
public class AccountServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String PASSWORD = "[A-Za-z0-9]{6,16}";
    private static AccountServer shared;

    /** Download link of the platform client sent as config's mitanor_url. */
    public volatile String mitanorUrl = "https://a.appmarket.example/app/10301.html";
    /** Agreement page sent as config's reg_protocal.url. */
    public volatile String regProtocolUrl = "https://h5.gamesdk.example/agreement/reg.html";

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final List<Account> users = new ArrayList<>();
    private final Map<String, String> devices = new HashMap<>(); // device id -> game id
    private final Map<String, String> sent = new HashMap<>();    // phone -> last code sent
    private final Map<String, String> live = new HashMap<>();    // phone -> code not used yet
    private final List<String> reports = new ArrayList<>();      // "userId:gameId:deviceId:bt"
    private JsonObject notice;
    private int floatBallState;
    private int nextId;

    private static class Account {
        int id, showRealName, played, lastTime, allowed = 10000;
        String name, password, phone, token;
        boolean realCheck;
    }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private AccountServer() throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException { exchange(ex); }
        });
        server.start();
    }

    /** The one server of this class loader; points the SDK at it through "mitanor.sdk.host". */
    public static synchronized AccountServer shared() {
        if (shared == null) {
            try {
                shared = new AccountServer();
            } catch (IOException e) {
                throw new IllegalStateException("account server stand-in did not start", e);
            }
        }
        System.setProperty("mitanor.sdk.host", "http://127.0.0.1:" + shared.port() + "/");
        return shared;
    }

    private int port() { return server.getAddress().getPort(); }

    /** Back to the start state: no users, devices, codes or reports; the default notice; float ball shown. */
    public synchronized void reset() {
        users.clear(); devices.clear(); sent.clear(); live.clear(); reports.clear();
        nextId = 10001;
        floatBallState = 1;
        setNotice(1, "公告", "欢迎来到游戏");
    }

    /** The last code sent to this phone (login or password reset), or null. */
    public synchronized String lastCode(String phone) { return sent.get(phone); }

    /** Adds an account with a password and an optional phone; returns its user id. */
    public synchronized int addUser(String name, String password, String phone) {
        return create(name, password, phone).id;
    }

    /** User id of the account found by id, name or phone, or -1. */
    public synchronized int userId(String info) {
        Account a = find(info);
        return a == null ? -1 : a.id;
    }

    public synchronized void setRealName(int userId, boolean checked, int showRealName) {
        Account a = byId(String.valueOf(userId));
        a.realCheck = checked;
        a.showRealName = showRealName;
    }

    /** Minutes this user may play; 10000 or more is unlimited. */
    public synchronized void setAllowedMinutes(int userId, int minutes) { byId(String.valueOf(userId)).allowed = minutes; }

    public synchronized int playedMinutes(int userId) { return byId(String.valueOf(userId)).played; }

    /** 1 shows the float ball, 0 hides it. */
    public synchronized void setFloatBallState(int state) { floatBallState = state; }

    public synchronized void setNotice(int id, String title, String content) {
        notice = new JsonObject();
        notice.addProperty("id", id);
        notice.addProperty("title", title);
        notice.addProperty("content", content);
    }

    public synchronized void clearNotice() { notice = null; }

    /** Anti-addiction reports received, each "userId:gameId:deviceId:bt". */
    public synchronized List<String> reports() { return new ArrayList<>(reports); }

    private void exchange(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            InputStream in = ex.getRequestBody();
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            JsonElement data;
            synchronized (this) {
                data = answer(path, p, ex.getRequestHeaders());
            }
            reply.addProperty("code", 200);
            reply.addProperty("msg", "ok");
            if (data != null) reply.add("data", data);
        } catch (Fail f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", 500);
            reply.addProperty("msg", "服务器错误：" + e);
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, Map<String, String> p, Headers h) {
        switch (path) {
            case "/auth/reg_active.api": {
                String id = hex(8);
                devices.put(id, need(p, "game_id"));
                return new JsonPrimitive(id);
            }
            case "/auth/ref_active.api":
                check(devices.containsKey(p.get("id")), 400, "设备未激活");
                return new JsonPrimitive(p.get("id"));
            case "/config.api": {
                need(p, "game_id");
                JsonObject reg = new JsonObject();
                reg.addProperty("name", "用户协议");
                reg.addProperty("url", regProtocolUrl);
                reg.addProperty("target", "_blank");
                JsonObject c = new JsonObject();
                c.addProperty("mitanor_url", mitanorUrl);
                c.add("reg_protocal", reg);
                return c;
            }
            case "/auth/reg_guest.api": {
                Account a = create(null, password(p.get("password")), null);
                a.name = "g" + a.id;
                return login(a);
            }
            case "/auth/passwd_login.api": {
                Account a = find(p.get("info"));
                check(a != null && a.password.equals(p.get("password")), 400, "账号或密码错误");
                return login(a);
            }
            case "/auth/send_code.api":
                sendCode(phone(p.get("phone")));
                return null;
            case "/auth/login_phone.api": {
                String phone = phone(p.get("phone"));
                useCode(phone, p.get("code"));
                Account a = null;
                for (Account u : users) if (phone.equals(u.phone)) a = u;
                if (a == null) {
                    a = create(null, hex(6), phone);
                    a.name = "p" + a.id;
                }
                return login(a);
            }
            case "/auth/ref_login.api": {
                Account a = byId(p.get("user_id"));
                check(a != null && a.token != null && a.token.equals(p.get("token")), 401, "登录已过期，请重新登录");
                return login(a);
            }
            case "/user/edit_passwd.api": {
                Account a = caller(h);
                check(a.password.equals(p.get("old_password")), 400, "原密码错误");
                a.password = password(p.get("new_password"));
                return null;
            }
            case "/notice.api":
                check(notice != null, 400, "暂无公告");
                return notice.deepCopy();
            case "/user/state.api": {
                caller(h);
                JsonObject s = new JsonObject();
                s.addProperty("state", floatBallState);
                return s;
            }
            case "/user/time.api": {
                Account a = caller(h);
                // time is the running total of the latest session: equal adds nothing, larger adds the rest, smaller is a new session
                int time = Math.max(0, number(p.get("time")));
                a.played += time >= a.lastTime ? time - a.lastTime : time;
                a.lastTime = time;
                JsonObject t = new JsonObject();
                t.addProperty("count", a.allowed);
                t.addProperty("yiwan", a.played);
                t.addProperty("yu", Math.max(0, a.allowed - a.played));
                return t;
            }
            case "/user/new_real_bao.api": { // a device's report: the user may already be logged out
                Account a = byId(h.getFirst("user_id"));
                String game = need(p, "game_id"), device = p.get("device_id"), bt = p.get("bt");
                check(devices.containsKey(device), 400, "设备未激活");
                check("0".equals(bt) || "1".equals(bt), 400, "参数错误");
                reports.add((a == null ? 0 : a.id) + ":" + game + ":" + device + ":" + bt);
                return null;
            }
            case "/mitanor/check_bind_user.api":
                caller(h);
                return null;
            case "/passwd/find.api": {
                Account a = withPhone(p.get("info"));
                JsonObject f = new JsonObject();
                f.addProperty("user_id", a.id);
                f.addProperty("user", a.name);
                f.addProperty("phone", a.phone);
                return f;
            }
            case "/passwd/send_code.api":
                sendCode(withPhone(p.get("info")).phone);
                return null;
            case "/passwd/edit.api": {
                Account a = withPhone(p.get("info"));
                String pwd = password(p.get("password"));
                useCode(a.phone, p.get("code"));
                a.password = pwd;
                return null;
            }
            default:
                throw new Fail(404, "接口不存在：" + path);
        }
    }

    private static void check(boolean ok, int code, String msg) {
        if (!ok) throw new Fail(code, msg);
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        check(v != null && !v.trim().isEmpty(), 400, "缺少参数：" + key);
        return v;
    }

    private static String password(String pwd) {
        check(pwd != null && pwd.matches(PASSWORD), 400, "密码须为6-16位字母或数字");
        return pwd;
    }

    private static String phone(String phone) {
        check(phone != null && phone.matches("1\\d{10}"), 400, "请输入正确的手机号");
        return phone;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "参数错误");
        }
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private Account create(String name, String password, String phone) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.password = password;
        a.phone = phone;
        users.add(a);
        return a;
    }

    /** Issues a new token and gives the user JSON. */
    private JsonObject login(Account a) {
        a.token = hex(16);
        JsonObject tip = new JsonObject();
        tip.addProperty("is_real_check", a.realCheck);
        tip.addProperty("show_real_name", a.showRealName);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", a.id);
        u.addProperty("token", a.token);
        u.addProperty("user", a.name);
        u.addProperty("phone", a.phone);
        u.add("tip", tip);
        return u;
    }

    private Account byId(String id) {
        for (Account a : users) if (String.valueOf(a.id).equals(id)) return a;
        return null;
    }

    /** By user id first, then by account name or phone. */
    private Account find(String info) {
        Account a = byId(info);
        if (a != null || info == null) return a;
        for (Account u : users) if (info.equals(u.name) || info.equals(u.phone)) return u;
        return null;
    }

    private Account withPhone(String info) {
        Account a = find(info);
        check(a != null, 400, "账号不存在");
        check(a.phone != null, 400, "该账号未绑定手机，无法找回密码");
        return a;
    }

    private Account caller(Headers h) {
        Account a = byId(h.getFirst("user_id"));
        check(a != null && a.token != null && a.token.equals(h.getFirst("token")), 401, "请先登录");
        return a;
    }

    private void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        sent.put(phone, code);
        live.put(phone, code);
        System.out.println("[AccountServer] code for " + phone + ": " + code);
    }

    private void useCode(String phone, String code) {
        check(code != null && code.equals(live.get(phone)), 400, "验证码错误");
        live.remove(phone);
    }
}

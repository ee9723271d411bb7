// Stand-in for the app's PhalApi-style server, which can't be had here: a small working server
// (JDK com.sun.net.httpserver on 127.0.0.1, port chosen at start) that keeps its data in memory and
// does the work of each action the app calls. Every call is "/" with s=App.Module.Action plus the
// common parameters; the answer is {ret:200, msg, data:{code:0, msg, info}}. start() sets the one
// setting (system property prompt.server, read by ApiManager.host) that points the app at it.
// Used by the tests and the start runner only.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class StandInServer {

    /** One server action: reads the request, answers the "info" of the data, or throws Failure. */
    interface Action {
        Object handle(Request request) throws Exception;
    }

    /** A refused request: answered as data {code, msg} with ret 200, as the app expects. */
    static class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Query, form and JSON body parameters together, and the raw body (for uploads). */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        byte[] body = new byte[0];
        String contentType = "";

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        String require(String name) throws Failure {
            String value = get(name);
            if (value.isEmpty()) {
                throw new Failure(1, "缺少参数 " + name);
            }
            return value;
        }
    }

    private static final Gson GSON = new Gson();
    private final HttpServer http;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    final String url;
    AccountActions accounts;
    ToolActions tools;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        actions.put("App.Apps.GetConfig", this::config);
        actions.put("App.Apps.GetSlideList", request -> new Object[]{
                info("thumb", url + "/page/slide.png", "url", url + "/page/help")});
        AccountActions.register(this);
        ScriptActions.register(this);
        CashierActions.register(this);
        ToolActions.register(this);
    }

    /** Starts a fresh server and points the app's requests at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        System.setProperty("prompt.server", server.url);
        return server;
    }

    public void stop() {
        System.clearProperty("prompt.server");
        http.stop(0);
    }

    public String url() {
        return url;
    }

    /** The SMS code last sent to this mobile (what the phone would show), or null. */
    public String lastCode(String mobile) {
        return accounts.lastCode(mobile);
    }

    /** The WeChat app signs a person in: the code is the one WXEntryActivity gets back. */
    public void wechatAuthorize(String code, String nickname) {
        accounts.weChatAuthorize(code, nickname);
    }

    /** Makes the user a member until endTime ("yyyy-MM-dd HH:mm:ss"; "" = for ever). */
    public void setVip(int userId, String endTime) {
        accounts.setVip(userId, endTime);
    }

    /** The video a shared link points to; answers its address on this server. */
    public String registerVideo(String link, File video) {
        return tools.registerVideo(link, video);
    }

    void put(String name, Action action) {
        actions.put(name, action);
    }

    /** Serves files under a path prefix; the function maps a name to its file (null: 404). */
    void files(String prefix, Function<String, File> files) {
        http.createContext(prefix, exchange -> {
            File file = files.apply(exchange.getRequestURI().getPath().substring(prefix.length()));
            if (file == null || !file.isFile()) {
                send(exchange, 404, "text/plain; charset=utf-8", "not found");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        });
    }

    static Map<String, Object> info(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** The app's configuration: the pages it opens all live on this server. */
    private Object config(Request request) {
        Map<String, Object> info = info("online_version", "2.5.0", "times", 3, "tip_switch", 0,
                "ad_switch", 0, "formal", 1, "shareTitle", "提词器", "shareContent", "提词器");
        for (String page : new String[]{"shareUrl", "helpUrl", "helpUrl_en", "importUrl", "importUrl_en",
                "about_mi", "color1", "color2", "build1", "build2", "section1", "section2", "blueControl",
                "blueControl_en", "serviceUrl", "xf", "ff", "ff_en", "ys", "ys_en", "xy", "xy_en"}) {
            info.put(page, url + "/page/" + page);
        }
        info.put("serviceQQ", "10000");
        info.put("serviceQQKey", "key");
        info.put("serviceEmail", "service@localhost");
        return info;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        parseForm(query, request.params);
        request.contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        request.body = readAll(exchange.getRequestBody());
        String text = new String(request.body, StandardCharsets.UTF_8);
        if (request.contentType.contains("application/x-www-form-urlencoded")) {
            parseForm(text, request.params);
        } else if (request.contentType.contains("json") && text.trim().startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            json.entrySet().forEach(e -> request.params.put(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/page/slide.png")) {
            // 轮播图：一张纯色占位图，与本文件同目录
            send(exchange, 200, "image/png", Files.readAllBytes(new File("stubs/standin/server/slide.png").toPath()));
            return;
        }
        if (path.startsWith("/page/")) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body>" + path.substring(6) + "</body></html>");
            return;
        }
        // 腾讯云 API 也发往 "/"，以 X-TC-Action 头区分，原样回答
        String cloudAction = exchange.getRequestHeaders().getFirst("X-TC-Action");
        boolean phalApi = path.equals("/") && cloudAction == null;
        String name = phalApi ? request.get("s") : cloudAction != null ? "TC3:" + cloudAction : path;
        Action action = actions.get(name);
        if (action == null) {
            send(exchange, 404, "application/json; charset=utf-8", GSON.toJson(info("ret", 404, "msg", "非法请求：" + name)));
            return;
        }
        Object data;
        try {
            Object result = action.handle(request);
            data = phalApi ? info("code", 0, "msg", "", "time", (int) (System.currentTimeMillis() / 1000), "info", result) : result;
        } catch (Failure failure) {
            data = info("code", failure.code, "msg", failure.getMessage());
        } catch (Exception e) {
            send(exchange, 500, "application/json; charset=utf-8", GSON.toJson(info("ret", 500, "msg", String.valueOf(e))));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(phalApi ? info("ret", 200, "msg", "", "data", data) : data));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

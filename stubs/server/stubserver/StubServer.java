// Stand-in for the app's backend: a small in-memory HTTP server answering the calls the app makes.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    /** Answers one endpoint: returns the reply's data (or a Reply), or throws Refusal. */
    public interface Handler {
        Object handle(Request r);
    }

    /** Thrown by a handler to refuse a call; the message becomes resultMsg. */
    public static final class Refusal extends RuntimeException {
        public Refusal(String msg) {
            super(msg);
        }
    }

    /** A reply whose envelope carries fields at the top level beside data. */
    public static final class Reply {
        final Object data;
        final Map<String, Object> top = new LinkedHashMap<>();

        public Reply(Object data) {
            this.data = data;
        }

        public Reply top(String key, Object value) {
            top.put(key, value);
            return this;
        }
    }

    static final String SERVICE = "/biz-ws-deploy/service/";
    static final String FILES = "/files/";
    /** QR code images, drawn when fetched from the text after this prefix. */
    static final String CODES = "/codes/";
    static final String OK = "000000";
    static final String REFUSED = "999999";

    /** A 1x1 grey PNG, served as the placeholder for images nobody uploaded. */
    private static final byte[] PLACEHOLDER_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Request.Upload> files = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private String address;
    /** URL of the placeholder image. */
    String placeholder;
    /** The paths and query strings of the calls made with queries, for tests to see what travels in URLs. */
    public final List<String> queries = Collections.synchronizedList(new ArrayList<>());

    public static StubServer start() {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the stub server", e);
        }
        s.address = "127.0.0.1:" + s.http.getAddress().getPort();
        s.placeholder = s.keep(new Request.Upload("placeholder.png", PLACEHOLDER_PNG));
        UserApi.register(s);
        HomeApi.register(s);
        ChatApi.register(s);
        MineApi.register(s);
        MineShopApi.register(s);
        VideoApi.register(s);
        TravelApi.register(s);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] a) {
        StubServer s = start();
        System.out.println(s.address());
        // The server's own thread keeps the JVM running until it is killed.
    }

    /** "127.0.0.1:<port>", the value the app's setting privino.server takes. */
    public String address() {
        return address;
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds an endpoint, keyed by module and name, e.g. "my/userInfo/sendSMS". */
    void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Keeps an uploaded file in memory and returns the URL it is served at. */
    synchronized String keep(Request.Upload u) {
        String key = (files.size() + 1) + "-" + u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(key, u);
        return "http://" + address + FILES + key;
    }

    /** The URL of a QR code image of the text. */
    String code(String text) {
        return "http://" + address + CODES + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    // ---- hooks for tests ----

    /** Adds a video the user uploaded, waiting for review as no screen of the app reviews; returns its videoId. */
    public synchronized String addVideo(String userId, String videoName) {
        return VideoApi.add(store, userId, videoName, placeholder, placeholder).videoId;
    }

    /** Ends the review of a commodity, an advert or a video, as the back office would: passed or failed. */
    public synchronized void audit(String id, boolean passed) {
        MineShopApi.audit(store, id, passed);
    }

    /** Tops the user's wallet up, as a payment from outside the app would, and records it. */
    public synchronized void recharge(String userId, String amount) {
        MineShopApi.recharge(store, userId, amount);
    }

    /** The last SMS code sent to the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    /** Registers a user directly; returns the userId. */
    public synchronized String addUser(String mobile, String password, String userType) {
        return store.addUser(mobile, password, userType, this::code).userId;
    }

    /** Opens an approved shop of the type for the merchant user; returns it for the test to fill in. */
    public synchronized Store.Shop addShop(String userId, String shopName, String shopTypeId) {
        return HomeApi.openShop(this, store.usersById.get(userId), shopName, shopTypeId);
    }

    /** Puts a commodity on sale in the shop, its picture the placeholder; returns it for the test to fill in. */
    public synchronized Store.Commodity addCommodity(String shopId, String commodityName, String price) {
        Store.Commodity c = new Store.Commodity();
        c.commodityId = store.newId();
        c.shopId = shopId;
        c.commodityName = commodityName;
        c.price = price;
        c.originalPrice = price;
        c.commodityDesc = "";
        c.img = placeholder;
        store.commodities.put(c.commodityId, c);
        return c;
    }

    /** Adds a user's comment on a target of a type ("2" a commodity). */
    public synchronized void addComment(String type, String id, String userId, String content) {
        Store.Comment c = new Store.Comment();
        c.commentId = store.newId();
        c.type = type;
        c.id = id;
        c.userId = userId;
        c.commentContent = content;
        c.commentDate = java.time.LocalDate.now().toString();
        store.comments.add(c);
    }

    /** The backend approves the user's pending personal or merchant verification. */
    public synchronized void approve(String userId) {
        MineApi.approve(store, userId);
    }

    /** The in-memory state, for tests to inspect. */
    public Store store() {
        return store;
    }

    // ---- HTTP ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestURI().getRawQuery() != null) {
                queries.add(path + "?" + ex.getRequestURI().getRawQuery());
            }
            Handler h = path.startsWith(SERVICE) ? routes.get(path.substring(SERVICE.length())) : null;
            Request.Upload file = path.startsWith(FILES) ? files.get(path.substring(FILES.length())) : null;
            if (h != null) {
                byte[] json = gson.toJson(envelope(h, new Request(ex))).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json;charset=UTF-8", json);
            } else if (file != null) {
                String type = URLConnection.guessContentTypeFromName(file.name);
                send(ex, 200, type != null ? type : "application/octet-stream", file.bytes);
            } else if (path.startsWith(CODES)) {
                String text = ex.getRequestURI().getRawPath().substring(CODES.length());
                send(ex, 200, "image/png", HomeApi.qrPng(URLDecoder.decode(text, StandardCharsets.UTF_8)));
            } else {
                send(ex, 404, null, new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, new byte[0]);
        }
    }

    private Map<String, Object> envelope(Handler h, Request r) {
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            Object result = h.handle(r);
            env.put("resultCode", OK);
            env.put("resultMsg", "成功");
            if (result instanceof Reply) {
                Reply reply = (Reply) result;
                env.put("data", reply.data);
                env.putAll(reply.top);
            } else {
                env.put("data", result);
            }
        } catch (Refusal e) {
            env.put("resultCode", REFUSED);
            env.put("resultMsg", e.getMessage());
        }
        return env;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Serves the home, shop, order, comment, collection, sign-in and draw calls from the store;
 * sign-ins and draw winners are held only in this object. Payment orders are signed with
 * HMAC-SHA256 under a key drawn anew each run, whereas Alipay's mobile.securitypay service takes
 * an RSA signature made with the merchant's key. The PayTask stub never reads the signature, so
 * only the order string's shape matters to the app.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Home tab: home page, shops, commodities, orders and payment, comments, collections, daily
 * sign-in and the lucky draw (modules play/play/, my/order/, my/pay/, my/my/, play/luckDraw/).
 * Shops and commodities are only those merchants entered.
 */
final class HomeApi {

    private static final int PAGE_SIZE = 10;

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** Key the payment orders are signed with. */
    private final byte[] signKey = new byte[32];
    /** Day of each user's last sign-in. */
    private final Map<String, LocalDate> signIns = new HashMap<>();
    /** Lucky draw winners, newest last: masked mobile and prize. */
    private final List<Map<String, String>> winners = new ArrayList<>();

    private HomeApi(StubServer server) {
        this.store = server.store;
        random.nextBytes(signKey);
    }

    static void register(StubServer s) {
        HomeApi api = new HomeApi(s);
        s.route("play/play/findPlayHomePage", api::findPlayHomePage);
        s.route("play/play/findShopListByShopType", api::findShopListByShopType);
        s.route("play/play/findShopListByName", r -> api.shopList(r, "name", false));
        s.route("play/play/findShopListByShopName", r -> api.shopList(r, "shopName", true));
        s.route("play/play/findHotShopByShopName", api::findHotShopByShopName);
        s.route("play/play/findShopInfoByShopId", api::findShopInfoByShopId);
        s.route("play/play/findCommodityById", api::findCommodityById);
        s.route("play/play/signIn", api::signIn);
        s.route("my/order/createOrderInfo", api::createOrderInfo);
        s.route("my/pay/payInvokeNoyice", api::payInvokeNoyice);
        s.route("my/my/findComment", api::findComment);
        s.route("my/my/addCollection", api::addCollection);
        s.route("play/luckDraw/findPrizeList", api::findPrizeList);
        s.route("play/luckDraw/luckDraw", api::luckDraw);
        // The deprecated activity/_CamryActivity's calls; it reads only the special performances.
        s.route("hall/hall/findSpecialPerformanceAll", api::findSpecialPerformanceAll);
        for (String unread : new String[] {"found/found/findAllByBelong", "home/home/findMSRecruitment",
                "mem/userInfo/findUntreatedMessage", "home/home/findHomeCountInfo", "home/home/findRecommendCompany",
                "home/home/findRecommendRecruitment"})
            s.route(unread, r -> new LinkedHashMap<>());
    }

    /** An approved shop for the merchant, as if verified and filled in through the app. */
    static Store.Shop openShop(StubServer s, Store.User owner, String shopName, String shopTypeId) {
        Store.Shop shop = new Store.Shop();
        shop.shopId = owner.shopId;
        shop.userId = owner.userId;
        shop.shopName = shopName;
        shop.shopTypeId = shopTypeId;
        shop.shopLogo = s.placeholder;
        shop.shopAddress = "";
        shop.shopTel = "";
        shop.authentication = "2";
        owner.auditState = "2";
        s.store.shopsById.put(shop.shopId, shop);
        return shop;
    }

    // ---- home page

    private Object findPlayHomePage(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Store.Commodity> onSale = onSale(c -> true);
        List<Map<String, Object>> commodities = new ArrayList<>();
        for (int i = onSale.size() - 1; i >= 0 && commodities.size() < PAGE_SIZE; i--) {
            Store.Commodity c = onSale.get(i);
            Map<String, Object> m = commodityFields(c);
            m.put("img", c.img.split(",")[0]);
            m.put("shopName", store.shopsById.get(c.shopId).shopName);
            commodities.add(m);
        }
        data.put("commodityList", commodities);
        data.put("advertInfoList", store.adverts.stream().filter(a -> a.shelved)
                .map(a -> fields("advertImg", a.advertImg)).collect(Collectors.toList()));
        // The hot shops are the three with the most orders.
        data.put("hotShopInfoList", shops(s -> true).stream()
                .sorted(Comparator.comparingLong(this::orderCount).reversed()).limit(3)
                .map(s -> fields("shopLogo", s.shopLogo, "shopName", s.shopName)).collect(Collectors.toList()));
        data.put("catalogList", store.data.get("catalog"));
        data.put("winningList", winners.isEmpty() ? null : winners.subList(Math.max(0, winners.size() - PAGE_SIZE), winners.size()));
        return data;
    }

    private long orderCount(Store.Shop shop) {
        return store.orders.values().stream().filter(o -> "1".equals(o.targetType)
                && store.commodities.containsKey(o.targetId)
                && shop.shopId.equals(store.commodities.get(o.targetId).shopId)).count();
    }

    /** userId; once a day. */
    private Object signIn(Request r) {
        Store.User user = user(r.need("userId"));
        if (LocalDate.now().equals(signIns.get(user.userId)))
            throw new Refusal("今天已经签到过了");
        signIns.put(user.userId, LocalDate.now());
        return new LinkedHashMap<>();
    }

    // ---- shops

    /**
     * shopTypeCode, page: shops of the type or of its subtypes ("1" holds "1.3"); a type's
     * shopTypeId in the data file is its code.
     */
    private Object findShopListByShopType(Request r) {
        String code = r.need("shopTypeCode");
        return shopInfoList(shops(s -> s.shopTypeId.equals(code) || s.shopTypeId.startsWith(code + ".")), r, false);
    }

    /** The shops whose name holds the parameter's value, with their commodities if asked. */
    private Object shopList(Request r, String nameParam, boolean withProducts) {
        String name = r.need(nameParam);
        return shopInfoList(shops(s -> s.shopName != null && s.shopName.contains(name)), r, withProducts);
    }

    private Object shopInfoList(List<Store.Shop> shops, Request r, boolean withProducts) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Shop shop : page(shops, r)) {
            Map<String, Object> m = shopFields(shop);
            if (withProducts)
                m.put("productInfoList", commodityList(shop));
            list.add(m);
        }
        return Map.of("shopInfoList", list);
    }

    /** shopName, page: each shop with its number of commodities and the first three. */
    private Object findHotShopByShopName(Request r) {
        String name = r.need("shopName");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Shop shop : page(shops(s -> s.shopName != null && s.shopName.contains(name)), r)) {
            List<Map<String, Object>> commodities = commodityList(shop);
            Map<String, Object> m = shopFields(shop);
            m.put("totalCount", String.valueOf(commodities.size()));
            m.put("commodityInfoList", commodities.subList(0, Math.min(3, commodities.size())));
            list.add(m);
        }
        return Map.of("shopInfoList", list);
    }

    /** shopId: the shop, its commodities on sale and the comments on them, newest first. */
    private Object findShopInfoByShopId(Request r) {
        Store.Shop shop = store.shopsById.get(r.need("shopId"));
        if (shop == null || !"2".equals(shop.authentication))
            throw new Refusal("店铺不存在");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shopInfo", shopFields(shop));
        data.put("commodityInfoList", commodityList(shop));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Store.Comment c : store.comments)
            if ("2".equals(c.type) && store.commodities.containsKey(c.id) && shop.shopId.equals(store.commodities.get(c.id).shopId))
                comments.add(0, commentFields(c));
        data.put("commentInfoList", comments);
        return data;
    }

    /** commodityId: the commodity and its shop. */
    private Object findCommodityById(Request r) {
        Store.Commodity c = commodity(r.need("commodityId"));
        Map<String, Object> info = commodityFields(c);
        info.put("img", c.img);
        info.put("commodityDesc", c.commodityDesc);
        return Map.of("commodityInfo", info, "shopInfo", shopFields(store.shopsById.get(c.shopId)));
    }

    /** The approved shops that pass the filter. */
    private List<Store.Shop> shops(Predicate<Store.Shop> filter) {
        return store.shopsById.values().stream().filter(s -> "2".equals(s.authentication)).filter(filter)
                .collect(Collectors.toList());
    }

    private List<Store.Commodity> onSale(Predicate<Store.Commodity> filter) {
        return store.commodities.values().stream().filter(c -> c.shelved).filter(filter).collect(Collectors.toList());
    }

    private List<Map<String, Object>> commodityList(Store.Shop shop) {
        return onSale(c -> c.shopId.equals(shop.shopId)).stream().map(this::commodityFields).collect(Collectors.toList());
    }

    private Store.Commodity commodity(String commodityId) {
        Store.Commodity c = store.commodities.get(commodityId);
        if (c == null || !c.shelved)
            throw new Refusal("商品不存在或已下架");
        return c;
    }

    private Map<String, Object> shopFields(Store.Shop shop) {
        return fields("shopId", shop.shopId, "shopLogo", shop.shopLogo, "shopName", shop.shopName,
                "shopAddress", shop.shopAddress, "shopTel", shop.shopTel);
    }

    private Map<String, Object> commodityFields(Store.Commodity c) {
        return fields("commodityId", c.commodityId, "commodityName", c.commodityName, "price", c.price,
                "originalPrice", c.originalPrice);
    }

    // ---- comments and collections

    /** type, id, page; replies the comment count at the top level. */
    private Object findComment(Request r) {
        String type = r.need("type");
        String id = r.need("id");
        List<Store.Comment> all = store.comments.stream().filter(c -> c.type.equals(type) && c.id.equals(id))
                .collect(Collectors.toList());
        List<Store.Comment> newestFirst = new ArrayList<>();
        all.forEach(c -> newestFirst.add(0, c));
        List<Map<String, Object>> list = page(newestFirst, r).stream().map(this::commentFields).collect(Collectors.toList());
        return new Reply(Map.of("commentInfoList", list)).top("totalCount", String.valueOf(all.size()));
    }

    private Map<String, Object> commentFields(Store.Comment c) {
        Store.User u = store.usersById.get(c.userId);
        Map<String, Object> m = fields("commentId", c.commentId, "commentHeadImg", u.headImg, "commentUserName", u.userName,
                "commentDate", c.commentDate, "commentContent", c.commentContent);
        if (!c.replies.isEmpty())
            m.put("childCommentList", c.replies.stream().map(this::commentFields).collect(Collectors.toList()));
        return m;
    }

    /** userId, type ("2" a commodity), id. */
    private Object addCollection(Request r) {
        Store.User user = user(r.need("userId"));
        String type = r.need("type");
        String id = r.need("id");
        if ("2".equals(type))
            commodity(id);
        for (Store.Collect c : store.collects)
            if (c.userId.equals(user.userId) && c.type.equals(type) && c.id.equals(id))
                throw new Refusal("已经收藏过了");
        Store.Collect c = new Store.Collect();
        c.collectionId = store.newId();
        c.userId = user.userId;
        c.type = type;
        c.id = id;
        store.collects.add(c);
        return new Reply(new LinkedHashMap<>()).top("resultMsg", "收藏成功");
    }

    // ---- orders and payment

    /**
     * userId, targetId, targetType ("1" a commodity, "2" an activity the user enrolled in),
     * commodityCount; replies orderNum at the top level.
     */
    private Object createOrderInfo(Request r) {
        Store.User user = user(r.need("userId"));
        String targetType = r.need("targetType");
        if (!"1".equals(targetType) && !"2".equals(targetType))
            throw new Refusal("不支持的订单类型");
        int count = Integer.parseInt(r.need("commodityCount"));
        if (count < 1)
            throw new Refusal("购买数量至少为1");
        Store.Order o = new Store.Order();
        o.orderNum = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + store.newId();
        o.userId = user.userId;
        o.targetType = targetType;
        String price;
        if ("1".equals(targetType)) {
            Store.Commodity c = commodity(r.need("targetId"));
            o.shopId = c.shopId;
            o.targetId = c.commodityId;
            o.targetName = c.commodityName;
            o.targetImg = c.img.split(",")[0];
            price = c.price;
        } else {
            Store.Interest i = TravelApi.enrolledInterest(store, r.need("targetId"), user.userId);
            o.targetId = i.interestId;
            o.targetName = i.title;
            o.targetImg = i.img;
            price = i.price;
        }
        o.commodityCount = count;
        o.orderPrice = new BigDecimal(price).multiply(BigDecimal.valueOf(count)).toPlainString();
        store.orders.put(o.orderNum, o);
        return new Reply(new LinkedHashMap<>()).top("orderNum", o.orderNum);
    }

    /**
     * orderNum, paymentType: signs the unpaid order for the payment SDK; replies the signed order
     * string as mPayInfomation at the top level.
     */
    private Object payInvokeNoyice(Request r) {
        Store.Order o = store.orders.get(r.need("orderNum"));
        if (o == null)
            throw new Refusal("订单不存在");
        if (!"1".equals(o.orderStatus))
            throw new Refusal("订单已支付");
        o.paymentType = r.need("paymentType");
        if ("4".equals(o.paymentType)) { // the balance pays at once
            MineShopApi.transact(store, o.userId, new BigDecimal(o.orderPrice).negate(), "支付" + o.targetName, "4");
            o.orderStatus = "2";
        }
        String content = "out_trade_no=\"" + o.orderNum + "\"&subject=\"" + o.targetName + "\"&total_fee=\""
                + o.orderPrice + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        return new Reply(new LinkedHashMap<>()).top("mPayInfomation", content + "&sign=\"" + sign(content) + "\"&sign_type=\"HMAC-SHA256\"");
    }

    private String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }

    /** page, pageSize: a page of the data file's special performances, the paging beside data. */
    private Object findSpecialPerformanceAll(Request r) {
        List<JsonElement> all = new ArrayList<>();
        store.data.getAsJsonArray("specialPerformances").forEach(all::add);
        int page = Integer.parseInt(r.need("page")), size = Integer.parseInt(r.need("pageSize"));
        List<JsonElement> slice = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return new Reply(Map.of("spList", slice)).top("page", page).top("pageSize", size).top("totalCount", all.size());
    }

    // ---- lucky draw

    private Object findPrizeList(Request r) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement prize : store.data.getAsJsonArray("prizes"))
            list.add(Map.of("prizeName", prize.getAsString()));
        return Map.of("prizeInfoList", list);
    }

    /** userId: draws one of the data file's prizes; the winner shows on the home page. */
    private Object luckDraw(Request r) {
        Store.User user = user(r.need("userId"));
        List<JsonElement> prizes = new ArrayList<>();
        store.data.getAsJsonArray("prizes").forEach(prizes::add);
        String prize = prizes.get(random.nextInt(prizes.size())).getAsString();
        String mobile = user.mobile.length() == 11 ? user.mobile.substring(0, 3) + "****" + user.mobile.substring(7) : user.mobile;
        winners.add(Map.of("mobile", mobile, "prize", prize));
        return Map.of("prizeInfo", Map.of("prizeName", prize));
    }

    // ---- helpers

    private Store.User user(String userId) {
        Store.User u = store.usersById.get(userId);
        if (u == null)
            throw new Refusal("用户不存在");
        return u;
    }

    /** A map of the keys and values given in turn; values may be null. */
    private static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** The page asked for by "page" (from 1; 1 if not sent). */
    private static <T> List<T> page(List<T> all, Request r) {
        int page = r.param("page") == null ? 1 : Integer.parseInt(r.param("page"));
        int from = Math.min(all.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** A PNG of the text's QR code, four pixels a module, black on white. */
    static byte[] qrPng(String text) {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        int scale = 4, size = matrix.getWidth() * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++)
                    z.write(matrix.get(x / scale, y / scale) ? 0 : 255);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put(new byte[4]).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(t);
        png.writeBytes(data);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

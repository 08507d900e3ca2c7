package stubserver;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Reply;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Mine tab: a shop's commodities and adverts (my/shopInfo/), the wallet and pay password
 * (my/wallet/), orders, clients and collections.
 */
final class MineShopApi {

    private static final String SHOP = "my/shopInfo/";
    private static final String WALLET = "my/wallet/";

    private final StubServer server;
    private final Store store;

    private MineShopApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        MineShopApi api = new MineShopApi(s);
        s.route(SHOP + "addCommodity", r -> api.saveCommodity(r, new Store.Commodity()));
        s.route(SHOP + "updateCommodity", r -> api.saveCommodity(r, api.commodity(r)));
        s.route(SHOP + "delCommodity", api::delCommodity);
        s.route(SHOP + "commodityShelves", api::commodityShelves);
        s.route(SHOP + "findShopTypeList", r -> s.store.data.get("shopTypes"));
        s.route(SHOP + "findCommodityListByUserId", api::findCommodityListByUserId);
        s.route(SHOP + "findAdvertInfoByUserId", api::findAdvertInfoByUserId);
        s.route(SHOP + "publishAdvertInfo", api::publishAdvertInfo);
        s.route(SHOP + "advertShelves", api::advertShelves);
        s.route(SHOP + "delAdvert", api::delAdvert);
        s.route(WALLET + "findUserWallet", r -> Map.of("wallet", api.wallet(r)));
        s.route(WALLET + "existPayPassword", r -> new Reply(Map.of())
                .top("isPassword", String.valueOf(api.wallet(r).payPassword != null)));
        s.route(WALLET + "addPayPassword", api::addPayPassword);
        s.route(WALLET + "updatePayPassword", api::updatePayPassword);
        s.route(WALLET + "resetPayPassword", api::resetPayPassword);
        s.route(WALLET + "transactionDetailsList", api::transactionDetailsList);
        s.route("my/order/findOrderListByUserId", api::findOrderListByUserId);
        s.route("my/my/findClientListByUserId", api::findClientListByUserId);
        s.route("my/my/findCollectionByType", api::findCollectionByType);
        s.route("my/my/delCollection", api::delCollection);
        s.route("admin/audit", r -> {
            audit(s.store, r.need("id"), "true".equals(r.need("passed")));
            return new LinkedHashMap<>();
        });
        s.route("admin/recharge", r -> {
            recharge(s.store, api.user(r).userId, r.need("amount"));
            return new LinkedHashMap<>();
        });
    }

    // ---- commodities ----

    /** userId, commodityName, commodityDesc, price, originalPrice, playMoney, img1..imgN, appointment, refund. */
    private Object saveCommodity(Request r, Store.Commodity c) {
        Store.Shop shop = shop(r);
        List<String> imgs = new ArrayList<>();
        for (int i = 1; r.file("img" + i) != null; i++) {
            imgs.add(server.keep(r.file("img" + i)));
        }
        if (imgs.isEmpty()) {
            throw new Refusal("请添加商品图片");
        }
        c.commodityName = r.need("commodityName");
        c.commodityDesc = r.need("commodityDesc");
        c.price = r.need("price");
        c.originalPrice = r.need("originalPrice");
        if (c.commodityId == null) {
            c.commodityId = store.newId();
            c.shopId = shop.shopId;
            store.commodities.put(c.commodityId, c);
        }
        c.playMoney = r.param("playMoney");
        c.shopTypeId = r.param("shopTypeId");
        c.img = String.join(",", imgs);
        c.appointment = r.param("appointment");
        c.refund = r.param("refund");
        c.auditState = "1";
        c.shelved = false;
        return new LinkedHashMap<>();
    }

    /** userId, commodityId. */
    private Object delCommodity(Request r) {
        store.commodities.remove(commodity(r).commodityId);
        return new LinkedHashMap<>();
    }

    /** userId, commodityIds (comma-separated), status "1" on sale / "0" off. */
    private Object commodityShelves(Request r) {
        Store.Shop shop = shop(r);
        boolean shelved = r.need("status").equals("1");
        List<Store.Commodity> chosen = new ArrayList<>();
        for (String id : r.need("commodityIds").split(",")) {
            Store.Commodity c = store.commodities.get(id);
            if (c == null || !c.shopId.equals(shop.shopId)) {
                throw new Refusal("商品不存在");
            }
            if (!"3".equals(c.auditState)) {
                throw new Refusal("商品未通过审核");
            }
            chosen.add(c);
        }
        chosen.forEach(c -> c.shelved = shelved);
        return new LinkedHashMap<>();
    }

    /** userId, status: 0 not submitted, 1 in or failed review, 2 passed and off sale, 3 on sale. */
    private Object findCommodityListByUserId(Request r) {
        Store.Shop shop = shop(r);
        String tab = r.need("status");
        List<Store.Commodity> list = new ArrayList<>();
        for (Store.Commodity c : store.commodities.values()) {
            if (c.shopId.equals(shop.shopId) && tab(c).equals(tab)) {
                list.add(c);
            }
        }
        return Map.of("commodityInfoList", list);
    }

    private static String tab(Store.Commodity c) {
        switch (c.auditState) {
            case "0":
                return "0";
            case "3":
                return c.shelved ? "3" : "2";
            default:
                return "1";
        }
    }

    private Store.Commodity commodity(Request r) {
        Store.Commodity c = store.commodities.get(r.need("commodityId"));
        if (c == null || !c.shopId.equals(shop(r).shopId)) {
            throw new Refusal("商品不存在");
        }
        return c;
    }

    // ---- adverts ----

    private Object findAdvertInfoByUserId(Request r) {
        Store.User u = user(r);
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Advert a : store.adverts) {
            if (a.userId.equals(u.userId)) {
                list.add(Map.of("advertId", a.advertId, "advertImg", a.advertImg, "auditState", a.auditState,
                        "status", a.shelved ? "1" : "0"));
            }
        }
        return Map.of("advertList", list);
    }

    /** userId, img (the picture). The advert waits for review. */
    private Object publishAdvertInfo(Request r) {
        Store.User u = user(r);
        Request.Upload img = r.file("img");
        if (img == null) {
            throw new Refusal("请选择广告图片");
        }
        Store.Advert a = new Store.Advert();
        a.advertId = store.newId();
        a.userId = u.userId;
        a.advertImg = server.keep(img);
        a.auditState = "1";
        a.shelved = false;
        store.adverts.add(a);
        return new LinkedHashMap<>();
    }

    /** userId, advertId, shelves 1 show / 0 hide. */
    private Object advertShelves(Request r) {
        Store.Advert a = advert(r);
        if (!"2".equals(a.auditState)) {
            throw new Refusal("广告未通过审核");
        }
        a.shelved = r.need("shelves").equals("1");
        return new LinkedHashMap<>();
    }

    private Object delAdvert(Request r) {
        Store.Advert a = advert(r);
        if ("1".equals(a.auditState)) {
            throw new Refusal("审核中的广告不可删除");
        }
        store.adverts.remove(a);
        return new LinkedHashMap<>();
    }

    private Store.Advert advert(Request r) {
        String advertId = r.need("advertId");
        String userId = user(r).userId;
        return store.adverts.stream().filter(a -> advertId.equals(a.advertId) && a.userId.equals(userId))
                .findFirst().orElseThrow(() -> new Refusal("广告不存在"));
    }

    /** Ends the review of a commodity, an advert or a video: passed or failed. */
    static void audit(Store store, String id, boolean passed) {
        if (store.commodities.containsKey(id)) {
            store.commodities.get(id).auditState = passed ? "3" : "2";
        } else if (store.adverts.stream().anyMatch(a -> id.equals(a.advertId))) {
            store.adverts.stream().filter(a -> id.equals(a.advertId)).forEach(a -> a.auditState = passed ? "2" : "3");
        } else if (store.videos.containsKey(id)) {
            store.videos.get(id).auditState = passed ? "2" : "3";
        } else {
            throw new Refusal("没有待审核的内容");
        }
    }

    // ---- wallet ----

    private Store.Wallet wallet(Request r) {
        return store.wallet(user(r).userId);
    }

    /** userId, password: the first pay password. */
    private Object addPayPassword(Request r) {
        Store.Wallet w = wallet(r);
        if (w.payPassword != null) {
            throw new Refusal("支付密码已设置");
        }
        w.payPassword = payPassword(r);
        return new LinkedHashMap<>();
    }

    /** userId, oldPassword, password. */
    private Object updatePayPassword(Request r) {
        Store.Wallet w = wallet(r);
        if (w.payPassword == null || !w.payPassword.equals(r.need("oldPassword"))) {
            throw new Refusal("原支付密码错误");
        }
        w.payPassword = payPassword(r);
        return new LinkedHashMap<>();
    }

    /** userId, smsCode (sent with type "3"), password. */
    private Object resetPayPassword(Request r) {
        Store.User u = user(r);
        if (!r.need("smsCode").equals(store.smsCodes.get(u.mobile))) {
            throw new Refusal("验证码错误");
        }
        store.wallet(u.userId).payPassword = payPassword(r);
        store.smsCodes.remove(u.mobile);
        return new LinkedHashMap<>();
    }

    private static String payPassword(Request r) {
        String password = r.need("password");
        if (!password.matches("\\d{6}")) {
            throw new Refusal("支付密码须为6位数字");
        }
        return password;
    }

    /** userId; the transactions newest first, grouped by day. */
    private Object transactionDetailsList(Request r) {
        Store.User u = user(r);
        Map<String, List<Store.Transaction>> days = new LinkedHashMap<>();
        List<Store.Transaction> all = new ArrayList<>(store.transactions.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.Transaction t = all.get(i);
            if (t.userId.equals(u.userId)) {
                days.computeIfAbsent(t.createTime.substring(0, 10), d -> new ArrayList<>()).add(t);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        days.forEach((day, ts) -> list.add(Map.of("groupTime", day, "groupValue", ts)));
        return Map.of("transactionDetailsList", list);
    }

    /** Tops the wallet up by amount, as a payment from outside the app would. */
    static void recharge(Store store, String userId, String amount) {
        transact(store, userId, new BigDecimal(amount), "充值" + amount + "元", "1");
    }

    /** Changes the wallet by amount (less than 0: spent) and records it; refuses what the balance can't pay. */
    static void transact(Store store, String userId, BigDecimal amount, String title, String type) {
        Store.Wallet w = store.wallet(userId);
        BigDecimal balance = new BigDecimal(w.wallet).add(amount);
        if (balance.signum() < 0) {
            throw new Refusal("余额不足");
        }
        w.wallet = balance.setScale(2).toPlainString();
        Store.Transaction t = new Store.Transaction();
        t.id = store.newId();
        t.userId = userId;
        t.title = title;
        t.type = type;
        t.status = "0";
        t.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        store.transactions.put(t.id, t);
    }

    // ---- orders, clients, collections ----

    /** userId, orderUserType "0" bought / "1" sold by the user's shop, page, pageSize. */
    private Object findOrderListByUserId(Request r) {
        Store.User u = user(r);
        boolean sold = "1".equals(r.need("orderUserType"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Order o : store.orders.values()) {
            if (sold ? o.shopId != null && o.shopId.equals(u.shopId) : o.userId.equals(u.userId)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderNum", o.orderNum);
                m.put("commodityId", o.targetId);
                m.put("targetName", o.targetName);
                m.put("targetImg", o.targetImg);
                m.put("commodityCount", o.commodityCount);
                m.put("orderPrice", o.orderPrice);
                m.put("orderStatus", o.orderStatus);
                list.add(m);
            }
        }
        return Map.of("orderInfoList", page(list, r));
    }

    /** userId, page, pageSize: the people who ordered from the user's shop. */
    private Object findClientListByUserId(Request r) {
        Store.User u = user(r);
        Set<String> buyers = new LinkedHashSet<>();
        for (Store.Order o : store.orders.values()) {
            if (o.shopId != null && o.shopId.equals(u.shopId)) {
                buyers.add(o.userId);
            }
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String id : buyers) {
            Store.User b = store.usersById.get(id);
            list.add(Map.of("userId", b.userId, "userName", b.userName, "headImg", b.headImg, "userMobile", b.mobile));
        }
        return Map.of("userInfoList", page(list, r));
    }

    /** userId, type ("2" commodities). */
    private Object findCollectionByType(Request r) {
        Store.User u = user(r);
        String type = r.need("type");
        List<Map<String, String>> list = new ArrayList<>();
        for (Store.Collect c : store.collects) {
            Store.Commodity target = store.commodities.get(c.id);
            if (c.userId.equals(u.userId) && c.type.equals(type) && target != null) {
                list.add(Map.of("collectionId", c.collectionId, "targetId", c.id, "targetType", c.type,
                        "name", target.commodityName, "img", target.img.split(",")[0]));
            }
        }
        return Map.of("commentInfoList", list);
    }

    /** userId, collectionId. */
    private Object delCollection(Request r) {
        String collectionId = r.need("collectionId");
        String userId = user(r).userId;
        if (!store.collects.removeIf(c -> collectionId.equals(c.collectionId) && c.userId.equals(userId))) {
            throw new Refusal("收藏不存在");
        }
        return new LinkedHashMap<>();
    }

    private static <T> List<T> page(List<T> all, Request r) {
        int size = Integer.parseInt(r.need("pageSize"));
        int from = Math.min(all.size(), (Integer.parseInt(r.need("page")) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** The user's approved shop. */
    private Store.Shop shop(Request r) {
        Store.User u = user(r);
        Store.Shop shop = u.shopId == null ? null : store.shopsById.get(u.shopId);
        if (shop == null || !"2".equals(shop.authentication)) {
            throw new Refusal("店铺尚未通过认证");
        }
        return shop;
    }

    private Store.User user(Request r) {
        Store.User u = store.usersById.get(r.need("userId"));
        if (u == null) {
            throw new Refusal("用户不存在");
        }
        return u;
    }
}

package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.Refusal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The profile, personal and merchant verification, shop info, feedback and share reports
 * (modules my/userInfo/, my/shopInfo/, my/my/). Unset text fields are answered as "".
 */
final class MineApi {

    private final StubServer server;
    private final Store store;

    private MineApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        MineApi api = new MineApi(s);
        s.route("my/userInfo/findUserHomePage", api::findUserHomePage);
        s.route("my/userInfo/updUserInfoByUserId", api::updUserInfoByUserId);
        s.route("my/userInfo/userFeedback", api::userFeedback);
        s.route("my/userInfo/findUserVIP", api::findUserVIP);
        s.route("my/userInfo/registerUserVIP", api::registerUserVIP);
        s.route("my/shopInfo/findEnterShopInfo", api::findEnterShopInfo);
        s.route("my/shopInfo/enterShopInfo", api::enterShopInfo);
        s.route("my/shopInfo/findShopInfoByUserId", api::findShopInfoByUserId);
        s.route("my/shopInfo/updateShopInfo", api::updateShopInfo);
        s.route("my/my/share", api::share);
        s.route("admin/approve", r -> {
            approve(s.store, r.need("userId"));
            return new LinkedHashMap<>();
        });
    }

    /** The backend's approval of the user's pending verification, personal or merchant. */
    static void approve(Store store, String userId) {
        Store.User u = store.usersById.get(userId);
        Store.Shop shop = u == null || u.shopId == null ? null : store.shopsById.get(u.shopId);
        if (shop != null && "1".equals(shop.authentication)) {
            shop.authentication = "2";
            u.auditState = "2";
        } else if (u != null && "1".equals(u.auditState)) {
            u.auditState = "2";
        } else {
            throw new Refusal("没有待审核的认证");
        }
    }

    /** userId: the user's info, passed videos (newest first), follows, followers and the likes the videos got. */
    private Object findUserHomePage(Request r) {
        Store.User u = user(r);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", u.userId);
        info.put("userSex", "1".equals(u.userSex) ? "男" : "2".equals(u.userSex) ? "女" : "");
        info.put("userName", u.userName);
        info.put("headImg", u.headImg);
        info.put("userNumber", u.userId);
        info.put("province", text(u.province));
        info.put("city", text(u.city));
        info.put("district", text(u.district));
        info.put("userSignature", text(u.userSignature));
        info.put("auditState", u.auditState);
        info.put("codeImg", server.code(u.userId));
        List<Map<String, Object>> videos = new ArrayList<>();
        int praise = 0;
        for (Store.Video v : store.videos.values()) {
            if (v.userId.equals(u.userId) && "2".equals(v.auditState)) {
                videos.add(0, Map.of("videoId", v.videoId, "videoImgUrl", v.videoImgUrl));
                praise += v.praiseCount;
            }
        }
        long followers = store.attentions.values().stream().filter(s -> s.contains(u.userId)).count();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfo", info);
        data.put("videoList", videos);
        data.put("videoCount", String.valueOf(videos.size()));
        data.put("attentionCount", String.valueOf(store.attentions.getOrDefault(u.userId, Set.of()).size()));
        data.put("targetAttentionCount", String.valueOf(followers));
        data.put("praiseCount", String.valueOf(praise));
        return data;
    }

    /** userId; what is sent of userName, userSex, province, city, district, userSignature, headImg (file). */
    private Object updUserInfoByUserId(Request r) {
        Store.User u = user(r);
        u.userName = posted(r, "userName", u.userName);
        u.userSex = posted(r, "userSex", u.userSex);
        if (r.param("province") != null) {
            u.province = r.param("province");
            u.city = r.param("city");
            u.district = r.param("district");
        }
        u.userSignature = posted(r, "userSignature", u.userSignature);
        if (r.file("headImg") != null) {
            u.headImg = server.keep(r.file("headImg"));
        }
        return new LinkedHashMap<>();
    }

    /** userId, feedbackContent, contact. */
    private Object userFeedback(Request r) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("userId", user(r).userId);
        f.put("feedbackContent", r.need("feedbackContent"));
        f.put("contact", r.need("contact"));
        store.feedback.add(f);
        return new LinkedHashMap<>();
    }

    /** userId; data.userInfo with auditState "0" none, "1" pending, "2" approved. */
    private Object findUserVIP(Request r) {
        Store.User u = user(r);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("auditState", u.auditState);
        info.put("trueName", text(u.trueName));
        info.put("idCard", text(u.idCard));
        info.put("idCardImg", text(u.idCardImg));
        info.put("idCardImg1", text(u.idCardImg1));
        return Map.of("userInfo", info);
    }

    /** userId, trueName, idCard, idCardImg and idCardImg1 (files): the verification waits for approval. */
    private Object registerUserVIP(Request r) {
        Store.User u = user(r);
        if ("1".equals(u.auditState) || "2".equals(u.auditState)) {
            throw new Refusal("认证信息已提交");
        }
        u.trueName = r.need("trueName");
        u.idCard = r.need("idCard");
        u.idCardImg = keep(r, "idCardImg");
        u.idCardImg1 = keep(r, "idCardImg1");
        u.auditState = "1";
        return new LinkedHashMap<>();
    }

    /** userId; data.shopInfo with the verification, authentication "0" when none was sent. */
    private Object findEnterShopInfo(Request r) {
        Store.User u = user(r);
        Store.Shop shop = u.shopId == null ? null : store.shopsById.get(u.shopId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("authentication", shop == null ? "0" : shop.authentication);
        if (shop != null) {
            info.put("shopUserName", shop.shopUserName);
            info.put("province", shop.province);
            info.put("city", shop.city);
            info.put("district", shop.district);
            info.put("shopTypeId", shop.shopTypeId);
            info.put("shopTypeName", shopTypeName(shop.shopTypeId));
            info.put("identityProveId", shop.identityProveId);
            info.put("licenseProveId", shop.licenseProveId);
            info.put("idCardPositiveImg", shop.idCardPositiveImg);
            info.put("idCardNegativeImg", shop.idCardNegativeImg);
            info.put("shopPositiveProve", shop.shopPositiveProve);
            info.put("remarks", text(shop.remarks));
        }
        return Map.of("shopInfo", info);
    }

    /**
     * userId, shopUserName, province, city, district, shopTypeId, identityProveId, licenseProveId,
     * idCardPositiveImg, idCardNegativeImg and shopPositiveProve (files): the shop waits for approval.
     */
    private Object enterShopInfo(Request r) {
        Store.User u = user(r);
        Store.Shop shop = u.shopId == null ? null : store.shopsById.get(u.shopId);
        if (shop != null && !"3".equals(shop.authentication)) {
            throw new Refusal("认证信息已提交");
        }
        if (shop == null) {
            shop = new Store.Shop();
            shop.shopId = u.shopId;
            shop.userId = u.userId;
        }
        shop.shopUserName = r.need("shopUserName");
        shop.province = r.need("province");
        shop.city = r.need("city");
        shop.district = r.param("district");
        shop.shopTypeId = r.need("shopTypeId");
        shop.identityProveId = r.need("identityProveId");
        shop.licenseProveId = r.need("licenseProveId");
        shop.idCardPositiveImg = keep(r, "idCardPositiveImg");
        shop.idCardNegativeImg = keep(r, "idCardNegativeImg");
        shop.shopPositiveProve = keep(r, "shopPositiveProve");
        shop.authentication = "1";
        store.shopsById.put(shop.shopId, shop);
        u.shopId = shop.shopId;
        u.auditState = "1";
        return new LinkedHashMap<>();
    }

    /** userId; data.shopInfo of the user's approved shop. */
    private Object findShopInfoByUserId(Request r) {
        Store.Shop shop = approvedShop(user(r));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("shopName", text(shop.shopName));
        info.put("shopTel", text(shop.shopTel));
        info.put("shopLogo", text(shop.shopLogo));
        info.put("shopAddress", text(shop.shopAddress));
        info.put("shopIntroduction", text(shop.shopIntroduction));
        info.put("shopCity", text(shop.city));
        return Map.of("shopInfo", info);
    }

    /** userId; what is sent of shopName, shopIntroduction, shopTel, shopAddress, shopLogo (file). */
    private Object updateShopInfo(Request r) {
        Store.Shop shop = approvedShop(user(r));
        shop.shopName = posted(r, "shopName", shop.shopName);
        shop.shopIntroduction = posted(r, "shopIntroduction", shop.shopIntroduction);
        shop.shopTel = posted(r, "shopTel", shop.shopTel);
        shop.shopAddress = posted(r, "shopAddress", shop.shopAddress);
        if (r.file("shopLogo") != null) {
            shop.shopLogo = server.keep(r.file("shopLogo"));
        }
        return new LinkedHashMap<>();
    }

    /** userId, targetId, targetType: a share the app made. */
    private Object share(Request r) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("userId", user(r).userId);
        s.put("targetId", r.need("targetId"));
        s.put("targetType", r.need("targetType"));
        store.shares.add(s);
        return new LinkedHashMap<>();
    }

    private Store.User user(Request r) {
        Store.User u = store.usersById.get(r.need("userId"));
        if (u == null) {
            throw new Refusal("用户不存在");
        }
        return u;
    }

    private Store.Shop approvedShop(Store.User u) {
        Store.Shop shop = u.shopId == null ? null : store.shopsById.get(u.shopId);
        if (shop == null || !"2".equals(shop.authentication)) {
            throw new Refusal("店铺尚未通过认证");
        }
        return shop;
    }

    private String keep(Request r, String name) {
        if (r.file(name) == null) {
            throw new Refusal("请上传" + name);
        }
        return server.keep(r.file(name));
    }

    /** The parameter if it was sent, else the value held. */
    private static String posted(Request r, String name, String held) {
        return r.param(name) != null ? r.param(name) : held;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /** The name the data file gives the shop type, wherever it lists shop types; null if none. */
    private static String shopTypeName(String shopTypeId) {
        Path data = Paths.get("stubs/server/data.json");
        if (!Files.exists(data)) {
            return null;
        }
        try {
            return find(JsonParser.parseString(Files.readString(data)), shopTypeId);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String find(JsonElement e, String shopTypeId) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("shopTypeName") && o.has("shopTypeId") && o.get("shopTypeId").getAsString().equals(shopTypeId)) {
                return o.get("shopTypeName").getAsString();
            }
            for (Map.Entry<String, JsonElement> child : o.entrySet()) {
                String name = find(child.getValue(), shopTypeId);
                if (name != null) {
                    return name;
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                String name = find(child, shopTypeId);
                if (name != null) {
                    return name;
                }
            }
        }
        return null;
    }
}

package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/** What the stub server holds in memory, shared by all areas. */
public final class Store {

    public static final class User {
        public String userId;
        public String mobile;
        public String password;
        public String userType;
        public String userName;
        public String headImg;
        public String auditState;
        public String shopCodeImg;
        public String downloadCodeImg;
        public String shopId;
        /** As posted: "1" man, "2" woman; null until set. */
        public String userSex;
        public String province;
        public String city;
        public String district;
        public String userSignature;
        /** Personal verification: auditState "1" pending, "2" approved. */
        public String trueName;
        public String idCard;
        public String idCardImg;
        public String idCardImg1;
    }

    /** A merchant's shop: its verification (authentication "1" pending, "2" approved) and its info. */
    public static final class Shop {
        public String shopId;
        public String userId;
        public String shopUserName;
        public String province;
        public String city;
        public String district;
        public String shopTypeId;
        public String identityProveId;
        public String licenseProveId;
        public String idCardPositiveImg;
        public String idCardNegativeImg;
        public String shopPositiveProve;
        public String authentication;
        public String remarks;
        public String shopName;
        public String shopIntroduction;
        public String shopTel;
        public String shopAddress;
        public String shopLogo;
    }

    /** An activity a verified user published; enrolled holds the userIds that enrolled, in order. */
    public static final class Interest {
        public String interestId;
        public String userId;
        public String title;
        public String introduce;
        public String interestStartDate;
        public String interestEndDate;
        public String contactMobile;
        public String contactUser;
        public String price;
        public String userCount;
        public String departure;
        public String img;
        public String createDate;
        public final List<String> enrolled = new ArrayList<>();
    }

    /**
     * A commodity a shop sells; prices are decimal strings, img the picture URLs joined by commas.
     * auditState "1" in review, "2" failed, "3" passed: what a shop owner sends waits for review.
     */
    public static final class Commodity {
        public String commodityId;
        public String shopId;
        /** The category chosen for it, a shop type id. */
        public String shopTypeId;
        public String commodityName;
        public String commodityDesc;
        public String price;
        public String originalPrice;
        public String playMoney;
        public String img;
        public String appointment;
        public String refund;
        public String auditState = "3";
        public boolean shelved = true;
    }

    /** A merchant's ad, shown on the home page while shelved; auditState "1" in review, "2" passed, "3" failed. */
    public static final class Advert {
        public String advertId;
        public String userId;
        public String advertImg;
        public String auditState = "2";
        public boolean shelved = true;
    }

    /** A comment on a target of a type ("1" a video, "2" a commodity, "4" an activity), with its replies. */
    public static final class Comment {
        public String commentId;
        public String type;
        public String id;
        public String userId;
        public String commentContent;
        public String commentDate;
        /** Oldest first; a reply has no type, id or replies of its own. */
        public final List<Comment> replies = new ArrayList<>();
    }

    /** A kept target of a type ("2" a commodity). */
    public static final class Collect {
        public String collectionId;
        public String userId;
        public String type;
        public String id;
    }

    /**
     * orderStatus "1" unpaid, "2" paid, "3" refunded, "4" done (as the order list reads them);
     * targetType "1" a commodity of the shop shopId, "2" an activity.
     */
    public static final class Order {
        public String orderNum;
        public String userId;
        public String shopId;
        public String targetId;
        public String targetType;
        public String targetName;
        public String targetImg;
        public int commodityCount;
        public String orderPrice;
        public String orderStatus = "1";
        public String paymentType;
    }

    /** A user's wallet; amounts as text. */
    public static final class Wallet {
        public String id;
        public String userId;
        public String wallet = "0.00";
        public String playMoney = "0";
        public String bonusPoints = "0";
        /** null until the user sets one; never sent. */
        public transient String payPassword;
    }

    /** A wallet transaction. type "1" top-up, "2" tip given, "3" tip received, "4" paid; status "0" done, "1" failed. */
    public static final class Transaction {
        public String id;
        public String userId;
        public String title;
        public String type;
        public String status;
        /** "yyyy-MM-dd HH:mm:ss". */
        public String createTime;
    }

    /** A short video. auditState "1" in review, "2" passed, "3" failed; type "1" personal, "2" shop. */
    public static final class Video {
        public String videoId;
        public String userId;
        public String videoName;
        public String videoLength;
        public String type;
        public String videoUrl;
        public String videoImgUrl;
        public String auditState;
        public int count;
        public int praiseCount;
    }

    /** Content no screen creates: stubs/server/data.json (shop types, home catalogue, prizes, scenic spots). */
    public final JsonObject data = readData();

    public final Map<String, Commodity> commodities = new LinkedHashMap<>();
    public final List<Advert> adverts = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Collect> collects = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Wallets by userId. */
    public final Map<String, Wallet> wallets = new HashMap<>();
    public final Map<String, Transaction> transactions = new LinkedHashMap<>();
    public final Map<String, Video> videos = new LinkedHashMap<>();

    /** Who likes each video: videoId to userIds. */
    public final Map<String, Set<String>> videoPraises = new HashMap<>();
    /** Whom each user follows: userId to the userIds followed. */
    public final Map<String, Set<String>> attentions = new HashMap<>();

    public final Map<String, User> usersByMobile = new HashMap<>();
    public final Map<String, User> usersById = new HashMap<>();
    /** Last SMS code sent, by mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Logged-in sessions: deviceId to userId. */
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, Shop> shopsById = new LinkedHashMap<>();
    /** Feedback sent from the settings: userId, feedbackContent, contact. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Shares the app reported: userId, targetId, targetType. */
    public final List<Map<String, String>> shares = new ArrayList<>();
    /** Published activities, oldest first. */
    public final List<Interest> interests = new ArrayList<>();
    private int lastId = 10000;

    // ---- chat ----

    /** A friend request from userId to targetUserId; status "0" waiting, "1" accepted, "2" rejected. */
    public static final class FriendRequest {
        public String id;
        public String userId;
        public String targetUserId;
        public String content;
        public String status;
        public String sendDate;
    }

    /** Each user's friends, by userId. */
    public final Map<String, Set<String>> friends = new HashMap<>();
    public final List<FriendRequest> friendRequests = new ArrayList<>();
    /** Push messages not yet fetched, by the receiver's alias (its userId). */
    public final Map<String, List<Map<String, Object>>> pushes = new HashMap<>();

    public Set<String> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    /** A new id, unique across everything the server stores. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    private static JsonObject readData() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stubs/server/data.json", e);
        }
    }

    /** The user's wallet, opened empty on first use. */
    Wallet wallet(String userId) {
        return wallets.computeIfAbsent(userId, id -> {
            Wallet w = new Wallet();
            w.id = newId();
            w.userId = id;
            return w;
        });
    }

    /** The invite link the app shares (seetting/TwoCodeActivity), ending in the user's id. */
    static final String INVITE = "http://www.sharehub.example/userInfo/appInvite.do?fromUserId=";

    /**
     * Creates a user; code gives the URL of a QR code image of a text. A merchant's shop id is set
     * aside here, so that the pay code it gets at login is its shop's once the shop is approved.
     */
    User addUser(String mobile, String password, String userType, Function<String, String> code) {
        User u = new User();
        u.userId = newId();
        u.mobile = mobile;
        u.password = password;
        u.userType = userType;
        u.userName = mobile;
        u.headImg = "";
        u.auditState = "0";
        u.shopId = "1".equals(userType) ? newId() : null;
        u.shopCodeImg = "1".equals(userType) ? code.apply(u.shopId) : "";
        u.downloadCodeImg = code.apply(INVITE + u.userId);
        usersByMobile.put(mobile, u);
        usersById.put(u.userId, u);
        return u;
    }
}

package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

    public final Map<String, User> usersByMobile = new HashMap<>();
    public final Map<String, User> usersById = new HashMap<>();
    /** Last SMS code sent, by mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Logged-in sessions: deviceId to userId. */
    public final Map<String, String> sessions = new HashMap<>();
    public final Map<String, Shop> shopsById = new HashMap<>();
    /** Feedback sent from the settings: userId, feedbackContent, contact. */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** Shares the app reported: userId, targetId, targetType. */
    public final List<Map<String, String>> shares = new ArrayList<>();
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

    /** Creates a user; codeImg is the URL used for the user's QR code images. */
    User addUser(String mobile, String password, String userType, String codeImg) {
        User u = new User();
        u.userId = newId();
        u.mobile = mobile;
        u.password = password;
        u.userType = userType;
        u.userName = mobile;
        u.headImg = "";
        u.auditState = "0";
        u.shopCodeImg = "1".equals(userType) ? codeImg : "";
        u.downloadCodeImg = codeImg;
        usersByMobile.put(mobile, u);
        usersById.put(u.userId, u);
        return u;
    }
}

package stubserver;

import java.util.HashMap;
import java.util.Map;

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
    }

    public final Map<String, User> usersByMobile = new HashMap<>();
    public final Map<String, User> usersById = new HashMap<>();
    /** Last SMS code sent, by mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Logged-in sessions: deviceId to userId. */
    public final Map<String, String> sessions = new HashMap<>();
    private int lastId = 10000;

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

/*
 * Handles the account routes of the my/userInfo/ module against the shared store; unlike a real
 * SMS service, sendSMS only prints the six-digit code to standard output, so the code has to be
 * read from the console before registering or retrieving a password.
 */
package stubserver;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Reply;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Accounts: SMS codes, register, log in, passwords, log out (module my/userInfo/). */
final class UserApi {

    private static final String MODULE = "my/userInfo/";

    private final StubServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    private UserApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        UserApi api = new UserApi(s);
        s.route(MODULE + "sendSMS", api::sendSMS);
        s.route(MODULE + "registerUserInfo", api::registerUserInfo);
        s.route(MODULE + "loginUserInfo", api::loginUserInfo);
        s.route(MODULE + "retrievePassword", api::retrievePassword);
        s.route(MODULE + "updatePassowrd", api::updatePassowrd);
        s.route(MODULE + "exitUser", api::exitUser);
    }

    /** mobile, type: "1" register, "2" login password, "3" pay password. */
    private Object sendSMS(Request r) {
        String mobile = r.need("mobile");
        String type = r.need("type");
        if (!type.matches("[123]")) {
            throw new Refusal("验证码类型错误");
        }
        boolean known = store.usersByMobile.containsKey(mobile);
        if (type.equals("1") && known) {
            throw new Refusal("该手机号已注册");
        }
        if (!type.equals("1") && !known) {
            throw new Refusal("该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return new LinkedHashMap<>();
    }

    /** mobile, password, messageCode, userType ("0" person, "1" shop). */
    private Object registerUserInfo(Request r) {
        String mobile = r.need("mobile");
        String password = r.need("password");
        checkCode(mobile, r.need("messageCode"));
        if (store.usersByMobile.containsKey(mobile)) {
            throw new Refusal("该手机号已注册");
        }
        Store.User u = store.addUser(mobile, password, r.need("userType"), server::code);
        return Map.of("user", userFields(u));
    }

    /** mobile, password, deviceType; replies top-level deviceId and data.user. */
    private Object loginUserInfo(Request r) {
        Store.User u = store.usersByMobile.get(r.need("mobile"));
        if (u == null || !u.password.equals(r.need("password"))) {
            throw new Refusal("用户名或密码错误");
        }
        String deviceId = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(deviceId, u.userId);
        return new Reply(Map.of("user", userFields(u))).top("deviceId", deviceId);
    }

    /** mobile, password (the new one), messageCode. */
    private Object retrievePassword(Request r) {
        String mobile = r.need("mobile");
        checkCode(mobile, r.need("messageCode"));
        Store.User u = store.usersByMobile.get(mobile);
        if (u == null) {
            throw new Refusal("该手机号未注册");
        }
        u.password = r.need("password");
        return new LinkedHashMap<>();
    }

    /** userId, oldPassword, password (the new one). */
    private Object updatePassowrd(Request r) {
        Store.User u = store.usersById.get(r.need("userId"));
        if (u == null) {
            throw new Refusal("用户不存在");
        }
        if (!u.password.equals(r.need("oldPassword"))) {
            throw new Refusal("原密码错误");
        }
        u.password = r.need("password");
        return new LinkedHashMap<>();
    }

    /**
     * userId, clientId. Ends the user's sessions; always succeeds. The settings screen sends the
     * phone's device id as clientId, not the deviceId the login replied, so the user id decides.
     */
    private Object exitUser(Request r) {
        String userId = r.param("userId");
        store.sessions.values().removeIf(id -> id.equals(userId));
        return new LinkedHashMap<>();
    }

    private void checkCode(String mobile, String code) {
        if (!code.equals(store.smsCodes.get(mobile))) {
            throw new Refusal("验证码错误");
        }
    }

    /** The user as LoginPojo.User reads it. */
    private static Map<String, Object> userFields(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("userType", u.userType);
        m.put("headImg", u.headImg);
        m.put("userName", u.userName);
        m.put("auditState", u.auditState);
        m.put("shopCodeImg", u.shopCodeImg);
        m.put("downloadCodeImg", u.downloadCodeImg);
        m.put("shopId", u.shopId);
        return m;
    }
}

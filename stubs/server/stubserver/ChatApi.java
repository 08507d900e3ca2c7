/*
 * Serves the chat and friend calls from the in-memory store, and also stands in for the push
 * service. No message reaches a device: push() queues each one under the receiver's id, and
 * jpush/messages returns that queue and drops it when the client asks by alias. The real push
 * service delivers to the device without being asked.
 */
package stubserver;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Friends, friend requests and chat messages (module chat/friend/), and the push of messages. */
final class ChatApi {

    private static final String MODULE = "chat/friend/";

    private final StubServer server;
    private final Store store;

    private ChatApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        ChatApi api = new ChatApi(s);
        s.route(MODULE + "findFriendAll", api::findFriendAll);
        s.route(MODULE + "delFriend", api::delFriend);
        s.route(MODULE + "addFriend", api::addFriend);
        s.route(MODULE + "findUserInfo", api::findUserInfo);
        s.route(MODULE + "findHandleFriend", api::findHandleFriend);
        s.route(MODULE + "handleFriendRequest", api::handleFriendRequest);
        s.route(MODULE + "sendChatMessagesGeneral", api::sendChatMessagesGeneral);
        s.route(MODULE + "sendChatMessagesImg", api::sendChatMessagesImg);
        s.route(MODULE + "findCityFriend", api::findCityFriend);
        s.route("jpush/messages", api::pushMessages);
    }

    /** userId: the user's friends. */
    private Object findFriendAll(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : store.friendsOf(r.need("userId"))) {
            list.add(contact(store.usersById.get(id)));
        }
        return Map.of("userInfoList", list);
    }

    /** userId, targetUserId: ends the friendship both ways. */
    private Object delFriend(Request r) {
        String userId = r.need("userId");
        String targetUserId = r.need("targetUserId");
        if (!store.friendsOf(userId).remove(targetUserId)) {
            throw new Refusal("对方不是你的好友");
        }
        store.friendsOf(targetUserId).remove(userId);
        return new LinkedHashMap<>();
    }

    /** userId, targetUserId, content: asks targetUserId to become userId's friend. */
    private Object addFriend(Request r) {
        String userId = r.need("userId");
        String targetUserId = r.need("targetUserId");
        if (!store.usersById.containsKey(targetUserId)) {
            throw new Refusal("用户不存在");
        }
        if (store.friendsOf(userId).contains(targetUserId)) {
            throw new Refusal("对方已经是你的好友");
        }
        Store.FriendRequest f = new Store.FriendRequest();
        f.id = store.newId();
        f.userId = userId;
        f.targetUserId = targetUserId;
        f.content = r.param("content");
        f.status = "0";
        f.sendDate = now();
        store.friendRequests.add(f);
        return new LinkedHashMap<>();
    }

    /** userId, content: the other users whose name or mobile holds the content. */
    private Object findUserInfo(Request r) {
        String userId = r.need("userId");
        String content = r.need("content");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User u : store.usersById.values()) {
            if (!u.userId.equals(userId) && (u.userName.contains(content) || u.mobile.contains(content))) {
                list.add(contact(u));
            }
        }
        return Map.of("userInfoList", list);
    }

    /** userId: the friend requests waiting for the user's answer; target is the one who asked. */
    private Object findHandleFriend(Request r) {
        String userId = r.need("userId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.FriendRequest f : store.friendRequests) {
            if (f.targetUserId.equals(userId) && f.status.equals("0")) {
                Store.User asker = store.usersById.get(f.userId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", f.id);
                m.put("content", f.content);
                m.put("status", f.status);
                m.put("type", "1");
                m.put("userId", userId);
                m.put("targetUserId", asker.userId);
                m.put("targetUserNickName", asker.userName);
                m.put("targetHeadImg", asker.headImg);
                m.put("sendDate", f.sendDate);
                list.add(m);
            }
        }
        return Map.of("friendSysMessageList", list);
    }

    /** userId, friendRequestId, status ("1" accept, "0" reject). */
    private Object handleFriendRequest(Request r) {
        String userId = r.need("userId");
        String requestId = r.need("friendRequestId");
        String status = r.need("status");
        for (Store.FriendRequest f : store.friendRequests) {
            if (f.id.equals(requestId) && f.targetUserId.equals(userId) && f.status.equals("0")) {
                if (status.equals("1")) {
                    f.status = "1";
                    store.friendsOf(userId).add(f.userId);
                    store.friendsOf(f.userId).add(userId);
                } else {
                    f.status = "2";
                }
                return new LinkedHashMap<>();
            }
        }
        throw new Refusal("好友请求不存在");
    }

    /** userId, targetUserId, content: a text message, kept for the target's push. */
    private Object sendChatMessagesGeneral(Request r) {
        push(r.need("userId"), r.need("targetUserId"), "1", r.need("content"));
        return new LinkedHashMap<>();
    }

    /** userId, targetUserId, img1..imgN (files): pictures, served back; replies top-level img, their URLs. */
    private Object sendChatMessagesImg(Request r) {
        List<String> urls = new ArrayList<>();
        for (int i = 1; r.file("img" + i) != null; i++) {
            urls.add(server.keep(r.file("img" + i)));
        }
        if (urls.isEmpty()) {
            throw new Refusal("请选择图片");
        }
        String img = String.join(",", urls);
        push(r.need("userId"), r.need("targetUserId"), "3", img);
        return new Reply(new LinkedHashMap<>()).top("img", img);
    }

    /** userPid, page (from 1): ten a page of the other users in the user's city, as the profile gives it. */
    private Object findCityFriend(Request r) {
        Store.User me = store.usersById.get(r.need("userPid"));
        if (me == null) {
            throw new Refusal("用户不存在");
        }
        int page = Integer.parseInt(r.need("page"));
        List<Store.User> same = new ArrayList<>();
        for (Store.User u : store.usersById.values()) {
            if (u != me && me.city != null && me.city.equals(u.city)) {
                same.add(u);
            }
        }
        same.sort((a, b) -> a.userId.compareTo(b.userId));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.User u : same.subList(Math.min(same.size(), (page - 1) * 10), Math.min(same.size(), page * 10))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", u.userId);
            m.put("headImg", u.headImg);
            m.put("userSex", "1".equals(u.userSex) ? "男" : "2".equals(u.userSex) ? "女" : "");
            m.put("userName", u.userName);
            m.put("province", u.province);
            m.put("city", u.city);
            m.put("userSignature", u.userSignature);
            list.add(m);
        }
        return Map.of("userList", list);
    }

    /** alias: the push messages kept for it, each handed out once. */
    private Object pushMessages(Request r) {
        List<Map<String, Object>> waiting = store.pushes.remove(r.need("alias"));
        return waiting != null ? waiting : new ArrayList<>();
    }

    private void push(String fromId, String toId, String fromType, String content) {
        Store.User from = store.usersById.get(fromId);
        if (from == null || !store.usersById.containsKey(toId)) {
            throw new Refusal("用户不存在");
        }
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("content", content);
        extras.put("fromId", fromId);
        extras.put("fromHeadImg", from.headImg);
        extras.put("fromName", from.userName);
        extras.put("fromType", fromType);
        extras.put("sendDate", now());
        extras.put("toId", toId);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("message", content);
        message.put("extras", extras);
        store.pushes.computeIfAbsent(toId, k -> new ArrayList<>()).add(message);
    }

    /** The user as ContactPojo.Data.Contact reads it. */
    private static Map<String, Object> contact(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("userName", u.userName);
        m.put("headImg", u.headImg);
        return m;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

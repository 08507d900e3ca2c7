package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Short videos (module see/see/). */
final class VideoApi {

    private static final String MODULE = "see/see/";

    private final Store store;

    private VideoApi(StubServer server) {
        this.store = server.store;
    }

    static void register(StubServer s) {
        VideoApi api = new VideoApi(s);
        s.route(MODULE + "findAuditVideoList", api::findAuditVideoList);
    }

    /** userId: the user's videos that have not passed review. */
    private Object findAuditVideoList(Request r) {
        String userId = r.need("userId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Video v : store.videos.values()) {
            if (v.userId.equals(userId) && !v.auditState.equals("2")) {
                list.add(fields(v));
            }
        }
        return Map.of("videoInfoList", list);
    }

    /** The video as the app's video pojos read it, with its maker's name and head image. */
    Map<String, Object> fields(Store.Video v) {
        Store.User u = store.usersById.get(v.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("videoId", v.videoId);
        m.put("videoName", v.videoName);
        m.put("videoLength", v.videoLength);
        m.put("videoImgUrl", v.videoImgUrl);
        m.put("videoUrl", v.videoUrl);
        m.put("userId", v.userId);
        m.put("userName", u.userName);
        m.put("userHeadImg", u.headImg);
        m.put("auditState", v.auditState);
        m.put("count", v.count);
        m.put("praiseCount", v.praiseCount);
        return m;
    }

    /** A video the user uploaded, waiting for review. */
    static Store.Video add(Store store, String userId, String videoName, String videoUrl, String videoImgUrl) {
        Store.Video v = new Store.Video();
        v.videoId = store.newId();
        v.userId = userId;
        v.videoName = videoName;
        v.videoLength = "00:10";
        v.type = "1".equals(store.usersById.get(userId).userType) ? "2" : "1";
        v.videoUrl = videoUrl;
        v.videoImgUrl = videoImgUrl;
        v.auditState = "1";
        store.videos.put(v.videoId, v);
        return v;
    }
}

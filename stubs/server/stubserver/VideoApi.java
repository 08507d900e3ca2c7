/*
 * Serves the short-video routes of the see/see/ module, plus my/my/replyComment, from the shared
 * store; only videos with audit state "2" are listed by type or maker, newest first, and each like
 * or follow call toggles the previous state.
 */
package stubserver;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Reply;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Short videos (module see/see/). */
final class VideoApi {

    private static final String MODULE = "see/see/";
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** How many videos the hot list holds. */
    private static final int HOT = 4;

    private final StubServer server;
    private final Store store;

    private VideoApi(StubServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(StubServer s) {
        VideoApi api = new VideoApi(s);
        s.route(MODULE + "findAuditVideoList", api::findAuditVideoList);
        s.route(MODULE + "saveVideoInfo", api::saveVideoInfo);
        s.route(MODULE + "findSeeListAll", api::findSeeListAll);
        s.route(MODULE + "findVideoInfoByType", api::findVideoInfoByType);
        s.route(MODULE + "findVideoListByUserId", api::findVideoListByUserId);
        s.route(MODULE + "findVideoInfoById", api::findVideoInfoById);
        s.route(MODULE + "videoPlay", api::videoPlay);
        s.route(MODULE + "videoPraise", api::videoPraise);
        s.route(MODULE + "addUserAttention", api::addUserAttention);
        s.route("my/my/replyComment", api::replyComment);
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

    /** userId, videoName, videoLength, type, video and img files: a video sent in for review. */
    private Object saveVideoInfo(Request r) {
        Store.User user = user(r.need("userId"));
        if (r.file("video") == null || r.file("img") == null)
            throw new Refusal("缺少视频文件");
        Store.Video v = add(store, user.userId, r.param("videoName") == null ? "" : r.param("videoName"),
                server.keep(r.file("video")), server.keep(r.file("img")));
        v.videoLength = r.need("videoLength");
        v.type = r.need("type");
        return new LinkedHashMap<>();
    }

    /** type: the first page of the type's videos and the most played videos of all types. */
    private Object findSeeListAll(Request r) {
        List<Store.Video> hot = passed(null, null);
        hot.sort((a, b) -> b.count - a.count);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("typeVideoInfoList", fields(page(passed(r.need("type"), null), 1, 10)));
        data.put("hotVideoInfoList", fields(hot.subList(0, Math.min(HOT, hot.size()))));
        return data;
    }

    /** type, page, pageSize. */
    private Object findVideoInfoByType(Request r) {
        List<Store.Video> page = page(passed(r.need("type"), null), number(r, "page"), number(r, "pageSize"));
        return Map.of("typeVideoInfoList", fields(page));
    }

    /** userId, page, pageSize: the user's passed videos; count is their likes. */
    private Object findVideoListByUserId(Request r) {
        List<Store.Video> page = page(passed(null, user(r.need("userId")).userId), number(r, "page"), number(r, "pageSize"));
        List<Map<String, Object>> list = fields(page);
        for (int i = 0; i < page.size(); i++)
            list.get(i).put("count", page.get(i).praiseCount);
        return Map.of("videoInfoList", list);
    }

    /** videoId, and userId when signed in: whether that user likes the video and follows its maker. */
    private Object findVideoInfoById(Request r) {
        Store.Video v = video(r.need("videoId"));
        String userId = r.param("userId");
        Map<String, Object> info = fields(v);
        info.put("isPraise", userId != null && praisers(v).contains(userId));
        info.put("isAttention", userId != null && followed(userId).contains(v.userId));
        return Map.of("videoInfo", info);
    }

    /** userId, videoId: a play of the video. */
    private Object videoPlay(Request r) {
        user(r.need("userId"));
        video(r.need("videoId")).count++;
        return new LinkedHashMap<>();
    }

    /** userId, videoId: likes the video, or takes the like back. */
    private Object videoPraise(Request r) {
        String userId = user(r.need("userId")).userId;
        Store.Video v = video(r.need("videoId"));
        boolean liked = praisers(v).add(userId);
        if (!liked)
            praisers(v).remove(userId);
        v.praiseCount += liked ? 1 : -1;
        return new Reply(new LinkedHashMap<>()).top("resultMsg", liked ? "点赞成功" : "已取消点赞");
    }

    /** userId, targetUserId: follows the user, or stops following. */
    private Object addUserAttention(Request r) {
        String userId = user(r.need("userId")).userId;
        String target = user(r.need("targetUserId")).userId;
        boolean follows = followed(userId).add(target);
        if (!follows)
            followed(userId).remove(target);
        return new Reply(new LinkedHashMap<>()).top("resultMsg", follows ? "关注成功" : "已取消关注");
    }

    /** userId, commentId, content: a reply to the comment. */
    private Object replyComment(Request r) {
        Store.Comment reply = new Store.Comment();
        reply.commentId = store.newId();
        reply.userId = user(r.need("userId")).userId;
        reply.commentContent = r.need("content");
        reply.commentDate = LocalDateTime.now().format(MINUTES);
        String commentId = r.need("commentId");
        for (Store.Comment c : store.comments) {
            if (commentId.equals(c.commentId)) {
                c.replies.add(reply);
                return new LinkedHashMap<>();
            }
        }
        throw new Refusal("评论不存在");
    }

    /** Passed videos, newest first, of the type and the maker given (null: any). */
    private List<Store.Video> passed(String type, String userId) {
        List<Store.Video> list = new ArrayList<>();
        for (Store.Video v : store.videos.values())
            if ("2".equals(v.auditState) && (type == null || type.equals(v.type)) && (userId == null || userId.equals(v.userId)))
                list.add(0, v);
        return list;
    }

    private static List<Store.Video> page(List<Store.Video> all, int page, int pageSize) {
        int from = Math.min(all.size(), Math.max(0, (page - 1) * pageSize));
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private List<Map<String, Object>> fields(List<Store.Video> videos) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Video v : videos)
            list.add(fields(v));
        return list;
    }

    private Set<String> praisers(Store.Video v) {
        return store.videoPraises.computeIfAbsent(v.videoId, id -> new HashSet<>());
    }

    private Set<String> followed(String userId) {
        return store.attentions.computeIfAbsent(userId, id -> new HashSet<>());
    }

    private static int number(Request r, String name) {
        try {
            return Integer.parseInt(r.need(name));
        } catch (NumberFormatException e) {
            throw new Refusal("参数" + name + "有误");
        }
    }

    private Store.User user(String userId) {
        Store.User u = store.usersById.get(userId);
        if (u == null)
            throw new Refusal("用户不存在");
        return u;
    }

    private Store.Video video(String videoId) {
        Store.Video v = store.videos.get(videoId);
        if (v == null)
            throw new Refusal("视频不存在");
        return v;
    }
}

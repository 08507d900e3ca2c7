package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Reply;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The Travel tab (module tourism/tourism/): scenic spots and their tasks from the data file's
 * "scenicSpots", the activities verified users publish, enrolment.
 */
final class TravelApi {

    private static final String MODULE = "tourism/tourism/";
    private static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECONDS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A scenic spot as the data file holds it; tasks are its recommenders, userMobile and userCount. */
    static final class Spot {
        String scenicSpotId;
        String scenicSpotName;
        String price;
        String address;
        String introduce;
        String enrollUserCount;
        String taskStatus;
        String taskName;
        List<Map<String, String>> tasks;
    }

    private final StubServer server;
    private final Store store;
    private final List<Spot> spots;

    private TravelApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        this.spots = new Gson().fromJson(store.data.get("scenicSpots"), new TypeToken<List<Spot>>() { }.getType());
        spots.sort(Comparator.comparingInt((Spot s) -> Integer.parseInt(s.enrollUserCount)).reversed());
    }

    static void register(StubServer s) {
        TravelApi api = new TravelApi(s);
        s.route(MODULE + "findTourismHomePage", api::findTourismHomePage);
        s.route(MODULE + "findHotScenicSpot", api::findHotScenicSpot);
        s.route(MODULE + "findScenicSpotById", api::findScenicSpotById);
        s.route(MODULE + "spTaskInfo", api::spTaskInfo);
        s.route(MODULE + "publishInterest", api::publishInterest);
        s.route(MODULE + "findInterestList", api::findInterestList);
        s.route(MODULE + "findInterestInfo", api::findInterestInfo);
        s.route(MODULE + "attendInterest", api::attendInterest);
        s.route("my/my/comment", api::comment);
    }

    /** page: the two hottest spots (most enrolled) and a page of the activities, newest first. */
    private Object findTourismHomePage(Request r) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("scenicSpotInfoList", spots.stream().limit(2).map(this::spotFields).collect(Collectors.toList()));
        data.put("interestInfoList", page(newestFirst(store.interests), r.param("page"), PAGE_SIZE));
        return data;
    }

    /** page: the scenic spots, hottest first. */
    private Object findHotScenicSpot(Request r) {
        List<Map<String, Object>> all = spots.stream().map(this::spotFields).collect(Collectors.toList());
        return Map.of("scenicSpotInfoList", page(all, r.param("page"), PAGE_SIZE));
    }

    /** scenicSpotId. */
    private Object findScenicSpotById(Request r) {
        Spot spot = spot(r.need("scenicSpotId"));
        Map<String, Object> info = spotFields(spot);
        info.put("introduce", spot.introduce);
        return Map.of("scenicSpotInfo", info);
    }

    /** scenicSpotId: the spot's task and who has recommended how many. */
    private Object spTaskInfo(Request r) {
        Spot spot = spot(r.need("scenicSpotId"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("scenicSpotId", spot.scenicSpotId);
        info.put("img", server.placeholder);
        info.put("taskName", spot.taskName);
        List<Map<String, String>> tasks = new ArrayList<>();
        for (Map<String, String> t : spot.tasks) {
            Map<String, String> task = new LinkedHashMap<>(t);
            task.put("scenicSpotId", spot.scenicSpotId);
            tasks.add(task);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("scenicSpotInfo", info);
        data.put("scenicSpotTaskList", tasks);
        return data;
    }

    /**
     * userId (verified), title, interestIntrodu, interestStartDate, interestEndDate, contactMobile,
     * contactUser, price, userCount, departure, img (file).
     */
    private Object publishInterest(Request r) {
        Store.User u = user(r.need("userId"));
        if (!"2".equals(u.auditState)) {
            throw new Refusal("认证通过后才能发起活动");
        }
        Store.Interest i = new Store.Interest();
        i.userId = u.userId;
        i.title = r.need("title");
        i.introduce = r.need("interestIntrodu");
        i.interestStartDate = minutes(r.need("interestStartDate"));
        i.interestEndDate = minutes(r.need("interestEndDate"));
        i.contactMobile = r.need("contactMobile");
        i.contactUser = r.need("contactUser");
        i.price = r.need("price");
        i.userCount = r.need("userCount");
        i.departure = r.need("departure");
        if (r.file("img") == null) {
            throw new Refusal("请添加图片");
        }
        i.img = server.keep(r.file("img"));
        i.createDate = LocalDateTime.now().format(SECONDS);
        i.interestId = store.newId();
        store.interests.add(i);
        return new LinkedHashMap<>();
    }

    /** userId, page, pageSize: the activities the user published, newest first. */
    private Object findInterestList(Request r) {
        String userId = user(r.need("userId")).userId;
        List<Store.Interest> mine = store.interests.stream().filter(i -> i.userId.equals(userId)).collect(Collectors.toList());
        String size = r.param("pageSize");
        return Map.of("interestInfoList", page(newestFirst(mine), r.param("page"), size == null ? PAGE_SIZE : Integer.parseInt(size)));
    }

    /** userId (may be absent), interestId: the activity, who enrolled, and enrollState for the user. */
    private Object findInterestInfo(Request r) {
        Store.Interest i = interest(r.need("interestId"));
        Map<String, Object> info = interestFields(i);
        info.put("contactMobile", i.contactMobile);
        info.put("introduce", i.introduce);
        info.put("interestStartDate", i.interestStartDate);
        info.put("userCount", i.userCount);
        info.put("userId", i.userId);
        List<Map<String, Object>> users = new ArrayList<>();
        for (String userId : i.enrolled) {
            Store.User u = store.usersById.get(userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", u.userId);
            m.put("userName", u.userName);
            m.put("headImg", u.headImg);
            m.put("userMobile", u.mobile);
            users.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("interestInfo", info);
        data.put("interestUserList", users);
        return new Reply(data).top("enrollState", i.enrolled.contains(r.param("userId")));
    }

    /** userId, interestId: enrols the user while places are left and enrolment is open. */
    private Object attendInterest(Request r) {
        Store.User u = user(r.need("userId"));
        Store.Interest i = interest(r.need("interestId"));
        if (i.enrolled.contains(u.userId)) {
            throw new Refusal("您已报名");
        }
        if (i.enrolled.size() >= Integer.parseInt(i.userCount)) {
            throw new Refusal("报名人数已满");
        }
        if (LocalDateTime.parse(i.interestEndDate, MINUTES).isBefore(LocalDateTime.now())) {
            throw new Refusal("报名已截止");
        }
        i.enrolled.add(u.userId);
        return new LinkedHashMap<>();
    }

    /**
     * userId, targetId, type ("4" an activity), content: a comment, kept by type and target for
     * my/my/findComment to list.
     */
    private Object comment(Request r) {
        Store.Comment c = new Store.Comment();
        c.commentId = store.newId();
        c.userId = user(r.need("userId")).userId;
        c.type = r.need("type");
        c.id = r.need("targetId");
        if ("4".equals(c.type)) {
            interest(c.id);
        }
        c.commentContent = r.need("content");
        c.commentDate = LocalDateTime.now().format(MINUTES);
        store.comments.add(c);
        return new LinkedHashMap<>();
    }

    /** The activity the user enrolled in, for an order of it. */
    static Store.Interest enrolledInterest(Store store, String interestId, String userId) {
        Store.Interest i = interest(store, interestId);
        if (!i.enrolled.contains(userId)) {
            throw new Refusal("请先报名");
        }
        return i;
    }

    private Map<String, Object> spotFields(Spot s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("scenicSpotId", s.scenicSpotId);
        m.put("scenicSpotName", s.scenicSpotName);
        m.put("img", server.placeholder);
        m.put("price", s.price);
        m.put("address", s.address);
        m.put("enrollUserCount", s.enrollUserCount);
        m.put("taskStatus", s.taskStatus);
        return m;
    }

    private Map<String, Object> interestFields(Store.Interest i) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("interestId", i.interestId);
        m.put("img", i.img);
        m.put("title", i.title);
        m.put("price", i.price);
        m.put("departure", i.departure);
        m.put("interestEndDate", i.interestEndDate);
        m.put("enrollUserCount", String.valueOf(i.enrolled.size()));
        return m;
    }

    private List<Map<String, Object>> newestFirst(List<Store.Interest> interests) {
        List<Map<String, Object>> list = new ArrayList<>();
        interests.forEach(i -> list.add(0, interestFields(i)));
        return list;
    }

    /** The page'th (from 1; absent means 1) slice of size items. */
    private static <T> List<T> page(List<T> all, String page, int size) {
        int from = Math.max(0, ((page == null ? 1 : Integer.parseInt(page)) - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    /** A time as "yyyy-MM-dd HH:mm", as the app sends it. */
    private static String minutes(String time) {
        try {
            LocalDateTime.parse(time, MINUTES);
            return time;
        } catch (DateTimeParseException e) {
            throw new Refusal("时间格式不正确");
        }
    }

    private Spot spot(String id) {
        return spots.stream().filter(s -> s.scenicSpotId.equals(id)).findFirst()
                .orElseThrow(() -> new Refusal("景区不存在"));
    }

    private Store.Interest interest(String id) {
        return interest(store, id);
    }

    private static Store.Interest interest(Store store, String id) {
        return store.interests.stream().filter(i -> i.interestId.equals(id)).findFirst()
                .orElseThrow(() -> new Refusal("活动不存在"));
    }

    private Store.User user(String userId) {
        Store.User u = store.usersById.get(userId);
        if (u == null) {
            throw new Refusal("用户不存在");
        }
        return u;
    }
}

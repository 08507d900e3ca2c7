package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privino.activity.ContactActivity;
import com.privino.activity.MainActivity;
import com.privino.activity.SayHiWithSnsActivity;
import com.privino.activity.SearchFriendActivity;
import com.privino.activity.SingleChatActivity;
import com.privino.config.CONST;
import com.privino.fragment.TalkFragment;
import com.privino.imageloader.Image_LoaderChat;
import com.privino.message.ActivityChat;
import com.privino.message.ActivityHandleFriend;
import com.privino.message.ActivityMore;
import com.privino.message.ViewPagerActivity;
import com.privino.mine.PersonalDetails;
import com.privino.user.LoginActivity;
import com.privino.utils.PrefsUtil;
import com.sd2w.privino.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stubserver.Store;

public class ChatJobsTest extends JobTestBase {

    /** The phone's notification sound, played when a message comes in. */
    @Before
    public void notificationSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void talkTabListsConversationsDeletesOneAndBadgesFriendRequests() throws IOException {
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        MainActivity loggedOut = start(MainActivity.class, new Intent());
        talkTab(loggedOut).findViewById(R.id.title_right_image_right).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

        String me = signIn("0");
        String friend = newUser("王五");
        call("addFriend", "userId", friend, "targetUserId", me, "content", "加个好友");
        MainActivity main = start(MainActivity.class, new Intent());
        View talk = talkTab(main);
        waitFor(() -> talk.findViewById(R.id.id_handle_friend_yes).getVisibility() == View.VISIBLE);

        call("sendChatMessagesGeneral", "userId", friend, "targetUserId", me, "content", "在吗");
        ListView list = (ListView) talk.findViewById(R.id.id_talk_list);
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("王五", text(row, R.id.id_item_talk_name));
        assertEquals("在吗", text(row, R.id.id_item_talk_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_item_talk_tips).getVisibility());

        menuButton(list, 1, 0).performClick();
        waitFor(() -> list.getChildCount() == 1);
        talk.findViewById(R.id.id_handle_friend).performClick();
        assertEquals(ActivityHandleFriend.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void contactsAreGroupedByPinyinAndOneIsDeletedByLongPress() throws IOException {
        String me = signIn("0");
        String zhang = befriend(me, newUser("张三"));
        befriend(me, newUser("李四"));
        befriend(me, newUser("Amy"));
        ContactActivity contacts = start(ContactActivity.class, new Intent());
        ListView list = (ListView) contacts.findViewById(R.id.id_contact_list);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("A", text(list.getChildAt(0), R.id.id_contact_header_text));
        assertEquals("Amy", text(list.getChildAt(0), R.id.item_contact_name));
        assertEquals("李四", text(list.getChildAt(1), R.id.item_contact_name));
        assertEquals("张三", text(list.getChildAt(2), R.id.item_contact_name));

        View bar = contacts.findViewById(R.id.id_contact_bar);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals("Z", text(contacts.getWindow().getDecorView(), R.id.id_contact_pop));

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent chat = nextStarted(contacts);
        assertEquals(zhang, chat.getStringExtra("userPid"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertFalse(server.store().friendsOf(me).contains(zhang));
    }

    @Test
    public void searchFindsAUserAndSendsAFriendRequest() throws IOException {
        String me = signIn("0");
        String target = newUser("赵六");
        SearchFriendActivity search = start(SearchFriendActivity.class, new Intent());
        EditText edit = (EditText) search.findViewById(R.id.id_friend_edit);
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        edit.setText("赵六");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.id_friend_list);
        waitFor(() -> "赵六".equals(text(list.getChildAt(0), R.id.id_item_friend_text)));
        assertNull(ShadowToast.getLatestToast());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = nextStarted(search);
        assertEquals(PersonalDetails.class.getName(), profile.getComponent().getClassName());
        assertEquals(target, profile.getStringExtra("contactId"));

        SayHiWithSnsActivity hi = start(SayHiWithSnsActivity.class, new Intent().putExtra("contactId", target));
        hi.findViewById(R.id.title_right_text).performClick();
        waitFor(hi::isFinishing);
        Store.FriendRequest request = server.store().friendRequests.get(server.store().friendRequests.size() - 1);
        assertEquals(me, request.userId);
        assertEquals(target, request.targetUserId);
        assertEquals("我是", request.content);
    }

    @Test
    public void friendRequestsAreAcceptedAndRejected() throws IOException {
        String me = signIn("0");
        String first = newUser("钱一");
        String second = newUser("孙二");
        call("addFriend", "userId", first, "targetUserId", me, "content", "我是钱一");
        call("addFriend", "userId", second, "targetUserId", me, "content", "我是孙二");
        ActivityHandleFriend requests = start(ActivityHandleFriend.class, new Intent());
        ListView list = (ListView) requests.findViewById(R.id.id_talk_list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("我是钱一", text(list.getChildAt(0), R.id.id_item_talk_content));

        menuButton(list, 0, 1).performClick();
        waitFor(() -> list.getChildCount() == 1);
        menuButton(list, 0, 0).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertTrue(server.store().friendsOf(me).contains(first));
        assertFalse(server.store().friendsOf(me).contains(second));

        ContactActivity contacts = start(ContactActivity.class, new Intent());
        ListView contactList = (ListView) contacts.findViewById(R.id.id_contact_list);
        waitFor(() -> contactList.getChildCount() == 1);
        assertEquals("钱一", text(contactList.getChildAt(0), R.id.item_contact_name));
    }

    @Test
    public void chatSendsTextEmojiAndPicturesAndReceivesByPush() throws IOException {
        String me = signIn("0");
        String friend = newUser("周七");
        ActivityController<ActivityChat> controller = Robolectric.buildActivity(ActivityChat.class, new Intent()
                .putExtra("userPid", friend).putExtra("userName", "周七").putExtra("headImg", "")).setup();
        ActivityChat chat = controller.get();
        ListView list = ((com.privino.refresh.PullToRefreshListView) chat.findViewById(R.id.chat_listview)).getRefreshableView();

        type(chat, R.id.id_chat_msg_edit, "你好");
        chat.findViewById(R.id.id_chat_msg_emoj).performClick();
        ViewGroup pages = (ViewGroup) chat.findViewById(R.id.id_msg_emoj_view);
        waitFor(() -> pages.getChildCount() > 0);
        GridView emoji = (GridView) pages.getChildAt(0);
        emoji.performItemClick(null, 0, 0);
        chat.findViewById(R.id.id_chat_msg_send).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("你好[微笑]", pushed(friend).get("content"));
        Spanned shown = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.item_chat_text_msg_content)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);

        GridView more = (GridView) chat.findViewById(R.id.id_msg_more_grid);
        more.performItemClick(null, 0, 0);
        Intent gallery = nextStarted(chat);
        assertEquals(Image_LoaderChat.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(List.of(picture(), picture()));
        shadowOf(chat).receiveResult(gallery, 1, new Intent().putStringArrayListExtra("imagePath", picked));
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("3", pushed(friend).get("fromType"));
        list.getChildAt(1).performClick();
        Intent full = nextStarted(chat);
        ViewPagerActivity pictures = start(ViewPagerActivity.class, full);
        assertEquals(2, ((android.support.v4.view.ViewPager) pictures.findViewById(R.id.id_view_pager)).getAdapter().getCount());

        more.performItemClick(null, 1, 1);
        Intent camera = nextStarted(chat);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> list.getChildCount() == 3);

        call("sendChatMessagesGeneral", "userId", friend, "targetUserId", me, "content", "收到");
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("收到", text(list.getChildAt(3), R.id.item_chat_text_msg_content));
        controller.pause().stop().destroy();

        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        ListView talks = (ListView) talkTab(start(MainActivity.class, new Intent())).findViewById(R.id.id_talk_list);
        waitFor(() -> talks.getChildCount() == 2);
        assertEquals("收到", text(talks.getChildAt(1), R.id.id_item_talk_content));
    }

    @Test
    public void secondChatScreenSendsTextAndPlaceholderScreensShowTheirTitles() {
        signIn("0");
        String friend = newUser("吴八");
        SingleChatActivity chat = start(SingleChatActivity.class, new Intent()
                .putExtra("contact_id", friend).putExtra("contact_name", "吴八"));
        assertEquals("吴八", text(chat.getWindow().getDecorView(), R.id.title_middle_text));
        type(chat, R.id.id_chat_msg_edit, "晚上好");
        chat.findViewById(R.id.id_chat_msg_send).performClick();
        waitFor(() -> server.store().pushes.containsKey(friend));
        assertEquals("晚上好", pushed(friend).get("content"));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        assertEquals("晚上好", text(list, R.id.item_chat_text_msg_content));

        String[] titles = {"朋友圈", "移动会议", "创建群"};
        for (int code = 1; code <= 3; code++) {
            ActivityMore more = start(ActivityMore.class, new Intent().putExtra("code", code));
            assertEquals(titles[code - 1], text(more.getWindow().getDecorView(), R.id.title_middle_text));
        }
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCB3UNq9AAAAABJRU5ErkJggg==");

    /** A picture file on the phone, as the gallery hands it over. */
    private static String picture() throws IOException {
        File file = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), PNG);
        return file.getAbsolutePath();
    }

    /** A user registered on the server under the given name; returns the userId. */
    private static String newUser(String name) {
        String id = server.addUser(newMobile(), PASSWORD, "0");
        server.store().usersById.get(id).userName = name;
        return id;
    }

    private static String befriend(String me, String other) throws IOException {
        call("addFriend", "userId", other, "targetUserId", me, "content", "");
        call("handleFriendRequest", "userId", me, "friendRequestId",
                server.store().friendRequests.get(server.store().friendRequests.size() - 1).id, "status", "1");
        return other;
    }

    /** Calls a chat endpoint as another user's phone would; it must succeed. */
    private static void call(String name, String... params) throws IOException {
        StringBuilder url = new StringBuilder("http://" + server.address() + "/biz-ws-deploy/service/chat/friend/" + name);
        for (int i = 0; i < params.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"000000\""));
    }

    /** The fields of the last message the server keeps for the user's push. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> pushed(String userId) {
        List<Map<String, Object>> waiting = server.store().pushes.get(userId);
        return (Map<String, Object>) waiting.get(waiting.size() - 1).get("extras");
    }

    private static View talkTab(MainActivity main) {
        main.findViewById(R.id.tab_talk).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TalkFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("the Talk tab is not shown");
    }

    /** The button of the swipe menu of the list's row. */
    private static View menuButton(ListView list, int row, int button) {
        return ((ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1)).getChildAt(button);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

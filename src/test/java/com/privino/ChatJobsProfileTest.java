/*
 * Robolectric tests that drive the Talk tab, contacts, friend search, same-city and chat screens
 * against the stub server. Each test signs in, creates users and friendships through call and the
 * server store, starts an activity, waits with waitFor for its views to update, then checks rows
 * and the intents it started. The helpers at the end edit stored users, make friendships, write
 * picture files and open the Talk tab.
 */
package com.privino;

import static com.privino.ChatJobsTest.call;
import static com.privino.ChatJobsTest.menuButton;
import static com.privino.ChatJobsTest.newUser;
import static com.privino.ChatJobsTest.pushed;
import static com.privino.ChatJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privino.activity.ContactActivity;
import com.privino.activity.MainActivity;
import com.privino.activity.SayHiWithSnsActivity;
import com.privino.activity.SearchFriendActivity;
import com.privino.config.CONST;
import com.privino.fragment.TalkFragment;
import com.privino.imageloader.Image_LoaderChat;
import com.privino.dbchat.ChatRecord;
import com.privino.message.ActivityChat;
import com.privino.message.ActivityCityFriend;
import com.privino.message.ActivityHandleFriend;
import com.privino.message.ViewPagerActivity;
import com.privino.mine.PersonalDetails;
import com.privino.refresh.PullToRefreshListView;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import stubserver.Store;

/**
 * The Talk tab's screens that open the profile screen (mine/PersonalDetails), so they join the
 * build with it; test-excluded in the pom until then.
 */
public class ChatJobsProfileTest extends JobTestBase {

    /** The phone's notification sound, played when a message comes in. */
    @Before
    public void notificationSound() {
        // Registers the default notification sound as a known data source with ShadowMediaPlayer
        // before each test, so the shadow player can take it when the app plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void talkTabListsConversationsDeletesOneAndBadgesFriendRequests() throws IOException {
        // The first-start flag is set before MainActivity is created, so this run is not treated
        // as the app's first start.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        MainActivity loggedOut = start(MainActivity.class, new Intent());
        // No one is signed in yet, so the Talk tab's right title button must lead to
        // LoginActivity.
        talkTab(loggedOut).findViewById(R.id.title_right_image_right).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

        String me = signIn("0");
        String friend = newUser("王五");
        // A friend request from the new user to me. The Talk tab must show its accept button once
        // the tab loads.
        call("addFriend", "userId", friend, "targetUserId", me, "content", "加个好友");
        MainActivity main = start(MainActivity.class, new Intent());
        View talk = talkTab(main);
        waitFor(() -> talk.findViewById(R.id.id_handle_friend_yes).getVisibility() == View.VISIBLE);

        call("sendChatMessagesGeneral", "userId", friend, "targetUserId", me, "content", "在吗");
        ListView list = (ListView) talk.findViewById(R.id.id_talk_list);
        // The new conversation is read from child 1, and its unread tip must be visible.
        waitFor(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        assertEquals("王五", text(row, R.id.id_item_talk_name));
        assertEquals("在吗", text(row, R.id.id_item_talk_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.id_item_talk_tips).getVisibility());

        // Pressing row 1's first menu button must leave one child, so that button removes the
        // conversation.
        menuButton(list, 1, 0).performClick();
        waitFor(() -> list.getChildCount() == 1);
        talk.findViewById(R.id.id_handle_friend).performClick();
        assertEquals(ActivityHandleFriend.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void contactsAreGroupedByPinyinAndOneIsDeletedByLongPress() throws IOException {
        String me = signIn("0");
        // befriend returns the new user's id, which is kept for the chat and deletion checks
        // below.
        String zhang = befriend(me, newUser("张三"));
        befriend(me, newUser("李四"));
        befriend(me, newUser("Amy"));
        ContactActivity contacts = start(ContactActivity.class, new Intent());
        ListView list = (ListView) contacts.findViewById(R.id.id_contact_list);
        // The three friends come back with Amy under A first, then the two Chinese names in pinyin
        // order, li before zhang.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("A", text(list.getChildAt(0), R.id.id_contact_header_text));
        assertEquals("Amy", text(list.getChildAt(0), R.id.item_contact_name));
        assertEquals("李四", text(list.getChildAt(1), R.id.item_contact_name));
        assertEquals("张三", text(list.getChildAt(2), R.id.item_contact_name));

        View bar = contacts.findViewById(R.id.id_contact_bar);
        // A y of 25.5/27 of the bar's height falls in row 25 by RightLetterBar's scaling, so the
        // popup must show Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals("Z", text(contacts.getWindow().getDecorView(), R.id.id_contact_pop));

        // Position 2 is the third friend, and the chat intent must carry that friend's id as
        // userPid.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent chat = nextStarted(contacts);
        assertEquals(zhang, chat.getStringExtra("userPid"));

        // A long press on the same row followed by confirming the dialog must remove the friend
        // from the list and from the store.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertFalse(server.store().friendsOf(me).contains(zhang));
    }

    @Test
    public void searchFindsAUserAndOpensTheProfile() throws IOException {
        signIn("0");
        String target = newUser("钱七");
        SearchFriendActivity search = start(SearchFriendActivity.class, new Intent());
        EditText edit = (EditText) search.findViewById(R.id.id_friend_edit);
        // A search made of spaces runs first. The toast check below proves that neither search
        // showed a toast.
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        edit.setText("钱七");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = (ListView) search.findViewById(R.id.id_friend_list);
        waitFor(() -> "钱七".equals(text(list.getChildAt(0), R.id.id_item_friend_text)));
        assertNull(ShadowToast.getLatestToast());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent profile = nextStarted(search);
        assertEquals(PersonalDetails.class.getName(), profile.getComponent().getClassName());
        assertEquals(target, profile.getStringExtra("contactId"));
        // The profile is started from the very intent the search produced. Its attention button
        // must open the greeting screen for the same contactId.
        PersonalDetails details = start(PersonalDetails.class, profile);
        details.findViewById(R.id.attention).performClick();
        Intent sayHi = nextStarted(details);
        assertEquals(SayHiWithSnsActivity.class.getName(), sayHi.getComponent().getClassName());
        assertEquals(target, sayHi.getStringExtra("contactId"));
    }

    @Test
    public void usersInTheSameCityComePageByPage() {
        String me = signIn("0");
        // Me plus 12 users share one city, and one more user has none. The first page is expected
        // to hold 10 rows.
        inXian(me);
        for (int i = 0; i < 12; i++) {
            inXian(newUser("同城" + i));
        }
        newUser("外地人");
        ActivityCityFriend city = start(ActivityCityFriend.class, new Intent());
        ListView list = (ListView) city.findViewById(R.id.listview_user);
        waitFor(() -> list.getChildCount() == 10);
        assertEquals("陕西省西安市", text(list.getChildAt(0), R.id.tvAddress));

        ScrollView scroller = (ScrollView) city.findViewById(R.id.id_similar_scroll);
        // Scrolling to the content's height and calling onScrollerLoading stand in for reaching
        // the bottom. The second page must bring the list to exactly 12 rows.
        scroller.scrollTo(0, scroller.getChildAt(0).getHeight());
        city.onScrollerLoading();
        waitFor(() -> list.getChildCount() == 12);
        settle();
        assertEquals(12, list.getAdapter().getCount());
        // Position 11 is the last of the 12 rows, and clicking it must open a profile.
        list.performItemClick(list.getChildAt(11), 11, 11);
        assertEquals(PersonalDetails.class.getName(), nextStarted(city).getComponent().getClassName());
    }

    @Test
    public void chatSendsTextEmojiAndPicturesAndReceivesByPush() throws IOException {
        String me = signIn("0");
        String friend = newUser("周七");
        ActivityController<ActivityChat> controller = Robolectric.buildActivity(ActivityChat.class, new Intent()
                .putExtra("userPid", friend).putExtra("userName", "周七").putExtra("headImg", "")).setup();
        ActivityChat chat = controller.get();
        // The chat rows live in the ListView wrapped by the pull-to-refresh view.
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.chat_listview)).getRefreshableView();

        type(chat, R.id.id_chat_msg_edit, "你好");
        chat.findViewById(R.id.id_chat_msg_emoj).performClick();
        ViewGroup pages = (ViewGroup) chat.findViewById(R.id.id_msg_emoj_view);
        waitFor(() -> pages.getChildCount() > 0);
        GridView emoji = (GridView) pages.getChildAt(0);
        emoji.performItemClick(null, 0, 0);
        // The first message is the typed text plus emoji 0, sent together. Its row must hold
        // exactly one ImageSpan.
        chat.findViewById(R.id.id_chat_msg_send).performClick();
        type(chat, R.id.id_chat_msg_edit, "再见]");
        ((EditText) chat.findViewById(R.id.id_chat_msg_edit)).setSelection(3);
        // With the cursor after the third character, clicking grid item 20 must leave only the
        // first two characters. Both the push and the second row check that text.
        emoji.performItemClick(null, 20, 20);
        chat.findViewById(R.id.id_chat_msg_send).performClick();
        waitFor(() -> list.getChildCount() == 2 && "再见".equals(pushed(friend).get("content")));
        Spanned shown = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.item_chat_text_msg_content)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
        assertEquals("再见", text(list.getChildAt(1), R.id.item_chat_text_msg_content));

        GridView more = (GridView) chat.findViewById(R.id.id_msg_more_grid);
        more.performItemClick(null, 0, 0);
        Intent gallery = nextStarted(chat);
        assertEquals(Image_LoaderChat.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(List.of(picture(), picture()));
        // Two picked files come back as the gallery's result. The list must reach three rows, and
        // the friend's last push must have fromType 3.
        shadowOf(chat).receiveResult(gallery, 1, new Intent().putStringArrayListExtra("imagePath", picked));
        waitFor(() -> list.getChildCount() == 3 && "3".equals(pushed(friend).get("fromType")));
        // Tapping the picture row opens the pager, which must hold one page per picked file.
        list.getChildAt(2).performClick();
        Intent full = nextStarted(chat);
        ViewPagerActivity pictures = start(ViewPagerActivity.class, full);
        assertEquals(2, ((ViewPager) pictures.findViewById(R.id.id_view_pager)).getAdapter().getCount());

        more.performItemClick(null, 1, 1);
        Intent camera = nextStarted(chat);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the picture to the EXTRA_OUTPUT path itself, as the camera app would,
        // before returning RESULT_OK.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        // The list no longer shows every row at once, so rows are counted and read off its adapter.
        int around = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // around + 4 counts four messages: text with emoji, plain text, the gallery pictures and
        // the camera picture.
        waitFor(() -> list.getAdapter().getCount() == around + 4);

        // Another app sends the chat screen's broadcast.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ActivityChat.MESSAGE_RECEIVED_ACTION)
                .putExtra("fromId", friend).putExtra("toId", me).putExtra("content", "假的").putExtra("fromType", "1"));
        waitFor(() -> true);
        // The count is unchanged after the broadcast, so it added no row.
        assertEquals(around + 4, list.getAdapter().getCount());
        call("sendChatMessagesGeneral", "userId", friend, "targetUserId", me, "content", "收到");
        waitFor(() -> list.getAdapter().getCount() == around + 5);
        // A message sent through the server must add a fifth row. Its record sits after the header
        // views at index 4.
        assertEquals("收到", ((ChatRecord) list.getAdapter().getItem(list.getHeaderViewsCount() + 4)).getFromContent());
        // The chat screen is torn down before MainActivity starts again.
        controller.pause().stop().destroy();

        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        ListView talks = (ListView) talkTab(start(MainActivity.class, new Intent())).findViewById(R.id.id_talk_list);
        waitFor(() -> talks.getChildCount() == 2);
        // The conversation row must now show the last received message as its content.
        assertEquals("收到", text(talks.getChildAt(1), R.id.id_item_talk_content));
    }

    /**
     * These bytes are written into every picture file this class creates, both gallery picks and
     * camera output.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCB3UNq9AAAAABJRU5ErkJggg==");

    /** A picture file on the phone, as the gallery hands it over. */
    private static String picture() throws IOException {
        // The file goes in the app's cache directory, and its absolute path is what the gallery
        // result carries.
        File file = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), PNG);
        return file.getAbsolutePath();
    }

    private static void inXian(String userId) {
        // Province, city and userSex are set directly on the stub store's user record, with no
        // request to the server.
        Store.User u = server.store().usersById.get(userId);
        u.province = "陕西省";
        u.city = "西安市";
        u.userSex = "1";
    }

    private static String befriend(String me, String other) throws IOException {
        // The request from other to me is accepted as me by taking the newest request in the
        // store. This relies on no other request being added between the two calls.
        call("addFriend", "userId", other, "targetUserId", me, "content", "");
        call("handleFriendRequest", "userId", me, "friendRequestId",
                server.store().friendRequests.get(server.store().friendRequests.size() - 1).id, "status", "1");
        return other;
    }

    private static View talkTab(MainActivity main) {
        // Running the main looper lets the tab switch finish. The view of the first TalkFragment
        // found is returned, and the test fails if there is none.
        main.findViewById(R.id.tab_talk).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TalkFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("the Talk tab is not shown");
    }
}

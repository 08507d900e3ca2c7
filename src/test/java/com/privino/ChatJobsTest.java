/*
 * Drives the Talk tab's screens under Robolectric against the shared stub server and checks what
 * reaches the server's store. Each test signs the app in as a fresh person, registers other users
 * with newUser, and may act for them through call, which hits the chat friend endpoints directly
 * as another phone would. Screens are started with intents, their buttons clicked, and waitFor
 * runs the main looper until the server's replies have changed the views. The helpers below reach
 * into view trees by child index and into the server's push records, so they assume the layouts
 * and store shapes these tests use.
 */
package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privino.activity.SayHiWithSnsActivity;
import com.privino.activity.SingleChatActivity;
import com.privino.message.ActivityHandleFriend;
import com.privino.message.ActivityMore;
import com.sd2w.privino.R;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** The Talk tab's screens that are in the build; ChatJobsProfileTest holds those that open the profile screen. */
public class ChatJobsTest extends JobTestBase {

    @Test
    public void friendRequestIsSentFromTheProfile() throws IOException {
        // Person type "0"; the returned id is what the server must record as the sender.
        String me = signIn("0");
        String target = newUser("赵六");
        // The contactId extra names the user the greeting goes to.
        SayHiWithSnsActivity hi = start(SayHiWithSnsActivity.class, new Intent().putExtra("contactId", target));
        // Clicking the title bar's right text sends the request; the screen finishing is the only
        // sign the test waits on.
        hi.findViewById(R.id.title_right_text).performClick();
        waitFor(hi::isFinishing);
        // The store is shared by every test in the class, so this takes the last request in the
        // list, the one this click is expected to have added.
        Store.FriendRequest request = server.store().friendRequests.get(server.store().friendRequests.size() - 1);
        assertEquals(me, request.userId);
        assertEquals(target, request.targetUserId);
        // No text is typed, so the content checked is whatever the screen sends by itself.
        assertEquals("我是", request.content);
    }

    @Test
    public void friendRequestsAreAcceptedAndRejected() throws IOException {
        String me = signIn("0");
        String first = newUser("钱一");
        String second = newUser("孙二");
        // Both requests name me as target and are sent as the other users, so they arrive as
        // incoming requests for the signed-in user.
        call("addFriend", "userId", first, "targetUserId", me, "content", "我是钱一");
        call("addFriend", "userId", second, "targetUserId", me, "content", "我是孙二");
        ActivityHandleFriend requests = start(ActivityHandleFriend.class, new Intent());
        ListView list = (ListView) requests.findViewById(R.id.id_talk_list);
        // Waiting on child count waits for the server's reply to fill the list; rows follow the
        // order the requests were sent.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("我是钱一", text(list.getChildAt(0), R.id.id_item_talk_content));

        // Button 1 of row 0 acts on the first request, which the assertions below show ends as a
        // friend; its row goes away and the second request moves up to row 0.
        menuButton(list, 0, 1).performClick();
        waitFor(() -> list.getChildCount() == 1);
        // Button 0 on the request now at row 0 removes it without making the sender a friend.
        menuButton(list, 0, 0).performClick();
        waitFor(() -> list.getChildCount() == 0);
        assertTrue(server.store().friendsOf(me).contains(first));
        assertFalse(server.store().friendsOf(me).contains(second));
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
        // The server keeps pushes per receiving userId, so a key for the friend appears once the
        // message has been forwarded.
        waitFor(() -> server.store().pushes.containsKey(friend));
        assertEquals("晚上好", pushed(friend).get("content"));
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // findViewById on the list returns the first row holding that id, here the message just
        // sent.
        assertEquals("晚上好", text(list, R.id.item_chat_text_msg_content));

        String[] titles = {"朋友圈", "移动会议", "创建群"};
        // Codes run 1 to 3 and index titles at code - 1; for example code 2 must show titles[1].
        for (int code = 1; code <= 3; code++) {
            ActivityMore more = start(ActivityMore.class, new Intent().putExtra("code", code));
            assertEquals(titles[code - 1], text(more.getWindow().getDecorView(), R.id.title_middle_text));
        }
    }

    /** A user registered on the server under the given name; returns the userId. */
    static String newUser(String name) {
        // Type "0" makes a person; a fresh mobile keeps the account apart from every other test's.
        String id = server.addUser(newMobile(), PASSWORD, "0");
        // The name is set straight on the server's record, so later replies about this user carry
        // it.
        server.store().usersById.get(id).userName = name;
        return id;
    }

    /** Calls a chat endpoint as another user's phone would; it must succeed. */
    static void call(String name, String... params) throws IOException {
        StringBuilder url = new StringBuilder("http://" + server.address() + "/biz-ws-deploy/service/chat/friend/" + name);
        // params come as name, value pairs, so i steps by two; an odd count throws
        // ArrayIndexOutOfBoundsException on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            // The first pair gets '?', later ones '&'; values are UTF-8 URL-encoded so Chinese
            // text survives, names are appended as given.
            url.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        // The reply counts as a success only if its body holds the quoted code "000000"; an HTTP
        // error status makes getInputStream throw instead.
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"000000\""));
    }

    /** The fields of the last message the server keeps for the user's push. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> pushed(String userId) {
        // Callers wait for the user's key first; with no entry the list is null and the next line
        // throws.
        List<Map<String, Object>> waiting = server.store().pushes.get(userId);
        // Only the last queued push is read, and of it only the "extras" map.
        return (Map<String, Object>) waiting.get(waiting.size() - 1).get("extras");
    }

    /** The button of the swipe menu of the list's row. */
    static View menuButton(ListView list, int row, int button) {
        // Child 1 of the row is taken as the swipe menu and its children as the buttons in order,
        // so a change of row layout breaks this lookup.
        return ((ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1)).getChildAt(button);
    }

    static String text(View parent, int id) {
        // The view with the id must be a TextView, or the cast throws ClassCastException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

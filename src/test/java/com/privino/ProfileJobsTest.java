/*
 * Opens PersonalDetails with different mixes of the boolean extras flag, flag1, flag2 and flag3,
 * plus contactId and phone, and checks which buttons and rows each mix shows. With no extras the
 * page belongs to the signed-in user: it shows the name, the id line, three counters, the video
 * list and the MineCode card. Every other case points at a second user created up front, whom the
 * store already records as following the signed-in user. The checks run in order, because the
 * follow made on the first page feeds the counters read on the own page.
 */
package com.privino;

import static com.privino.SettingsJobsTest.text;
import static com.privino.SettingsJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.privino.activity.SayHiWithSnsActivity;
import com.privino.mine.MineCode;
import com.privino.mine.MyVideoList;
import com.privino.mine.PersonalDetails;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

/** The profile page; in the build once MyVideoList and MineActivity, which it opens, compile. */
public class ProfileJobsTest extends JobTestBase {

    @Test
    public void profilePageOfOneselfAndOfAnotherUserWithTheButtonsItsFlagsChoose() throws Exception {
        String otherMobile = newMobile();
        String other = server.addUser(otherMobile, PASSWORD, "0");
        String userId = signIn("0");
        // Two videos are audited as approved and one is left unaudited, which is why the first
        // counter later reads 2 rather than 3.
        server.audit(server.addVideo(userId, "晨跑"), true);
        server.audit(server.addVideo(userId, "夜跑"), true);
        server.addVideo(userId, "还在审核");
        // This relation, together with the follow made through the author page below, gives the
        // signed-in user one relation in each direction, so two of the counters read 1.
        server.store().attentions.computeIfAbsent(other, k -> new HashSet<>()).add(userId);
        // With flag1 and a contactId, the attention button follows the contact, and the success
        // toast confirms the follow reached the server.
        PersonalDetails author = start(PersonalDetails.class, new Intent().putExtra("flag1", true).putExtra("contactId", other));
        author.findViewById(R.id.attention).performClick();
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        PersonalDetails own = start(PersonalDetails.class, new Intent());
        own.findViewById(R.id.video_list_layout).performClick();
        waitFor(() -> user().getMobile().equals(text(own, R.id.name_tv)));
        // The id line is a fixed prefix followed by the user's own id.
        assertEquals("爱玩号：" + userId, text(own, R.id.id_tv));
        assertEquals(Arrays.asList("2", "1", "1"), Arrays.asList(text(own, R.id.tv1), text(own, R.id.tv2), text(own, R.id.tv3)));
        // On one's own page the attention button is hidden.
        assertFalse(own.findViewById(R.id.attention).isShown());
        own.findViewById(R.id.video_list_layout).performClick();
        Intent videos = nextStarted(own);
        assertEquals(MyVideoList.class.getName(), videos.getComponent().getClassName());
        assertEquals(userId, videos.getStringExtra("userId"));
        own.findViewById(R.id.mine_code_iv).performClick();
        Intent card = nextStarted(own);
        assertEquals(MineCode.class.getName(), card.getComponent().getClassName());
        assertEquals(user().getMobile(), text(start(MineCode.class, card), R.id.name_tv));
        // qrText decodes the code image handed to MineCode, and the result must be the user's id.
        assertEquals(userId, qrText(card.getStringExtra("codeImg")));

        // flag alone opens another user's page: the attention button reads as add-friend, the
        // phone row is hidden, the video row gives a no-videos toast, and the button starts
        // SayHiWithSnsActivity for that contact.
        PersonalDetails found = start(PersonalDetails.class, new Intent().putExtra("flag", true)
                .putExtra("contactId", other));
        waitFor(() -> otherMobile.equals(text(found, R.id.name_tv)));
        assertEquals("加为好友", text(found, R.id.attention));
        assertFalse(found.findViewById(R.id.phone_layout).isShown());
        found.findViewById(R.id.video_list_layout).performClick();
        assertEquals("没有视频信息", ShadowToast.getTextOfLatestToast());
        found.findViewById(R.id.attention).performClick();
        Intent hi = nextStarted(found);
        assertEquals(SayHiWithSnsActivity.class.getName(), hi.getComponent().getClassName());
        assertEquals(other, hi.getStringExtra("contactId"));

        // Adding flag3 and phone to flag, as MineClient does, shows the phone row with the number
        // passed in.
        PersonalDetails client = start(PersonalDetails.class, new Intent().putExtra("flag", true)
                .putExtra("flag3", true).putExtra("contactId", other).putExtra("phone", otherMobile));
        assertEquals(otherMobile, ((TextView) client.findViewById(R.id.phone_tv)).getText().toString());
        assertTrue(client.findViewById(R.id.phone_layout).isShown());

        // With flag2 the contact is treated as a friend, and the attention button stays hidden.
        PersonalDetails friend = start(PersonalDetails.class, new Intent().putExtra("flag2", true)
                .putExtra("contactId", other));
        waitFor(() -> otherMobile.equals(text(friend, R.id.name_tv)));
        assertFalse(friend.findViewById(R.id.attention).isShown());
    }
}

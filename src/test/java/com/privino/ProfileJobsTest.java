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
import com.privino.mine.PersonalDetails;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The profile page; in the build once MyVideoList and MineActivity, which it opens, compile. */
public class ProfileJobsTest extends JobTestBase {

    @Test
    public void profilePageOfOneselfAndOfAnotherUserWithTheButtonsItsFlagsChoose() {
        String otherMobile = newMobile();
        String other = server.addUser(otherMobile, PASSWORD, "0");
        String userId = signIn("0");
        PersonalDetails own = start(PersonalDetails.class, new Intent());
        waitFor(() -> user().getMobile().equals(text(own, R.id.name_tv)));
        assertEquals("爱玩号：" + userId, text(own, R.id.id_tv));
        assertFalse(own.findViewById(R.id.attention).isShown());
        own.findViewById(R.id.video_list_layout).performClick();
        assertEquals("没有视频信息", ShadowToast.getTextOfLatestToast());
        own.findViewById(R.id.mine_code_iv).performClick();
        Intent card = nextStarted(own);
        assertEquals(MineCode.class.getName(), card.getComponent().getClassName());
        assertEquals(user().getMobile(), card.getStringExtra("name"));

        PersonalDetails found = start(PersonalDetails.class, new Intent().putExtra("flag", true)
                .putExtra("contactId", other));
        waitFor(() -> otherMobile.equals(text(found, R.id.name_tv)));
        assertEquals("加为好友", text(found, R.id.attention));
        assertFalse(found.findViewById(R.id.phone_layout).isShown());
        found.findViewById(R.id.attention).performClick();
        Intent hi = nextStarted(found);
        assertEquals(SayHiWithSnsActivity.class.getName(), hi.getComponent().getClassName());
        assertEquals(other, hi.getStringExtra("contactId"));

        PersonalDetails client = start(PersonalDetails.class, new Intent().putExtra("flag", true)
                .putExtra("flag3", true).putExtra("contactId", other).putExtra("phone", otherMobile));
        assertEquals(otherMobile, ((TextView) client.findViewById(R.id.phone_tv)).getText().toString());
        assertTrue(client.findViewById(R.id.phone_layout).isShown());

        PersonalDetails friend = start(PersonalDetails.class, new Intent().putExtra("flag2", true)
                .putExtra("contactId", other));
        waitFor(() -> otherMobile.equals(text(friend, R.id.name_tv)));
        assertFalse(friend.findViewById(R.id.attention).isShown());
    }
}

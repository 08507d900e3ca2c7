/*
 * Robolectric test of a user's own activity list and of one activity's participants. The data goes
 * into the stub server store through TravelJobsTest.publish, and the app's screens are then driven
 * from intent to intent.
 */
package com.privino;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.privino.mine.MineActivity;
import com.privino.mine.MineActivtiyInfo;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** A user's activities; in the build once MineActivtiyInfo, which opens PersonalDetails, compiles. */
public class TravelMineJobsTest extends JobTestBase {

    @Test
    public void aUsersActivitiesAndOneWithItsParticipants() {
        // Three activities are published, two by the signed-in organiser and one by another user;
        // only the newer one gets a participant.
        String organiser = signIn("0");
        TravelJobsTest.publish(organiser, "城墙骑行");
        Store.Interest newer = TravelJobsTest.publish(organiser, "终南山露营");
        TravelJobsTest.publish(server.addUser(newMobile(), PASSWORD, "0"), "别人的活动");
        String mobile = newMobile();
        String participant = server.addUser(mobile, PASSWORD, "0");
        newer.enrolled.add(participant);
        MineActivity mine = start(MineActivity.class, new Intent().putExtra("userId", organiser));
        ListView list = (ListView) mine.findViewById(R.id.mListView);
        // Only the organiser's two activities are listed, and the adapter may still be null, so
        // that is checked before counting.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The list is newest first, so the older activity sits at row 1 and row 0 opens the newer.
        assertEquals("城墙骑行", TravelJobsTest.text(list.getAdapter().getView(1, null, list), R.id.id_item_travel_name));
        list.performItemClick(null, 0, 0);
        Intent open = nextStarted(mine);
        assertEquals(newer.interestId, open.getStringExtra("activity_id"));

        MineActivtiyInfo info = start(MineActivtiyInfo.class, open);
        GridView users = (GridView) info.findViewById(R.id.gridView);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        assertEquals("终南山露营", TravelJobsTest.text(info, R.id.id_interest_name));
        // The participant's grid cell shows the participant's mobile in its name field.
        assertEquals(mobile, TravelJobsTest.text(users.getAdapter().getView(0, null, users), R.id.name_tv));
        users.performItemClick(null, 0, 0);
        Intent details = nextStarted(info);
        // Tapping a participant starts a screen carrying the participant's id and mobile.
        assertEquals(participant, details.getStringExtra("contactId"));
        assertEquals(mobile, details.getStringExtra("phone"));
        info.findViewById(R.id.id_interest_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The call dials the activity's contactMobile, not the participant's mobile.
        assertEquals(Uri.parse("tel:" + newer.contactMobile), nextStarted(info).getData());
    }
}

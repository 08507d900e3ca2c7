package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privino.activity.BuildJourneyUi;
import com.privino.activity.HotSceneryActivity;
import com.privino.activity.SceneryInfoActivity;
import com.privino.activity.SceneryTaskUi;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stubserver.Store;

/** The picked pictures are shown through ImageView.setImageURI, which needs the real decoder. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostGeocoder.class)
public class TravelJobsTest extends JobTestBase {

    @Test
    public void hotSpotsOpenASpotAndItsTask() {
        HotSceneryActivity hot = start(HotSceneryActivity.class, new Intent());
        ListView list = (ListView) hot.findViewById(R.id.id_scenery_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("华山", text(list.getAdapter().getView(0, null, list), R.id.id_item_scenery_name));
        list.performItemClick(null, 0, 0);
        SceneryInfoActivity info = start(SceneryInfoActivity.class, nextStarted(hot));
        waitFor(() -> "华山".equals(text(info, R.id.id_scenery_info_name)));
        assertEquals("陕西省渭南市华阴市", text(info, R.id.id_scenery_info_address));

        info.findViewById(R.id.id_scenery_info_task).performClick();
        SceneryTaskUi task = start(SceneryTaskUi.class, nextStarted(info));
        LinearLayout wrap = (LinearLayout) task.findViewById(R.id.id_scenery_task_wrap);
        waitFor(() -> wrap.getChildCount() == 2);
        assertEquals("推荐5位好友报名华山游，本人门票全免", text(task, R.id.id_scenery_task_name));
        assertEquals("139****2001 已推荐 5 人", ((TextView) wrap.getChildAt(0)).getText().toString());
        task.findViewById(R.id.title_left_image).performClick();
        assertTrue(task.isFinishing());
    }

    @Test
    public void verifiedUserPublishesAnActivityWithTimesAndACroppedPicture() throws IOException {
        String userId = verifiedSignIn();
        BuildJourneyUi build = start(BuildJourneyUi.class, new Intent());
        type(build, R.id.id_journey_title_edit, "周末华山夜爬");
        type(build, R.id.id_journey_intro_edit, "夜爬华山看日出");
        pickTime(build, R.id.id_journey_time_text, 2030, 6, 1, 20, 30);
        pickTime(build, R.id.id_journey_deadline_time_text, 2030, 5, 28, 18, 0);
        assertEquals("2030-06-01 20:30", text(build, R.id.id_journey_time_text));
        type(build, R.id.id_journey_phone_edit, "13912345678");
        type(build, R.id.id_journey_ren_edit, "王小雨");
        type(build, R.id.id_journey_price_edit, "99");
        type(build, R.id.id_journey_count_edit, "20");
        type(build, R.id.id_journey_dest_edit, "华山");
        build.findViewById(R.id.id_journey_publish).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        SettingsJobsTest.pickAndCrop(build, R.id.id_journey_add);
        assertTrue(build.findViewById(R.id.id_journey_image).isShown());

        build.findViewById(R.id.id_journey_publish).performClick();
        waitFor(build::isFinishing);
        Store.Interest published = server.store().interests.get(server.store().interests.size() - 1);
        assertEquals(userId, published.userId);
        assertEquals("2030-05-28 18:00", published.interestEndDate);
        assertEquals("夜爬华山看日出", published.introduce);
        assertTrue(published.img.startsWith("http://"));
    }

    /** Signs in as a user whose personal verification the backend has approved; returns the userId. */
    private static String verifiedSignIn() {
        String mobile = newMobile();
        String userId = server.addUser(mobile, PASSWORD, "0");
        server.store().usersById.get(userId).auditState = "1";
        server.approve(userId);
        waitFor(login(mobile, PASSWORD)::isFinishing);
        return userId;
    }

    /** Opens the date and time picker from the field, turns it to the time given and confirms. */
    private static void pickTime(Activity screen, int field, int year, int month, int day, int hour, int minute) {
        screen.findViewById(field).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.slide_date_picker)).updateDate(year, month - 1, day);
        TimePicker time = (TimePicker) picker.findViewById(R.id.slide_time_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

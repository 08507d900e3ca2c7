/*
 * Robolectric tests that drive the travel screens against the stub server. They cover the located
 * city and hot spots on the Travel tab, paging of activity lists, and an activity's comments,
 * call, share, enrolment and order. They also cover refusals for a full or closed activity and
 * publishing by a verified user. Activities go straight into the server store through publish,
 * which TravelMineJobsTest calls too, so list counts are read from the store rather than assumed.
 * travelTab, pickTime and the two text helpers hold steps the tests share.
 */
package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.privino.activity.ActivityInfoUi;
import com.privino.activity.BuildJourneyUi;
import com.privino.activity.CreateOrderUi;
import com.privino.activity.HotSceneryActivity;
import com.privino.activity.MainActivity;
import com.privino.activity.SceneryInfoActivity;
import com.privino.activity.SceneryTaskUi;
import com.privino.config.CONST;
import com.privino.mine.PersonalApprove;
import com.privino.service.LocationService;
import com.privino.user.LoginActivity;
import com.privino.utils.PrefsUtil;
import com.privino.widget.LoadableView;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import stubserver.Store;

/**
 * The picked picture is shown through ImageView.setImageURI, which needs the real decoder; the
 * host's geocoder names the city of a location.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostGeocoder.class)
public class TravelJobsTest extends JobTestBase {

    @Test
    public void travelTabShowsTheLocatedCityTheHotSpotsAndActivitiesPageByPage() {
        String userId = server.addUser(newMobile(), PASSWORD, "0");
        // Eleven activities are published, one more than the first page of ten awaited below, so a
        // second page has something to bring.
        for (int i = 1; i <= 11; i++)
            publish(userId, "活动" + i);
        MainActivity main = travelTab().get();
        ListView list = (ListView) main.findViewById(R.id.id_travel_list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // The list is newest first: row 0 holds the eleventh and last activity published.
        assertEquals("活动11", text(list.getAdapter().getView(0, null, list), R.id.id_item_travel_name));
        assertEquals("华山", text(main, R.id.id_travel_header_name));
        assertEquals("兵马俑", text(main, R.id.id_travel_header_middle_name));

        // The test takes the intent MainActivity used to ask for LocationService and runs the
        // service itself, since Robolectric only records started services.
        Intent locate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The network provider is switched off, so the fix comes from GPS.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildService(LocationService.class, locate).create().startCommand(0, 1);
        // The city name awaited below comes from reverse-geocoding these coordinates, latitude
        // 30.67 and longitude 104.06, on the GPS provider left enabled.
        Location chengdu = new Location(LocationManager.GPS_PROVIDER);
        chengdu.setLatitude(30.67);
        chengdu.setLongitude(104.06);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(chengdu);
        waitFor(() -> "成都市".equals(text(main, R.id.id_travel_header_location)));
        main.findViewById(R.id.id_travel_header_location).performClick();
        // Once a city is shown, tapping the location header starts no screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        LoadableView scroll = (LoadableView) main.findViewById(R.id.id_travel_scroll);
        // Scrolling the LoadableView to its very bottom is what asks for the next page.
        scroll.scrollTo(0, scroll.getTotalVerticalScrollRange() - scroll.getHeight());
        // The store can hold more activities than these eleven, and two pages of ten cap the list.
        // With only these eleven the count stops at 11; with 30 stored it stops at 20.
        int published = server.store().interests.size();
        waitFor(() -> list.getAdapter().getCount() == Math.min(published, 20));
        main.findViewById(R.id.id_travel_header).performClick();
        assertEquals("201", nextStarted(main).getStringExtra("scenery_id"));
        // Row 10 is the eleventh newest. Since the store keeps insertion order, that is index
        // published - 11. For example, with only eleven stored it is index 0, the first activity.
        list.performItemClick(null, 10, 0);
        assertEquals(server.store().interests.get(published - 11).interestId, nextStarted(main).getStringExtra("activity_id"));
    }

    @Test
    public void hotSpotsOpenASpotAndItsTask() throws java.net.MalformedURLException {
        // Four spots fill the first page.
        HotSceneryActivity hot = start(HotSceneryActivity.class, new Intent());
        ListView list = (ListView) hot.findViewById(R.id.id_scenery_list);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("华山", text(list.getAdapter().getView(0, null, list), R.id.id_item_scenery_name));
        // onScrollerLoading is called directly instead of scrolling, and the test only checks that
        // page 2 was requested.
        hot.onScrollerLoading();
        // The stub server logs queries as the path of JOURNEY_HOT_SCENIC without its host,
        // followed by the page parameter.
        String nextPage = new java.net.URL(CONST.JOURNEY_HOT_SCENIC).getPath() + "?page=2";
        waitFor(() -> server.queries.contains(nextPage));
        list.performItemClick(null, 0, 0);
        // Each next screen is built from the intent the previous one started, so extras arrive
        // exactly as the app sends them.
        SceneryInfoActivity info = start(SceneryInfoActivity.class, nextStarted(hot));
        waitFor(() -> "华山".equals(text(info, R.id.id_scenery_info_name)));
        assertEquals("陕西省渭南市华阴市", text(info, R.id.id_scenery_info_address));

        info.findViewById(R.id.id_scenery_info_task).performClick();
        SceneryTaskUi task = start(SceneryTaskUi.class, nextStarted(info));
        LinearLayout wrap = (LinearLayout) task.findViewById(R.id.id_scenery_task_wrap);
        // Two rows in the wrap are awaited; the first row's text is compared as a whole, masked
        // mobile included.
        waitFor(() -> wrap.getChildCount() == 2);
        assertEquals("推荐5位好友报名华山游，本人门票全免", text(task, R.id.id_scenery_task_name));
        assertEquals("139****2001 已推荐 5 人", ((TextView) wrap.getChildAt(0)).getText().toString());
        // The title's left image acts as back and finishes the task screen.
        task.findViewById(R.id.title_left_image).performClick();
        assertTrue(task.isFinishing());
    }

    @Test
    public void activityDetailWithCommentsTakesACommentEnrolsCallsAndShares() {
        String organiser = server.addUser(newMobile(), PASSWORD, "0");
        Store.Interest interest = publish(organiser, "秦岭徒步");
        // The activity starts with one comment, so the count in the header goes from 1 to 2 once
        // the visitor comments.
        server.addComment("4", interest.interestId, organiser, "记得带水");
        String visitor = signIn("0");
        ActivityInfoUi info = start(ActivityInfoUi.class, new Intent().putExtra("activity_id", interest.interestId));
        // Share is pressed before the detail has arrived, and the test goes on only if that does
        // not throw. The share recorded later comes from the second press.
        info.findViewById(R.id.id_interest_share).performClick();
        ListView comments = (ListView) info.findViewById(R.id.id_interest_ping_list);
        waitFor(() -> "秦岭徒步".equals(text(info, R.id.id_interest_name)) && comments.getAdapter().getCount() == 1);
        assertEquals("评价（1）", text(info, R.id.id_interest_shu));

        // The speak button opens the comment box; the comment is then sent by the editor's GO
        // action, not by a button.
        info.findViewById(R.id.id_interest_fayan).performClick();
        type(info, R.id.id_interest_edit, "我也去");
        ((TextView) info.findViewById(R.id.id_interest_edit)).onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> comments.getAdapter().getCount() == 2);
        // The new comment is listed first, above the organiser's.
        assertEquals("我也去", text(comments.getAdapter().getView(0, null, comments), R.id.id_item_pj_content));
        assertEquals("评价（2）", text(info, R.id.id_interest_shu));

        // Calling goes through a confirm dialog; the number dialled is the contactMobile that
        // publish set.
        info.findViewById(R.id.id_interest_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent call = nextStarted(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000000", call.getDataString());

        info.findViewById(R.id.id_interest_share).performClick();
        // The test waits until the latest dialog holds the share grid before tapping its first
        // cell.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.share_grid) != null);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid)).performItemClick(null, 0, 0);
        // The server must record the share under the visitor, the activity id and target type "5".
        waitFor(() -> server.store().shares.contains(Map.of("userId", visitor, "targetId", interest.interestId, "targetType", "5")));

        // Enrolment happens on the server before the order screen opens: the enrolled set already
        // holds the visitor when the intent is checked.
        info.findViewById(R.id.id_interest_commit).performClick();
        Intent order = nextStarted(info);
        assertEquals(CreateOrderUi.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBooleanExtra("commodity_youxi", false));
        assertEquals(interest.interestId, order.getStringExtra("commodity_id"));
        assertTrue(interest.enrolled.contains(visitor));
        CreateOrderUi create = start(CreateOrderUi.class, order);
        create.findViewById(R.id.id_order_commit_order).performClick();
        // The order screen passes the order number to its next screen, and that number keys the
        // order in the store. The price "50" is the one publish set.
        Store.Order saved = server.store().orders.get(nextStarted(create).getStringExtra("order_number"));
        assertEquals(Arrays.asList("2", interest.interestId, "50"), Arrays.asList(saved.targetType, saved.targetId, saved.orderPrice));
        // Returning RESULT_OK for the order request turns the commit button's label to the paid
        // text.
        shadowOf(info).receiveResult(order, Activity.RESULT_OK, null);
        assertEquals("已支付", text(info, R.id.id_interest_commit));
    }

    @Test
    public void enrolmentIsRefusedWhenTheActivityIsFullOrClosed() {
        String organiser = server.addUser(newMobile(), PASSWORD, "0");
        Store.Interest full = publish(organiser, "满员");
        // publish sets userCount "2", so two enrolled users fill the first activity. The second
        // activity gets an end date in 2020, already past, instead of publish's 2030.
        full.enrolled.add(organiser);
        full.enrolled.add(server.addUser(newMobile(), PASSWORD, "0"));
        Store.Interest closed = publish(organiser, "截止");
        closed.interestEndDate = "2020-01-01 08:00";
        signIn("0");
        for (Store.Interest refused : new Store.Interest[]{full, closed}) {
            ActivityInfoUi info = start(ActivityInfoUi.class, new Intent().putExtra("activity_id", refused.interestId));
            // The button first shows the enrol label, which proves the detail has loaded and that
            // the refusal only comes on tap.
            waitFor(() -> "我要报名".equals(text(info, R.id.id_interest_commit)));
            info.findViewById(R.id.id_interest_commit).performClick();
            // Each case has its own toast text, and no screen may start after it.
            waitFor(() -> (refused == full ? "报名人数已满" : "报名已截止").equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(info).getNextStartedActivity());
        }
        // The count is still two, so the refused tap enrolled nobody on the server.
        assertEquals(2, full.enrolled.size());
    }

    @Test
    public void onlyAVerifiedUserPublishesAnActivityWhichThenShowsInTheList() throws IOException {
        ActivityController<MainActivity> controller = travelTab();
        MainActivity main = controller.get();
        // This header view is the entry to a new activity; without a login it leads to
        // LoginActivity.
        View newJourney = main.findViewById(R.id.id_travel_header_scenery);
        newJourney.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        String userId = signIn("0");
        newJourney.performClick();
        // A signed-in user who is not yet verified gets a confirm dialog that leads to
        // PersonalApprove.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(PersonalApprove.class.getName(), nextStarted(main).getComponent().getClassName());

        // The user is marked in the store and server.approve is called. The user then logs in
        // again, so the app holds the new state before the next tap.
        server.store().usersById.get(userId).auditState = "1";
        server.approve(userId);
        waitFor(login(server.store().usersById.get(userId).mobile, PASSWORD)::isFinishing);
        newJourney.performClick();
        BuildJourneyUi build = start(BuildJourneyUi.class, nextStarted(main));
        type(build, R.id.id_journey_title_edit, "周末华山夜爬");
        type(build, R.id.id_journey_intro_edit, "夜爬华山看日出");
        // Months are passed 1-based here; pickTime converts them for DatePicker.
        pickTime(build, R.id.id_journey_time_text, 2030, 6, 1, 20, 30);
        pickTime(build, R.id.id_journey_deadline_time_text, 2030, 5, 28, 18, 0);
        assertEquals("2030-06-01 20:30", text(build, R.id.id_journey_time_text));
        type(build, R.id.id_journey_phone_edit, "13912345678");
        type(build, R.id.id_journey_ren_edit, "王小雨");
        type(build, R.id.id_journey_price_edit, "99");
        // 99999999999 is larger than an int can hold, yet publishing must still answer with the
        // toast about the 500 limit rather than throw.
        type(build, R.id.id_journey_count_edit, "99999999999");
        build.findViewById(R.id.id_journey_publish).performClick();
        assertEquals("参与人数不大于500人", ShadowToast.getTextOfLatestToast());
        type(build, R.id.id_journey_count_edit, "20");
        type(build, R.id.id_journey_dest_edit, "华山");
        build.findViewById(R.id.id_journey_publish).performClick();
        // With every text field accepted, the missing picture is the only thing refused.
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        // pickAndCrop from SettingsJobsTest picks and crops a picture through the add view, which
        // then shows the image.
        SettingsJobsTest.pickAndCrop(build, R.id.id_journey_add);
        assertTrue(build.findViewById(R.id.id_journey_image).isShown());
        build.findViewById(R.id.id_journey_publish).performClick();
        // A successful publish finishes the screen and appends the activity as the last entry in
        // the store.
        waitFor(build::isFinishing);
        Store.Interest published = server.store().interests.get(server.store().interests.size() - 1);
        assertEquals(userId, published.userId);
        // The stored end date is the deadline picked above, not the start time.
        assertEquals("2030-05-28 18:00", published.interestEndDate);
        // The picture reaches the store as an http URL.
        assertTrue(published.img.startsWith("http://"));

        // After the main screen is stopped and restarted, its list must show the new activity at
        // the top.
        controller.pause().stop().restart().start().resume();
        ListView list = (ListView) main.findViewById(R.id.id_travel_list);
        waitFor(() -> list.getAdapter().getCount() > 0
                && "周末华山夜爬".equals(text(list.getAdapter().getView(0, null, list), R.id.id_item_travel_name)));
        assertFalse(main.isFinishing());
    }

    /** The launcher past its guide, on the Travel tab. */
    private static ActivityController<MainActivity> travelTab() {
        // With the first-start flag cleared, MainActivity stays up instead of finishing into
        // GuideActivity, as it does on a fresh start in UserJobsTest.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_travel).performClick();
        // The Travel list is only found after the tab click has been handled, hence the wait.
        waitFor(() -> controller.get().findViewById(R.id.id_travel_list) != null);
        return controller;
    }

    /** A user's activity as the publish screen sends it, open for enrolment until 2030. */
    static Store.Interest publish(String userId, String title) {
        // The record is added straight to the store, not through the app; callers change its
        // fields afterwards, as the enrolment test does.
        Store.Interest i = new Store.Interest();
        i.interestId = server.store().newId();
        i.userId = userId;
        i.title = title;
        i.introduce = title;
        i.interestStartDate = "2030-06-01 08:00";
        // Enrolment closes on 2030-05-30 20:00, before the 2030-06-01 start, which keeps the
        // activity open. userCount "2" is the capacity the enrolment test fills, and price "50"
        // becomes the order price.
        i.interestEndDate = "2030-05-30 20:00";
        i.contactMobile = "13900000000";
        i.contactUser = "王小雨";
        i.price = "50";
        i.userCount = "2";
        i.departure = "西安";
        i.img = "";
        server.store().interests.add(i);
        return i;
    }

    /** Opens the date and time picker from the field, turns it to the time given and confirms. */
    private static void pickTime(Activity screen, int field, int year, int month, int day, int hour, int minute) {
        screen.findViewById(field).performClick();
        // Waits until the latest dialog is a showing AlertDialog before its pickers are touched.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // DatePicker counts months from 0, so month 6 is set as 5.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.slide_date_picker)).updateDate(year, month - 1, day);
        TimePicker time = (TimePicker) picker.findViewById(R.id.slide_time_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        // The positive button writes the value into the field. Waiting for dismissal keeps a
        // following pickTime from passing its first wait on this old dialog.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !picker.isShowing());
    }

    /**
     * Throws NullPointerException if the id is missing and ClassCastException if the view is not a
     * TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup on a single view, such as a row built by an adapter's getView.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

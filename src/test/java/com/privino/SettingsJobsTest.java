/*
 * Runs the settings, security, feedback, about, invite, profile-editing and verification screens
 * against the stub server. Each test signs in, starts a screen and asserts on toasts, started
 * intents and the records in server.store(). Multi-step UI flows live in the helpers at the end.
 * picture writes a PNG. pickAndCrop confirms the image-source dialog, feeds a gallery result and
 * calls crop. crop runs CropImageActivity and returns its result to the calling screen. pickRegion
 * turns the region wheels in the popup. text and user are static so the other test classes import
 * them.
 */
package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.privino.activity.GuideActivity;
import com.privino.activity.MainActivity;
import com.privino.app.Application;
import com.privino.config.CONST;
import com.privino.cropview.Crop;
import com.privino.cropview.CropImageActivity;
import com.privino.mine.GoodsCategory;
import com.privino.mine.PersonalApprove;
import com.privino.mine.PersonalEditor;
import com.privino.mine.StoreApprove;
import com.privino.seetting.AboutUsActivity;
import com.privino.seetting.FeedbackActivity;
import com.privino.seetting.ReplacePhoneNumber;
import com.privino.seetting.SafetyActivity;
import com.privino.seetting.SettingsActivity;
import com.privino.seetting.TwoCodeActivity;
import com.privino.seetting.UpPassActivity;
import com.privino.user.LoginActivity;
import com.privino.user.UserInfoVo;
import com.privino.utils.PrefsUtil;
import com.privino.wheelarea.WheelView;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import stubserver.Store;

/** The cropped pictures are shown through ImageView.setImageURI, which needs the real decoder. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest extends JobTestBase {

    @Test
    public void settingsOpenTheirScreensAndLogOutEndsTheSession() {
        String userId = signIn("0");
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        // The version label is checked before any navigation.
        assertEquals("v1.0", text(settings, R.id.version_tv));
        // rows and screens are parallel arrays: tapping rows[i] must start screens[i], for example
        // feedback_tv starts FeedbackActivity.
        int[] rows = {R.id.personal_del_layout, R.id.safety_tv, R.id.invite_tv, R.id.feedback_tv, R.id.about_tv};
        Class<?>[] screens = {PersonalEditor.class, SafetyActivity.class, TwoCodeActivity.class, FeedbackActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(settings).getComponent().getClassName());
        }
        // The session is confirmed to exist first, so the later check shows that logging out
        // removed it from the store.
        assertTrue(server.store().sessions.containsValue(userId));

        settings.findViewById(R.id.btn_exit).performClick();
        // Logging out starts MainActivity, finishes settings, clears the local login state and
        // removes the server session.
        assertEquals(MainActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(user().getLoginState());
        assertFalse(server.store().sessions.containsValue(userId));
    }

    @Test
    public void changedLoginPasswordIsTheOneThatLogsIn() {
        // Set because MainActivity is started from the commit's intent and must not finish.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        signIn("0");
        String mobile = user().getMobile();
        SafetyActivity safety = start(SafetyActivity.class, new Intent());
        safety.findViewById(R.id.upPassword_tv).performClick();
        UpPassActivity up = start(UpPassActivity.class, nextStarted(safety));
        // The current password goes in the first field and the new one in the second.
        type(up, R.id.register_password, PASSWORD);
        type(up, R.id.register_password1, "new12345");
        up.findViewById(R.id.commit).performClick();
        // The main screen comes back without the first-start guide.
        assertFalse(start(MainActivity.class, nextStarted(up)).isFinishing());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(user().getLoginState());

        // The old password is now refused with an error toast, and the login screen stays open.
        LoginActivity old = login(mobile, PASSWORD);
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        // Only the new password lets the login screen finish.
        LoginActivity login = login(mobile, "new12345");
        waitFor(login::isFinishing);
    }

    @Test
    public void changePhoneScreenResetsThePasswordBySmsCode() {
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        String userId = signIn("0");
        String mobile = user().getMobile();
        SafetyActivity safety = start(SafetyActivity.class, new Intent());
        safety.findViewById(R.id.changePhone_tv).performClick();
        ReplacePhoneNumber replace = start(ReplacePhoneNumber.class, nextStarted(safety));
        assertEquals("短信验证码已发送到" + mobile, text(replace, R.id.tv_phone));
        View send = replace.findViewById(R.id.register_send_code);
        // Sending a code is started by the screen itself: the server records a code for the mobile
        // and the send button is disabled while it counts down.
        waitFor(() -> server.smsCode(mobile) != null && !send.isEnabled());
        // Advancing the main looper by 91 seconds runs past the countdown, after which the button
        // is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertTrue(send.isEnabled());

        // The verification code is read back from the stub server instead of from a message.
        type(replace, R.id.register_verify_code, server.smsCode(mobile));
        type(replace, R.id.register_password, "phone123");
        replace.findViewById(R.id.register_commit).performClick();
        assertFalse(start(MainActivity.class, nextStarted(replace)).isFinishing());
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // Resetting the password ends the server session as well as the local login.
        assertFalse(server.store().sessions.containsValue(userId));
        assertFalse(user().getLoginState());
        LoginActivity login = login(mobile, "phone123");
        waitFor(login::isFinishing);
    }

    @Test
    public void feedbackReachesTheServerAndTooShortOneIsRefused() {
        String userId = signIn("0");
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
        type(feedback, R.id.et_context, "太慢了");
        type(feedback, R.id.et_phone, "13912345678");
        feedback.findViewById(R.id.bt_commit).performClick();
        assertEquals("反馈内容不少于10个字", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_context, "打开视频列表的时候太慢了，希望改进");
        type(feedback, R.id.et_phone, "1391234");
        feedback.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the store.
        assertTrue(server.store().feedback.stream().noneMatch(f -> userId.equals(f.get("userId"))));

        type(feedback, R.id.et_phone, "13912345678");
        feedback.findViewById(R.id.bt_commit).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored feedback is a map with exactly the user id, the content and the contact
        // phone.
        assertTrue(server.store().feedback.contains(Map.of("userId", userId,
                "feedbackContent", "打开视频列表的时候太慢了，希望改进", "contact", "13912345678")));
    }

    @Test
    public void aboutUsShowsTheVersionAndLeadsBackToTheGuidePages() {
        AboutUsActivity about = start(AboutUsActivity.class, new Intent());
        assertEquals("爱玩：v1.0", text(about, R.id.version_tv));
        // With checkActivities(true), startActivity fails when no activity resolves the intent, so
        // the rating link shows the no-market toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.go_pingfen_tv).performClick();
        assertEquals("未安装应用市场", ShadowToast.getTextOfLatestToast());
        // With the check off, the market intent is recorded and its data is the details URI for
        // the package.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        about.findViewById(R.id.go_pingfen_tv).performClick();
        assertEquals(Uri.parse("market://details?id=com.sd2w.privino"), nextStarted(about).getData());

        about.findViewById(R.id.welcome_page_tv).performClick();
        GuideActivity guide = start(GuideActivity.class, nextStarted(about));
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.id_guide_pager)).setCurrentItem(2);
        waitFor(() -> guide.findViewById(R.id.id_pager_item_text) != null);
        guide.findViewById(R.id.id_pager_item_text).performClick();
        // Tapping the entry text on a guide opened from About finishes the guide without starting
        // another screen.
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void inviteShowsTheCodeImageAndSharesTheInviteLink() throws Exception {
        String userId = signIn("0");
        TwoCodeActivity invite = start(TwoCodeActivity.class, new Intent());
        ImageView code = (ImageView) invite.findViewById(R.id.code_iv);
        // Glide shows what it loaded as a GlideDrawable, its error picture as a plain one.
        waitFor(() -> code.getDrawable() instanceof GlideDrawable);

        invite.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        GridView platforms = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        // The share dialog offers five platforms; the item at position 0 is tapped with a null
        // view.
        assertEquals(5, platforms.getAdapter().getCount());
        platforms.performItemClick(null, 0, 0);
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The shared parameters are read from the last entry in ShareSDK.shared, and the invite
        // link must end with the user's id.
        String url = ShareSDK.shared.get(ShareSDK.shared.size() - 1).get("url", String.class);
        assertTrue(url.endsWith("appInvite.do?fromUserId=" + userId));
        // The download code image decodes to the same invite link that was shared.
        assertEquals(url, qrText(user().getDownloadCodeImg()));
    }

    @Test
    public void editedProfileWithCroppedAvatarAndWheelRegionIsShownAfterwards() throws IOException {
        String userId = signIn("0");
        PersonalEditor editor = start(PersonalEditor.class, new Intent());
        // The editor has loaded once the nickname field holds the mobile.
        waitFor(() -> user().getMobile().equals(text(editor, R.id.nickname_et)));
        assertEquals(user().getMobile(), text(editor, R.id.phone_tv));

        editor.findViewById(R.id.head_layout).performClick();
        // In the image-source dialog, cancel_button leads to the camera, while pickAndCrop uses
        // confirm_button for the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        Intent camera = nextStarted(editor);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result is delivered with null data, so the picture has to be at Crop.CROP_IMG
        // before that result arrives.
        picture(Crop.CROP_IMG);
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        crop(editor);
        Store.User stored = server.store().usersById.get(userId);
        // The cropped avatar is uploaded by itself, filling headImg while the editor stays open.
        waitFor(() -> !stored.headImg.isEmpty());
        assertFalse(editor.isFinishing());

        type(editor, R.id.nickname_et, "小雨");
        editor.findViewById(R.id.rb_women).performClick();
        pickRegion(editor, R.id.area_et, "陕西省", "西安市", "雁塔区");
        assertEquals("陕西省西安市雁塔区", text(editor, R.id.area_et));
        type(editor, R.id.signature_et, "爱玩爱生活");
        // Saving finishes the editor, and a freshly started editor must read back every edited
        // field from the server.
        editor.findViewById(R.id.title_right_text).performClick();
        waitFor(editor::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        PersonalEditor again = start(PersonalEditor.class, new Intent());
        waitFor(() -> "小雨".equals(text(again, R.id.nickname_et)));
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_women)).isChecked());
        assertEquals("陕西省西安市雁塔区", text(again, R.id.area_et));
        assertEquals("爱玩爱生活", text(again, R.id.signature_et));
    }

    @Test
    public void personalVerificationIsSentOnceAndLockedWhilePendingAndApproved() throws IOException {
        String userId = signIn("0");
        PersonalApprove approve = start(PersonalApprove.class, new Intent());
        View submit = approve.findViewById(R.id.submit);
        // The submit listener is attached only after the screen has loaded the verification state,
        // so clicks before that would do nothing.
        waitFor(() -> shadowOf(submit).getOnClickListener() != null);
        type(approve, R.id.name_et, "王小雨");
        type(approve, R.id.identity_et, "61010419900101123X");
        approve.findViewById(R.id.identity_iv1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        // A cancelled camera result starts no crop screen.
        shadowOf(approve).receiveResult(nextStarted(approve), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(approve).getNextStartedActivity());
        pickAndCrop(approve, R.id.identity_iv1);
        submit.performClick();
        // With only the front image picked, submitting gives the toast asking for both sides.
        assertEquals("上传身份证正分两面照", ShadowToast.getTextOfLatestToast());
        pickAndCrop(approve, R.id.identity_iv2);
        submit.performClick();
        waitFor(approve::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Store.User stored = server.store().usersById.get(userId);
        // The submission sets the stored audit state to 1 and stores the id number.
        assertEquals("1", stored.auditState);
        assertEquals("61010419900101123X", stored.idCard);

        PersonalApprove pending = start(PersonalApprove.class, new Intent());
        // While the audit is pending, the submit button shows the pending text and has no click
        // listener.
        waitFor(() -> "待审核".equals(text(pending, R.id.submit)));
        assertEquals("王小雨", text(pending, R.id.name_et));
        assertNull(shadowOf((View) pending.findViewById(R.id.submit)).getOnClickListener());

        // Once the stub server approves the user, the button shows the approved text and still has
        // no listener.
        server.approve(userId);
        PersonalApprove approved = start(PersonalApprove.class, new Intent());
        waitFor(() -> "审核已通过".equals(text(approved, R.id.submit)));
        assertNull(shadowOf((View) approved.findViewById(R.id.submit)).getOnClickListener());
    }

    @Test
    public void merchantVerificationThenTheApprovedShopEditsItsInfoAndLogo() throws Exception {
        String userId = signIn("1");
        StoreApprove approve = start(StoreApprove.class, new Intent());
        View submit = approve.findViewById(R.id.submitCheck);
        waitFor(() -> shadowOf(submit).getOnClickListener() != null);
        type(approve, R.id.rz_real_et, "王老板");
        approve.findViewById(R.id.rz_category_et).performClick();
        Intent category = nextStarted(approve);
        assertEquals(GoodsCategory.class.getName(), category.getComponent().getClassName());
        // The category result has the form name,id: the field shows the name, and the id is what
        // ends up as shopTypeId, 101 here.
        shadowOf(approve).receiveResult(category, Activity.RESULT_OK, new Intent().putExtra("category", "火锅,101"));
        assertEquals("火锅", text(approve, R.id.rz_category_et));
        approve.findViewById(R.id.rz_category_et).performClick();
        // Reopening the category screen shows the chosen category already checked; findText comes
        // from MineJobsTest.
        GoodsCategory categories = start(GoodsCategory.class, nextStarted(approve));
        View[] hotpot = new View[1];
        waitFor(() -> (hotpot[0] = MineJobsTest.findText(categories.getWindow().getDecorView(), "火锅")) != null);
        assertTrue(((android.widget.RadioButton) hotpot[0]).isChecked());
        // Closing the wheels without turning the district one keeps the city's first district.
        pickRegion(approve, R.id.rz_area_et, "陕西省", "西安市", null);
        assertEquals("陕西省西安市新城区", text(approve, R.id.rz_area_et));
        type(approve, R.id.rz_identity_et, "61010419800101123X");
        type(approve, R.id.rz_license_et, "91610000123456");
        pickAndCrop(approve, R.id.rz_identity_iv1);
        pickAndCrop(approve, R.id.rz_identity_iv2);
        pickAndCrop(approve, R.id.rz_license_iv);
        submit.performClick();
        waitFor(approve::isFinishing);
        assertEquals("认证信息提交成功", ShadowToast.getTextOfLatestToast());
        // The shop is found through the user's shopId.
        Store.Shop shop = server.store().shopsById.get(server.store().usersById.get(userId).shopId);
        // Submitting merchant verification sets authentication to 1 and stores the owner name,
        // category id and region parts.
        assertEquals("1", shop.authentication);
        assertEquals(Arrays.asList("王老板", "101", "陕西省", "西安市", "新城区"),
                Arrays.asList(shop.shopUserName, shop.shopTypeId, shop.province, shop.city, shop.district));

        server.approve(userId);
        StoreApprove approved = start(StoreApprove.class, new Intent());
        // The shop section shows, then its info is asked for under the waiting dialog; typing before
        // that answer comes would see the typed text overwritten.
        waitFor(() -> approved.findViewById(R.id.shopInfo_include).isShown() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("王老板", text(approved, R.id.rz_real_et));
        assertFalse(approved.findViewById(R.id.submitCheck).isShown());
        // After approval the logged-in user carries audit state 2.
        assertEquals("2", user().getAuditState());
        // The pay code the Mine tab hands ShopCode is the one the login gave.
        assertEquals(shop.shopId, qrText(user().getShopCodeImg()));
        type(approved, R.id.shop_name_et, "老王火锅");
        type(approved, R.id.shop_phone_et, "02988886666");
        pickAndCrop(approved, R.id.logo_iv);
        approved.findViewById(R.id.submitShop).performClick();
        waitFor(approved::isFinishing);
        assertEquals("店铺信息提交成功", ShadowToast.getTextOfLatestToast());
        // The uploaded logo is stored as an http URL.
        assertTrue(shop.shopLogo.startsWith("http://"));

        StoreApprove again = start(StoreApprove.class, new Intent());
        // A fresh screen reads back the saved shop name and phone.
        waitFor(() -> "老王火锅".equals(text(again, R.id.shop_name_et)));
        assertEquals("02988886666", text(again, R.id.shop_phone_et));
    }

    static UserInfoVo user() {
        // The current logged-in user record held by the Application, as the screens under test see
        // it.
        return Application.getInstance().getUserInfoVo();
    }

    static String text(Activity activity, int id) {
        // Casts to TextView, so it only works for ids of text views and their subclasses.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Writes a small picture to the file, as the camera or the gallery holds one. */
    static File picture(File file) throws IOException {
        // The parent folder is created first; mkdirs' result is ignored, and an existing folder is
        // fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 48 ARGB bitmap stored as PNG, which is enough for the crop screen to
            // decode.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the image slot, picks a picture in the gallery and crops it on the crop screen. */
    static void pickAndCrop(Activity screen, int slot) throws IOException {
        screen.findViewById(slot).performClick();
        // confirm_button in the image-source dialog chooses the gallery, which is checked below to
        // be an ACTION_GET_CONTENT intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent pick = nextStarted(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The same gallery.png is overwritten on each call.
        File photo = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.png"));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(screen);
    }

    /** Crops on the crop screen the screen started and hands its answer back. */
    static void crop(Activity screen) {
        Intent crop = nextStarted(screen);
        CropImageActivity cropper = start(CropImageActivity.class, crop);
        cropper.findViewById(R.id.title_right_text).performClick();
        // The crop screen must have finished with RESULT_OK before its answer is handed back.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result code and intent are delivered to the screen that started it, as the
        // system would do.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Opens the region wheels from the field, turns them to the names given and closes them. */
    private static void pickRegion(Activity screen, int field, String province, String city, String district) {
        screen.findViewById(field).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheels = popup.getContentView();
        String[] names = {province, city, district};
        int[] ids = {R.id.id_province, R.id.id_city, R.id.id_district};
        // The loop stops at the first null name, so passing null for the district leaves that
        // wheel where it is. The list for wheel i is the provinces, then the province's cities,
        // then the city's districts, and each wheel is set to the index of the wanted name in that
        // list.
        for (int i = 0; i < ids.length && names[i] != null; i++) {
            String[] items = i == 0 ? Application.getInstance().getQuanGuoCity().getProvinceDatas()
                    : (i == 1 ? Application.getInstance().getQuanGuoCity().getCitiesDatasMap().get(province)
                    : Application.getInstance().getQuanGuoCity().getDistrictDatasMap().get(city));
            ((WheelView) wheels.findViewById(ids[i])).setCurrentItem(Arrays.asList(items).indexOf(names[i]));
        }
        // Dismissing the popup is what writes the chosen region into the field, as the assertions
        // after each call show.
        popup.dismiss();
    }
}

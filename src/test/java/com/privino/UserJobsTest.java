/*
 * Robolectric tests of the user flows against the stub server: the first-start guide, login, and
 * registration and password reset by SMS code. They also check that one HttpAsyncTask routes each
 * answer to its own listener. Users are added with server.addUser, SMS codes are read back with
 * server.smsCode, and login and registration flows end with assertNoPasswordInUrls.
 */
package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.privino.activity.GuideActivity;
import com.privino.activity.MainActivity;
import com.privino.app.Application;
import com.privino.config.CONST;
import com.privino.task.HttpAsyncTask;
import com.privino.user.FetchPasswordActivity;
import com.privino.user.LoginActivity;
import com.privino.user.RegistActivity;
import com.privino.user.RegistTypeActivity;
import com.privino.user.UserAgreement;
import com.privino.user.UserInfoVo;
import com.privino.utils.PrefsUtil;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class UserJobsTest extends JobTestBase {

    @Test
    public void firstStartShowsTheGuideThenTheMainScreen() {
        // On a fresh start MainActivity finishes and starts GuideActivity.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent guideIntent = nextStarted(first);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(first.isFinishing());

        GuideActivity guide = start(GuideActivity.class, guideIntent);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.id_guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The text on the third page exists only once the pager has built that page, hence the
        // wait.
        pager.setCurrentItem(2);
        waitFor(() -> guide.findViewById(R.id.id_pager_item_text) != null);
        guide.findViewById(R.id.id_pager_item_text).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());

        // Once the guide has been passed, a new MainActivity stays open and shows its tabs.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(second.isFinishing());
        assertTrue(second.findViewById(R.id.main_tabs).isShown());
    }

    @Test
    public void registeredUserLogsInAndWrongPasswordIsRefused() {
        String userId = server.addUser("13800000001", "abc12345", "0");
        // A wrong password leaves the login screen open and shows the error toast.
        LoginActivity wrong = login("13800000001", "abc99999");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());

        LoginActivity login = login("13800000001", "abc12345");
        waitFor(login::isFinishing);
        // A successful login finishes the screen and fills the app-wide user info with the user's
        // id and login state.
        UserInfoVo user = Application.getInstance().getUserInfoVo();
        assertTrue(user.getLoginState());
        assertEquals(userId, user.getUserPid());
        // The push alias is set to the user id after login, not during it, so the test waits for
        // it.
        waitFor(() -> userId.equals(JPushInterface.alias));
        // The password pref holds an empty string, not the password typed.
        assertEquals("", PrefsUtil.get(login, "password", null));
        assertNoPasswordInUrls();
    }

    @Test
    public void shopRegistersWithTheSmsCodeAndLandsOnLogin() {
        RegistTypeActivity type = start(RegistTypeActivity.class,
                new Intent().putExtra("entrance", "regist"));
        // rb_qy picks the registration type that later shows up in the store as userType "1".
        type.findViewById(R.id.rb_qy).performClick();
        type(type, R.id.et_phone, "13800000002");
        type.findViewById(R.id.agree_checkbox).performClick();

        type.findViewById(R.id.tv_service_clause).performClick();
        // The clause link opens UserAgreement, whose WebView loads a URL ending in type=1.
        UserAgreement agreement = start(UserAgreement.class, shadowOf(type).getNextStartedActivity());
        assertEquals("用户许可协议", ((TextView) agreement.findViewById(R.id.title_middle_text)).getText());
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.agreement_web)).getLastLoadedUrl().endsWith("type=1"));

        type.findViewById(R.id.get_validate_code).performClick();
        RegistActivity regist = start(RegistActivity.class, nextStarted(type));
        // The code typed is the one the stub server holds for that mobile.
        type(regist, R.id.register_verify_code, server.smsCode("13800000002"));
        type(regist, R.id.register_password, "shop1234");
        regist.findViewById(R.id.register_commit).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(regist).getComponent().getClassName());
        assertEquals("1", server.store().usersByMobile.get("13800000002").userType);
        assertNoPasswordInUrls();
    }

    @Test
    public void forgottenPasswordIsReplacedBySmsCode() {
        server.addUser("13800000003", "old12345", "0");
        RegistTypeActivity type = start(RegistTypeActivity.class,
                new Intent().putExtra("entrance", "forget"));
        type(type, R.id.et_phone, "13800000003");
        type.findViewById(R.id.get_validate_code).performClick();
        // With entrance "forget", the same phone step leads to FetchPasswordActivity instead of
        // RegistActivity.
        FetchPasswordActivity fetch = start(FetchPasswordActivity.class, nextStarted(type));
        type(fetch, R.id.register_verify_code, server.smsCode("13800000003"));
        type(fetch, R.id.register_password, "new12345");
        fetch.findViewById(R.id.register_commit).performClick();
        waitFor(fetch::isFinishing);

        // After the reset the old password is refused and only the new one logs in.
        LoginActivity old = login("13800000003", "old12345");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        LoginActivity login = login("13800000003", "new12345");
        waitFor(login::isFinishing);
        assertNoPasswordInUrls();
    }

    @Test
    public void twoRequestsInFlightOnOneTaskEachAnswerTheirOwnListener() {
        // One task sends two GET requests before either answers. Each listener must receive its
        // own URL as action, so an answer must not go to the latest listener alone.
        HttpAsyncTask task = new HttpAsyncTask(start(LoginActivity.class, new Intent()));
        String[] heard = new String[2];
        task.getMethod(CONST.SHOP_CATEGORY, (code, action, json, obj) -> heard[0] = action, false);
        task.getMethod(CONST.CORE_HOMEPAGE, (code, action, json, obj) -> heard[1] = action, false);
        waitFor(() -> heard[0] != null && heard[1] != null);
        assertEquals(CONST.SHOP_CATEGORY, heard[0]);
        assertEquals(CONST.CORE_HOMEPAGE, heard[1]);
    }
}

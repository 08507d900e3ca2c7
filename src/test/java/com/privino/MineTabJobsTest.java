/*
 * Drives the Mine tab of MainActivity under Robolectric against the stub server's Store. It checks
 * that each row of the tab starts the expected screen, and that a shop's client list is made of
 * the buyers of its commodities. mineTab is the shared entry point: it clears the first-start
 * flag, builds MainActivity, switches to the Mine tab and waits for the wallet row. Each test
 * calls it only after setting the login state it needs. Every check taps a view, takes the intent
 * from nextStarted, and compares its component class and extras with values read back from
 * server.store().
 */
package com.privino;

import static com.privino.SettingsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.privino.activity.CreateOrderUi;
import com.privino.activity.MainActivity;
import com.privino.config.CONST;
import com.privino.mine.AuditVideo;
import com.privino.mine.CollectListActivity;
import com.privino.mine.GoodsManager;
import com.privino.mine.MineAdActivity;
import com.privino.mine.MineClient;
import com.privino.mine.MineWallet;
import com.privino.mine.OrderListActivity;
import com.privino.mine.PersonalDetails;
import com.privino.mine.ShopCode;
import com.privino.seetting.SettingsActivity;
import com.privino.user.LoginActivity;
import com.privino.utils.PrefsUtil;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The Mine tab and the shop's clients; in the build once PersonalDetails, which they open, compiles. */
public class MineTabJobsTest extends JobTestBase {

    private static MainActivity mineTab() {
        // Stored before the activity is built, so MainActivity is set up with first start already
        // false.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // The tab's content appears only after the click, so the wallet row is polled for rather
        // than looked up straight away.
        waitFor(() -> main.findViewById(R.id.wallet_layout) != null);
        return main;
    }

    @Test
    public void mineTabShowsTheProfileAndEachRowOpensItsScreen() {
        // Nobody is logged in yet, so the wallet row leads to LoginActivity instead of the wallet.
        MainActivity loggedOut = mineTab();
        loggedOut.findViewById(R.id.wallet_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

        String mobile = newMobile();
        String userId = server.addUser(mobile, PASSWORD, "1");
        server.addShop(userId, "老王烧烤", "1.3");
        // The name is written straight into the stored user record, so the profile header has a
        // known value to wait for.
        server.store().usersById.get(userId).userName = "老王";
        // login returns the LoginActivity, and it finishing marks a successful login; only then is
        // the tab rebuilt so that it loads the logged-in profile.
        waitFor(login(mobile, PASSWORD)::isFinishing);
        MainActivity main = mineTab();
        // Waits for both the stored name and the left title image, which shows only once the shop
        // profile has loaded.
        waitFor(() -> "老王".equals(text(main, R.id.name_tv)) && main.findViewById(R.id.title_right_image_left).isShown());
        assertTrue(main.findViewById(R.id.layout_shop).isShown());
        // rows and screens are parallel arrays, so index i of one is tapped and index i of the
        // other must be the started class. For example, index 7, the right title image, must open
        // SettingsActivity, and index 8, the avatar, must open PersonalDetails.
        int[] rows = {R.id.order_layout, R.id.wallet_layout, R.id.collect_layout, R.id.video_layout, R.id.client_layout,
                R.id.manager_layout, R.id.ad_layout, R.id.title_right_image_right, R.id.head_iv};
        Class<?>[] screens = {OrderListActivity.class, MineWallet.class, CollectListActivity.class, AuditVideo.class,
                MineClient.class, GoodsManager.class, MineAdActivity.class, SettingsActivity.class, PersonalDetails.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        main.findViewById(R.id.title_right_image_left).performClick();
        Intent code = nextStarted(main);
        assertEquals(ShopCode.class.getName(), code.getComponent().getClassName());
        // The left title image opens ShopCode and hands it the stored user's shopCodeImg under the
        // codeImg extra.
        assertEquals(server.store().usersById.get(userId).shopCodeImg, code.getStringExtra("codeImg"));
    }

    @Test
    public void clientsAreTheShopsBuyersAndOpenTheirProfile() {
        String seller = newMobile();
        String shopId = server.addShop(server.addUser(seller, PASSWORD, "1"), "老王烧烤", "1.3").shopId;
        Store.Commodity sold = server.addCommodity(shopId, "烤串套餐", "58");
        // The buyer signs in after the seller's shop and commodity exist, so the order below is
        // placed in the buyer's session.
        String buyerId = signIn("0");
        CreateOrderUi order = start(CreateOrderUi.class, new Intent().putExtra("commodity_id", sold.commodityId)
                .putExtra("commodity_name", sold.commodityName).putExtra("commodity_price", sold.price));
        order.findViewById(R.id.id_order_commit_order).performClick();
        // Consumes the intent that the commit starts; which screen it targets is not checked here.
        nextStarted(order);

        // The seller logs in over the buyer's session, so MineClient lists that shop's clients.
        waitFor(login(seller, PASSWORD)::isFinishing);
        MineClient clients = start(MineClient.class, new Intent());
        GridView grid = (GridView) clients.findViewById(R.id.mGridView);
        // One grid child stands for the single buyer who ordered.
        waitFor(() -> grid.getChildCount() == 1);
        String buyerMobile = server.store().usersById.get(buyerId).mobile;
        assertEquals(buyerMobile, ((TextView) grid.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        // Tapping the buyer starts PersonalDetails with the buyer's id, mobile and flag3 set to
        // true, the same combination ProfileJobsTest uses to show a client's phone row.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent profile = nextStarted(clients);
        assertEquals(PersonalDetails.class.getName(), profile.getComponent().getClassName());
        assertEquals(buyerId, profile.getStringExtra("contactId"));
        assertEquals(buyerMobile, profile.getStringExtra("phone"));
        assertTrue(profile.getBooleanExtra("flag3", false));
    }
}

/*
 * Robolectric tests for the home side of the app: the home feed, category and type lists, search,
 * shop and commodity details, ordering, payment, the lucky wheel and the QR scanner. Each test
 * first puts merchants' shops and commodities into the stub server's store through shop and
 * addCommodity, then starts screens with intents, clicks their views and uses waitFor until the
 * server's replies show. Results are checked both in the views and in the store's records, such as
 * orders, collects and sign-ins. freshProcess runs before every test and clears the singletons
 * that would otherwise keep an earlier test's activity as their context.
 */
package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.privino.activity.CommodityActivity;
import com.privino.activity.CommonUi;
import com.privino.activity.CreateOrderUi;
import com.privino.activity.HotShopActivity;
import com.privino.activity.LuckyActivity;
import com.privino.activity.MainActivity;
import com.privino.activity.NewUserActivity;
import com.privino.activity.PayOrderActivity;
import com.privino.activity.SearchShopActivity;
import com.privino.activity.ShopInfoActivity;
import com.privino.activity._CamryActivity;
import com.privino.activity._FeatureActivity;
import com.privino.activity._SimilarShopActivity;
import com.privino.config.CONST;
import com.privino.db.JsonCacheDAO;
import com.privino.fragment.DeliciousFragment;
import com.privino.fragment.EntertainmentFragment;
import com.privino.fragment.HotelFragment;
import com.privino.fragment.KaraokeFragment;
import com.privino.pojo.CinemaInfoPojo;
import com.privino.pojo.HomePojo;
import com.privino.user.LoginActivity;
import com.privino.utils.PrefsUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.LuckyAwardView;
import com.privino.widget.PopupWindow;
import com.privino.widget.TagViewGroup;
import com.privino.zxing.CaptureActivity;
import com.sd2w.privino.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** Native graphics, so that a picture's pixels can be read to scan its QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest extends JobTestBase {

    // ---- setting up what merchants entered

    /** A new merchant's shop of the type, with an address and a phone number. */
    private static Store.Shop shop(String name, String typeCode) {
        // Merchant type "1" with a mobile no other test has used, so every shop has its own owner.
        String merchant = server.addUser(newMobile(), PASSWORD, "1");
        Store.Shop shop = server.addShop(merchant, name, typeCode);
        // The address is derived from the name; a shop named X gets "X路1号", which the feature
        // screen test checks for.
        shop.shopAddress = name + "路1号";
        // Every shop gets this number, which the phone test expects back as "tel:02988880000".
        shop.shopTel = "02988880000";
        return shop;
    }

    /** Calls the server as another client would. */
    private static void call(String path) throws IOException {
        // The path is relative to the service root; reading the whole body waits for the server to
        // finish the call, and try-with-resources closes the stream.
        try (InputStream in = new URL("http://" + server.address() + "/biz-ws-deploy/service/" + path).openStream()) {
            in.readAllBytes();
        }
    }

    private static int rows(Activity activity, int listId) {
        // Counts the adapter's items, not the visible children, so rows scrolled off screen count
        // too.
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        // Passes no row view and uses the position as the id, so a listener that reads the clicked
        // view gets null.
        list.performItemClick(null, position, position);
    }

    private static FragmentActivity host(Fragment fragment, String shopTypeCode) {
        // The type code goes in as a fragment argument before the fragment is attached.
        Bundle args = new Bundle();
        args.putString("shopTypeCode", shopTypeCode);
        fragment.setArguments(args);
        // A bare activity fully set up, so the fragment has a live host; commitNow attaches it at
        // once so its views exist on return.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Each test starts the app afresh, as a new process would: the singletons that keep the first
     * caller's context start empty again.
     */
    @Before
    public void freshProcess() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[] {JsonCacheDAO.class, PopupWindow.class}) {
            // getDeclaredField throws if the class has no such field, failing every test's setup.
            Field instance = singleton.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // The field is static, so set takes a null target; a null instance makes the next
            // getInstance build a new one with the caller's context.
            instance.set(null, null);
        }
    }

    // ---- jobs

    @Test
    public void homeFeedShowsTheServersContentCachedFirstAndSignsIn() throws Exception {
        String userId = signIn("0");
        // A draw by this user gives the home page's ticker a winner to show.
        call("play/luckDraw/luckDraw?userId=" + userId);
        Store.Shop hottest = shop("首页热店", "1");
        // Three orders of this one commodity put its shop in the home page's first popular block.
        String order = "my/order/createOrderInfo?targetType=1&commodityCount=1&userId=" + userId + "&targetId="
                + server.addCommodity(hottest.shopId, "热店套餐", "9").commodityId;
        for (int i = 0; i < 3; i++)
            call(order);
        // A shop and commodity added after the others, which the list is expected to show first.
        server.addCommodity(shop("首页新店", "1").shopId, "新店套餐", "99");
        Store.Advert ad = new Store.Advert();
        // The advert's picture is the shop's logo, so its URL is one the server serves.
        ad.advertImg = hottest.shopLogo;
        server.store().adverts.add(ad);
        // Marking the first start as done before starting the main screen.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);

        MainActivity main = start(MainActivity.class, new Intent());
        ListView list = (ListView) main.findViewById(R.id.id_home_list);
        waitFor(() -> list.getCount() > 0);
        assertEquals("新店套餐", ((HomePojo.Commodity) list.getItemAtPosition(0)).getCommodityName());
        assertEquals("首页热店", text(main, R.id.id_home_remen_block1_name));
        assertEquals("特惠", text(main, R.id.id_home_tehui_bigger));
        // Three seconds of looper time let the ticker switch to a winner line.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String ticker = ((TextView) ((TextSwitcher) main.findViewById(R.id.id_home_switcher)).getCurrentView()).getText().toString();
        // Three digits, four stars and four digits mask an eleven-digit mobile; newMobile's
        // 13900000001 would read 139****0001.
        assertTrue(ticker, ticker.matches("恭喜 \\d{3}\\*{4}\\d{4} 抽中 .+"));
        main.findViewById(R.id.id_home_block5).performClick();
        // The fifth block opens a list of type "1.3".
        assertEquals("1.3", shadowOf(main).getNextStartedActivity().getStringExtra("shopTypeCode"));

        // The next start shows the cached page at once, then the server's new one.
        server.addCommodity(hottest.shopId, "热店新品", "19");
        MainActivity again;
        // While the lock is held the server answers nothing, so the text seen inside the block can
        // only come from the cache the first start wrote.
        synchronized (server) { // the server answers no call while the test holds its lock
            again = start(MainActivity.class, new Intent());
            // The cached page still shows the older first commodity, not the one just added.
            assertEquals("新店套餐", text(again, R.id.id_item_home_explain));
        }
        ListView cached = (ListView) again.findViewById(R.id.id_home_list);
        // Once the lock is released the server's reply arrives and puts the new commodity first.
        waitFor(() -> "热店新品".equals(((HomePojo.Commodity) cached.getItemAtPosition(0)).getCommodityName()));

        ViewPager ads = (ViewPager) again.findViewById(R.id.id_home_pager);
        // The last page of the advert pager holds the sign-in text.
        ads.setCurrentItem(ads.getAdapter().getCount() - 1);
        // Idling lays out the new page so its views can be found.
        ShadowLooper.idleMainLooper();
        View signInText = ads.findViewById(R.id.id_home_lunbo_text);
        signInText.performClick();
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        signInText.performClick();
        // A second sign-in on the same day is refused with this message.
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoryListPagesRefreshesAndPopsUpTypesAndDistricts() {
        // Eleven shops of one type, one more than the first page of 10, so a second page holds one
        // row.
        for (int i = 0; i < 11; i++)
            shop("日料" + i, "1.4");
        // Located in 成都市, as the location service keeps it; the home page asks for the shop types.
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_LOCATION_CACHE, "成都市");
        PrefsUtil.put(RuntimeEnvironment.getApplication(), CONST.KEY_FIRST_START, false);
        start(MainActivity.class, new Intent());
        // The category popup reads the goods types the home page stores in the JSON cache, so the
        // test waits until that entry exists.
        waitFor(() -> JsonCacheDAO.getInstance(RuntimeEnvironment.getApplication()).query(CONST.TYPE_GOODS, null) != null);

        CommonUi ui = start(CommonUi.class, new Intent().putExtra("shopTypeCode", "1.4").putExtra("page_name", "日韩料理"));
        waitFor(() -> rows(ui, R.id.id_common_list) == 10);
        LoadableView.OnScrollChangedListener scroller = ((LoadableView) ui.findViewById(R.id.id_common_scroller)).getOnScrollChangedListener();
        scroller.onScrollerLoading();
        // A second load request made before the first has answered must not add a page twice.
        scroller.onScrollerLoading();
        waitFor(() -> rows(ui, R.id.id_common_list) == 11);
        // Settling lets any late reply land, so the count still being 11 shows no duplicate page
        // arrived.
        settle();
        assertEquals(11, rows(ui, R.id.id_common_list));
        ((SwipeRefreshLayout.OnRefreshListener) ui.getSupportFragmentManager().findFragmentById(R.id.id_common_holder)).onRefresh();
        waitFor(() -> rows(ui, R.id.id_common_list) == 10);
        clickRow((ListView) ui.findViewById(R.id.id_common_list), 0);
        assertEquals(ShopInfoActivity.class.getName(), nextStarted(ui).getComponent().getClassName());

        ui.findViewById(R.id.id_region_category).performClick();
        ListView types = (ListView) PopupWindow.getInstance(ui).getContentView().findViewById(R.id.id_pop_list);
        // The list screen's category popup holds 13 types; the row at position 4 is the one whose
        // name the toast repeats.
        assertEquals(13, types.getCount());
        clickRow(types, 4);
        assertEquals("日韩料理", ShadowToast.getTextOfLatestToast());
        ui.findViewById(R.id.id_region_area).performClick();
        ListView districts = (ListView) PopupWindow.getInstance(ui).getContentView().findViewById(R.id.id_pop_list);
        assertEquals("锦江区", ((PopupWindow.RegionBean) districts.getItemAtPosition(0)).getValue());

        PopupWindow.getInstance(ui).dismiss();
        SearchShopActivity search = start(SearchShopActivity.class, new Intent());
        // The popup is a singleton, so its list is fetched once and then filled by each of the two
        // buttons.
        ListView pop = (ListView) PopupWindow.getInstance(search).getContentView().findViewById(R.id.id_pop_list);
        search.findViewById(R.id.id_region_category).performClick();
        // The search screen's category list must hold this count, more than the 13 rows of the
        // list screen above.
        assertEquals(13 + 5 + 11, pop.getCount());
        search.findViewById(R.id.id_region_area).performClick();
        assertEquals("锦江区", ((PopupWindow.RegionBean) pop.getItemAtPosition(0)).getValue());
        // The singleton popup now has the search screen as its context, not the list screen that
        // built it earlier in this test.
        assertSame(search, pop.getContext());
        PopupWindow.getInstance(search).dismiss();
        search.findViewById(R.id.title_left_image).performClick();
        assertTrue(search.isFinishing());
        // Closing the screen leaves the popup hidden.
        assertFalse(PopupWindow.getInstance(search).isShowing());

        CommonUi movies = start(CommonUi.class, new Intent().putExtra("movie_page", true));
        ListView cinemas = (ListView) movies.findViewById(R.id.id_ktv_list);
        // Clicking position 2 of the movie list is what fills the cinema list checked next.
        clickRow((AdapterView<?>) movies.findViewById(R.id.id_movie_removie), 2);
        assertEquals("西安博纳朱雀国际影城", ((CinemaInfoPojo) cinemas.getItemAtPosition(0)).getCinemaName());
    }

    @Test
    public void typeFragmentsListTheirTypesShops() {
        Store.Shop food = shop("蛋糕小站", "1.2");
        shop("唱吧KTV", "3.2");
        shop("如家酒店", "2.1");
        FragmentActivity sweets = host(new DeliciousFragment(), "1.2");
        waitFor(() -> rows(sweets, R.id.id_food_list) == 1);
        clickRow((ListView) sweets.findViewById(R.id.id_food_list), 0);
        assertEquals(food.shopId, nextStarted(sweets).getStringExtra("shop_id"));
        FragmentActivity ktv = host(new KaraokeFragment(), "3.2");
        waitFor(() -> rows(ktv, R.id.id_ktv_list) == 1);
        // Parent codes "2" and "3" cover their sub-types, and the shared store may hold such shops
        // from other tests, so at least one row is enough.
        FragmentActivity hotel = host(new HotelFragment(), "2");
        waitFor(() -> rows(hotel, R.id.id_hotel_list) >= 1);
        FragmentActivity fun = host(new EntertainmentFragment(), "3");
        waitFor(() -> rows(fun, R.id.id_enter_list) >= 1);
    }

    @Test
    public void searchShopsByNameAndHotShopsWithTheirCommodities() {
        Store.Shop one = shop("海底捞火锅", "1.8");
        Store.Shop two = shop("海底捞火锅二店", "1.8");
        server.addCommodity(one.shopId, "鸳鸯锅", "128");
        Store.Commodity last = null;
        for (int i = 0; i < 3; i++)
            last = server.addCommodity(two.shopId, "单人餐" + i, "39");

        SearchShopActivity search = start(SearchShopActivity.class, new Intent());
        TextView editor = (TextView) search.findViewById(R.id.id_search_editor);
        editor.setText("海底捞");
        // Sends the keyboard's search action, the path by which the screen starts a search.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both shops' names contain the query, so two rows.
        waitFor(() -> rows(search, R.id.id_search_list) == 2);
        // Row 1 is the second shop, whose id the next screen must get.
        clickRow((ListView) search.findViewById(R.id.id_search_list), 1);
        assertEquals(two.shopId, nextStarted(search).getStringExtra("shop_id"));
        editor.setText("没有这家");
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "无查询结果".equals(ShadowToast.getTextOfLatestToast()));

        HotShopActivity hot = start(HotShopActivity.class, new Intent().putExtra("hot_shop_name", "海底捞火锅"));
        ListView shops = (ListView) hot.findViewById(R.id.id_hot_list);
        waitFor(() -> shops.getCount() == 2);
        // Row 1 is built before row 0 and checked afterwards, so its state must survive another
        // row being built.
        View second = shops.getAdapter().getView(1, null, shops);
        shops.getAdapter().getView(0, null, shops);
        // The second shop has three commodities, so its row shows the "more" view.
        assertEquals(View.VISIBLE, second.findViewById(R.id.id_item_hot_shop_more).getVisibility());
        // Position 2 of the row's inner list is the last of the three commodities added.
        clickRow((ListView) second.findViewById(R.id.id_item_hot_shop_list), 2);
        assertEquals(last.commodityId, nextStarted(hot).getStringExtra("commodity_id"));
    }

    @Test
    public void shopDetailListsCommoditiesAndCommentsAndCallsTheShop() {
        String userId = signIn("0");
        Store.Shop shop = shop("肯德基", "1.10");
        Store.Commodity meal = server.addCommodity(shop.shopId, "全家桶", "89");
        server.addComment("2", meal.commodityId, userId, "很好吃");

        ShopInfoActivity info = start(ShopInfoActivity.class, new Intent().putExtra("shop_id", shop.shopId));
        // The name appearing is the sign that the server's reply has been shown.
        waitFor(() -> "肯德基".equals(text(info, R.id.id_shop_name)));
        assertEquals(1, rows(info, R.id.id_shop_commodity_list));
        assertEquals(1, rows(info, R.id.id_shop_comment_list));
        clickRow((ListView) info.findViewById(R.id.id_shop_commodity_list), 0);
        assertEquals(meal.commodityId, nextStarted(info).getStringExtra("commodity_id"));

        info.findViewById(R.id.id_shop_phone).performClick();
        // Calling goes through a confirm dialog before the call intent is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent call = nextStarted(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02988880000", call.getDataString());
    }

    @Test
    public void commodityDetailShowsPicturesAndCommentsCollectsSharesAndBuys() {
        String userId = signIn("0");
        Store.Commodity pizza = server.addCommodity(shop("必胜客", "1.9").shopId, "超级至尊披萨", "79.5");
        // Two comma-separated images give the pager two pages.
        pizza.img = pizza.img + "," + pizza.img;
        server.addComment("2", pizza.commodityId, userId, "芝士很多");

        CommodityActivity detail = start(CommodityActivity.class, new Intent().putExtra("commodity_id", pizza.commodityId));
        ViewPager pictures = (ViewPager) detail.findViewById(R.id.id_commodity_image);
        // Waits for both the pictures and the comment count, which arrive with the server's reply.
        waitFor(() -> pictures.getAdapter() != null && "评价（1）".equals(text(detail, R.id.id_commodity_shu)));
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, rows(detail, R.id.id_commodity_ping_list));

        detail.findViewById(R.id.title_right_image_right).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collect must be recorded on the server for this user and commodity.
        assertTrue(server.store().collects.stream().anyMatch(c -> c.userId.equals(userId) && c.id.equals(pizza.commodityId)));

        detail.findViewById(R.id.title_right_image_left).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickRow((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid), 0);
        // ShareSDK.shared records each share; the last one's title is the commodity name.
        assertEquals("超级至尊披萨", ShareSDK.shared.get(ShareSDK.shared.size() - 1).get("title", String.class));

        detail.findViewById(R.id.id_commodity_qianggou).performClick();
        Intent buy = nextStarted(detail);
        // Only the first of the comma-separated images is passed to the order screen.
        assertEquals(pizza.img.split(",")[0], buy.getStringExtra("commodity_image"));
        CreateOrderUi order = start(CreateOrderUi.class, buy);
        // Count 1 at 79.5 gives this total.
        assertEquals("¥79.5", text(order, R.id.id_commodity_total));
        order.findViewById(R.id.id_order_commit_order).performClick();
        assertEquals(79.5f, nextStarted(order).getFloatExtra("commodity_total_price", 0), 0.001f);
    }

    @Test
    public void buyingNeedsAPersonLoggedInAndAFreeOrderNeedsNoPayment() {
        Store.Commodity sample = server.addCommodity(shop("试吃店", "1.1").shopId, "试吃装", "0");
        CommodityActivity detail = start(CommodityActivity.class, new Intent().putExtra("commodity_id", sample.commodityId));
        // The price showing "¥0" is the sign that the commodity has loaded.
        waitFor(() -> "¥0".equals(text(detail, R.id.id_commodity_true_price)));
        detail.findViewById(R.id.id_commodity_qianggou).performClick();
        // With nobody logged in, buying opens the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        signIn("1");
        detail.findViewById(R.id.id_commodity_qianggou).performClick();
        // Signed in as a merchant, buying is refused with a toast.
        assertEquals("目前不支持商家购买商品", ShadowToast.getTextOfLatestToast());

        signIn("0");
        detail.findViewById(R.id.id_commodity_qianggou).performClick();
        CreateOrderUi order = start(CreateOrderUi.class, nextStarted(detail));
        order.findViewById(R.id.id_order_commit_order).performClick();
        // A free order ends the order screen at once, with RESULT_OK and no payment screen.
        waitFor(order::isFinishing);
        assertEquals("免费的订单", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
    }

    @Test
    public void scannedShopCodeOrdersItsCommodityAndAlipayLeavesItUnpaid() throws Exception {
        Store.Shop shop = shop("老王烧烤", "1.3");
        server.addCommodity(shop.shopId, "烤串套餐", "58");
        signIn("0");

        CaptureActivity capture = start(CaptureActivity.class, new Intent());
        // The scanner starts a camera capture as soon as it opens.
        Intent camera = shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The merchant's shop code picture, saved as the camera's result so the scanner reads its
        // pixels; this needs native graphics.
        String codeImg = server.store().usersById.get(shop.userId).shopCodeImg;
        File picture = File.createTempFile("shot", ".png");
        try (InputStream in = new URL(codeImg).openStream()) {
            Files.write(picture.toPath(), in.readAllBytes());
        }
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent orderIntent = nextStarted(capture);
        assertEquals(shop.shopId, orderIntent.getStringExtra("shop_id"));

        CreateOrderUi order = start(CreateOrderUi.class, orderIntent);
        waitFor(() -> "烤串套餐".equals(text(order, R.id.id_order_commodity_name)));
        order.findViewById(R.id.id_order_count_plus).performClick();
        // One click of plus makes the count 2, so 58 × 2 shows as ¥116.0.
        assertEquals("¥116.0", text(order, R.id.id_commodity_total));
        order.findViewById(R.id.id_order_commit_order).performClick();
        Intent payIntent = nextStarted(order);
        Store.Order saved = server.store().orders.get(payIntent.getStringExtra("order_number"));
        assertEquals(2, saved.commodityCount);
        // The server keeps the price as the string "116".
        assertEquals("116", saved.orderPrice);

        PayOrderActivity pay = start(PayOrderActivity.class, payIntent);
        assertEquals("烤串套餐", text(pay, R.id.id_order_confirm_name));
        pay.findViewById(R.id.id_order_confirm_alipay).performClick();
        pay.findViewById(R.id.id_order_confirm_commit).performClick();
        // PayTask reports unpaid by default, so the payment fails while the chosen payment type is
        // still saved as "2".
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", saved.paymentType);
        // The paid answer is static; finally puts back the unpaid default so later tests keep
        // seeing it.
        PayTask.answerPaid(true);
        try {
            pay.findViewById(R.id.id_order_confirm_commit).performClick();
            waitFor(pay::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        } finally {
            PayTask.answerPaid(false);
        }
    }

    @Test
    public void luckyWheelStopsOnThePrizeDrawn() {
        signIn("0");
        List<String> prizes = new ArrayList<>();
        // Prizes are read in the server's order, so an index into this list is a sector number.
        server.store().data.getAsJsonArray("prizes").forEach(p -> prizes.add(p.getAsString()));
        LuckyActivity lucky = start(LuckyActivity.class, new Intent());
        LuckyAwardView wheel = (LuckyAwardView) lucky.findViewById(R.id.id_lucky_view);
        lucky.findViewById(R.id.id_lucky_start).performClick();
        waitFor(() -> prizes.contains(ShadowToast.getTextOfLatestToast()));
        // Ten seconds of looper time let the spin end before the wheel is checked.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(wheel.isStart());
        // Six sectors of 60 degrees run clockwise from twelve o'clock, where the wheel stops the
        // prize's sector.
        int sector = (int) (((360 - wheel.getRotation() % 360) % 360) / 60);
        assertEquals(ShadowToast.getTextOfLatestToast(), prizes.get(sector));
    }

    @Test
    public void screensNothingOpensStillWork() {
        Store.Shop shop = shop("星巴克咖啡", "3.7");
        server.addCommodity(shop.shopId, "拿铁", "30");

        NewUserActivity newer = start(NewUserActivity.class, new Intent());
        // Seven rows on the first page; one load adds seven more with no wait, giving 14.
        assertEquals(7, rows(newer, R.id.id_newer_list));
        ((LoadableView) newer.findViewById(R.id.id_newer_scroller)).getOnScrollChangedListener().onScrollerLoading();
        assertEquals(14, rows(newer, R.id.id_newer_list));

        _SimilarShopActivity similar = start(_SimilarShopActivity.class,
                new Intent().putExtra("similar_shop_name", "星巴克"));
        waitFor(() -> rows(similar, R.id.id_similar_list) == 1);
        // The first row is built straight from the adapter to reach its inner list of products.
        ListView products = (ListView) ((ListView) similar.findViewById(R.id.id_similar_list)).getAdapter()
                .getView(0, null, null).findViewById(R.id.id_item_hot_shop_list);
        assertEquals(1, products.getAdapter().getCount());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) similar.findViewById(R.id.id_similar_swipe);
        // Refreshing is set by hand, so the wait below passes only when the screen's refresh
        // clears it.
        swipe.setRefreshing(true);
        similar.onRefresh();
        waitFor(() -> !swipe.isRefreshing());

        _FeatureActivity feature = start(_FeatureActivity.class, new Intent().putExtra("shopId", shop.shopId));
        waitFor(() -> "星巴克咖啡".equals(text(feature, R.id.id_shop_name)));
        assertEquals("星巴克咖啡路1号", text(feature, R.id.id_shop_address));
        // The feature screen shows six tags.
        assertEquals(6, ((TagViewGroup) feature.findViewById(R.id.id_feature_tag)).getChildCount());

        // It logs the ids of the special performances it parses.
        start(_CamryActivity.class, new Intent());
        List<String> parsed = new ArrayList<>();
        // The screen logs each id under the tag "MainActivity"; waiting for three entries waits
        // for the parse to finish.
        waitFor(() -> ShadowLog.getLogsForTag("MainActivity").size() == 3);
        ShadowLog.getLogsForTag("MainActivity").forEach(log -> parsed.add(log.msg));
        assertEquals(Arrays.asList("301", "302", "303"), parsed);
    }
}

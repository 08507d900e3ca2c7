/*
 * Drives the Mine section's screens against the stub server, covering goods management, adding and
 * editing commodities, the wallet and its trades, the pay password, adverts, the shop code, videos
 * under review, orders and collections. Tests seed the server store through helpers such as
 * merchant and commodity, start activities, act on their views, and then check both the shown text
 * and the store objects. The server hands these objects out and changes them directly. swipeMenu
 * performs the finger swipe the row menus need, and list waits until a list has its expected rows
 * laid out. Pictures stands in as the media store's content provider so the picture picker has
 * files to list.
 */
package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privino.activity.CommodityActivity;
import com.privino.activity.CreateOrderUi;
import com.privino.activity.PayOrderActivity;
import com.privino.cropview.CropImageActivity;
import com.privino.gridpasswordview.GridPasswordView;
import com.privino.imageloader.Image_Loader;
import com.privino.mine.AuditVideo;
import com.privino.mine.CollectListActivity;
import com.privino.mine.FindPayPassword;
import com.privino.mine.GoodsAdd;
import com.privino.mine.GoodsCategory;
import com.privino.mine.GoodsManager;
import com.privino.mine.MineAdActivity;
import com.privino.mine.MineWallet;
import com.privino.mine.OrderListActivity;
import com.privino.mine.PayManager;
import com.privino.mine.SetPayPassword;
import com.privino.mine.ShopCode;
import com.privino.mine.TradeDetailList;
import com.privino.mine.VerifyPayPassword;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.Store;

public class MineJobsTest extends JobTestBase {

    /** Registers a shop owner with an approved shop and logs the app in as it. */
    private static String merchant() {
        // The user is registered with type "1" and given a shop before logging in, and the login
        // screen has to finish before the test goes on.
        String mobile = newMobile();
        String userId = server.addUser(mobile, PASSWORD, "1");
        server.addShop(userId, "老王烧烤", "1.3");
        waitFor(login(mobile, PASSWORD)::isFinishing);
        // The Mine tab, which the login returns to, takes the refresh the login asks for; left
        // pending, a screen opened next would load its list twice.
        SettingsJobsTest.user().setRefreshState(false);
        return userId;
    }

    private static String shopId(String userId) {
        // Reads the shop id the server gave the user when addShop ran.
        return server.store().usersById.get(userId).shopId;
    }

    /** A commodity of the user's shop as its review left it. */
    private static Store.Commodity commodity(String userId, String name, String auditState, boolean shelved) {
        // Every seeded commodity costs "9.9". Its audit state and shelved flag are set directly on
        // the store object the server will list.
        Store.Commodity c = server.addCommodity(shopId(userId), name, "9.9");
        c.auditState = auditState;
        c.shelved = shelved;
        return c;
    }

    /**
     * Waits on the adapter count and the laid-out child count together, so getChildAt(row) is
     * usable as soon as this returns. On an empty list the wait needs rows = 0.
     */
    private static ListView list(Activity activity, int id, int rows) {
        ListView list = (ListView) activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Swipes the row open with a finger and taps the menu button at index. */
    private static void swipeMenu(ListView list, int row, int index) {
        // The touch goes through the row's vertical middle in list coordinates.
        ViewGroup menuRow = (ViewGroup) list.getChildAt(row);
        float y = menuRow.getTop() + menuRow.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x = 300, then 14 moves from 280 to 20 in 20 px steps, each 20 ms later than the
        // one before, and finally up at x = 20 at 300 ms. That is a 280 px leftward drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 280; x >= 20; x -= 20)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, y, 0));
        // The row's second child is the menu. It counts as fully open once its translationX
        // reaches minus its own width.
        ViewGroup menu = (ViewGroup) menuRow.getChildAt(1);
        waitFor(() -> menu.getTranslationX() == -menu.getWidth());
        menu.getChildAt(index).performClick();
    }

    private static void clickRow(ListView list, int row) {
        // Passes the row index as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private static void enterPayPassword(Activity activity, String password) {
        ((GridPasswordView) activity.findViewById(R.id.et_password)).setPassword(password);
        activity.findViewById(R.id.btn_ok).performClick();
    }

    /** The pictures the system's media store knows of. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so tests set it before the provider is queried; with the default empty array
         * every query returns an empty cursor.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths)
                cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 40×30 PNG into the public DCIM directory, creating the directory if needed, and
     * returns its path for Pictures.paths or a file uri.
     */
    private static String picture(String name) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void goodsAreListedDeletedBySwipingAndShelved() {
        String userId = merchant();
        commodity(userId, "在审", "2", false);
        Store.Commodity gone = commodity(userId, "不要了", "3", false);
        Store.Commodity ok = commodity(userId, "好货", "3", false);

        GoodsManager manager = start(GoodsManager.class, new Intent());
        ListView list = list(manager, R.id.list, 1);
        assertEquals("审核失败", ((TextView) list.getChildAt(0).findViewById(R.id.mine_examineStatus_tv)).getText());
        manager.findViewById(R.id.goods_tab0).performClick();
        waitFor(() -> manager.findViewById(R.id.notData_layout).isShown());

        manager.findViewById(R.id.goods_tab2).performClick();
        list(manager, R.id.list, 2);
        // The row is tapped and the list's layout is allowed to settle before the swipe, because
        // the swipe reads the row's position.
        clickRow(list, 0);
        waitFor(() -> !list.isLayoutRequested());
        // Menu button 1 on row 0 deletes gone from the server, which leaves one row.
        swipeMenu(list, 0, 1);
        list(manager, R.id.list, 1);
        assertFalse(server.store().commodities.containsKey(gone.commodityId));
        // Selecting the remaining row and pressing the title action shelves it, which empties
        // goods_tab2. On goods_tab3 the same steps unshelve it again.
        clickRow(list, 0);
        manager.findViewById(R.id.title_right_text).performClick();
        waitFor(() -> manager.findViewById(R.id.notData_layout).isShown());
        assertTrue(ok.shelved);

        manager.findViewById(R.id.goods_tab3).performClick();
        list(manager, R.id.list, 1);
        clickRow(list, 0);
        manager.findViewById(R.id.title_right_text).performClick();
        waitFor(() -> manager.findViewById(R.id.notData_layout).isShown());
        assertFalse(ok.shelved);

        // A row picked on goods_tab2 is not carried over to the empty goods_tab3, so the title
        // action there answers with the toast shown.
        manager.findViewById(R.id.goods_tab2).performClick();
        clickRow(list(manager, R.id.list, 1), 0);
        manager.findViewById(R.id.goods_tab3).performClick();
        waitFor(() -> manager.findViewById(R.id.notData_layout).isShown());
        manager.findViewById(R.id.title_right_text).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commodityIsAddedWithPicturesAndCategoryThenEdited() throws IOException {
        String userId = merchant();
        // Two pictures exist and the media store provider is registered before the picker starts.
        Pictures.paths = new String[]{picture("a.png"), picture("b.png")};
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // Both screens are built through controllers so that pause and resume can later make them
        // reload.
        ActivityController<GoodsManager> managerController = Robolectric.buildActivity(GoodsManager.class).setup();
        GoodsManager manager = managerController.get();
        manager.findViewById(R.id.addGoods_bt).performClick();
        ActivityController<GoodsAdd> addController = Robolectric.buildActivity(GoodsAdd.class, nextStarted(manager)).setup();
        GoodsAdd add = addController.get();

        GridView photos = (GridView) add.findViewById(R.id.gridView);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Intent pick = nextStarted(add);
        Image_Loader picker = start(Image_Loader.class, pick);
        GridView pictures = (GridView) picker.findViewById(R.id.id_gridView);
        // The picker lists both pictures. The first one is picked, and after a directory is chosen
        // from the dialog, a fresh view for position 0 still has a colour filter on its image.
        waitFor(() -> pictures.getChildCount() == 2);
        pictures.getChildAt(0).findViewById(R.id.id_item_image).performClick();
        picker.findViewById(R.id.id_choose_dir).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        View shown = pictures.getAdapter().getView(0, null, pictures);
        assertNotNull(((ImageView) shown.findViewById(R.id.id_item_image)).getColorFilter());
        picker.findViewById(R.id.title_right_text).performClick();
        // The picker's result is forwarded to the add screen, and a pause and resume refreshes its
        // photo grid to 2 cells. After submission, the store's img list holds a single entry.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        addController.pause().resume();
        assertEquals(2, photos.getAdapter().getCount());

        add.findViewById(R.id.goods_category).performClick();
        Intent choose = nextStarted(add);
        GoodsCategory category = start(GoodsCategory.class, choose);
        // A one-element array lets the waitFor lambda keep the view it found, since a lambda can't
        // assign a local.
        View[] hotpot = new View[1];
        waitFor(() -> (hotpot[0] = findText(category.getWindow().getDecorView(), "火锅")) != null);
        hotpot[0].performClick();
        category.findViewById(R.id.title_right_text).performClick();
        shadowOf(add).receiveResult(choose, shadowOf(category).getResultCode(), shadowOf(category).getResultIntent());
        // Choosing the "火锅" category shows it on the add screen and stores shopTypeId "1.8" on the
        // commodity.
        assertEquals("火锅", ((TextView) add.findViewById(R.id.goods_category)).getText().toString());

        type(add, R.id.goods_name, "双人套餐");
        type(add, R.id.goods_desc, "两荤两素");
        type(add, R.id.goods_privilege_price, "88");
        type(add, R.id.goods_market_price, "128");
        add.findViewById(R.id.submit).performClick();
        waitFor(add::isFinishing);
        // Resuming the manager reloads its list with the new commodity.
        managerController.pause().resume();
        ListView list = list(manager, R.id.list, 1);
        Store.Commodity added = server.store().commodities.values().stream()
                .filter(c -> c.shopId.equals(shopId(userId))).findFirst().get();
        assertEquals("双人套餐", added.commodityName);
        assertEquals(1, added.img.split(",").length);
        assertEquals("1.8", added.shopTypeId);

        // The commodity is failed in review, which takes it off goods_tab0 and lists it on
        // goods_tab1, where menu button 0 opens it for editing.
        server.audit(added.commodityId, false);
        manager.findViewById(R.id.goods_tab0).performClick();
        waitFor(() -> manager.findViewById(R.id.notData_layout).isShown());
        manager.findViewById(R.id.goods_tab1).performClick();
        list(manager, R.id.list, 1);
        swipeMenu(list, 0, 0);
        GoodsAdd edit = start(GoodsAdd.class, nextStarted(manager));
        GridView editPhotos = (GridView) edit.findViewById(R.id.gridView);
        // The edit screen loads the existing photo into its grid, again 2 cells. Renaming and
        // submitting changes the store object in place and sets its audit state to "1".
        waitFor(() -> editPhotos.getAdapter().getCount() == 2);
        type(edit, R.id.goods_name, "三人套餐");
        edit.findViewById(R.id.submit).performClick();
        waitFor(edit::isFinishing);
        assertEquals("三人套餐", added.commodityName);
        assertEquals("1", added.auditState);
    }

    /**
     * Depth-first search that checks the view itself before its children. It returns the first
     * TextView whose text equals the given text exactly, or null.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void walletShowsTheBalanceAndTheTransactions() {
        String userId = signIn("0");
        // A 50 recharge is shown with two decimals as "50.00".
        server.recharge(userId, "50");
        MineWallet wallet = start(MineWallet.class, new Intent());
        TextView sum = (TextView) wallet.findViewById(R.id.tv_sum);
        waitFor(() -> "50.00".equals(sum.getText().toString()));

        wallet.findViewById(R.id.title_right_text).performClick();
        TradeDetailList trades = start(TradeDetailList.class, nextStarted(wallet));
        ExpandableListView list = (ExpandableListView) trades.findViewById(R.id.list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // The first trade group holds exactly that one transaction, shown with both texts.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        waitFor(() -> findText(list, "充值50元") != null && findText(list, "充值") != null);
    }

    @Test
    public void payPasswordIsSetChangedAndResetBySmsCode() {
        String userId = signIn("0");
        MineWallet wallet = start(MineWallet.class, new Intent());
        wallet.findViewById(R.id.payManager_layout).performClick();
        SetPayPassword set = start(SetPayPassword.class, nextStarted(wallet));
        // A first pay password is set without any confirmation step and stored as entered.
        enterPayPassword(set, "123456");
        waitFor(set::isFinishing);
        Store.Wallet stored = server.store().wallets.get(userId);
        assertEquals("123456", stored.payPassword);

        wallet.findViewById(R.id.payManager_layout).performClick();
        PayManager manager = start(PayManager.class, nextStarted(wallet));
        manager.findViewById(R.id.update_payPassword).performClick();
        SetPayPassword change = start(SetPayPassword.class, nextStarted(manager));
        // Changing the password takes the old one, then the new one, then a confirmation. A
        // mismatching confirmation gives the toast shown and leaves the verify screen open.
        enterPayPassword(change, "123456");
        enterPayPassword(change, "654321");
        VerifyPayPassword verify = start(VerifyPayPassword.class, nextStarted(change));
        enterPayPassword(verify, "111111");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        enterPayPassword(verify, "654321");
        waitFor(verify::isFinishing);
        assertEquals("654321", stored.payPassword);

        // The reset path requires the SMS code the server issued for the user's mobile. The code
        // is cleared once it has been used.
        manager.findViewById(R.id.forget_payPassword).performClick();
        FindPayPassword find = start(FindPayPassword.class, nextStarted(manager));
        find.findViewById(R.id.cb_send_code).performClick();
        String mobile = server.store().usersById.get(userId).mobile;
        waitFor(() -> server.smsCode(mobile) != null);
        type(find, R.id.et_verifyCode, server.smsCode(mobile));
        find.findViewById(R.id.btn_verify).performClick();
        SetPayPassword reset = start(SetPayPassword.class, nextStarted(find));
        enterPayPassword(reset, "222222");
        VerifyPayPassword confirm = start(VerifyPayPassword.class, nextStarted(reset));
        enterPayPassword(confirm, "222222");
        waitFor(confirm::isFinishing);
        assertEquals("222222", stored.payPassword);
        assertNull(server.smsCode(mobile));
        assertNoPasswordInUrls();
    }

    @Test
    public void adIsPublishedFromACroppedPictureThenShelvedAndDeleted() throws IOException {
        String userId = merchant();
        MineAdActivity ads = start(MineAdActivity.class, new Intent());
        waitFor(() -> ads.findViewById(R.id.notData_layout).isShown());
        // The title icon asks in a dialog first; confirming starts the picture picker, whose
        // result leads on to the crop screen.
        ads.findViewById(R.id.title_right_image_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent pick = nextStarted(ads);
        shadowOf(ads).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture("ad.png")))));
        Intent crop = nextStarted(ads);
        CropImageActivity cropper = start(CropImageActivity.class, crop);
        cropper.findViewById(R.id.title_right_text).performClick();
        shadowOf(ads).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The cropped picture is published as one advert shown with the "审核中" state.
        ListView list = list(ads, R.id.list, 1);
        assertEquals("审核中", ((TextView) list.getChildAt(0).findViewById(R.id.auditState)).getText());
        Store.Advert ad = server.store().adverts.stream().filter(a -> a.userId.equals(userId)).findFirst().get();

        server.audit(ad.advertId, true);
        MineAdActivity approved = start(MineAdActivity.class, new Intent());
        ListView shown = list(approved, R.id.list, 1);
        // The adapter seen before the tap is kept so the wait can tell that the list was reloaded
        // after shelving.
        Object before = shown.getAdapter();
        shown.getChildAt(0).findViewById(R.id.up).performClick();
        waitFor(() -> shown.getAdapter() != before && shown.getChildCount() == 1);
        assertEquals("上架操作完成", ShadowToast.getTextOfLatestToast());
        assertTrue(ad.shelved);
        // Menu button 0 deletes the advert from the server and empties the list.
        swipeMenu(shown, 0, 0);
        waitFor(() -> approved.findViewById(R.id.notData_layout).isShown());
        assertFalse(server.store().adverts.contains(ad));
    }

    @Test
    public void shopCodeShowsTheShopAndItsPayCode() {
        String userId = merchant();
        // The address is set on the stored shop before the screen loads. The code image comes from
        // the user record as an extra.
        server.store().shopsById.get(shopId(userId)).shopAddress = "南大街1号";
        ShopCode code = start(ShopCode.class, new Intent().putExtra("codeImg", server.store().usersById.get(userId).shopCodeImg));
        TextView name = (TextView) code.findViewById(R.id.name_tv);
        waitFor(() -> "老王烧烤".equals(name.getText().toString()));
        assertEquals("南大街1号", ((TextView) code.findViewById(R.id.area_tv)).getText().toString());
        assertEquals("扫一扫上面的二维码，即可支付", ((TextView) code.findViewById(R.id.hint_tv)).getText().toString());
    }

    @Test
    public void videosUnderReviewAreListed() {
        String userId = signIn("0");
        // Three videos are added: one left unaudited, one failed and one passed. Only the first
        // two are listed, the unaudited one first.
        server.addVideo(userId, "等审核");
        server.audit(server.addVideo(userId, "没通过"), false);
        server.audit(server.addVideo(userId, "已通过"), true);
        AuditVideo audit = start(AuditVideo.class, new Intent());
        ListView list = list(audit, R.id.audit_video_list, 2);
        assertEquals("待审核", ((TextView) list.getChildAt(0).findViewById(R.id.mine_examineStatus_tv)).getText());
        assertEquals("没通过", ((TextView) list.getChildAt(1).findViewById(R.id.mine_video_name)).getText());
        clickRow(list, 1);
        // Tapping the failed video opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ordersShowToTheBuyerAndTheShopAndArePaidFromTheListByBalance() {
        String seller = newMobile();
        String shopId = server.addShop(server.addUser(seller, PASSWORD, "1"), "老王烧烤", "1.3").shopId;
        Store.Commodity sold = server.addCommodity(shopId, "烤串套餐", "58");
        String buyer = signIn("0");
        // The order screen gets the commodity's id, name and price as extras, and its commit
        // starts the pay screen with the new order number.
        CreateOrderUi order = start(CreateOrderUi.class, new Intent().putExtra("commodity_id", sold.commodityId)
                .putExtra("commodity_name", sold.commodityName).putExtra("commodity_price", sold.price));
        order.findViewById(R.id.id_order_commit_order).performClick();
        String orderNum = nextStarted(order).getStringExtra("order_number");

        OrderListActivity bought = start(OrderListActivity.class, new Intent());
        ListView list = list(bought, R.id.list, 1);
        assertEquals("未支付", ((TextView) list.getChildAt(0).findViewById(R.id.mine_order_state)).getText());
        list.getChildAt(0).findViewById(R.id.right_Handle_tv).performClick();
        Intent payIntent = nextStarted(bought);
        assertEquals(orderNum, payIntent.getStringExtra("order_number"));
        assertEquals(58f, payIntent.getFloatExtra("commodity_total_price", 0), 0.001f);
        PayOrderActivity pay = start(PayOrderActivity.class, payIntent);
        // Paying by balance with nothing in the wallet gives "余额不足". After a 60 recharge the same
        // commit pays the order, setting orderStatus "2" and paymentType "4".
        pay.findViewById(R.id.id_order_confirm_yue_pay).performClick();
        pay.findViewById(R.id.id_order_confirm_commit).performClick();
        waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        server.recharge(buyer, "60");
        pay.findViewById(R.id.id_order_confirm_commit).performClick();
        Store.Order paid = server.store().orders.get(orderNum);
        waitFor(() -> "2".equals(paid.orderStatus));
        assertEquals("4", paid.paymentType);
        assertEquals("已支付", ((TextView) list(start(OrderListActivity.class, new Intent()), R.id.list, 1)
                .getChildAt(0).findViewById(R.id.mine_order_state)).getText());
        MineWallet wallet = start(MineWallet.class, new Intent());
        // 60 recharged minus 58 paid leaves "2.00".
        waitFor(() -> "2.00".equals(((TextView) wallet.findViewById(R.id.tv_sum)).getText().toString()));
        wallet.findViewById(R.id.title_right_text).performClick();
        ExpandableListView trades = (ExpandableListView) start(TradeDetailList.class, nextStarted(wallet)).findViewById(R.id.list);
        waitFor(() -> findText(trades, "支付烤串套餐") != null && findText(trades, "支付") != null);
        // A second, unpaid order is placed so the seller's list has 2 rows, the paid one found by
        // its number and one showing "未支付".
        order.findViewById(R.id.id_order_commit_order).performClick();
        nextStarted(order);

        waitFor(login(seller, PASSWORD)::isFinishing);
        OrderListActivity shop = start(OrderListActivity.class, new Intent());
        ListView soldList = list(shop, R.id.list, 2);
        assertNotNull(findText(soldList, "订单号：" + orderNum));
        assertNotNull(findText(soldList, "未支付"));
    }

    @Test
    public void collectionsAreListedOpenedAndDeletedBySwiping() {
        String shopId = server.addShop(server.addUser(newMobile(), PASSWORD, "1"), "老王烧烤", "1.3").shopId;
        Store.Commodity kept = server.addCommodity(shopId, "烤串套餐", "58");
        String userId = signIn("0");
        CommodityActivity detail = start(CommodityActivity.class, new Intent().putExtra("commodity_id", kept.commodityId));
        // The first tap comes before the price has loaded. The success toast is awaited only after
        // a second tap, made once the price reads "¥58".
        detail.findViewById(R.id.title_right_image_right).performClick();
        TextView price = (TextView) detail.findViewById(R.id.id_commodity_true_price);
        waitFor(() -> "¥58".equals(price.getText().toString()));
        detail.findViewById(R.id.title_right_image_right).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        CollectListActivity collect = start(CollectListActivity.class, new Intent());
        ListView list = list(collect, R.id.list, 1);
        assertEquals("烤串套餐", ((TextView) list.getChildAt(0).findViewById(R.id.mine_collect_name)).getText());
        // Tapping the row opens the commodity by its id, and menu button 0 deletes the collection
        // on the server.
        clickRow(list, 0);
        assertEquals(kept.commodityId, nextStarted(collect).getStringExtra("commodity_id"));
        swipeMenu(list, 0, 0);
        waitFor(() -> collect.findViewById(R.id.notData_layout).isShown());
        assertFalse(server.store().collects.stream().anyMatch(c -> c.userId.equals(userId)));
    }
}

package com.privino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.privino.activity.CreateOrderUi;
import com.privino.activity.LuckyActivity;
import com.privino.activity.NewUserActivity;
import com.privino.activity.PayOrderActivity;
import com.privino.activity._CamryActivity;
import com.privino.activity._FeatureActivity;
import com.privino.activity._SimilarShopActivity;
import com.privino.fragment.EntertainmentFragment;
import com.privino.fragment.HotelFragment;
import com.privino.fragment.KaraokeFragment;
import com.privino.widget.LoadableView;
import com.privino.widget.LuckyAwardView;
import com.privino.widget.TagViewGroup;
import com.privino.zxing.CaptureActivity;
import com.sd2w.privino.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** Native graphics, so that a picture's pixels can be read to scan its QR code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest extends JobTestBase {

    // ---- setting up what merchants entered

    /** A new merchant's shop of the type, with an address and a phone number. */
    private static Store.Shop shop(String name, String typeCode) {
        String merchant = server.addUser(newMobile(), PASSWORD, "1");
        Store.Shop shop = server.addShop(merchant, name, typeCode);
        shop.shopAddress = name + "路1号";
        shop.shopTel = "02988880000";
        return shop;
    }

    private static String get(String path) throws IOException {
        try (InputStream in = new URL("http://" + server.address() + "/biz-ws-deploy/service/" + path).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static int rows(Activity activity, int listId) {
        return ((ListView) activity.findViewById(listId)).getAdapter().getCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }

    private static FragmentActivity host(Fragment fragment, String shopTypeCode) {
        Bundle args = new Bundle();
        args.putString("shopTypeCode", shopTypeCode);
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    // ---- jobs

    @Test
    public void typeFragmentsListTheirTypesShops() {
        shop("唱吧KTV", "3.2");
        shop("如家酒店", "2.1");
        FragmentActivity ktv = host(new KaraokeFragment(), "3.2");
        waitFor(() -> rows(ktv, R.id.id_ktv_list) == 1);
        FragmentActivity hotel = host(new HotelFragment(), "2");
        waitFor(() -> rows(hotel, R.id.id_hotel_list) >= 1);
        FragmentActivity fun = host(new EntertainmentFragment(), "3");
        waitFor(() -> rows(fun, R.id.id_enter_list) >= 1);
    }

    @Test
    public void orderFromScannedShopCodeThenPayIsRefusedByAlipay() throws Exception {
        Store.Shop shop = shop("老王烧烤", "1.3");
        server.addCommodity(shop.shopId, "烤串套餐", "58");
        signIn("0");

        CaptureActivity capture = start(CaptureActivity.class, new Intent());
        Intent camera = shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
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
        assertEquals("¥116.0", text(order, R.id.id_commodity_total));
        order.findViewById(R.id.id_order_commit_order).performClick();
        Intent payIntent = nextStarted(order);
        Store.Order saved = server.store().orders.get(payIntent.getStringExtra("order_number"));
        assertEquals(2, saved.commodityCount);
        assertEquals("116", saved.orderPrice);

        PayOrderActivity pay = start(PayOrderActivity.class, payIntent);
        pay.findViewById(R.id.id_order_confirm_alipay).performClick();
        pay.findViewById(R.id.id_order_confirm_commit).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", saved.paymentType);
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
        server.store().data.getAsJsonArray("prizes").forEach(p -> prizes.add(p.getAsString()));
        LuckyActivity lucky = start(LuckyActivity.class, new Intent());
        LuckyAwardView wheel = (LuckyAwardView) lucky.findViewById(R.id.id_lucky_view);
        lucky.findViewById(R.id.id_lucky_start).performClick();
        waitFor(() -> prizes.contains(ShadowToast.getTextOfLatestToast()));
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
        for (int i = 0; i < 3; i++)
            server.addCommodity(shop.shopId, "拿铁" + i, "30");

        NewUserActivity newer = start(NewUserActivity.class, new Intent());
        assertEquals(7, rows(newer, R.id.id_newer_list));
        ((LoadableView) newer.findViewById(R.id.id_newer_scroller)).getOnScrollChangedListener().onScrollerLoading();
        assertEquals(14, rows(newer, R.id.id_newer_list));

        _SimilarShopActivity similar = start(_SimilarShopActivity.class,
                new Intent().putExtra("similar_shop_name", "星巴克"));
        waitFor(() -> rows(similar, R.id.id_similar_list) == 1);

        _FeatureActivity feature = start(_FeatureActivity.class, new Intent().putExtra("shopId", shop.shopId));
        waitFor(() -> "星巴克咖啡".equals(text(feature, R.id.id_shop_name)));
        assertEquals(6, ((TagViewGroup) feature.findViewById(R.id.id_feature_tag)).getChildCount());

        // Its fixed addresses go to the stub server, which does not serve them.
        start(_CamryActivity.class, new Intent());
        waitFor(() -> "服务器内部错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}

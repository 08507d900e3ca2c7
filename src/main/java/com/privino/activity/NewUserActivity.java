/*
 * Shows a fixed, locally built list of offers on a pull-to-refresh screen with a back arrow in the
 * title bar. onCreate sets up the title bar, the refresh layout, the scroll container and the
 * list, then fills the adapter from getData. A pull to refresh fetches nothing: it waits one
 * second, then run stops the spinner and shows a toast. Each load callback from the scroller hands
 * the adapter the same seven entries again, and a tapped row's entry is read back from the
 * adapter's data by its position.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.pojo.NewerTryPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NewUserActivity
        extends BaseActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, Runnable,
        LoadableView.OnScrollChangedListener, AdapterView.OnItemClickListener {

    /**
     * Created in onCreate and then used by the load callback, the item click callback and the list
     * itself.
     */
    private NewUserAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newer);

        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);

        ImageView leftImage   = (ImageView) findViewById(R.id.title_left_image);
        ImageView rightImage  = (ImageView) findViewById(R.id.title_right_image_right);
        TextView  middleText  = (TextView)  findViewById(R.id.title_middle_text);

        leftImage.setImageResource(R.drawable.ic_arrow_back);

        rightImage.setImageResource(R.drawable.ic_menu_more);

        middleText.setText(R.string.text_activity_user);

        leftImage.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);

        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);

        // mSwipeLayout and SCHEMA are not declared in this class, so they are inherited; the four
        // color resources are cycled by the refresh spinner.
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_newer_swipe);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(
                SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]
        );

        LoadableView scroller = (LoadableView) findViewById(R.id.id_newer_scroller);
        // The scroller reports loading through onScrollerLoading, which passes the adapter more
        // rows.
        scroller.setOnScrollChangedListener(this);

        mAdapter = new NewUserAdapter(this);
        TiledListView listView = (TiledListView) findViewById(R.id.id_newer_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // The first page is the seven fixed entries from getData.
        mAdapter.addAllDataAndNotify(getData());
    }

    /**
     * Builds a new list on each call with the same seven fixed entries in the same order, so every
     * caller gets its own list to pass to the adapter.
     */
    private List<NewerTryPojo> getData() {
        List<NewerTryPojo> array = new ArrayList<>();
        array.add(new NewerTryPojo(
                "http://img4.imgtn.bdimg.com/it/u=3681693748,2794749316&fm=21&gp=0.jpg",
                "真味西餐厅", "3.8km", "双人套餐，提供免费wifi，免预约", "188", "268"
        ));

        array.add(new NewerTryPojo(
                "http://img3.imgtn.bdimg.com/it/u=3350037322,558363077&fm=21&gp=0.jpg",
                "Rikuro瑞可爷爷の店", "1.8km", "榴莲起司蛋糕一个，约七寸，圆形", "28.8", "39"
        ));

        array.add(new NewerTryPojo(
                "http://img1.imgtn.bdimg.com/it/u=208927921,3340189440&fm=21&gp=0.jpg",
                "如家快捷酒店", "7.8km", "入住一晚，大床房，提供免费wifi，免预约", "99", "168"
        ));

        array.add(new NewerTryPojo(
                "http://img1.imgtn.bdimg.com/it/u=1421848758,3903473525&fm=21&gp=0.jpg",
                "春节不打烊", "12.2km", "吃了穆堂香，皇上不想当", "298", "360"
        ));

        array.add(new NewerTryPojo(
                "http://img5.imgtn.bdimg.com/it/u=2586461419,2556193226&fm=21&gp=0.jpg",
                "旺仔铜锣烧", "1.7km", "旺仔铜锣烧，盼盼食品恭祝全国人民新年快乐", "141", "242"
        ));

        array.add(new NewerTryPojo(
                "http://img3.imgtn.bdimg.com/it/u=1226936847,4087288822&fm=21&gp=0.jpg",
                "英特尔®Intel", "510m", "无线你的无限", "18", "24"
        ));

        array.add(new NewerTryPojo(
                "http://img1.imgtn.bdimg.com/it/u=1886284522,3108499189&fm=21&gp=0.jpg",
                "雅诗兰黛®Estee Lauder", "2.4km", "十六年后你的皮肤会像十六年前一样嫩", "49", "52"
        ));
        return array;
    }

    /**
     * The activity itself is the posted Runnable. The Handler is created on the thread that calls
     * onRefresh, so run executes there one second later and can touch views.
     */
    @Override
    public void onRefresh() {
        // 模拟刷新：延时后结束刷新状态
        new Handler().postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // Ends the spinner started by the pull gesture; the list contents are left as they are.
        mSwipeLayout.setRefreshing(false);
        ToastUtil.show(this, "已拉取最新数据");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right menu icon also routes clicks here, but only the back arrow has a case, so that
        // icon falls through to default.
        switch (id){
            case R.id.title_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollerLoading() {
        // Each load hands the adapter another copy of the same seven entries that onCreate used.
        mAdapter.addAllDataAndNotify(getData());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into the adapter's data list, so the rows and that
        // list must stay in the same order.
        NewerTryPojo pojo = mAdapter.getData().get(position);
        ToastUtil.show(this, "Position = " + position + ", " + pojo.getShopName());
    }

    /**
     * This adapter is a non-static inner class, so getString in getView resolves to the enclosing
     * activity's resources.
     */
    private final class NewUserAdapter extends BaseBizAdapter<NewerTryPojo> {

        public NewUserAdapter(Context context) { super(context); }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            NewerTryPojo pojo = mData.get(position);
            ViewHolder holder;

            // A new row inflates item_newer and caches its views in a ViewHolder stored as the
            // view's tag. A recycled row reads that holder back and skips the findViewById
            // lookups.
            if(convertView == null){
                holder = new ViewHolder();

                // With a null parent, the layout params of the item layout's root are not applied
                // to the inflated row.
                convertView = mInflater.inflate(R.layout.item_newer, null);
                holder.mShopImage = (ImageView) convertView.findViewById(R.id.id_item_newer_image);
                holder.mShopName = (TextView) convertView.findViewById(R.id.id_item_newer_title);
                holder.mShopDistance = (TextView) convertView.findViewById(R.id.id_item_newer_distance);
                holder.mShopText = (TextView) convertView.findViewById(R.id.id_item_newer_explain);
                holder.mShopPrice = (TextView) convertView.findViewById(R.id.id_item_newer_true);
                holder.mShopDiscount = (TextView) convertView.findViewById(R.id.id_item_newer_show);
                holder.mShopBook = (TextView) convertView.findViewById(R.id.id_item_newer_book);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every shown field is rebound on each call, whether the row is new or recycled, so a
            // reused row does not keep values from its earlier position.
            GlideUtil.display(pojo.getShopImage(), holder.mShopImage);
            holder.mShopName.setText(pojo.getShopName());
            holder.mShopDistance.setText(pojo.getShopDistance());
            holder.mShopText.setText(pojo.getShopText());
            // The price strings are inserted into format resources instead of being shown raw.
            holder.mShopPrice.setText(getString(R.string.format_price_true, pojo.getShopPrice()));
            holder.mShopDiscount.setText(getString(R.string.format_discount_price, pojo.getShopDiscount()));

            return convertView;
        }
    }

    /**
     * Holds one row's child views so they are looked up only once per inflated row.
     */
    private final class ViewHolder{
        public ImageView mShopImage;
        public TextView  mShopName, mShopDistance,
                         mShopText, mShopPrice,
                         mShopDiscount, mShopBook;
    }

    /**
     * Builds an explicit intent with no extras, which matches onCreate reading none.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context, NewUserActivity.class);
        context.startActivity(intent);
    }
}

/*
 * Shows one shop's details, its commodity list and its customer comments, all filled from a single
 * HTTP request sent when the screen is created. onCreate builds the views and adapters and sends
 * the request with the shop id taken from the launching intent. The success callback hands the
 * JSON body to bindViewDataSource, which fills both adapters and the header views. Scrolling fades
 * in a top bar that holds the shop name. Tapping the phone icon opens a confirm dialog before a
 * call is started, and tapping a commodity opens its detail screen.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.dialog.SweetAlertDialog;
import com.privino.pojo.ShopContentPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.widget.CircularImageView;
import com.privino.widget.LoadableView;
import com.privino.widget.TagViewGroup;
import com.privino.widget.TiledListView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoActivity extends BaseActivity implements SweetAlertDialog.OnSweetClickListener, AdapterView.OnItemClickListener {

    private TextView mShopName;
    /**
     * Backdrop of the top bar; its alpha follows the scroll offset together with mShopName.
     */
    private View mAlphaView;
    /**
     * Both adapters are created in onCreate and stay empty until the shop response is bound, so
     * the lists first render with no rows.
     */
    private CommentAdapter mCommentAdapter;
    private CommodityAdapter mCommodityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopinfo);

        // Spacer view sized to the status bar height so content below it is not drawn under the
        // system bar.
        View statusbar = findViewById(R.id.id_shop_empty);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        mAlphaView = findViewById(R.id.id_shop_alpha_view);
        mShopName = (TextView) findViewById(R.id.id_shop_top_name);

        // Bar height is the status bar plus 48dp, so the faded backdrop covers both the system bar
        // area and the title row.
        int height = DimensionUtil.getStatusBarHeight(this);
        height += DimensionUtil.dp2Px(this, 48);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        mAlphaView.setLayoutParams(lp);
        // Starting at alpha 0 keeps the bar invisible while the content sits at the top;
        // onScrollChange raises it.
        ViewHelper.setAlpha(mAlphaView, 0);
        ViewHelper.setAlpha(mShopName, 0);

        LoadableView scroller = (LoadableView) findViewById(R.id.id_shop_scroller);
        scroller.setOnScrollChangedListener(this);
        findViewById(R.id.id_shop_close).setOnClickListener(this);

        TiledListView commentList = (TiledListView) findViewById(R.id.id_shop_comment_list);
        TiledListView commodityList = (TiledListView) findViewById(R.id.id_shop_commodity_list);
        mCommodityAdapter = new CommodityAdapter(this);
        mCommentAdapter = new CommentAdapter(this);
        commentList.setAdapter(mCommentAdapter);
        commodityList.setAdapter(mCommodityAdapter);
        commodityList.setOnItemClickListener(this);

        // The shop id comes from the "shop_id" intent extra; the reply arrives later in
        // onPostExecute, which only binds it on success.
        RequestParams params = new RequestParams();
        params.put("shopId", getIntent().getStringExtra("shop_id"));
        mHttpAsyncTask.getMethod(CONST.SHOP_SHOPCONT, this, false, params);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object extra) {
        // Failed requests are ignored, so the screen keeps its empty lists and blank header.
        if(HttpAsyncTask.CODE_SUCCESS == statusCode) {
            // Matched with contains, so any action string that includes the shop-content constant
            // is treated as this request.
            if(action.contains(CONST.SHOP_SHOPCONT)) {
                bindViewDataSource(response);
            }
        }
    }

    // Fades in the top bar as the content scrolls
    @Override
    public void onScrollChange(int l, int t, int oldl, int oldt) {
        float alpha = (float)t/100;
        ViewHelper.setAlpha(mAlphaView, alpha);
        ViewHelper.setAlpha(mShopName, alpha);
    }

    /**
     * Caches the child views of one comment row so a recycled row skips the findViewById lookups.
     */
    private class CommentViewHolder {
        public CircularImageView imageView;
        public TextView nameText;
        public RatingBar ratingBar;
        public TextView timeText;
        public TextView commentText;
    }

    private class ViewHolder {
        public ImageView favorableType;
        public TextView favorableName;
        public TextView favorablePrice;
        public TextView shownPrice;
    }

    /**
     * Binds each comment's head image, date, user name and text into a row of item_shop_comment.
     */
    private class CommentAdapter extends BaseBizAdapter<ShopContentPojo.CommentInfo> {
        public CommentAdapter(Context context) {
            super(context);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopContentPojo.CommentInfo bean = getItem(position);
            CommentViewHolder holder;
            // A null convertView means no row can be recycled, so a new one is inflated and its
            // holder is stored in the tag; otherwise the holder comes back from the tag.
            if(null == convertView) {
                holder = new CommentViewHolder();
                convertView = mInflater.inflate(R.layout.item_shop_comment, null);
                holder.imageView = (CircularImageView) convertView.findViewById(R.id.id_shop_pj_image);
                holder.nameText = (TextView) convertView.findViewById(R.id.id_shop_pj_name);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.id_shop_rating);
                holder.timeText = (TextView) convertView.findViewById(R.id.id_shop_pj_time);
                holder.commentText = (TextView) convertView.findViewById(R.id.id_shop_pj_comment);
                convertView.setTag(holder);
            } else {
                holder = (CommentViewHolder) convertView.getTag();
            }
            // Every bound field is set on each call, because a recycled row still shows the data
            // of its previous item.
            GlideUtil.display(bean.getCommentHeadImg(), holder.imageView);
            holder.timeText.setText(bean.getCommentDate());
            holder.nameText.setText(bean.getCommentUserName());
            holder.commentText.setText(bean.getCommentContent());
            return convertView;
        }
    }

    /**
     * Binds each commodity's name, current price and original price into a row of item_shop.
     */
    private class CommodityAdapter extends BaseBizAdapter<ShopContentPojo.CommodityInfo> {

        public CommodityAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ShopContentPojo.CommodityInfo bean = getItem(position);
            ViewHolder holder;
            if(null == convertView) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_shop, null);
                holder.favorableType = (ImageView) convertView.findViewById(R.id.id_shop_youhui);
                holder.favorableName = (TextView) convertView.findViewById(R.id.id_shop_youhui_text);
                holder.favorablePrice = (TextView) convertView.findViewById(R.id.id_shop_youhui_price);
                holder.shownPrice = (TextView) convertView.findViewById(R.id.id_shop_youhui_show);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The current price is formatted through a string resource and parsed as HTML, so
            // markup in that resource is rendered as styling; the original price on the next line
            // is shown as plain formatted text.
            holder.favorablePrice.setText(Html.fromHtml(ShopInfoActivity.this.getString(R.string.format_price_true, bean.getPrice())));
            holder.shownPrice.setText(ShopInfoActivity.this.getString(R.string.format_price_show, bean.getOriginalPrice()));
            holder.favorableName.setText(bean.getCommodityName());
            return convertView;
        }
    }

    /**
     * Parses the response into ShopContentPojo and reads its data object for commodities, comments
     * and shop info; the code relies on that object and the shop info being present.
     */
    private void bindViewDataSource(String response) {
        ShopContentPojo pojo = mApplication.getObject(response, ShopContentPojo.class);
        List<ShopContentPojo.CommodityInfo> commodityInfoList = pojo.getData().getCommodityInfoList();
        List<ShopContentPojo.CommentInfo> commentInfoList = pojo.getData().getCommentInfoList();
        ShopContentPojo.ShopInfo shopInfo = pojo.getData().getShopInfo();

        // With no commodities, the whole commodity block is hidden instead of showing an empty
        // list.
        if(null != commodityInfoList && !commodityInfoList.isEmpty()) {
            // The "more" view is shown only when there are more than five commodities, for example
            // six; with exactly five it stays as laid out.
            if(commodityInfoList.size() > 5) {
                View commodityMore = findViewById(R.id.id_shop_more_commodity);
                commodityMore.setVisibility(View.VISIBLE);
                commodityMore.setOnClickListener(this);
            }
            mCommodityAdapter.addAllDataAndNotify(commodityInfoList);
        } else {
            findViewById(R.id.id_shop_commodity_wrap).setVisibility(View.GONE);
        }
        // Comments are added without an emptiness check, unlike the commodity branch.
        mCommentAdapter.addAllDataAndNotify(commentInfoList);

        TextView shopName = (TextView) findViewById(R.id.id_shop_name);
        TextView shopAddr = (TextView) findViewById(R.id.id_shop_address);
        ImageView shopImage = (ImageView) findViewById(R.id.id_shop_image);
        ImageView shopPhone = (ImageView) findViewById(R.id.id_shop_phone);
        GlideUtil.display(shopInfo.getShopLogo(), shopImage);
        // The name goes both into the fading top bar and into the header in the scrolled content.
        mShopName.setText(shopInfo.getShopName());
        shopName.setText(shopInfo.getShopName());
        shopAddr.setText(shopInfo.getShopAddress());
        // The phone number is kept in the icon's tag so onClick can read it without a field.
        shopPhone.setTag(shopInfo.getShopTel());
        shopPhone.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.id_shop_close:
                finish();
                break;
            case R.id.id_shop_phone:
                // The tag holds the number set in bindViewDataSource, so this case can only run
                // after the shop data has been bound.
                String phone = (String) v.getTag();
                SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                dialog.setTitleText(getString(R.string.format_tip_phone, phone));
                dialog.setCancelText(getString(R.string.text_cancel_button));
                dialog.setConfirmText(getString(R.string.text_confirm_phone));
                dialog.setConfirmClickListener(this);
                dialog.setCancelClickListener(this);
                // The number rides on the dialog's tag so the dialog callback can read it back.
                dialog.setTag(phone);
                dialog.show();
                break;
        }
    }

    /**
     * Shared handler for both dialog buttons: only the confirm button starts a call, and either
     * button dismisses the dialog.
     */
    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
        String phone = (String) sweetAlertDialog.getTag();
        int id = view.getId();
        switch (id) {
            case R.id.confirm_button:
                // ACTION_CALL with a tel: URI asks the system to dial the number directly, not
                // just open the dialer.
                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                startActivity(intentPhone);
                break;
        }
        sweetAlertDialog.dismissWithAnimation();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used as an index into the commodity adapter, and that
        // commodity's id goes to CommodityActivity as "commodity_id".
        ShopContentPojo.CommodityInfo bean = mCommodityAdapter.getItem(position);
        Intent intent = new Intent(this, CommodityActivity.class);
        intent.putExtra("commodity_id", bean.getCommodityId());
        startActivity(intent);
    }

    private void initTagGroup() {
        List<TagViewGroup.Tag> array = new ArrayList<>();
        array.add(new TagViewGroup.Tag(0, "环境很好25", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "位置好找20", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "服务态度好19", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "价格实惠18", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "上菜快15", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "价格偏贵25", false, android.R.color.holo_blue_dark, R.drawable.bg_text_stroke));
    }
}

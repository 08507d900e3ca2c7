/*
 * Shows one commodity's detail screen. onCreate reads the commodity_id extra and fires two GET
 * requests: one for the commodity and shop details, and one for the first page of comments.
 * onPostExecute routes each reply by matching its action against the request constants. The detail
 * reply fills mCommodityInfo, an image ViewPager with a dot indicator, and the shop views, while
 * comment replies feed CommentAdapter, with mPageIndex counting pages and onScrollerLoading asking
 * for the next one. The buy, collect and share handlers all read mCommodityInfo, so they depend on
 * the detail reply having arrived first.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.dialog.SweetAlertDialog;
import com.privino.pojo.BasePojo;
import com.privino.pojo.CommentPojo;
import com.privino.pojo.CommodityPojo;
import com.privino.share.OnekeyShare;
import com.privino.user.LoginActivity;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TagViewGroup;
import com.privino.widget.TiledListView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class CommodityActivity extends BaseActivity implements SweetAlertDialog.OnSweetClickListener {

    /**
     * Request code for the order screen; onActivityResult matches on it to tell that a RESULT_OK
     * came back from placing an order.
     */
    private static final int FLAG_PAY_ORDER = 1;
    /**
     * Next comment page to request, starting at 1; bindViewCommentList treats the value 1 as a
     * fresh load that replaces what is shown.
     */
    private int mPageIndex = 1;
    private LoadableView mScrollView;
    private LinearLayout mIndicatorWrapper;
    private CommentAdapter mAdapter;
    /**
     * Null until the detail reply is bound in bindViewDataSource; read afterwards by the buy,
     * collect and share handlers.
     */
    private CommodityPojo.CommodityInfo mCommodityInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity);
        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        ImageView rightImageRight = (ImageView) findViewById(R.id.title_right_image_right);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        rightImageRight.setImageResource(R.drawable.ic_white_collect);
        rightImageRight.setVisibility(View.VISIBLE);
        // The back arrow and both right-hand title icons all route to onClick, which tells them
        // apart by view id: the right icon sends a collect request and the left icon shares.
        rightImageRight.setOnClickListener(this);
        ImageView rightImageLeft = (ImageView) findViewById(R.id.title_right_image_left);
        rightImageLeft.setImageResource(R.drawable.ic_share);
        rightImageLeft.setVisibility(View.VISIBLE);
        rightImageLeft.setOnClickListener(this);
        middleText.setText(getString(R.string.text_commodity_info));
        leftImage.setOnClickListener(this);
        leftImage.setVisibility(View.VISIBLE);

        mScrollView = (LoadableView) findViewById(R.id.id_commodity_scroll);
        // Registers this activity with the scroll view; this activity's onScrollerLoading override
        // requests the next comment page.
        mScrollView.setOnScrollChangedListener(this);
        TiledListView listView = (TiledListView) findViewById(R.id.id_commodity_ping_list);
        mAdapter = new CommentAdapter(this);
        listView.setAdapter(mAdapter);

        // The commodity id arrives as the commodity_id intent extra; requestCommentList reads the
        // same extra again rather than keeping it in a field.
        String commodityId = getIntent().getStringExtra("commodity_id");
        RequestParams params = new RequestParams();
        params.put("commodityId", commodityId);
        // The reply comes back through onPostExecute under the SHOP_COMMODITY action; this request
        // and the comment request below are independent, so either reply can be bound first.
        mHttpAsyncTask.getMethod(CONST.SHOP_COMMODITY, this, false, params);

        requestCommentList(1);
    }

    /**
     * Requests one page of comments for this commodity from MINE_NEWEST_COMM, sending type 2 with
     * the commodity id; the page number sent is taken from mPageIndex, which onPostExecute
     * advances after each comment reply.
     */
    private void requestCommentList(int index) {
        String commodityId = getIntent().getStringExtra("commodity_id");
        RequestParams params = new RequestParams();
        params.put("type", "2");
        params.put("id", commodityId);
        params.put("page", mPageIndex);
        mHttpAsyncTask.getMethod(CONST.MINE_NEWEST_COMM, this, false, params);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object extra) {
        // Only CODE_SUCCESS replies reach the routing below; any other status is dropped without
        // feedback to the user.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            // Routing uses contains on the action string, so a branch fires whenever the action
            // includes that constant, and the order of these checks decides the branch if an
            // action matched more than one.
            if (action.contains(CONST.SHOP_COMMODITY)) {
                bindViewDataSource(response);
            } else if (action.contains(CONST.MINE_NEWEST_COMM)) {
                bindViewCommentList(response);
                // Incremented after binding, so bindViewCommentList still sees 1 on the first
                // response and clears the list.
                mPageIndex++;
            } else if (action.contains(CONST.ADD_COLLECT)) {
                // The collect reply is parsed only as a BasePojo, and its result message is shown
                // as a toast whatever the outcome.
                BasePojo object = (BasePojo) mApplication.getObject(response, BasePojo.class);
                ToastUtil.show(this, object.getResultMsg());
            }
        }
    }

    /**
     * Parses a comment page and sets the count label from getTotalCount. On page 1 it first
     * empties the adapter and scrolls back to the top, so a fresh load does not sit under old
     * rows.
     */
    private void bindViewCommentList(String response) {
        CommentPojo pojo = (CommentPojo) mApplication.getObject(response, CommentPojo.class);
        List<CommentPojo.CommentInfo> commentInfoList = pojo.getData().getCommentInfoList();
        TextView textView = (TextView) findViewById(R.id.id_commodity_shu);
        textView.setText(getString(R.string.format_ping_count, pojo.getTotalCount()));
        if (mPageIndex == 1) {
            mAdapter.clearData();
            mScrollView.smoothScrollTo(0, 0);
        }
        // Because the adapter is cleared only on page 1, each later page is added to the rows
        // already shown.
        mAdapter.addAllDataAndNotify(commentInfoList);
    }

    /**
     * Binds the detail reply: stores the commodity in mCommodityInfo and builds one pager page per
     * image URL. It then fills the price, original price, description, shop name and address, and
     * keeps the shop phone number for the phone icon.
     */
    private void bindViewDataSource(String response) {
        CommodityPojo pojo = (CommodityPojo) mApplication.getObject(response, CommodityPojo.class);
        mCommodityInfo = pojo.getData().getCommodityInfo();
        CommodityPojo.ShopInfo shopInfo = pojo.getData().getShopInfo();
        ViewPager commodityImage = (ViewPager) findViewById(R.id.id_commodity_image);
        mIndicatorWrapper = (LinearLayout) findViewById(R.id.id_commodity_indicator);
        TextView commodityPrice = (TextView) findViewById(R.id.id_commodity_true_price);
        TextView commodityShown = (TextView) findViewById(R.id.id_commodity_show_price);
        TextView commodityDescp = (TextView) findViewById(R.id.id_commodity_desc);
        TextView commoditySold = (TextView) findViewById(R.id.id_commodity_sold);
        TextView ratingText = (TextView) findViewById(R.id.id_commodity_rating_text);
        TextView shopName = (TextView) findViewById(R.id.id_commodity_shop_name);
        TextView shopAddr = (TextView) findViewById(R.id.id_commodity_shop_addr);
        ImageView phoneImage = (ImageView) findViewById(R.id.id_commodity_phone);
        RatingBar bar = (RatingBar) findViewById(R.id.id_commodity_rating);
        // The buy button gets its listener only here, so it does nothing until the details have
        // loaded, and its handler can rely on mCommodityInfo being set.
        findViewById(R.id.id_commodity_qianggou).setOnClickListener(this);
        // Any exception while building the image pager is caught and printed, so the text fields
        // below are still filled even when the image list fails.
        try {
            // The img field is a comma-separated list; for example, "a.jpg,b.jpg" gives two pages
            // and two indicator dots.
            String[] images = mCommodityInfo.getImg().split(",");
            ArrayList<View> array = new ArrayList<View>();
            for (int i = 0; i < images.length; i++) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View itemView = inflater.inflate(R.layout.view_luobo, null);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.id_home_lunbo_image);
                GlideUtil.display(images[i], imageView);
                array.add(itemView);
            }
            CommodityImageAdapter adapter = new CommodityImageAdapter(array);
            commodityImage.setAdapter(adapter);
            // The listener repaints the dots held in mIndicatorWrapper, which initPageIndicator
            // fills on the next line with one dot per page.
            commodityImage.addOnPageChangeListener(new PageChangedListener());
            initPageIndicator(images.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        commodityPrice.setText(getString(R.string.format_price_true, mCommodityInfo.getPrice()));
        commodityShown.setText(getString(R.string.format_price_show, mCommodityInfo.getOriginalPrice()));
        commodityDescp.setText(mCommodityInfo.getCommodityDesc());
        shopName.setText(shopInfo.getShopName());
        shopAddr.setText(shopInfo.getShopAddress());
        // The phone number travels on the view's tag; onClick reads it back from the tag rather
        // than from a field.
        phoneImage.setTag(shopInfo.getShopTel());
        phoneImage.setOnClickListener(this);
    }

    /**
     * Rebuilds the dot row with one ImageView per page, marking the first dot selected to match
     * the pager's initial page; removeAllViews keeps a repeated call from doubling the dots.
     */
    private void initPageIndicator(int length) {
        mIndicatorWrapper.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(this);
            if (i == 0) {
                imageView.setImageResource(R.drawable.tag_indicator_selected);
            } else {
                imageView.setImageResource(R.drawable.tag_indicator_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are raw pixels, 5 on the left and 5 on the right of each dot.
            params.setMargins(5, 0, 5, 0);
            imageView.setLayoutParams(params);
            mIndicatorWrapper.addView(imageView);
        }
    }

    /**
     * viewpaer 页面改变状态监听器
     *
     */
    private final class PageChangedListener implements ViewPager.OnPageChangeListener {
        /**
         * Scratch reference to the dot being repainted; no state is carried from one call to the
         * next.
         */
        private ImageView mImageView;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Repaints every dot so that only the one at the selected position is marked; for
            // example, selecting position 1 of 3 marks the middle dot and resets the other two.
            for (int i = 0; i < mIndicatorWrapper.getChildCount(); i++) {
                mImageView = (ImageView) mIndicatorWrapper.getChildAt(i);
                if (i == position) {
                    mImageView.setImageResource(R.drawable.tag_indicator_selected);
                } else {
                    mImageView.setImageResource(R.drawable.tag_indicator_normal);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onScrollerLoading() {
        // Asks for the page in mPageIndex, which already points one past the last page loaded.
        requestCommentList(mPageIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.id_commodity_qianggou:
                // Logged-out users are sent to LoginActivity. Logged-in users whose type is "1"
                // only get a toast, and every other user opens CreateOrderUi.
                if (mUserInfo.getLoginState()) {
                    if ("1".equals(mUserInfo.getUserType())) {
                        ToastUtil.show(this, "目前不支持商家购买商品");
                    } else {
                        Intent intent = new Intent(this, CreateOrderUi.class);
                        // No null check is needed here, because this button's listener is set only
                        // in bindViewDataSource after mCommodityInfo is assigned.
                        intent.putExtra("commodity_id", mCommodityInfo.getCommodityId());
                        intent.putExtra("commodity_name", mCommodityInfo.getCommodityName());
                        intent.putExtra("commodity_price", mCommodityInfo.getPrice());
                        // Only the first URL of the comma-separated list is passed on; for
                        // example, "a.jpg,b.jpg" sends "a.jpg".
                        intent.putExtra("commodity_image", mCommodityInfo.getImg().split(",")[0]);
                        // Started for a result so that onActivityResult can show a toast when the
                        // order screen returns RESULT_OK.
                        startActivityForResult(intent, FLAG_PAY_ORDER);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.id_commodity_phone:
                String phone = (String) v.getTag();
                SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                dialog.setTitleText(getString(R.string.format_tip_phone, phone));
                dialog.setCancelText(getString(R.string.text_cancel_button));
                dialog.setConfirmText(getString(R.string.text_confirm_phone));
                dialog.setConfirmClickListener(this);
                dialog.setCancelClickListener(this);
                // The number stored as the dialog's tag is what onClick(SweetAlertDialog, View)
                // dials; both dialog buttons call back to this activity.
                dialog.setTag(phone);
                dialog.show();
                break;
            case R.id.title_right_image_right:
                if (mUserInfo.getLoginState()) {
                    // The commodity is collected once its details have loaded.
                    if (mCommodityInfo == null)
                        break;
                    RequestParams params = new RequestParams();
                    params.put("userId", mUserInfo.getUserPid());
                    params.put("type", 2);
                    params.put("id", mCommodityInfo.getCommodityId());
                    // This getMethod overload omits the boolean passed by the other requests; the
                    // reply returns to onPostExecute under ADD_COLLECT.
                    mHttpAsyncTask.getMethod(CONST.ADD_COLLECT, this, params);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.title_right_image_left:
                share();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the order request is acted on; cancelled or other results pass
        // without any message.
        if (RESULT_OK == resultCode) {
            if (FLAG_PAY_ORDER == requestCode) {
                ToastUtil.show(this, "支付成功");
            }
        }
    }

    /**
     * 分享
     */
    private void share() {
        // The raw img string is used as the title URL, the link URL and the image URL, while the
        // site name and site URL both get the app name.
        String shareUrl = mCommodityInfo.getImg();
        // ShareSDK is initialised on every share, before the OnekeyShare dialog is built.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(mCommodityInfo.getCommodityName());
        oks.setTitleUrl(shareUrl);
        oks.setText(mCommodityInfo.getCommodityDesc());
        oks.setImageUrl(mCommodityInfo.getImg());
        oks.setTitleUrl(shareUrl);
        oks.setUrl(shareUrl);
        oks.setSiteUrl(getString(R.string.app_name));
        oks.setSite(getString(R.string.app_name));
        oks.show(this);
    }

    /**
     * Pager adapter over views built in advance. instantiateItem attaches a position's view and
     * returns that same view as its key, which is why isViewFromObject compares by identity.
     * destroyItem detaches the view so it can be attached again later.
     */
    private class CommodityImageAdapter extends PagerAdapter {

        private ArrayList<View> mImageViews;

        public CommodityImageAdapter(ArrayList<View> images) {
            mImageViews = images;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return mImageViews == null ? 0 : mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mImageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImageViews.get(position));
            return mImageViews.get(position);
        }
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
        // The phone number comes from the dialog's tag, which was set when onClick(View) built the
        // dialog.
        String phone = (String) sweetAlertDialog.getTag();
        int id = view.getId();
        switch (id) {
            case R.id.confirm_button:
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission to be granted.
                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intentPhone);
                break;
        }
        // The dialog is dismissed for either button, so cancel only closes it.
        sweetAlertDialog.dismissWithAnimation();
    }


    /**
     * Adapter for comment rows; mInflater is inherited from BaseBizAdapter.
     */
    private class CommentAdapter extends BaseBizAdapter<CommentPojo.CommentInfo> {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentPojo.CommentInfo bean = (CommentPojo.CommentInfo) getItem(position);
            ViewHolder holder = null;
            // Holder pattern: a row is inflated and its child views cached in a ViewHolder tag
            // only when no recycled view is given. A recycled row reuses the cached views and just
            // gets new image and text.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_pingjia, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.id_item_pj_image);
                holder.userName = (TextView) convertView.findViewById(R.id.id_item_pj_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.id_item_pj_time);
                holder.commentContent = (TextView) convertView.findViewById(R.id.id_item_pj_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GlideUtil.display(bean.getCommentHeadImg(), holder.imageView);
            holder.userName.setText(bean.getCommentUserName());
            holder.timeText.setText(bean.getCommentDate());
            holder.commentContent.setText(bean.getCommentContent());
            return convertView;
        }
    }

    /**
     * Caches one comment row's child views so getView can skip repeated findViewById calls on
     * recycled rows.
     */
    private class ViewHolder {
        public ImageView imageView;

        public TextView userName;

        public TextView timeText;

        public TextView commentContent;

        public RatingBar ratingBar;
    }


    /**
     * Builds six fixed TagViewGroup.Tag entries that share the stroke background; the first five
     * use the orange colour and the last uses the blue one.
     */
    private void initTagGroup() {
        List<TagViewGroup.Tag> array = new ArrayList<TagViewGroup.Tag>();
        array.add(new TagViewGroup.Tag(0, "环境很好25", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "位置好找20", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "服务态度好19", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "价格实惠18", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "上菜快15", false, android.R.color.holo_orange_dark, R.drawable.bg_text_stroke));
        array.add(new TagViewGroup.Tag(0, "价格偏贵25", false, android.R.color.holo_blue_dark, R.drawable.bg_text_stroke));
    }
}

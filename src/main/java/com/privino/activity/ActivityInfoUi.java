/*
 * Shows one activity's detail screen: onCreate requests the activity details and the first page of
 * comments, and onPostExecute routes each HTTP response by its action path to binding, ordering,
 * comment paging or refreshing after a post. Enrolling sends an attend request whose success opens
 * the order screen for a result, and a successful result locks the enroll button. Posting a
 * comment from the editor's action key reloads page 1. Scrolling fades in a header overlay, and a
 * keyboard height kept in preferences sizes a spacer under the focused editor and drives keyboard
 * show or hide detection in layout changes.
 */
package com.privino.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.dialog.SweetAlertDialog;
import com.privino.pojo.ActivityPojo;
import com.privino.pojo.CommentPojo;
import com.privino.share.OnekeyShare;
import com.privino.user.LoginActivity;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.PrefsUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.sd2w.privino.R;

import java.util.HashMap;
import java.util.List;

/**
 * 活动详情页面
 */
public class ActivityInfoUi extends BaseActivity implements SweetAlertDialog.OnSweetClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, View.OnLayoutChangeListener {

    // 点击支付跳转请求码
    private static final int FLAG_PAY_ORDER = 1;

    /**
     * Set once the user opens the comment input; while true, a reload of page 1 keeps the current
     * scroll position instead of jumping back to the top.
     */
    private boolean mShowNextFlag = false;
    /**
     * Page number of the next comment request: requestCommentList stores the requested page here
     * and each successful page response adds one, so after page 1 loads the next scroll load asks
     * for page 2.
     */
    private int mPageIndex = 1;

    private EditText mEditText;
    private ViewSwitcher mViewSwitcher;
    private ImageView mImageView;
    private CommentAdapter mAdapter;
    private LoadableView mScrollView;
    private TextView mCommitText;
    private View mAlphaActionView;

    /**
     * Filled by bindViewDataSource from the details response; the attend response, the share
     * window and the share guard in onClick all read it, so it stays null until the details
     * arrive.
     */
    private ActivityPojo.InterestInfo mInterestInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);

        /*
		 * 设置状态栏
		 */
        View statusbar = findViewById(R.id.id_travel_header_ll);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        mAlphaActionView = findViewById(R.id.id_alpha_view);
        // The overlay spans the 48dp title bar plus the status bar, so it covers the whole
        // translucent header area.
        int height = DimensionUtil.dp2Px(this, 48);
        height += DimensionUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        mAlphaActionView.setLayoutParams(lp);
        // Starts fully transparent; onScrollChange raises its alpha as the page scrolls.
        ViewHelper.setAlpha(mAlphaActionView, 0.0f);


        // 接收数据
        String activityId = getIntent().getStringExtra("activity_id");


        // 初始化视图控件
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        ImageView shareImage = (ImageView) findViewById(R.id.id_interest_share);
        leftImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);


        mScrollView = (LoadableView) findViewById(R.id.id_interest_scroll);
        mScrollView.setOnScrollChangedListener(this);

        mEditText = (EditText) findViewById(R.id.id_interest_edit);
        mEditText.setOnFocusChangeListener(this);
        mEditText.setOnEditorActionListener(this);

        mImageView = (ImageView) findViewById(R.id.id_interest_fayan);

        // Only logged-in users get the comment button and the animated switcher between it and the
        // text field; for others the button is hidden and the switcher is never looked up.
        if (mUserInfo.getLoginState()) {
            mImageView.setOnClickListener(this);

            mViewSwitcher = (ViewSwitcher) findViewById(R.id.id_interest_switch);
            Animation animationIn = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
            Animation animationOut = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
            mViewSwitcher.setInAnimation(animationIn);
            mViewSwitcher.setOutAnimation(animationOut);
        } else {
            mImageView.setVisibility(View.GONE);
        }

        /*
         * 当前活动的评论
         */
        TiledListView listView = (TiledListView) findViewById(R.id.id_interest_ping_list);
        mAdapter = new CommentAdapter(this);
        listView.setAdapter(mAdapter);


        // 加载页面数据源
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        params.put("interestId", activityId);
        // Details and comments are requested in parallel; both replies come back through
        // onPostExecute.
        mHttpAsyncTask.getMethod(CONST.JOURNEY_ACTIVITY, this, false, params);

        // 请求评论
        requestCommentList(1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        RelativeLayout l = (RelativeLayout) findViewById(R.id.id_interest_big);
        // Watches the root layout's bounds so onLayoutChange can detect the soft keyboard resizing
        // the window.
        l.addOnLayoutChangeListener(this);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object o) {
        // Failed responses are ignored, so nothing on screen changes when a request fails.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            // Branches match by substring of the action path and the first match wins, so the
            // newest-comments check must stay ahead of the plain comment check if one path
            // contains the other.
            if (action.contains(CONST.JOURNEY_ACTIVITY)) {
                bindViewDataSource(response);
            } else if (action.contains(CONST.JOURNEY_ATTEND)) {
                // The order screen receives the loaded activity's id, title, price and image, and
                // its result comes back in onActivityResult under FLAG_PAY_ORDER.
                Intent intent = new Intent(ActivityInfoUi.this, CreateOrderUi.class);
                intent.putExtra("commodity_youxi", true);
                intent.putExtra("commodity_id", mInterestInfo.getInterestId());
                intent.putExtra("commodity_name", mInterestInfo.getTitle());
                intent.putExtra("commodity_price", mInterestInfo.getPrice());
                intent.putExtra("commodity_image", mInterestInfo.getImg());
                startActivityForResult(intent, FLAG_PAY_ORDER);
            } else if (action.contains(CONST.MINE_NEWEST_COMM)) {
                CommentPojo pojo = (CommentPojo) mApplication.getObject(response, CommentPojo.class);
                List<CommentPojo.CommentInfo> commentInfoList = pojo.getData().getCommentInfoList();

                TextView textView = (TextView) findViewById(R.id.id_interest_shu);
                // The header count uses the server's total, not the number of comments loaded so
                // far.
                textView.setText(getString(R.string.format_ping_count, pojo.getTotalCount()));

                // Page 1 replaces the list rather than appending, which is how a refresh after
                // posting avoids duplicate comments.
                if (mPageIndex == 1) {
                    mAdapter.clearData();

                    if (!mShowNextFlag) {
                        mScrollView.smoothScrollTo(0, 0);
                    }
                }

                mAdapter.addAllDataAndNotify(commentInfoList);
                // Advancing only after a successful page means a failed load retries the same page
                // on the next scroll.
                mPageIndex++;
            } else if (action.contains(CONST.MINE_COMM)) {
                mEditText.setText("");
                // Flips the switcher back from the text field to the comment button after the post
                // succeeds.
                mViewSwitcher.showNext();
                hideKeyboard(mEditText.getWindowToken());

                // 更新评论数据源
                requestCommentList(1);
            }
        }
    }

    /**
     * 请求评论列表
     */
    private void requestCommentList(int index) {
        // Setting the index before the request lets the response handler know whether this was
        // page 1 and must clear the list.
        mPageIndex = index;

        // 接收数据
        String activityId = getIntent().getStringExtra("activity_id");

        // 请求评论列表
        RequestParams params = new RequestParams();
        // The same type code 4 is sent when posting a comment in onEditorAction, so posted
        // comments appear in this list.
        params.put("type", "4");
        params.put("id", activityId);
        params.put("page", index);
        mHttpAsyncTask.getMethod(CONST.MINE_NEWEST_COMM, this, false, params);
    }

    /**
     * 加载页面数据源
     */
    private void bindViewDataSource(String response) {
        // Keeps the interest info in a field for later ordering and sharing, then fills the header
        // views from it.
        ActivityPojo pojo = (ActivityPojo) mApplication.getObject(response, ActivityPojo.class);
        mInterestInfo = pojo.getData().getInterestInfo();


        // 初始化视图控件
        ImageView interestImage = (ImageView) findViewById(R.id.id_interest_image);
        TextView interestName = (TextView) findViewById(R.id.id_interest_name);
        TextView interestPrice = (TextView) findViewById(R.id.id_interest_price);
        TextView interestCount = (TextView) findViewById(R.id.id_interest_canyu);
        TextView interestDeparture = (TextView) findViewById(R.id.id_interest_chufa);
        ImageView interestPhone = (ImageView) findViewById(R.id.id_interest_phone);
        TextView interestIntroduce = (TextView) findViewById(R.id.id_interest_jieshao);

        GlideUtil.display(mInterestInfo.getImg(), interestImage);
        interestName.setText(mInterestInfo.getTitle());
        interestPrice.setText(getString(R.string.format_single_man, mInterestInfo.getPrice()));
        interestCount.setText(getString(R.string.format_baodao_count, mInterestInfo.getEnrollUserCount()));
        interestDeparture.setText(mInterestInfo.getDeparture());

        interestPhone.setOnClickListener(this);
        // The contact number travels on the view's tag so onClick can read it back when building
        // the call dialog.
        interestPhone.setTag(mInterestInfo.getContactMobile());
        interestIntroduce.setText(mInterestInfo.getIntroduce());

        mCommitText = (TextView) findViewById(R.id.id_interest_commit);
        // An already enrolled user gets the done text with no click listener, so only users not
        // yet enrolled can start an order.
        if (pojo.getEnrollState()) {
            mCommitText.setText(getString(R.string.text_baoming_yet));
        } else {
            mCommitText.setText(getString(R.string.text_baoming_not));
            mCommitText.setOnClickListener(this);
        }
    }

    @Override
    public void onScrollerLoading() {
        // Called when the scroll view reaches its loading edge; it asks for the page after the
        // last one loaded.
        requestCommentList(mPageIndex);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View view = findViewById(R.id.id_interest_seat);

        if (hasFocus) {
            // The stored keyboard height, 0 when never saved, becomes the spacer's height so the
            // input sits above the keyboard; losing focus collapses it to 0.
            int height = (int) PrefsUtil.get(this, "keyboard_height", 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            view.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            view.setLayoutParams(lp);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts either the Go action or a hardware Enter key, and returns true so the editor
        // consumes the event.
        if ((actionId == EditorInfo.IME_ACTION_GO) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
            // 拿到评论参数
            String comment = mEditText.getText().toString().trim();
            if (TextUtils.isEmpty(comment)) {
                // A blank or whitespace-only comment is consumed without sending a request.
                return true;
            }

            // 接收数据
            String activityId = getIntent().getStringExtra("activity_id");

            // 发送评论请求
            RequestParams params = new RequestParams();
            params.put("userId", mUserInfo.getUserPid());
            params.put("targetId", activityId);
            params.put("type", 4);
            params.put("content", comment);
            params.setForceMultipartEntityContentType(true);
            mHttpAsyncTask.postMethod(CONST.MINE_COMM, this, params, false);

            // Clearing focus triggers onFocusChange, which shrinks the keyboard spacer back to
            // zero height.
            mEditText.clearFocus();
            return true;
        }

        return false;
    }

    /**
     * 提交报名订单
     */
    private void commitOrder() {
        // 接收数据
        String activityId = getIntent().getStringExtra("activity_id");

        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        params.put("interestId", activityId);
        // Only asks the server to register attendance; the order screen opens once this succeeds
        // in onPostExecute.
        mHttpAsyncTask.getMethod(CONST.JOURNEY_ATTEND, this, false, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the order screen counts; a cancelled or failed payment leaves the
        // enroll button clickable.
        if (Activity.RESULT_OK == resultCode && FLAG_PAY_ORDER == requestCode) {
            ToastUtil.show(this, "支付成功");

            mCommitText.setText(getString(R.string.text_pay_result));
            // Removing the listener stops a second order for the same activity from this screen.
            mCommitText.setOnClickListener(null);
        }
    }

    @Override
    public void onScrollChange(int l, int t, int oldl, int oldt) {
        // Alpha grows linearly with the scroll offset: at t = 150 it is 0.5 and at t = 300 the
        // overlay is fully opaque.
        float alpha = Math.abs(t) / 300f;
        ViewHelper.setAlpha(mAlphaActionView, alpha);
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
        // The phone number was stored on the dialog's tag when the dialog was built in onClick.
        String phone = (String) sweetAlertDialog.getTag();

        switch (view.getId()) {
            case R.id.confirm_button:
                // Only the confirm button places the call; cancel just falls through to dismiss.
                Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intentPhone);
                break;
        }

        // Runs for both buttons, so the dialog always closes after a choice.
        sweetAlertDialog.dismissWithAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image: // 返回键
                finish();
                break;

            case R.id.id_interest_commit: // 提交报名确认
                if (!mUserInfo.getLoginState()) {
                    Intent intent = new Intent(ActivityInfoUi.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    commitOrder();
                }
                break;

            case R.id.id_interest_phone: // 拨打联系电话
                // Reads back the contact number that bindViewDataSource put on this view's tag.
                String phone = (String) v.getTag();

                SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
                dialog.setTitleText(getString(R.string.format_tip_phone, phone));
                dialog.setCancelText(getString(R.string.text_cancel_button));
                dialog.setConfirmText(getString(R.string.text_confirm_phone));
                dialog.setConfirmClickListener(this);
                dialog.setCancelClickListener(this);
                dialog.setTag(phone);
                dialog.show();
                break;

            case R.id.id_interest_share: // 分享活动
                if (!mUserInfo.getLoginState()) {
                    Intent intent = new Intent(ActivityInfoUi.this, LoginActivity.class);
                    startActivity(intent);
                } else if (mInterestInfo != null) {
                    // Shares once the details it is built from have loaded.
                    showShareWindow();
                }
                break;

            case R.id.id_interest_fayan: // 发布评论信息
                // Swaps the comment button for the text field; the flag then keeps page 1 reloads
                // from scrolling to the top.
                mViewSwitcher.showNext();
                mShowNextFlag = true;
                break;
        }
    }

    private void showShareWindow() {
        // 接收数据
        final String activityId = getIntent().getStringExtra("activity_id");
        final String userId = mUserInfo.getUserPid();

        // The share SDK is initialised before building the share panel each time it is shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(mInterestInfo.getTitle());
        // 分享文本
        oks.setText("爱玩活动分享");

        oks.setImageUrl(mInterestInfo.getImg());
        // Title, content and site links all use the same address built from the activity id and
        // the sharing user's id.
        oks.setTitleUrl("http://www.share-site.example/interest/shareInterest.do?" +
                "pid=" + activityId + "&fromUserId=" + userId);
        oks.setUrl("http://www.share-site.example/interest/shareInterest.do?" +
                "pid=" + activityId + "&fromUserId=" + userId);
        oks.setSiteUrl("http://www.share-site.example/interest/shareInterest.do?" +
                "pid=" + activityId + "&fromUserId=" + userId);
        oks.setSite(getString(R.string.app_name));

        // Only a completed share is reported to the server; errors and cancellations do nothing.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                RequestParams params = new RequestParams();
                params.put("userId", userId);
                params.put("targetId", activityId);
                params.put("targetType", "5");
                // Reports the share with target type 5 and the ids captured when the window was
                // opened.
                mHttpAsyncTask.getMethod(CONST.SHARE_CALLBACK, ActivityInfoUi.this, params);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        // 启动分享GUI
        oks.show(this);
    }


    /**
     * Binds each comment's avatar, user name, date and text into a reusable row layout.
     */
    private class CommentAdapter extends BaseBizAdapter<CommentPojo.CommentInfo> {

        public CommentAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentPojo.CommentInfo bean = (CommentPojo.CommentInfo) getItem(position);
            ViewHolder holder = null;

            // A new row inflates the layout and caches its child views in a holder on the tag;
            // recycled rows reuse that holder instead of searching again.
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
     * Caches one row's child views so binding skips repeated findViewById calls.
     */
    private class ViewHolder {
        public ImageView imageView;
        public TextView userName;
        public TextView timeText;
        public TextView commentContent;
        public RatingBar ratingBar;
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A shift of the root's bottom edge larger than the stored keyboard height counts as the
        // keyboard opening or closing; with a height of 600, a bottom moving from 1800 to 1100
        // (700) counts as opening.
        int height = (int) PrefsUtil.get(this, "keyboard_height", 0);

        // Zero bottoms are skipped because they come from layouts that have not been measured yet.
        if ((oldBottom != 0) && (bottom != 0) && (oldBottom - bottom > height)) {
            ToastUtil.show(this, "监听到软键盘弹起...");
        } else if ((oldBottom != 0) && (bottom != 0) && (bottom - oldBottom > height)) {
            ToastUtil.show(this, "监听到软件盘关闭...");
        }
    }
}

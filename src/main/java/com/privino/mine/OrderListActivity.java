/*
 * Lists the signed-in user's orders ten per page; onResume reloads page 1 and replaces the list on
 * every resume. Paging works as in MyVideoList: requestOrderList stores the page index,
 * onPostExecute advances it on non-empty replies, and the byte flag chooses between a fresh
 * adapter (1) and appending (2). Each row's labels and buttons depend on both the user type ("0"
 * user, "1" merchant) and the order status code 1 to 4. Only an unpaid order viewed by a user
 * opens PayOrderActivity. Tapping a row opens CommodityActivity for that order's commodity id.
 */
package com.privino.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privino.activity.CommodityActivity;
import com.privino.activity.PayOrderActivity;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.OrderListPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.LoadableView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.List;

public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView list;
    private OrderList mAdapter;
    private int mPageIndex = 1;
    /**
     * Reply mode: 1 replaces the adapter with a fresh one, 2 appends to the current one.
     */
    private byte flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oder_list);
        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);
        initializeViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新加载第一页时替换列表内容
        flag = 1;
        // onResume also runs right after onCreate, so this call is both the first load and the
        // reload when returning from another screen.
        requestOrderList(1);
    }

    private void requestOrderList(int pageIndex) {
        mPageIndex = pageIndex;
        RequestParams params = new RequestParams();
        params.put("page",pageIndex);
        params.put("pageSize", "10");
        params.put("userId",mUserInfo.getUserPid());
        // The user type goes to the server with the request and also decides, in getView, which
        // labels and actions each row gets.
        params.put("orderUserType",mUserInfo.getUserType()); //0用户，1商户
        mHttpAsyncTask.getMethod(CONST.FIND_PERSONAL_ORDER, OrderListActivity.this, params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(OrderListActivity.this, CommodityActivity.class);
        // The click position indexes directly into the current adapter's data list.
        intent.putExtra("commodity_id", mAdapter.getData().get(position).getCommodityId());
        startActivity(intent);
    }

    @Override
    public void onScrollerLoading() {
        // 列表滑动到底部自动加载
        flag = 2;
        // Asks for mPageIndex, which already points past the last non-empty page; after an empty
        // reply the same page is requested again.
        requestOrderList(mPageIndex);
    }

    private void initializeViews() {

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        middleText.setText("我的订单");
        leftImage.setOnClickListener(this);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);

        mAdapter = new OrderList(this);//adapter
        list = (ListView) findViewById(R.id.list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);

        // 监听滚动到底部事件
        LoadableView scroller = (LoadableView) findViewById(R.id.scrollView);
        scroller.setOnScrollChangedListener(this);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String result, Object payload) {
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            // Only replies whose action contains the order endpoint are handled; others are
            // ignored.
            if (action.contains(CONST.FIND_PERSONAL_ORDER)) {
                OrderListPojo object = mApplication.getObject(result, OrderListPojo.class);
                List<OrderListPojo.OrderInfoList> mOrderList = object.getData().getOrderInfoList();

                if (flag == 1) {
                    // A fresh adapter discards earlier pages, so after a resume only the reloaded
                    // first page is shown.
                    mAdapter = new OrderList(this);
                    list.setAdapter(mAdapter);
                }
                mAdapter.addAllDataAndNotify(mOrderList);

                // Example: a first page of 10 orders moves mPageIndex from 1 to 2; an empty page
                // leaves it unchanged.
                if (object.getData().getOrderInfoList().size() != 0) {
                    mPageIndex++;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    private class OrderList extends BaseBizAdapter<OrderListPojo.OrderInfoList> {

        public OrderList(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final OrderListPojo.OrderInfoList pojo = mData.get(position);
            // Rows are recycled without a holder, so each view is looked up again and each label
            // must be set again for every bind.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_order, null);
            }
            TextView mOrderNum = (TextView) convertView.findViewById(R.id.orderNum_tv);
            TextView mOrderTime = (TextView) convertView.findViewById(R.id.orderTime_tv);
            ImageView mImageView = (ImageView) convertView.findViewById(R.id.mine_order_Image);
            TextView mName = (TextView) convertView.findViewById(R.id.mine_order_name);
            TextView mCount = (TextView) convertView.findViewById(R.id.mine_order_count);
            TextView mPrice = (TextView) convertView.findViewById(R.id.mine_order_price);
            TextView mState = (TextView) convertView.findViewById(R.id.mine_order_state);
            TextView mRightHandle = (TextView) convertView.findViewById(R.id.right_Handle_tv);
            TextView mLeftHandle = (TextView) convertView.findViewById(R.id.left_handle_tv);

            // Resets a recycled row: the left button is hidden and the action bar shown before the
            // status branches adjust them.
            mLeftHandle.setVisibility(View.GONE);
            convertView.findViewById(R.id.handle_layout).setVisibility(View.VISIBLE);

            mOrderNum.setText("订单号：" + pojo.getOrderNum());//订单编号
            mOrderTime.setText("");//订单时间
            GlideUtil.display(pojo.getTargetImg(), mImageView); //物品图片
            mName.setText(pojo.getTargetName());
            mCount.setText("数量：" + pojo.getCommodityCount()); //数量
            mPrice.setText(pojo.getOrderPrice()); //物品价格

            // 1:未支付   2:已支付   3:已退款  4:已完成
            final String state = pojo.getOrderStatus();
            // A user type other than "0" or "1", or a status outside 1 to 4, matches no branch and
            // leaves the status and button texts as they were in the inflated or recycled view.
            if (mUserInfo.getUserType().equals("0")) {
                if (state.equals("1")) {
                    mState.setText("未支付");
                    mRightHandle.setText("付款");

                } else if (state.equals("2")) {
                    mState.setText("已支付");
                    mLeftHandle.setText("退款");
                    mRightHandle.setText("已支付");
                } else if (state.equals("3")) {
                    mState.setText("已退款");
                    // Refunded orders hide the whole action bar, so neither button shows.
                    convertView.findViewById(R.id.handle_layout).setVisibility(View.GONE);
                } else if (state.equals("4")) {
                    mState.setText("已完成");
                    mRightHandle.setText("去评价");
                }

                mLeftHandle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.show(OrderListActivity.this, "退款");
                    }
                });

                // The listener is replaced on every bind and captures this row's state and pojo,
                // so a recycled view acts on the order it now shows.
                mRightHandle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击支付按钮
                        if (state.equals("1")) {
                            Intent intent = new Intent(OrderListActivity.this, PayOrderActivity.class);
                            // The price string is parsed as a float for the payment screen; a
                            // non-numeric price throws NumberFormatException when the button is
                            // tapped.
                            intent.putExtra("commodity_total_price", Float.parseFloat(pojo.getOrderPrice()));
                            intent.putExtra("commodity_name", pojo.getTargetName());
                            intent.putExtra("commodity_image", pojo.getTargetImg());
                            intent.putExtra("order_number", pojo.getOrderNum());
                            startActivity(intent);


                        } else if (state.equals("2")) {

                        } else if (state.equals("4")) {

                        }


                    }
                });
            } else if (mUserInfo.getUserType().equals("1")) {

                // Merchants get no action for orders; the right button only labels the state.
                if (state.equals("1")) {
                    mState.setText("未支付");
                    mRightHandle.setText("未支付");
                } else if (state.equals("2")) {
                    mState.setText("已支付");
                    mRightHandle.setText("已支付");
                } else if (state.equals("3")) {
                    mState.setText("已退款");
                    convertView.findViewById(R.id.handle_layout).setVisibility(View.GONE);
                } else if (state.equals("4")) {
                    mState.setText("已完成");
                    convertView.findViewById(R.id.handle_layout).setVisibility(View.GONE);
                }

                // Replaces any listener left on a recycled row with one that does nothing, so a
                // merchant's tap has no effect.
                mRightHandle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }

            return convertView;
        }
    }


}

/*
 * Confirms a single-commodity order: it shows the unit price, lets the user change the quantity
 * (minimum 1), creates the order on the server, then either finishes at once for a zero-total
 * order or opens PayOrderActivity. When the boolean extra "flag" is true, the commodity is the
 * first one returned by a SHOP_SHOPCONT request for "shop_id". Otherwise the name, price and id
 * come from intent extras. bindViewDataSource must run before the quantity and commit buttons
 * respond, because it is where their listeners are set. A RESULT_OK from payment is passed back to
 * this screen's caller.
 */
package com.privino.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.BasePojo;
import com.privino.pojo.ShopContentPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.math.BigDecimal;
import java.util.List;

public class CreateOrderUi extends BaseActivity {
	/**
	 * Request code for PayOrderActivity, matched in onActivityResult.
	 */
	public static final int FLAG_PAY_ORDER = 1;

	private TextView mPriceTotal;
	private String mCommodityId;
	/**
	 * Quantity being bought. It starts at 1 and update never lowers it below 1.
	 */
	private Integer mCommodityCounts = 1;
	private String mCommodityNameString;
	private TextView mCommodityTotal;
	/**
	 * Unit price. Totals are this times mCommodityCounts.
	 */
	private float mCommodityPrice;
	private TextView mCommodityCount;
	private ViewSwitcher mViewSwitcher;
	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		View statusbar = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusbar);

		ImageView leftView = (ImageView) findViewById(R.id.title_left_image);
		TextView tv = (TextView) findViewById(R.id.title_middle_text);
		leftView.setImageResource(R.drawable.ic_arrow_back);
		leftView.setOnClickListener(this);
		leftView.setVisibility(View.VISIBLE);
		tv.setText(getString(R.string.text_commit_order));

		mCommodityCount = (TextView) findViewById(R.id.id_order_commodity_count);
		mPriceTotal = (TextView) findViewById(R.id.id_order_price_ji);
		mCommodityTotal = (TextView) findViewById(R.id.id_commodity_total);

		// extra
		boolean captureQr = getIntent().getBooleanExtra("flag", false);
		// In this branch the quantity and commit buttons stay without listeners until the shop
		// content response calls bindViewDataSource.
		if (captureQr) {
			// 1.设置颜色and监听
			View openTextView = findViewById(R.id.id_order_commodity_open);
			openTextView.setBackgroundResource(R.drawable.selector_main_color);
			openTextView.setClickable(true);
			openTextView.setOnClickListener(this);
			// 2.获取输入框
			mViewSwitcher = (ViewSwitcher) findViewById(R.id.id_commodity_switch);
			mEditText = (EditText) findViewById(R.id.id_commodity_edit);
			mViewSwitcher.setOnClickListener(this);
			// 3.加载界面
			String shopId = getIntent().getStringExtra("shop_id");
			RequestParams params = new RequestParams();
			params.put("userId", mUserInfo.getUserPid());
			params.put("shopId", shopId);
			mHttpAsyncTask.getMethod(CONST.SHOP_SHOPCONT, this, false, params);
		} else {
			mCommodityNameString = getIntent().getStringExtra("commodity_name");
			// The "commodity_price" extra must be a numeric string, since it is parsed directly.
			mCommodityPrice = Float.parseFloat(getIntent().getStringExtra(
					"commodity_price"));
			mCommodityId = getIntent().getStringExtra("commodity_id");
			bindViewDataSource();
		}
	}

	private void bindViewDataSource() {
		TextView commodityName = (TextView) findViewById(R.id.id_order_commodity_name);
		TextView commodityPrice = (TextView) findViewById(R.id.id_order_commodity_price);
		commodityName.setText(mCommodityNameString);
		String price = getString(R.string.format_price_true,
				String.valueOf(mCommodityPrice));
		// The quantity is 1 at this point, so the unit price, the line total and the summary total
		// all show the same formatted price.
		mCommodityCount.setText(String.valueOf(1));
		commodityPrice.setText(price);
		// Ji
		mPriceTotal.setText(price);
		mCommodityTotal.setText(price);
		// Set onClick
		findViewById(R.id.id_order_count_minus).setOnClickListener(this);
		findViewById(R.id.id_order_count_plus).setOnClickListener(this);
		findViewById(R.id.id_order_commit_order).setOnClickListener(this);
	}

	@Override
	public void onPostExecute(int statusCode, String action,
			String result, Object extra) {
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
			if (action.contains(CONST.PAY_CREATE_ORDER)) {
				// The total is computed as a float and then wrapped. For example, 0 items cannot
				// occur, so a zero total means a zero unit price.
				BigDecimal price1 = new BigDecimal(mCommodityCounts
						* mCommodityPrice);
				if (BigDecimal.ZERO.compareTo(price1) == 0) {
					// 免费的订单
					ToastUtil.show(this, "免费的订单");
					// A free order skips payment and reports success to the caller directly.
					setResult(RESULT_OK);
					finish();
				} else {
					OrderPojo orderForm = mApplication.getObject(result,
							OrderPojo.class);
					Intent intent = new Intent(this, PayOrderActivity.class);
					// The payment screen receives the float total, the name, the image extra
					// passed through from this screen's intent, and the server's order number.
					intent.putExtra("commodity_total_price",
							mCommodityCounts * mCommodityPrice);
					intent.putExtra("commodity_name", mCommodityNameString);
					intent.putExtra("commodity_image",getIntent().getStringExtra("commodity_image"));
					intent.putExtra("order_number",
							orderForm.getOrderNum());
					startActivityForResult(intent, FLAG_PAY_ORDER);
				}
			} else if (action.contains(CONST.SHOP_SHOPCONT)) {
				ShopContentPojo shopContent = mApplication.getObject(
						result, ShopContentPojo.class);
				List<ShopContentPojo.CommodityInfo> commoditys = shopContent.getData()
						.getCommodityInfoList();
				// An empty commodity list or a non-numeric price throws here. The exception is
				// only printed and the screen stays unbound.
				try {
					ShopContentPojo.CommodityInfo commodity = commoditys.get(0);
					mCommodityNameString = commodity.getCommodityName();
					mCommodityPrice = Float.parseFloat(commodity.getPrice());
					mCommodityId = commodity.getCommodityId();
					bindViewDataSource();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the payment screen closes this screen with RESULT_OK.
		if (RESULT_OK == resultCode && FLAG_PAY_ORDER == requestCode) {
			setResult(RESULT_OK);
			finish();
		}
	}

	private void update(boolean plus) {
		if (plus) {
			mCommodityCounts++;
		} else {
			// Decrementing stops at 1. Otherwise the count changes by one and both totals are
			// redrawn. Example: price 12.5 with count 3 shows 37.5.
			if (mCommodityCounts == 1) {
				return;
			}
			mCommodityCounts--;
		}
		mCommodityCount.setText(String.valueOf(mCommodityCounts));
		String price = getString(R.string.format_price_true,
				String.valueOf(mCommodityCounts * mCommodityPrice));
		mCommodityTotal.setText(price);
		mPriceTotal.setText(price);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.id_order_count_minus:
			update(false);
			break;
		case R.id.id_order_count_plus:
			update(true);
			break;
		case R.id.id_commodity_switch:
			// Switches to the editable field, fills it with the formatted total and selects all
			// but its last character.
			mViewSwitcher.showNext();
			String price = getString(R.string.format_price_true,
					String.valueOf(mCommodityCounts * mCommodityPrice));
			mEditText.setText(price);
			mEditText.setSelection(0, price.length() - 1);
			break;
		case R.id.id_order_commit_order:
			// 创建订单
			createOrder();
			break;
		}
	}

	private void createOrder() {
		boolean isActivity = getIntent().getBooleanExtra("commodity_youxi", false);
		RequestParams params = new RequestParams();
		params.put("userId", mUserInfo.getUserPid());
		params.put("targetId", mCommodityId);
		// targetType is 2 when the boolean extra "commodity_youxi" is true, otherwise 1.
		params.put("targetType", isActivity ? 2 : 1);
		params.put("commodityCount", mCommodityCounts); // 购买数量
		mHttpAsyncTask.getMethod(CONST.PAY_CREATE_ORDER, this, false, params);
	}

	/**
	 * Holds the order number parsed from the create-order response, the only field this screen
	 * reads.
	 */
	private static class OrderPojo extends BasePojo {
		private String orderNum;

		public OrderPojo() {
		}

		public String getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}

	}
}

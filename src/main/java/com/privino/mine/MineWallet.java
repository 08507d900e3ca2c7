/*
 * Shows the signed-in user's wallet. On creation it requests the balance for the user's id, and
 * the shared onPostExecute callback fills the amount fields and stores the wallet id. Tapping the
 * payment-management row sends a second request asking whether a pay password exists. Its reply
 * opens either PayManager, carrying the stored wallet id, or SetPayPassword. The two replies are
 * told apart by whether the action string contains the matching endpoint constant, so the wallet
 * id passed on is whatever the last balance reply stored.
 */
package com.privino.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.WalletPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: MineWallet.java
 * @Package com.privino.mine
 * @Description: 我的钱包
 */

public class MineWallet extends BaseActivity {

	private double balance;   // 余额
	private String authentication;
	private TextView tv_sum;  //金额
	/**
	 * Wallet id taken from the balance reply and forwarded to PayManager under the "walletPid"
	 * extra.
	 */
	private String walletPid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);

		View statusBar = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusBar);

		initializeViews();

		RequestParams params = new RequestParams();
		params.put("userId", mUserInfo.getUserPid());
		// The reply arrives in onPostExecute with an action containing CONST.WALLET_BALANCE.
		mHttpAsyncTask.getMethod(CONST.WALLET_BALANCE, this, params);
	}

	private void initializeViews() {

		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		TextView middleText = (TextView) findViewById(R.id.title_middle_text);
		middleText.setText("我的钱包");
		// The activity handles clicks for the back arrow, the "明细" text, the withdrawal text and
		// the pay-manager row; onClick dispatches on the view id.
		leftImage.setOnClickListener(this);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		leftImage.setVisibility(View.VISIBLE);
		TextView rightText = (TextView) findViewById(R.id.title_right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
		rightText.setText("明细");

		TextView tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
		findViewById(R.id.payManager_layout).setOnClickListener(this);
		tv_withdrawal.setOnClickListener(this);
		tv_sum = (TextView) findViewById(R.id.tv_sum);


	}

	@Override
	public void onPostExecute(int statusCode, String action, String result, Object payload) {
		// Only successful HTTP replies are handled; any other status code leaves the views
		// untouched.
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) { // http code
			if (action.contains(CONST.WALLET_BALANCE)) {
				WalletPojo object = mApplication.getObject(result, WalletPojo.class);
				tv_sum.setText(object.getData().getWallet().getWallet());
				walletPid = object.getData().getWallet().getId();

				TextView playMoney_tv = (TextView) findViewById(R.id.playMoney_tv);
				playMoney_tv.setText(object.getData().getWallet().getPlayMoney());

				TextView integral_tv = (TextView) findViewById(R.id.integral_tv);

				// A missing bonus-points value is shown as empty text instead of passing null to
				// setText.
				if (object.getData().getWallet().getBonusPoints() == null) {
					integral_tv.setText("");
				} else {
					integral_tv.setText(object.getData().getWallet().getBonusPoints());
				}

				TextView income_tv = (TextView) findViewById(R.id.income_tv);
				// Income is always shown as "0"; no value from the reply sets it.
				income_tv.setText("0");


			} else if (action.contains(CONST.IS_NO_PASS)) {
				try {
					JSONObject jObj = new JSONObject(result);
					// hasPassword is true only when the "isPassword" value equals the string
					// "true"; any other value leads to the set-password screen.
					boolean hasPassword = jObj.get("isPassword").equals("true");
					Intent intent;
					if (hasPassword) {
						intent = new Intent(this, PayManager.class);
						intent.putExtra("walletPid", walletPid);

					} else {
						intent = new Intent(this, SetPayPassword.class);
						// Type 0 here and type 1 from PayManager's change-password row let
						// SetPayPassword tell its two callers apart.
						intent.putExtra("type", 0);

					}

					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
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
			case R.id.tv_withdrawal:
				ToastUtil.show(this, "请联系爱玩客服中心");
				break;
			case R.id.payManager_layout:
				RequestParams params = new RequestParams();
				params.put("userId", mUserInfo.getUserPid());
				// The reply is handled by the IS_NO_PASS branch of onPostExecute, which picks the
				// next screen.
				mHttpAsyncTask.getMethod(CONST.IS_NO_PASS, this, params);


				break;
			case R.id.title_right_text:
				Intent intent = new Intent(this, TradeDetailList.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}



}

/*
 * Confirms an order and pays for it. The commodity image, name and total price arrive as intent
 * extras, and the user picks one of three payment rows. Commit sends the order number and the
 * chosen payment type to the server; the reply comes back to onPostExecute, which stores the
 * signed order string. For type "2" only, a background thread runs the Alipay SDK's PayTask with
 * that string, and AlipayHandler hands the result back to the main thread. There onPaymentComplete
 * finishes with RESULT_OK on success, or shows a toast.
 */
package com.privino.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.BasePojo;
import com.privino.pojo.PayResult;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.lang.ref.WeakReference;

/**
 * 订单确定界面
 */
public class PayOrderActivity extends BaseActivity
        implements Runnable {
	
	/**
	 * Tags a message whose obj holds an Alipay result string, so AlipayHandler knows how to route
	 * it.
	 */
	private static final int PAY_FLAG_ALIPAY  = 1;

    /**
     * Created in onCreate on the main thread, so messages sent from the payment thread are handled
     * on the main thread.
     */
    private AlipayHandler mHandler;

    /**
     * The indices match onClick: 0 is rb_yue, 1 is rb_alipay and 2 is rb_wechat.
     */
    private RadioButton[] mRadioButtons;

    private String mPaymentType; //1:微信、2:支付宝、4:余额支付
    /**
     * Set in onPostExecute before the payment thread starts; only run reads it.
     */
    private String mSignedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        mHandler = new AlipayHandler(this);

        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        ImageView leftImage   = (ImageView) findViewById(R.id.title_left_image);
        TextView  middleText  = (TextView)  findViewById(R.id.title_middle_text);

        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setOnClickListener(this);

        leftImage.setVisibility(View.VISIBLE);
        middleText.setText(getString(R.string.text_confirm_order));


        // A missing price extra shows as 0.0. String.valueOf on a float gives text such as "12.5"
        // or "30.0", not a fixed two decimals.
        float  money = getIntent().getFloatExtra("commodity_total_price",  0.0f);
        String image = getIntent().getStringExtra("commodity_image");
        String name  = getIntent().getStringExtra("commodity_name");

        ImageView   commodityImage = (ImageView) findViewById(R.id.id_order_confirm_image);
        TextView    totalMoney     = (TextView)  findViewById(R.id.id_order_confirm_money);
        TextView    commodityName  = (TextView)  findViewById(R.id.id_order_confirm_name);
        TextView    wanbiSup       = (TextView)  findViewById(R.id.id_order_confirm_wanbi_sup);
        TextView    wanbiShu       = (TextView)  findViewById(R.id.id_order_confirm_wanbi_shu);

        mRadioButtons = new RadioButton[3];
        mRadioButtons[0] = (RadioButton) findViewById(R.id.id_order_confirm_rb_yue);
        mRadioButtons[1] = (RadioButton) findViewById(R.id.id_order_confirm_rb_alipay);
        mRadioButtons[2] = (RadioButton) findViewById(R.id.id_order_confirm_rb_wechat);

        RelativeLayout balancePay    = (RelativeLayout) findViewById(R.id.id_order_confirm_yue_pay);
        RelativeLayout alipay    = (RelativeLayout) findViewById(R.id.id_order_confirm_alipay);
        RelativeLayout wechatPay = (RelativeLayout) findViewById(R.id.id_order_confirm_wechat_pay);

        totalMoney.setText(getString(R.string.format_price_true, String.valueOf(money)));

        GlideUtil.display(image, commodityImage);

        commodityName.setText(name);

        balancePay.setOnClickListener(this);
        alipay.setOnClickListener(this);
        wechatPay.setOnClickListener(this);

        findViewById(R.id.id_order_confirm_commit).setOnClickListener(this);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object extra) {
        if(HttpAsyncTask.CODE_SUCCESS == statusCode){
        	// The action is matched by substring, and failed status codes and other actions are
        	// ignored without any message.
        	if(action.contains(CONST.PAY_NOTICE_SERVE)){
        		// Parses the response into OrderSignPojo and keeps only its payment field.
        		mSignedOrder = mApplication.getObject(response, OrderSignPojo.class).getmPayInfomation();
        		
        		// Only type "2" goes on to pay from here; for the other types the reply is stored
        		// and nothing further happens in this class.
        		if("2".equals(mPaymentType)){
        			// PayTask.pay blocks while the Alipay flow runs, so it is kept off the main
        			// thread.
        			Thread thread = new Thread(this);
        			thread.start();
        		}
        	}
        }
    }

    private void payAction() {
        String orderNumber = getIntent().getStringExtra("order_number");
        RequestParams params  = new RequestParams();
        
        // Whichever checked button comes last in the array decides the type. If none is checked,
        // mPaymentType keeps its value from an earlier commit, which is null on the first commit.
        for(RadioButton radioButton : mRadioButtons){
        	if(radioButton.isChecked()){
        		int id = radioButton.getId();
        		
        		switch (id) {
				case R.id.id_order_confirm_rb_yue:
					mPaymentType = "4";
					break;
				
				case R.id.id_order_confirm_rb_alipay:
					mPaymentType = "2";
					break;
					
				case R.id.id_order_confirm_rb_wechat:
					mPaymentType = "1";
					break;
					
				default:
					break;
				}
        	}
        }
        
        params.put("orderNum", orderNumber);
        params.put("paymentType", mPaymentType); 
        
        // The reply comes back to onPostExecute under the PAY_NOTICE_SERVE action.
        mHttpAsyncTask.getMethod(CONST.PAY_NOTICE_SERVE, this, false, params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.title_left_image:
                finish();
                break;

            case R.id.id_order_confirm_yue_pay:
                setupCheckState(mRadioButtons[0]);
                break;

            case R.id.id_order_confirm_alipay:
                setupCheckState(mRadioButtons[1]);
                break;

            case R.id.id_order_confirm_wechat_pay:
                setupCheckState(mRadioButtons[2]);
                break;

            case R.id.id_order_confirm_commit:
                payAction();
                break;

            default: break;
        }
    }

    /**
     * All three buttons are cleared first, so the toggle below always leaves the tapped button
     * checked. Tapping a row that is already selected keeps it selected.
     */
    private void setupCheckState( RadioButton button) {
        for(RadioButton btn : mRadioButtons){
            btn.setChecked(false);
        }

        button.setChecked(!button.isChecked());
    }
    
    @Override
    public void run() {
    	// Runs on the thread started in onPostExecute; PayTask is given the activity so the SDK
    	// can show its payment screens.
    	PayTask alipay = new PayTask(this);
        String result = alipay.pay(mSignedOrder, true);
        // The raw result string travels in obj to AlipayHandler, which calls onPaymentComplete on
        // the main thread.
        Message msg = Message.obtain( );
        msg.what = PAY_FLAG_ALIPAY;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }
    
    /** 支付宝支付完成回调 */
    public void onPaymentComplete(String text){
    	// Only resultStatus decides the branch below.
    	PayResult payResult = new PayResult((String)text);
		/*返回对返回码的解释*/
		String resultInfo = payResult.getResult();
		String resultStatus = payResult.getResultStatus();

		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			// Lets a caller that started this screen for a result know that the payment succeeded.
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			// "8000"代表支付结果确认中
			if (TextUtils.equals(resultStatus, "8000")) {
				ToastUtil.show(this, "支付结果确认中");

			} else if (TextUtils.equals(resultStatus, "6001")) {
				ToastUtil.show(this, "取消支付");

			} else {
				// 其他值判断为支付失败
				ToastUtil.show(this, "支付失败");
			}
		}
    }
    
    /**
     * Static, with only a weak reference, so a pending payment message does not keep a finished
     * activity alive; if the activity is gone, the result is dropped.
     */
    public static class AlipayHandler extends Handler{
    	private WeakReference<PayOrderActivity> wr;
    	
    	public AlipayHandler(PayOrderActivity activity){
    		wr = new WeakReference<PayOrderActivity>(activity);
    	}
    	
    	@Override
    	public void handleMessage(Message msg){
    		PayOrderActivity activity = wr.get();
    		if (activity == null) {
    			return;
    		}
    		
    		switch (msg.what) {
			case PAY_FLAG_ALIPAY:
				activity.onPaymentComplete((String)msg.obj);
				break;

			default:
				break;
			}
    	}
    }
    
    /**
     * Private and nested because onPostExecute is the only place that parses a server reply into
     * it.
     */
    private static class OrderSignPojo extends BasePojo {
		private String mPayInfomation;
    	
		public OrderSignPojo(){ }

		public String getmPayInfomation() {
			return mPayInfomation;
		}

		public void setmPayInfomation(String mPayInfomation) {
			this.mPayInfomation = mPayInfomation;
		}
    }
}

/*
 * Shows the account-security menu: a back arrow that closes the screen and two entries. One entry
 * opens UpPassActivity. The other opens ReplacePhoneNumber and passes the stored mobile number as
 * the "phone" extra. The activity is the click listener for all three views, and onClick
 * dispatches on the view id.
 */
package com.privino.seetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.utils.DimensionUtil;
import com.sd2w.privino.R;

public class SafetyActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety);
		
		View title_top_view = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, title_top_view);
		
		initializeViews();
	}
	
	private void initializeViews() {
		
		ImageView title_left_image = (ImageView)findViewById(R.id.title_left_image);
		TextView title_middle_text = (TextView)findViewById(R.id.title_middle_text);
		title_middle_text.setText("帐号安全");
		title_left_image.setOnClickListener(this);
		title_left_image.setImageResource(R.drawable.ic_arrow_back);
		title_left_image.setVisibility(View.VISIBLE);
		
		// Both entries are handled by onClick below, with the back arrow registered above.
		findViewById(R.id.changePhone_tv).setOnClickListener(this);
		findViewById(R.id.upPassword_tv).setOnClickListener(this);
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Ids not listed here fall through the switch and are ignored.
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.upPassword_tv:
			// Opens the password screen without extras.
			Intent intent = new Intent(this,UpPassActivity.class);
			startActivity(intent);
			break;
		case R.id.changePhone_tv:
			// ReplacePhoneNumber shows the number the code goes to from the "phone" extra.
			Intent intent1 = new Intent(this,ReplacePhoneNumber.class);
			intent1.putExtra("phone", mUserInfo.getMobile());
			startActivity(intent1);
			break;
		}
	}
}

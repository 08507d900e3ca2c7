/*
 * Shows an invite screen: a title bar with a back arrow, an image loaded from the download-code
 * image address of the inherited mUserInfo, and a button that opens a one-key share sheet.
 * onCreate inflates the layout, pads the top view for the status bar, then wires the views. Clicks
 * from the back arrow and the apply button both land in onClick, which tells them apart by view
 * id.
 */
package com.privino.seetting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.privino.app.BaseActivity;
import com.privino.share.OnekeyShare;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.sd2w.privino.R;

public class TwoCodeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_code);
		View top_view = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, top_view);
		this.initializeViews();
	}
	
	private void initializeViews() {
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		TextView title = (TextView) findViewById(R.id.title_middle_text);
		title.setText("邀请好友");
		leftImage.setOnClickListener(this);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		leftImage.setVisibility(View.VISIBLE);
		TextView btn_apply = (TextView) findViewById(R.id.btn_apply);
		btn_apply.setOnClickListener(this);
		ImageView code_iv=(ImageView) findViewById(R.id.code_iv);
		GlideUtil.display(mUserInfo.getDownloadCodeImg(), code_iv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.btn_apply: {
			// ShareSDK is initialized on each tap, just before the share sheet is built, so
			// nothing relies on an earlier setup call.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();
			oks.setTitle("爱玩app");
			oks.setText("一起下载吧");
			oks.setImageUrl("http://www.sharehub.example/images/big-logo.png");
			// The title link, the shared link and the site link all carry the same invite address
			// with the user's pid as fromUserId, so every link identifies the inviting user.
			oks.setTitleUrl("http://www.sharehub.example/userInfo/appInvite.do?fromUserId="+mUserInfo.getUserPid());
			oks.setUrl("http://www.sharehub.example/userInfo/appInvite.do?fromUserId="+mUserInfo.getUserPid());
			oks.setSiteUrl("http://www.sharehub.example/userInfo/appInvite.do?fromUserId="+mUserInfo.getUserPid());
			oks.setSite(getString(R.string.app_name));
			oks.show(this);
		}
			break;
		}
	}
}

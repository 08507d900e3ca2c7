/*
 * Fills one list row per user entry from BaseBizAdapter's data: head image loaded through
 * GlideUtil, a sex icon, the name, province joined to city, and the signature when one is present.
 * Every call inflates a new row, so any recycled convertView is discarded.
 */
package com.privino.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.pojo.SimilarCityUserPojo;
import com.privino.utils.GlideUtil;
import com.privino.widget.CircularImageView;
import com.sd2w.privino.R;

public class CityFriendAdapter extends BaseBizAdapter<
		SimilarCityUserPojo.UserInfo> {
	public CityFriendAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SimilarCityUserPojo.UserInfo bean = getItem(position);
		// Inflating on each call means a recycled view is never reused; all child views are looked
		// up again on the new row.
		convertView = mInflater.inflate(R.layout.item_city_friend, null);
		CircularImageView imgHead = (CircularImageView) convertView
				.findViewById(R.id.imgHead);
		ImageView imgSex = (ImageView) convertView.findViewById(R.id.imgSex);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		bean.getUserId();
		GlideUtil.display(bean.getHeadImg(), imgHead);
		int flag=0;
		// Only the exact string "男" selects the man icon; any other value, null included, gets the
		// woman icon.
		if ("男".equals(bean.getUserSex())) {
			flag=R.drawable.icon_man;
		}else {
			flag=R.drawable.icon_woman;
		}
		imgSex.setBackgroundResource(flag);
		tvName.setText(bean.getUserName());
		// Joined with no separator, and a null part becomes the text "null" through string
		// concatenation.
		tvAddress.setText(bean.getProvince()+bean.getCity());
		// A null or empty signature hides the text view with INVISIBLE, so the row keeps its
		// height.
		if (TextUtils.isEmpty(bean.getUserSignature())) {
			tvContent.setVisibility(View.INVISIBLE);
		}else {
			tvContent.setText(bean.getUserSignature());
		}
		return convertView;
	}
}

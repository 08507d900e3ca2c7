/*
 * Shows the signed-in user's friends as a letter-grouped, sorted list that can be opened into a
 * chat or deleted. onCreate requests CHAT_FRIENDS and, if a cached response for the same
 * parameters exists, binds it straight away. onPostExecute later rebinds from the server result or
 * removes a deleted row. Rows are grouped by getStickyList, which tags each contact with a pinyin
 * initial and sorts by it. Deletion runs in three steps: a long press opens a dialog tagged with
 * the row position, confirming stores that position in mCurrentIndex and sends CHAT_DELETES, and
 * success removes the row at mCurrentIndex.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.adapter.ContactAdapter;
import com.privino.app.Application;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.db.JsonCacheDAO;
import com.privino.dialog.SweetAlertDialog;
import com.privino.message.ActivityChat;
import com.privino.pojo.ContactPojo;
import com.privino.sticky.StickyListView;
import com.privino.utils.DimensionUtil;
import com.privino.utils.PinYinHelper;
import com.privino.widget.RightLetterBar;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.WeakHashMap;

public class ContactActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		SweetAlertDialog.OnSweetClickListener {

	private ContactAdapter mAdapter;
	private RightLetterBar mLetterBar;
	private StickyListView mStickyListView;
	/**
	 * Keeps each animated view's full height from the first time AnimationExecutor sees it, so
	 * later expands still know the target height after a collapse. Weak keys let views the list
	 * discards be collected.
	 */
	private WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		View statusbar = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusbar);

		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		ImageView rightImage = (ImageView) findViewById(R.id.title_right_image_right);
		TextView middleText = (TextView) findViewById(R.id.title_middle_text);
		middleText.setText(R.string.text_title_contact);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		rightImage.setImageResource(R.drawable.ic_contact_add);
		leftImage.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);

		TextView popText = (TextView) findViewById(R.id.id_contact_pop);
		mStickyListView = (StickyListView) findViewById(R.id.id_contact_list);
		// The sticky list calls back into AnimationExecutor to expand or collapse views by
		// animating their height.
		mStickyListView.setAnimExecutor(new AnimationExecutor());
		mAdapter = new ContactAdapter(this);
		mStickyListView.setAdapter(mAdapter);
		mStickyListView.setOnItemClickListener(this);
		mStickyListView.setOnItemLongClickListener(this);

		mLetterBar = (RightLetterBar) findViewById(R.id.id_contact_bar);
		mLetterBar.setTextView(popText);
		mLetterBar
				.setOnLetterTouchListener(new RightLetterBar.OnLetterTouchListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// getPositionForSection returns -1 when no contact falls under the touched
						// letter, so the list only jumps for letters that have rows.
						int position = mAdapter.getPositionForSection(s
								.charAt(0));
						// 有此Section
						if (position != -1) {
							mStickyListView.setSelection(position);
						}
					}
				});

		RequestParams params = new RequestParams();
		params.put("userId", mUserInfo.getUserPid());
		// The fresh friend list is handled in onPostExecute. The cached copy below fills the list
		// meanwhile, and is queried with the same params so the key matches this user's request.
		mHttpAsyncTask.getMethod(CONST.CHAT_FRIENDS, this, false, params);

		// Json cache
		JsonCacheDAO.JsonCache jsonCache = mJsonCacheDao.query(CONST.CHAT_FRIENDS, params);
		if (jsonCache != null) {
			String jsonString = jsonCache.getJsonResponse();
			bindViewDataSource(jsonString);
		}
	}

	private void bindViewDataSource(String jsonString) {
		// A null or empty response is ignored, so the adapter keeps what it already shows.
		if (!TextUtils.isEmpty(jsonString)) {
			ContactPojo contact = Application.getInstance().getObject(
					jsonString, ContactPojo.class);
			ArrayList<ContactPojo.Data.Contact> array = contact.getData()
					.getUserInfoList();
			// Contacts are grouped and sorted before they reach the adapter, which the letter-bar
			// lookup in onCreate relies on.
			mAdapter.addAllDataAndNotify(getStickyList(array));
		}
	}

	@Override
	public void onPostExecute(int statusCode, String action,
			String result, Object extra) {
		// The action is matched with contains, so one callback serves both the list request and
		// the delete request.
		if (HttpAsyncTask.CODE_SUCCESS == statusCode) { // OK
			if (action.contains(CONST.CHAT_FRIENDS)) {
				bindViewDataSource(result);
			} else if (action.contains(CONST.CHAT_DELETES)) {
				// mCurrentIndex is the position confirmed in the delete dialog.
				mAdapter.removeDataAndNotify(mCurrentIndex);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ContactPojo.Data.Contact contact = mAdapter.getItem(position);
		Intent intent = new Intent(this, ActivityChat.class);
		intent.putExtra("userPid", contact.getUserId());
		intent.putExtra("userName", contact.getUserName());
		intent.putExtra("headImg", contact.getHeadImg());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		ContactPojo.Data.Contact contact = mAdapter.getItem(position);
		String displayName = getDisplayName(contact);
		// The position is kept as the dialog tag so the confirm handler knows which contact to
		// delete.
		SweetAlertDialog sweetDialog = new SweetAlertDialog(this, 3);
		sweetDialog.setTitleText(getString(R.string.format_dialog_delete,
				displayName));// 提示标题
		sweetDialog.setConfirmText(getString(R.string.text_confirm_button));// 确认按钮
		sweetDialog.setCancelText(getString(R.string.text_cancel_button));// 取消按钮
		sweetDialog.setCancelClickListener(this);
		sweetDialog.setConfirmClickListener(this);
		sweetDialog.setTag(position);
		sweetDialog.show();
		// Returning true consumes the long press, so onItemClick does not also open a chat.
		return true;
	}

	private String getDisplayName(ContactPojo.Data.Contact contact) {
		// Uses the nickname when it is non-empty, otherwise the user name.
		return TextUtils.isEmpty(contact.getNickName()) ? contact
				.getUserName() : contact.getNickName();
	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	private List<ContactPojo.Data.Contact> getStickyList(
			List<ContactPojo.Data.Contact> array) {
		for (ContactPojo.Data.Contact contact : array) {
			String displayName = getDisplayName(contact);
			String pinyinString = PinYinHelper.getPinYin(displayName);
			// Set group name
			String groupName = pinyinString.substring(0, 1).toUpperCase();
			if (!groupName.matches("[A-Z]")) { // 不是A~Z的英文字母,
				groupName = "#"; // 设置为其它组
			}
			contact.setGroupName(groupName);
		}
		// Sort
		Collections.sort(array, new PinYinComparator());
		return array;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.title_right_image_right:
			Intent intent = new Intent(this, SearchFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Written when a delete is confirmed and read when the CHAT_DELETES response succeeds.
	 */
	private int mCurrentIndex;

	@Override
	public void onClick(SweetAlertDialog sweetAlertDialog, View v) {
		switch (v.getId()) {
		case R.id.confirm_button:
			// Only the confirm button triggers a delete. Both buttons fall through to dismiss the
			// dialog.
			mCurrentIndex = (Integer) sweetAlertDialog.getTag();
			ContactPojo.Data.Contact contact = mAdapter.getItem(mCurrentIndex);
			deleteContact(contact);
			break;
		}
		sweetAlertDialog.dismissWithAnimation();
	}

	private void deleteContact(ContactPojo.Data.Contact contact) {
		RequestParams params = new RequestParams();
		params.put("userId", mUserInfo.getUserPid());
		params.put("targetUserId", contact.getUserId());
		mHttpAsyncTask.getMethod(CONST.CHAT_DELETES, this, false, params);
	}

	private final class PinYinComparator implements Comparator<ContactPojo.Data.Contact> {

		@Override
		public int compare(ContactPojo.Data.Contact lhs, ContactPojo.Data.Contact rhs) {
			// Compares group letters only, so contacts with the same initial count as equal.
			return lhs.getGroupName().compareTo(rhs.getGroupName());
		}
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, ContactActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Animation executer
	 */
	private final class AnimationExecutor implements StickyListView.IAnimationExecutor {

		@Override
		public void executeAnim(final View target, final int animType) {
			// 0 expands, 1 collapses; skip when already in the target state
			if (animType == 0
					&& target.getVisibility() == View.VISIBLE) {
				return;
			}
			if (animType == 1
					&& target.getVisibility() != View.VISIBLE) {
				return;
			}

			// The first height recorded for a view is reused, because after a collapse its live
			// height is no longer the full size.
			if (mOriginalViewHeightPool.get(target) == null) {
				mOriginalViewHeightPool.put(target, target.getHeight());
			}

			final int viewHeight = mOriginalViewHeightPool.get(target);
			float start = animType == 0 ? 0
					: viewHeight;
			float end = animType == 0 ? viewHeight : 0;

			// Use nineoldandroids
			final ViewGroup.LayoutParams lp = target.getLayoutParams();
			final ValueAnimator animator = ValueAnimator
					.ofFloat(start, end)
					.setDuration(200L);
			// Made visible before starting so a collapse is seen shrinking and an expand shows
			// from height 0.
			target.setVisibility(View.VISIBLE);
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (animType == 0) {
						target.setVisibility(View.VISIBLE);
					} else {
						// GONE hides the collapsed view, and the height is restored so the view
						// has its full size the next time it is shown.
						target.setVisibility(View.GONE);
					}
					target.getLayoutParams().height = viewHeight;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The animated float is truncated to whole pixels, and each frame applies the
					// new height with a layout request.
					lp.height = ((Float) animation.getAnimatedValue())
							.intValue();
					target.setLayoutParams(lp);
					target.requestLayout();
				}
			});
			animator.start();
		}
	}
}

/*
 * Chat screen for one contact, made of a message list, a text field, an emoji pager and a "more"
 * panel. Typing toggles between the send button and the "more" panel. Sending trims the text,
 * posts it through the inherited mHttpAsyncTask, and at once appends a locally built sent record
 * to the list adapter, without waiting for the reply. Each emoji page is a 7-column grid whose
 * cells map to EmojFaceMap.emojMap entries by page * 20 + cell, with cell 20 acting as backspace.
 * The current page comes from ViewPager callbacks. EventBus registration and MediaManager playback
 * follow the activity lifecycle, from onCreate through onDestroy.
 */
package com.privino.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privino.adapter.SingleChatAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.db.LatestChatDAO;
import com.privino.db.SingleChatDAO;
import com.privino.utils.DimensionUtil;
import com.privino.utils.EmojFaceMap;
import com.privino.utils.PrefsUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.XListView;
import com.privino.widget.record.MediaManager;
import com.privino.widget.record.RecordButton;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.sd2w.privino.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * @description 聊天界面
 */
public class SingleChatActivity extends BaseActivity implements
		RecordButton.OnRecordFinishedListener, TextWatcher, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, XListView.IXListViewListener, View.OnFocusChangeListener {
	private TextView mSendMessageText;
	private EditText mMessageEditText;
	private RecordButton mRecordButton;
	private View mLinearIndicator;
	private LinearLayout mMessageTypeEmoj;
	private LinearLayout mMessageTypeMore;
	private InputMethodManager mInputManager;
	private GridView mTypeGridView;
	private ImageView mMessageTypeVoice;
	private ViewPager mViewPager;
	/**
	 * Index of the emoji page on screen, written by onPageSelected and read by the emoji click
	 * handler to turn a page-relative cell into a map index.
	 */
	private int mCurrentPage = 0;
	private String mContactId, mContactName, mContactImage;
	private SingleChatDAO mSingleChatDao;
	private LatestChatDAO mLatestChatDao;
	private SingleChatAdapter mAdapter;
	/**
	 * Emoji cells per page; every grid shows one extra cell at this position for delete.
	 */
	private static final int EMOJ_PAGE_SIZE = 20;
	/**
	 * Category, type and status codes stamped on locally built outgoing text records.
	 */
	private static final int CATEGORY_SEND = 1;
	private static final int TYPE_TEXT = 1;
	private static final int STATUS_SEND = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Must stay balanced by the unregister in onDestroy, or the bus keeps a reference to a
		// finished activity.
		EventBus.getDefault().register(this);
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View statusBar = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusBar);
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		TextView middleText = (TextView) findViewById(R.id.title_middle_text);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		// onClick handles this back arrow and the send button.
		leftImage.setOnClickListener(this);
		middleText.setText(getIntent().getStringExtra("contact_name"));
		mContactId = getIntent().getStringExtra("contact_id");

		mSingleChatDao = SingleChatDAO.getInstance(this);
		mLatestChatDao = LatestChatDAO.getInstance(this);

		mSendMessageText = (TextView) findViewById(R.id.id_chat_msg_send);
		mMessageEditText = (EditText) findViewById(R.id.id_chat_msg_edit);
		mRecordButton = (RecordButton) findViewById(R.id.id_chat_record);
		mRecordButton.setOnRecordFinishedListener(this);

		mMessageTypeVoice = (ImageView) findViewById(R.id.id_chat_msg_type);
		ImageView messageTypeMore = (ImageView) findViewById(R.id.id_chat_msg_more);
		ImageView messageTypeEmoj = (ImageView) findViewById(R.id.id_chat_msg_emoj);
		// afterTextChanged swaps the send button and the "more" panel as the field empties or
		// fills.
		mMessageEditText.addTextChangedListener(this);
		mMessageEditText.setOnFocusChangeListener(this);
		mSendMessageText.setOnClickListener(this);
		messageTypeEmoj.setOnClickListener(this);
		messageTypeMore.setOnClickListener(this);
		mMessageTypeVoice.setOnClickListener(this);

		// afterTextChanged reads mMessageTypeMore, which is only assigned in initMoreLayout, so
		// both layouts are built here before any text can change.
		initMoreLayout();
		initEmojLayout();
		XListView listView = (XListView) findViewById(R.id.chat_list);
		//会话列表，只能下拉刷新!
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		mAdapter = new SingleChatAdapter(this);
		listView.setAdapter(mAdapter);
		// The "more" grid uses this same listener; onItemClick separates the two with an
		// instanceof ListView check.
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_image:
				finish();
				break;
			case R.id.id_chat_msg_send:
				sendTextMessage();
				break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Only the "more" grid reaches the position switch.
		if (!(parent instanceof ListView)) {
			switch (position) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					break;
				case 3:
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	public void onEventMainThread(final SingleChatDAO.SingleChatRecord record) {

	}

	/**
	 * 发送文字消息
	 */
	private void sendTextMessage() {
		// Trimming means whitespace-only input sends nothing, and in that case the field is left
		// as it is.
		final String content = mMessageEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(content)) {
			RequestParams requestParams = new RequestParams();
			requestParams.put("userId", mUserInfo.getUserPid());
			requestParams.put("targetUserId", mContactId);
			requestParams.put("content", content);
			// The reply goes to the BaseActivity callback; the record below is added to the list
			// whatever that reply turns out to be.
			mHttpAsyncTask.postMethod(CONST.CHAT_TEXTMSG, this, requestParams, false);

			// Clearing the field fires afterTextChanged, which hides send and shows the "more"
			// panel again.
			mMessageEditText.setText("");
			SingleChatDAO.SingleChatRecord record = new SingleChatDAO.SingleChatRecord();
			record.setUserPid(mUserInfo.getUserPid());
			record.setContactId(mContactId);
			record.setContactName(mContactName);
			record.setContactImage(mContactImage);
			record.setMessageCategory(CATEGORY_SEND);
			record.setMessageType(TYPE_TEXT);
			record.setMessageBody(content);
			record.setMessageStatus(STATUS_SEND);
			record.setMessageTime(System.currentTimeMillis());
			// Runs on the main thread from onClick, so the adapter can be changed directly.
			updateUiThread(record);
		}
	}

	/**
	 * 刷新界面UI
	 */
	private void updateUiThread(SingleChatDAO.SingleChatRecord singleChatRecord) {
		mAdapter.addDataAndNotify(singleChatRecord);
	}

	@Override
	protected void onResume() {
		// Voice playback follows the lifecycle: resumed here, paused in onPause, released in
		// onDestroy.
		MediaManager.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		String userPid = mUserInfo.getUserPid();
		MediaManager.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MediaManager.release();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Builds one emoji page. With 7 columns, its 21 cells (20 emojis plus delete) fill exactly 3
	 * rows, which matches the adapter's row height of parent.getHeight() / 3.
	 */
	private GridView getGridView(final int page) {
		final int columns = 7;
		GridView gv = new GridView(this);
		gv.setNumColumns(columns);
		gv.setSelector(R.drawable.selector_main_color);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		// Each page gets its own adapter, fixed to its page index, for drawing images.
		gv.setAdapter(new EmojGridAdapter(SingleChatActivity.this, page));

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The delete cell works as backspace, removing either one character or a whole
				// bracketed key.
				if (position == EMOJ_PAGE_SIZE) {
					int selection = mMessageEditText.getSelectionStart();
					String text = mMessageEditText.getText().toString();
					// With the cursor at 0 there is nothing before it, so nothing is removed.
					if (selection > 0) {
						// substring runs to the end of the text, so this equals "]" only when the
						// cursor is at the end. Example: "hi[smile]" with the cursor at 9 gives
						// "]", lastIndexOf("[") is 2, and 2..9 is deleted, leaving "hi".
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2)) {
							int start = text.lastIndexOf("[");
							int end = selection;
							// A "]" with no "[" before it is removed alone.
							mMessageEditText.getText().delete(start < 0 ? selection - 1 : start, end);
						} else {
							// Cursor inside the text or after a plain character: only the single
							// character before the cursor goes.
							mMessageEditText.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Keys follow the map's iteration order, as does values().toArray() below, so
					// the same index picks a matching key and image.
					ArrayList<String> keyArray = new ArrayList<String>() {{
						addAll(EmojFaceMap.emojMap.keySet());
					}};
					// Uses the activity's mCurrentPage, which matches the grid being touched once
					// onPageSelected has run. Example: page 2, cell 5 gives 2 * 20 + 5 = 45.
					int count = mCurrentPage * EMOJ_PAGE_SIZE + position;
					// 最后一页的空白格没有表情
					if (count >= keyArray.size()) {
						return;
					}
					// decodeResource may return null, which is handled by the plain-text branch
					// below.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) EmojFaceMap.emojMap.values().toArray()[count]);
					if (bitmap != null) {
						int rawHeight = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Scales to 40x40 pixels whatever the aspect ratio; an 80x60 source gives
						// widthScale 0.5 and heightScale about 0.667.
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeight;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 对图片进行缩放
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeight, matrix, true);

						// The span only draws over the key, and the field's text still holds the
						// key string, which is what sendTextMessage posts.
						ImageSpan imageSpan = new ImageSpan(SingleChatActivity.this, newBitmap);
						String emojiStr = keyArray.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// append always adds at the end of the field, while the fallback branch
						// inserts at the cursor.
						mMessageEditText.append(spannableString);
					} else {
						// Rebuilding from the plain string replaces the whole content, so earlier
						// image spans become plain key text. The cursor is then put just past the
						// inserted key.
						String ori = mMessageEditText.getText().toString();
						int index = mMessageEditText.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, keyArray.get(count));
						mMessageEditText.setText(stringBuilder.toString());
						mMessageEditText.setSelection(index + keyArray.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * 动态设置更多对话类型布局
	 */
	private void initMoreLayout() {
		// The panel's height is set to the saved keyboard height so it fills the space the
		// keyboard takes.
		mMessageTypeMore = (LinearLayout) findViewById(R.id.id_chat_more_lt);
		mMessageTypeMore.setLayoutParams(getLayoutParams(mMessageTypeMore));
		mTypeGridView = (GridView) findViewById(R.id.id_chat_more_grid);
		mTypeGridView.setAdapter(new MoreGridAdapter());
		mTypeGridView.setOnItemClickListener(this);
	}

	/**
	 * 动态设置表情布局
	 */
	private void initEmojLayout() {
		mMessageTypeEmoj = (LinearLayout) findViewById(R.id.id_chat_emoj_lt);
		mMessageTypeEmoj.setLayoutParams(getLayoutParams(mMessageTypeEmoj));
		mLinearIndicator = findViewById(R.id.id_chat_indicator);
		// Ceiling division; for example, 45 entries give (45 + 19) / 20 = 3 pages. The map must
		// not be empty, since pageCount is used as a divisor below.
		int pageCount = (EmojFaceMap.emojMap.size() + EMOJ_PAGE_SIZE - 1) / EMOJ_PAGE_SIZE; // page总数
		ViewGroup.LayoutParams lp = mLinearIndicator.getLayoutParams();
		// The indicator is one page's share of the screen width.
		lp.width = DimensionUtil.getScreenWidth(this) / pageCount;// 滑动条宽度
		mLinearIndicator.setLayoutParams(lp);
		ArrayList<View> pageViews = new ArrayList<View>();
		// All page grids are built up front and kept, and the pager adapter only attaches and
		// detaches them.
		for (int i = 0; i < pageCount; i++) {
			pageViews.add(getGridView(i));
		}
		mViewPager = (ViewPager) findViewById(R.id.id_chat_emoj_page);
		mViewPager.setAdapter(new EmojPagerAdapter(pageViews));
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * 动态获取底部布局的高度, 与软键盘等高
	 *
	 * @param v need to modify the view
	 * @return ViewGroup.LayoutParams
	 */
	private ViewGroup.LayoutParams getLayoutParams(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		// Falls back to 0 if nothing was saved, giving a zero-height panel. The cast requires the
		// stored value to be an Integer.
		lp.height = (Integer) PrefsUtil.get(this, "keyboard_height", 0);
		return lp;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Same page count as in initEmojLayout, recomputed on every scroll callback.
		int pageCount = (EmojFaceMap.emojMap.size() + EMOJ_PAGE_SIZE - 1) / EMOJ_PAGE_SIZE; // page总数
		int itemWidth = DimensionUtil.getScreenWidth(this) / pageCount; // 每一项的宽度
		// Example: on a 1080 px screen with 3 pages, itemWidth is 360, so at position 1 with
		// offset 0.5 the bar sits at 540.
		ViewHelper.setTranslationX(mLinearIndicator, (position + positionOffset) * itemWidth);
	}

	@Override
	public void onPageSelected(int position) {
		// The emoji click handler reads this to find absolute emoji indices.
		mCurrentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any content, even spaces alone, shows the send button; sendTextMessage trims before
		// deciding to send.
		if (s.length() > 0) {
			mMessageTypeMore.setVisibility(View.GONE);
			mSendMessageText.setVisibility(View.VISIBLE);
		} else {
			mSendMessageText.setVisibility(View.GONE);
			mMessageTypeMore.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRecordFinished(float howLong, String filePath) {
		File file = new File(filePath);
		// A missing path or a directory skips both checks.
		if (file.exists() && file.isFile()) {
			if (file.length() == 0) {
				return;
			}
			// Recordings over 60 (the toast calls these seconds) are deleted, not kept.
			if (howLong > 60) {
				ToastUtil.show(this, "录音长度请不要超过60秒");
				file.delete();
				return;
			}
		}
		// Math.round gives the nearest whole number, so 12.6 becomes 13 after the comma.
		String fileInfo = filePath + "," + Math.round(howLong);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Sets pan mode and always-hidden input state on the window when the field gains
			// focus; losing focus changes nothing.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}


	/**
	 * Draws one emoji page, holding every image id from the map in iteration order.
	 */
	private class EmojGridAdapter
			extends BaseAdapter {
		private ArrayList<Integer> mArrayList;
		/**
		 * Shadows the activity field and stays fixed to the page given at construction.
		 */
		private int mCurrentPage = 0;
		private LayoutInflater mInflater;

		public EmojGridAdapter(Context context, int currentPage) {
			mInflater = LayoutInflater.from(context);
			this.mCurrentPage = currentPage;
			initData();
		}

		private void initData() {
			mArrayList = new ArrayList<>();
			for (Map.Entry<String, Integer> entry : EmojFaceMap.emojMap.entrySet()) {
				mArrayList.add(entry.getValue());
			}
		}

		@Override
		public int getCount() {
			// 20 emoji cells plus the delete cell, on every page including the last.
			return EMOJ_PAGE_SIZE + 1;
		}

		@Override
		public Object getItem(int position) {
			return mArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EmojFaceHolder holder;
			if (convertView == null) {
				holder = new EmojFaceHolder();
				convertView = mInflater.inflate(R.layout.item_emoj_image, null);
				holder.mImageView = (ImageView) convertView.findViewById(R.id.item_emoj_image);
				convertView.setTag(holder);
			} else {
				holder = (EmojFaceHolder) convertView.getTag();
			}
			if (position == EMOJ_PAGE_SIZE) {
				holder.mImageView.setImageResource(R.drawable.emotion_del_selector);
			} else {
				int count = mCurrentPage * EMOJ_PAGE_SIZE + position;
				// Cells whose absolute index is 119 or more get no image.
				if (count < 119) {
					holder.mImageView.setImageResource(mArrayList.get(count));
				} else {
					holder.mImageView.setImageDrawable(null);
				}
			}
			// A third of the grid height per row gives three rows of seven.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight() / 3);
			convertView.setLayoutParams(param);
			return convertView;
		}
	}

	private class EmojFaceHolder {
		public ImageView mImageView;
	}

	private final class MsgTypeHolder {
		public ImageView mImageView;
		public TextView mTextView;
	}

	private class MoreGridAdapter extends BaseAdapter {
		/**
		 * A single icon here means the panel shows one cell. mIconName is indexed in parallel, so
		 * the string array needs at least as many entries.
		 */
		private int[] mIconArray = new int[]{
				R.drawable.ic_more_pic
		};

		private String[] mIconName;

		public MoreGridAdapter() {
			mIconName = getResources().getStringArray(R.array.moreMsgType);
		}

		@Override
		public int getCount() {
			return mIconArray.length;
		}

		@Override
		public Object getItem(int position) {
			return mIconName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MsgTypeHolder holder;
			if (null == convertView) {
				holder = new MsgTypeHolder();
				convertView = View.inflate(SingleChatActivity.this,
						R.layout.item_more, null);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.id_item_more_image);
				holder.mTextView = (TextView) convertView
						.findViewById(R.id.id_item_more_text);
				convertView.setTag(holder);
			} else {
				holder = (MsgTypeHolder) convertView.getTag();
			}
			holder.mImageView.setImageResource(mIconArray[position]);
			holder.mTextView.setText((String) getItem(position));
			// Two rows fit in the panel's height.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight() / 2);
			convertView.setLayoutParams(param);
			return convertView;
		}
	}

	/**
	 * 表情viewpager的adapter
	 */
	private class EmojPagerAdapter extends PagerAdapter {
		private ArrayList<View> mViewArray;

		public EmojPagerAdapter(ArrayList<View> views) {
			mViewArray = views;
		}

		@Override
		public int getCount() {
			// A null list yields no pages.
			return mViewArray == null ? 0 : mViewArray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Returning the view itself lets isViewFromObject match by identity. The same
			// instances are re-added after destroyItem removes them.
			container.addView(mViewArray.get(position));
			return mViewArray.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewArray.get(position));
		}
	}
}

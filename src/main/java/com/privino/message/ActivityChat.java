/*
 * Runs a one-to-one chat screen: it shows stored messages with the peer named by the launching
 * intent, lets the user type text with inline emoji images, and sends text or pictures by HTTP
 * POST. onCreate reads the peer's details, registers a local broadcast receiver and builds the
 * views, filling the list from ChatRecordDao and adding older records on each pull from the top.
 * Server replies reach onPostExecute, which stores the sent record, reloads the latest records and
 * updates the conversation row in ChatingRecordDao. MessageReceiver does the same for incoming
 * messages, or raises the unread count of another conversation. The fields result, num and
 * chatRecord are shared by all these paths.
 */
package com.privino.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;
import android.widget.TextView;

import com.privino.task.HttpAsyncTask;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.dbchat.ChatRecord;
import com.privino.dbchat.ChatRecordDao;
import com.privino.dbchat.ChatingRecordDao;
import com.privino.imageloader.Image_LoaderChat;
import com.privino.refresh.PullToRefreshBase;
import com.privino.refresh.PullToRefreshBase.Mode;
import com.privino.refresh.PullToRefreshBase.OnRefreshListener;
import com.privino.refresh.PullToRefreshListView;
import com.privino.refresh.Utils;
import com.privino.utils.DimensionUtil;
import com.privino.utils.EmojFaceMap;
import com.privino.utils.Gson_Utils;
import com.privino.utils.LogUtil;
import com.privino.utils.PrefsUtil;
import com.privino.utils.ToastUtil;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.sd2w.privino.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 聊天界面
 * 
 */
public class ActivityChat extends BaseActivity implements OnClickListener {

	/**
	 * Filled once in onCreate from the intent extras "userPid", "userName", "userType" and
	 * "headImg"; userPid picks which stored records are shown and which incoming broadcasts
	 * refresh the list.
	 */
	private String userPid, userName, userType, userHeadImg;// 聊天对象的信息

	private TextView tvTitle;
	private TextView imgBack, tvMsgSend; // 返回，发送按钮
	private EditText editMsg; // 消息输入
	private ImageView id_chat_msg_type, id_chat_msg_emoj, id_chat_msg_more; // 类型切换，表情按键，更多按键
	private LinearLayout id_msg_more_layout; // 更多按键布局
	private GridView id_msg_more_grid; // 更多按键点击方块

	private LinearLayout id_msg_emoj_layout, id_msg_emoj_indicator; // 表情ViewPager底部，表情指示灯ImageView
	private ViewPager id_msg_emoj_view; // 表情ViewPager
	// 表情图像
	private ArrayList<String> mKeyArray;
	/**
	 * Index of the emoji page last selected in the ViewPager; the grid click handler uses it to
	 * turn a cell position into an emoji index.
	 */
	private int mCurrentPage = 0;
	private static final int EMOJ_PAGE_SIZE = 20;
	private View id_msg_indicator;
	/**
	 * Set true in onResume and false in onPause, so other code can ask whether this screen is
	 * visible.
	 */
	public static boolean isForeground = false;

	// "com.sd2w.privino.ActivityChat_ACTION"
	public static final String MESSAGE_RECEIVED_ACTION = "com.sd2w.privino.ActivityChat_ACTION";
	private MessageReceiver mMessageReceiver;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult:
	 * IMAGE_OPEN for the album picker, UPDATE_CAMERA_HEAD for the camera.
	 */
	private final int IMAGE_OPEN = 0x01;
	private static final int UPDATE_CAMERA_HEAD = 4;
	private List<ChatRecord> result; // 消息记录的集合
	private RecordAdapter adapter;
	private ChatRecordDao dao = new ChatRecordDao(this);
	private ChatingRecordDao chatingRecordDao = new ChatingRecordDao(this);
	/**
	 * Formats the send time stored in each ChatRecord created here.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * The text record built in onClick and handed over by its reply callback; onPostExecute stores
	 * it and may rewrite its from/to fields for the conversation row.
	 */
	private ChatRecord chatRecord;
	/**
	 * Handles what 0x01 posted by the pull-to-refresh listener: it replaces the list and only then
	 * ends the refresh animation, on a later pass of the main looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x01:
				LogUtil.e("========handler======");
				List<ChatRecord> list = (List<ChatRecord>) msg.obj;
				result = new ArrayList<ChatRecord>();
				// The loop reverses the queried list, and setSelection(result.size()) then scrolls
				// to the last row; the same pattern recurs wherever records are reloaded.
				for (int i = list.size() - 1; i >= 0; i--) {
					result.add(list.get(i));
				}
				adapter.setList(result);
				adapter.notifyDataSetChanged();
				chatList.onRefreshComplete();
				chatList.getRefreshableView().setSelection(result.size());
				break;

			default:
				break;
			}
		}
	};
	private PullToRefreshListView chatList;
	/**
	 * How many recent records are loaded after a send or receive; starts at 3 and each stored
	 * message raises it by one up to 10.
	 */
	private int num = 3;
	/**
	 * Number of pulls made so far plus one; each pull from the top adds ten more records to the
	 * query.
	 */
	private int page = 1;
	private Mode currentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		userPid = getIntent().getStringExtra("userPid");
		userName = getIntent().getStringExtra("userName");
		userType = getIntent().getStringExtra("userType");
		userHeadImg = getIntent().getStringExtra("headImg");
		// Must stay paired with the unregister call in onDestroy.
		registerMessageReceiver();
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

	void findViews() {
		View statusbar = findViewById(R.id.title_top_view);
		DimensionUtil.setStatusBarHeight(this, statusbar);
		TextView middleText = (TextView) findViewById(R.id.title_middle_text);
		ImageView leftImage = (ImageView) findViewById(R.id.title_right_image_left);
		middleText.setText("我的好友");
		leftImage.setVisibility(ViewGroup.VISIBLE);
		leftImage.setImageResource(R.drawable.ic_arrow_back);
		leftImage.setOnClickListener(this);
		editMsg = (EditText) findViewById(R.id.id_chat_msg_edit);
		editMsg.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focus) {
				if (focus) {
					id_msg_more_layout.setVisibility(View.GONE);
					id_msg_emoj_layout.setVisibility(View.GONE);
				}
			}
		});
		tvMsgSend = (TextView) findViewById(R.id.id_chat_msg_send);
		tvMsgSend.setOnClickListener(this);
		id_chat_msg_type = (ImageView) findViewById(R.id.id_chat_msg_type);
		id_chat_msg_emoj = (ImageView) findViewById(R.id.id_chat_msg_emoj);
		id_chat_msg_more = (ImageView) findViewById(R.id.id_chat_msg_more);
		id_chat_msg_type.setOnClickListener(this);
		id_chat_msg_emoj.setOnClickListener(this);
		id_chat_msg_more.setOnClickListener(this);
		id_msg_more_layout = (LinearLayout) findViewById(R.id.id_msg_more_layout);

		id_msg_emoj_layout = (LinearLayout) findViewById(R.id.id_msg_emoj_layout);
		id_msg_emoj_indicator = (LinearLayout) findViewById(R.id.id_msg_emoj_indicator);
		id_msg_indicator = findViewById(R.id.id_msg_indicator);
		loadPicture();
		initEmojLayout();
		mKeyArray = new ArrayList<String>();
		mKeyArray.addAll(EmojFaceMap.emojMap.keySet());
		chatList = (PullToRefreshListView) findViewById(R.id.chat_listview);
		// The first screen shows only the last num (3) records of this pair of users.
		List<ChatRecord> list = dao.queryLast(mUserInfo.getUserPid(), userPid, "" + num);

		result = new ArrayList<ChatRecord>();

		for (int i = list.size() - 1; i >= 0; i--) {
			result.add(list.get(i));
		}
		adapter = new RecordAdapter(this, result, userPid, userHeadImg);
		chatList.setAdapter(adapter);

		// Default mode until the first refresh reports the real one.
		currentMode = Mode.PULL_FROM_START;
		chatList.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				int mode = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL;
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), mode);
				currentMode = refreshView.getCurrentMode(); // 获取当前的模式
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (currentMode.compareTo(Mode.PULL_FROM_START) == 0) {

					// Worked example with num 3: the first pull loads 1*10+3 = 13 records and sets
					// page to 2, the next loads 23. A later send or receive reloads only the last
					// num records and leaves page as it is.
					int nums = page * 10;
					int count = nums + num;
					List<ChatRecord> list = dao.queryLast(mUserInfo.getUserPid(), userPid, "" + count);
					Message msg = new Message();
					msg.what = 0x01;
					msg.obj = list;
					handler.sendMessage(msg);
					page += 1;
				}
			}
		});
	}

	void loadPicture() {
		// The more-panel height comes from the stored keyboard height, see getLayoutParams.
		id_msg_more_layout.setLayoutParams(getLayoutParams(id_msg_more_layout));
		id_msg_more_grid = (GridView) findViewById(R.id.id_msg_more_grid);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chat_priture);
		ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("itemImage", bmp);
		Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.icon_chat_photo);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("itemImage", bmp1);
		imageItem.add(map);
		imageItem.add(map1);
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, imageItem, R.layout.griditem_addpic,
				new String[] { "itemImage" }, new int[] { R.id.imageView1 });
		/*
		 * HACK Bitmap不能直接通过HashMap在SimpleAdapter中进入，要设置bind view时的情况
		 */
		simpleAdapter.setViewBinder(new ViewBinder() {
			// Returns true only when a Bitmap went into an ImageView; false leaves the view to
			// SimpleAdapter's own binding.
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				boolean bind = false;
				if ((view instanceof ImageView) & (data instanceof Bitmap)) {
					ImageView i = (ImageView) view;
					i.setImageBitmap((Bitmap) data);
					bind = true;
				}
				return bind;
			}
		});
		id_msg_more_grid.setAdapter(simpleAdapter);
		id_msg_more_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Cell 0 is the album picture icon, cell 1 the camera icon, matching the order of
				// imageItem.
				if (position == 0) {
					Intent intent = new Intent(ActivityChat.this, Image_LoaderChat.class);
					startActivityForResult(intent, IMAGE_OPEN); // 打开相册
				} else if (position == 1) {

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// tempFile keeps the photo path until onActivityResult; the file name is the
					// current time in milliseconds.
					tempFile = new File(Environment.getExternalStorageDirectory() + "/com.sd2w.privino/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
					File temp = new File(Environment.getExternalStorageDirectory() + "/com.sd2w.privino/");

					// The directory must exist before the camera app can write the file into it.
					if (!temp.exists()) {
						temp.mkdir();
					}
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					startActivityForResult(intent, UPDATE_CAMERA_HEAD);

				}
			}
		});
	}

	public void initEmojLayout() {
		id_msg_emoj_layout = (LinearLayout) findViewById(R.id.id_msg_emoj_layout);
		id_msg_emoj_layout.setLayoutParams(getLayoutParams(id_msg_emoj_layout));
		id_msg_emoj_indicator = (LinearLayout) findViewById(R.id.id_msg_emoj_indicator);
		id_msg_indicator = findViewById(R.id.id_msg_indicator);

		// 表情所需的ViewPager页数
		int pageCount = (EmojFaceMap.emojMap.size() + EMOJ_PAGE_SIZE - 1) / EMOJ_PAGE_SIZE;
		// The indicator bar is one page wide: with 119 emoji there are (119+19)/20 = 6 pages, so
		// on a 1080 px screen it is 180 px wide.
		ViewGroup.LayoutParams lp = id_msg_indicator.getLayoutParams();
		lp.width = Utils.getScreenWidth(ActivityChat.this) / pageCount;
		id_msg_indicator.setLayoutParams(lp);

		ArrayList<View> lv = new ArrayList<View>();
		for (int i = 0; i < pageCount; i++) {
			lv.add(getGridView(i));
		}
		id_msg_emoj_view = (ViewPager) findViewById(R.id.id_msg_emoj_view);
		id_msg_emoj_view.setAdapter(new EmojPagerAdapter(lv));
		id_msg_emoj_view.setOnPageChangeListener(new OnPageChangeListener() {

			// Moves the indicator along as the pages slide; halfway from page 1 to page 2 gives
			// (1+0.5)*180 = 270 px at 1080 px and 6 pages.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				int pageCount = (EmojFaceMap.emojMap.size() + EMOJ_PAGE_SIZE - 1) / EMOJ_PAGE_SIZE;
				ViewHelper.setTranslationX(id_msg_indicator,
						(position + positionOffset) * Utils.getScreenWidth(ActivityChat.this) / pageCount);

			}

			@Override
			public void onPageSelected(int pageIndex) {
				mCurrentPage = pageIndex;
			}

			@Override
			public void onPageScrollStateChanged(int stateIndex) {

			}
		});

	}

	/**
	 * Sets the panel height to half the "keyboard_height" value saved in preferences; an unsaved
	 * value gives 0, so the panel has no height.
	 */
	private LayoutParams getLayoutParams(View v) {
		LayoutParams lp = v.getLayoutParams();
		int height = (Integer) PrefsUtil.get(ActivityChat.this, "keyboard_height", 0);
		lp.height = height / 2;
		return lp;
	}

	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		// Seven columns over the 21 cells of EmojGridAdapter give three rows.
		gv.setNumColumns(7);
		gv.setSelector(R.drawable.lvi);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new EmojGridAdapter(this, i));
		// Drag moves are consumed so swipes go to the ViewPager and not the grid.
		gv.setOnTouchListener(forbidScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cell EMOJ_PAGE_SIZE (20) is the delete key; it removes one character before the
				// cursor, or a whole emoji code ending in "]".
				if (position == EMOJ_PAGE_SIZE) {
					int selection = editMsg.getSelectionStart();
					String text = editMsg.getText().toString();
					if (selection > 0) {
						String text2 = text.substring(selection - 1, selection);
						if ("]".equals(text2)) {
							// Example: in "hi[ab]" with the cursor at 6 the last char is "]", the
							// "[" is found at 2, and delete(2, 6) leaves "hi".
							int start = text.lastIndexOf("[", selection - 1);
							int end = selection;
							// A "]" with no "[" before it is removed alone.
							editMsg.getText().delete(start < 0 ? selection - 1 : start, end);
						} else {
							editMsg.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Example: page 2, cell 5 gives 2*20+5 = 45; on the last page cells past the
					// final emoji give an index at or beyond the key count.
					int count = mCurrentPage * EMOJ_PAGE_SIZE + position;
					// 最后一页的空白格子没有对应的表情
					if (count >= mKeyArray.size()) {
						return;
					}
					// The image id is taken at the same index from the map's values as the key
					// text is from mKeyArray, which was built from the map's keys.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							EmojFaceMap.emojMap.values().toArray(new Integer[] {})[count]);
					if (bitmap != null) {
						int rawHeight = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// The image is scaled to 40 by 40 px; an 80 by 80 px source gets scale
						// factors of 0.5 on each axis.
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
						ImageSpan imageSpan = new ImageSpan(ActivityChat.this, newBitmap);
						String emojiStr = mKeyArray.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						// The span covers the code from "[" to "]" inclusive, so the text holds
						// the code while the field shows the picture.
						spannableString.setSpan(imageSpan, emojiStr.indexOf('['), emojiStr.indexOf(']') + 1,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Added at the end of the text, whatever the cursor position.
						editMsg.append(spannableString);
					} else {
						// With no decodable image the plain code text is inserted at the cursor
						// instead, and the cursor is moved past it.
						String ori = editMsg.getText().toString();
						int index = editMsg.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mKeyArray.get(count));
						editMsg.setText(stringBuilder.toString());
						editMsg.setSelection(index + mKeyArray.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * 表情栏ViewPager 数据适配器
	 * 
	 */
	private class EmojPagerAdapter extends PagerAdapter {
		/**
		 * Holds the pre-built page grids; pages are only attached to and removed from the
		 * container, never rebuilt.
		 */
		private ArrayList<View> mViewArray;

		public EmojPagerAdapter(ArrayList<View> al) {
			this.mViewArray = al;

		}

		@Override
		public int getCount() {
			return mViewArray == null ? 0 : mViewArray.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * The page view itself is the key object, which is why isViewFromObject compares by
		 * identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewArray.get(position));
			return mViewArray.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewArray.get(position));
		}

	}

	/** 禁止GridView滑动 */
	private OnTouchListener forbidScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only drag moves are consumed; down and up pass on so taps still select a cell.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	/**
	 * 表情栏GridView适配器
	 * 
	 */
	private class EmojGridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		/**
		 * The page this grid shows, fixed at construction; it hides the activity field of the same
		 * name.
		 */
		private int mCurrentPage = 0;
		private ArrayList<Integer> mArrayList;

		public EmojGridAdapter(Context context, int currentPage) {
			mInflater = LayoutInflater.from(context);
			this.mCurrentPage = currentPage;
			initData();
		}

		private void initData() {
			// Holds every image id of the map, in its iteration order, for indexing by page and
			// cell.
			mArrayList = new ArrayList<Integer>();
			for (Map.Entry<String, Integer> m : EmojFaceMap.emojMap.entrySet()) {
				mArrayList.add(m.getValue());
			}
		}

		@Override
		public int getCount() {
			// Twenty emoji cells plus one delete cell per page.
			return EMOJ_PAGE_SIZE + 1; // 21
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
			// Rows are reused through the holder kept in the view tag, so findViewById runs once
			// per inflated row.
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
				// Indices from 119 up show an empty cell.
				if (count < 119) // 暂时只有119个表情
					holder.mImageView.setImageResource(mArrayList.get(count));
				else {
					holder.mImageView.setImageDrawable(null);
				}
			}

			// Each row gets a third of the grid's current height to fill the three rows.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,
					parent.getHeight() / 3);
			convertView.setLayoutParams(param);

			return convertView;
		}

	}

	private class EmojFaceHolder {
		public ImageView mImageView;
	}

	/**
	 * Replaced by a real path each time the camera cell is tapped.
	 */
	private File tempFile = new File("");

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_right_image_left:
			finish();
			break;
		case R.id.id_chat_msg_emoj:
			// The emoji and more panels are exclusive: opening either hides the other, and tapping
			// its button again hides it.
			id_msg_more_layout.setVisibility(View.GONE);
			if (id_msg_emoj_layout.getVisibility() == View.GONE) {
				id_msg_emoj_layout.setVisibility(View.VISIBLE);
			} else {
				id_msg_emoj_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.id_chat_msg_more:
			id_msg_emoj_layout.setVisibility(View.GONE);
			if (id_msg_more_layout.getVisibility() == View.GONE) {
				id_msg_more_layout.setVisibility(View.VISIBLE);

			} else {
				id_msg_more_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.id_chat_msg_send:
			// Trimmed text is checked: empty text is refused with a toast, and text over 60
			// characters is refused too.
			String content = editMsg.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				ToastUtil.show(this, "发送消息内容不能为空");
			} else if (content.length() > 60) {
				ToastUtil.show(this, "输入文字不能超过60");
			} else {
				String myUserPid = mUserInfo.getUserPid();
				String time = simpleDateFormat.format(new Date());
				RequestParams params = new RequestParams();
				params.put("userId", mUserInfo.getUserPid());
				params.put("targetUserId", userPid);
				params.put("content", content);

				params.setForceMultipartEntityContentType(true);
				// Built before the request, with "1" as the type used for text here; it is stored
				// only when a successful reply arrives.
				final ChatRecord sent = new ChatRecord(null, myUserPid, mUserInfo.getUserHead(), mUserInfo.getUserName(), "1",
						userPid, content, time, "0", "1");
				mHttpAsyncTask.postMethod(CONST.CHAT_TEXTMSG, new HttpAsyncTask.PostExecuteListener() {
					@Override
					public void onPostExecute(int statusCode, String action, String response, Object o) {
						// Each reply stores the message it answers, though another may have been sent since.
						chatRecord = sent;
						ActivityChat.this.onPostExecute(statusCode, action, response, o);
					}
				}, params, false);
				// The field is cleared as soon as the request is queued, not after the reply.
				editMsg.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The album picker returns result code 1 and the chosen paths under "imagePath"; each path
		// is posted as img1, img2 and so on.
		if (resultCode == 1 && requestCode == IMAGE_OPEN) {
			List<String> image = data.getStringArrayListExtra("imagePath");
			RequestParams params = new RequestParams();
			params.put("userId", mUserInfo.getUserPid());
			params.put("targetUserId", userPid);
			for (int i = 0; i < image.size(); i++) {
				try {
					// A missing file is skipped after its stack trace is printed, so the other
					// images are still sent.
					params.put("img" + (i + 1), new File(image.get(i)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			params.setForceMultipartEntityContentType(true);
			String date = simpleDateFormat.format(new Date());
			mHttpAsyncTask.postMethod(CONST.CHAT_IMGMSG, this, params);

		}

		// 拍照回调

		if (-1 == resultCode) {
			// Result code -1 is Activity.RESULT_OK; the photo written to tempFile is posted as
			// img1.
			if (UPDATE_CAMERA_HEAD == requestCode) {
				RequestParams params = new RequestParams();
				params.put("userId", mUserInfo.getUserPid());
				params.put("targetUserId", userPid);

				try {
					params.put("img1", tempFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// No photo was taken, so no image message is sent.
					return;
				}
				params.setForceMultipartEntityContentType(true);

				mHttpAsyncTask.postMethod(CONST.CHAT_IMGMSG, this, params);
			}
		}
	}

	@Override
	public void onPostExecute(int statusCode, String action, String response, Object o) {
		super.onPostExecute(statusCode, action, response, o);
		// Only success replies are handled; the action string tells a text reply from an image
		// reply.
		if (HttpAsyncTask.CODE_SUCCESS == statusCode)

		{
			if (action.contains(CONST.CHAT_TEXTMSG)) {
				// Adding the record first makes the reload below include it, with num one higher.
				dao.add(chatRecord);
				num = num >= 10 ? 10 : num + 1;
				List<ChatRecord> list = dao.queryLast(mUserInfo.getUserPid(), userPid, "" + num);
				result = new ArrayList<ChatRecord>();

				for (int i = list.size() - 1; i >= 0; i--) {
					result.add(list.get(i));
				}
				adapter.setList(result);
				adapter.notifyDataSetChanged();
				chatList.getRefreshableView().setSelection(result.size());
				String id = chatingRecordDao.getCountById(mUserInfo.getUserPid(), userPid);
				// A result of "0" means there is no conversation row yet and one is added; any
				// other value is passed to update as the row id.
				if ("0".equals(id)) {
					// The stored copy is reused for the conversation row with the peer set as
					// sender and the user as receiver.
					chatRecord.setFromUserPid(userPid);
					chatRecord.setFromName(userName);
					chatRecord.setFromHeadImg(userHeadImg);
					chatRecord.setToUserPid(mUserInfo.getUserPid());
					chatingRecordDao.add(chatRecord);
				} else {
					chatingRecordDao.update(userHeadImg, chatRecord.getFromContent(), chatRecord.getFromTime(), "0", "1",
							id);
				}
			}
			if (action.contains(CONST.CHAT_IMGMSG)) {
				String imageContent = null;
				try {
					// The stored content is the "img" value from the reply; it stays null when
					// parsing throws.
					imageContent = Gson_Utils.getResultByName(response, "img");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String myUserPid = mUserInfo.getUserPid();
				String time = simpleDateFormat.format(new Date());
				// Type "3" is used for image messages, and the receiver below maps it to the
				// "[图片]" preview text.
				ChatRecord record = new ChatRecord(null, myUserPid, mUserInfo.getUserHead(), mUserInfo.getUserName(),
						"3", userPid, imageContent, time, "0", "1");
				dao.add(record);
				num = num >= 10 ? 10 : num + 1;
				List<ChatRecord> list = dao.queryLast(mUserInfo.getUserPid(), userPid, "" + num);
				result = new ArrayList<ChatRecord>();

				for (int i = list.size() - 1; i >= 0; i--) {
					result.add(list.get(i));
				}
				adapter.setList(result);
				adapter.notifyDataSetChanged();
				chatList.getRefreshableView().setSelection(result.size());

				// A new record whose "[图片]" content is the conversation preview, with the peer as
				// sender.
				chatRecord = new ChatRecord(null, userPid, userHeadImg, userName, "3", myUserPid, "[图片]", time, "0", "1");
				String id = chatingRecordDao.getCountById(myUserPid, userPid);
				if ("0".equals(id)) {
					chatingRecordDao.add(chatRecord);
				} else {
					chatingRecordDao.update(userHeadImg, chatRecord.getFromContent(), chatRecord.getFromTime(), "0", "1",
							id);
				}
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Registered in-process, so no other app can send it messages.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras describe one message; type "1" previews its text and type "3" previews
			// "[图片]".
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String content = intent.getStringExtra("content");
				String fromId = intent.getStringExtra("fromId");
				String fromHeadImg = intent.getStringExtra("fromHeadImg");
				String fromName = intent.getStringExtra("fromName");
				String fromType = intent.getStringExtra("fromType");
				String sendDate = intent.getStringExtra("sendDate");
				String toId = intent.getStringExtra("toId");
				// Only a message from the current peer to this user is shown at once and stored as
				// read ("1").
				if (fromId.equals(userPid) && toId.equals(mUserInfo.getUserPid())) {
					String isRead = "1";
					ChatRecord record = new ChatRecord(null, fromId, fromHeadImg, fromName, fromType, toId, content,
							sendDate, "0", isRead);
					dao.add(record);
					// Same reload as after a send: num rises toward 10 and the latest records
					// replace the list.
					num = num >= 10 ? 10 : num + 1;
					List<ChatRecord> list = dao.queryLast(mUserInfo.getUserPid(), userPid, "" + num);

					result = new ArrayList<ChatRecord>();

					for (int i = list.size() - 1; i >= 0; i--) {
						result.add(list.get(i));
					}
					adapter.setList(result);
					adapter.notifyDataSetChanged();
					chatList.getRefreshableView().setSelection(result.size());
					// The conversation row is looked up by sender and receiver as given in the
					// broadcast.
					String id = chatingRecordDao.getCountById(fromId, toId);
					if ("0".equals(id)) {
						chatingRecordDao.add(record);
					} else {
						if (fromType.equals("1")) {
							chatingRecordDao.update(userHeadImg, content, sendDate, "0", "1", id);
						} else if (fromType.equals("3")) {
							chatingRecordDao.update(userHeadImg, "[图片]", sendDate, "0", "1", id);
						}
					}

				} else {
					// Messages for other conversations are stored unread ("0") and only the
					// conversation row changes.
					String isRead = "0";
					ChatRecord record = new ChatRecord(null, fromId, fromHeadImg, fromName, fromType, toId, content,
							sendDate, "0", isRead);
					dao.add(record);
					String id = chatingRecordDao.getCountById(fromId, toId);
					if ("0".equals(id)) {
						chatingRecordDao.add(record);
					} else {
						// The stored unread count is raised by one: "2" becomes 3, passed as "3"
						// with the unread flag "0".
						String nums = chatingRecordDao.selectNumById(fromId, toId);
						int num = Integer.valueOf(nums) + 1;
						if (fromType.equals("1")) {
							chatingRecordDao.update(fromHeadImg, content, sendDate, "" + num, "0", id);
						} else if (fromType.equals("3")) {
							chatingRecordDao.update(fromHeadImg, "[图片]", sendDate, "" + num, "0", id);
						}
					}
				}
			}
		}

	}

	@Override
	protected void onPause() {
		// Cleared before the superclass call, so the flag is false once the screen leaves the
		// foreground.
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, so broadcasts stop reaching this
		// finished screen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
}

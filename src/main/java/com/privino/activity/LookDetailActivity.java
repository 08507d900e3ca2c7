package com.privino.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.mine.PersonalDetails;
import com.privino.pojo.BasePojo;
import com.privino.pojo.LookCommPojo;
import com.privino.pojo.LookDes;
import com.privino.share.OnekeyShare;
import com.privino.user.LoginActivity;
import com.privino.utils.BitMapUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.PictureUtils;
import com.privino.utils.ToastUtil;
import com.privino.videoplayer.MediaHelp;
import com.privino.videoplayer.VideoBean;
import com.privino.videoplayer.VideoSuperPlayer;
import com.privino.widget.CircularImageView;
import com.privino.widget.LoadableView;
import com.privino.widget.TiledListView;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows one video's detail screen. onCreate requests the video info, and onPostExecute fills the
 * header from that reply and then requests the first page of comments. Later replies to praise,
 * follow, comment and paging requests update the same views. Every action except the back arrow
 * needs a logged-in user; otherwise LoginActivity opens. Playback uses the shared MediaHelp
 * player, which this screen pauses, resumes and releases with its own lifecycle.
 */
public class LookDetailActivity extends BaseActivity implements
		View.OnClickListener, LoadableView.OnScrollChangedListener {

	/**
	 * Holds the one VideoBean built in initializeViews. Index 0 goes to the play callback, which
	 * forwards it to the full-screen activity.
	 */
	private List<VideoBean> mList;
	private VideoSuperPlayer mVideoViewLayout;
	private ImageView mPlayBtnView;
	private TextView praiseCount_tv,attention_tv;
	private Button commentButton;
	private EditText commentEdit;
	private TextView commentText;
	private TiledListView commentList;
	private ImageView like_iv;
	private LinearLayout bottomLinear,commentLinear;
	private CommentAdapter adapter;
	/**
	 * The next comment page to request. requestComment sets it to the page it asks for, and a
	 * non-empty reply then adds one, so a scroll load asks for the following page. If a page comes
	 * back empty the index stays, and the next scroll asks for that same page again.
	 */
	private int mPageIndex = 1;
	// 1: reload the comment list from the first page, 2: append the next page
	private byte flag = 1;
	private String url = "http://mvideo.spriteapp.cn/video/2016/0222/56cab897ac4a1_wpd.mp4";
	/**
	 * isReply decides whether the send button replies to a comment or comments on the video.
	 * isPraise and isAttention start from the video info reply and are flipped locally after each
	 * praise or follow reply.
	 */
	private boolean isReply, isPraise, isAttention;
	/**
	 * comment holds the trimmed text taken by takeComment. praiseCount is kept as a string and
	 * parsed with Integer.parseInt each time the praise state flips, so by then it must hold an
	 * integer.
	 */
	private String comment = "", targetUserId ,praiseCount;
	/**
	 * The index of the comment row last tapped, set by message 10. The reply branch of onClick
	 * uses it to look up the commentId in the adapter.
	 */
	private int position;
	/**
	 * A comment row tap sends message 10 with the row index as obj. This switches to reply mode,
	 * shows the input bar in place of the bottom bar and opens the keyboard.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 10:
				isReply = true;
				position = (Integer) msg.obj;
				commentLinear.setVisibility(View.VISIBLE);
				bottomLinear.setVisibility(View.GONE);
				onFocusChange(true);
				break;
			}
		}

	};
	/**
	 * The cover image, fetched on a worker thread after the video info arrives. It is used as the
	 * header background and as the player's poster in loadAndPlay, so it can still be null if play
	 * is pressed before it loads.
	 */
	private Bitmap bitmap;
	private String shareImgUrl, shareName, shareInfo, shareVideoUrl;
	private RelativeLayout icon_layout;
	
	/**
	 * Receives message 1 from the cover download thread, so the bitmap reaches mUserInfo and
	 * icon_layout on the main thread rather than on the worker.
	 */
	public Handler mCoverHandler = new Handler(){    
	      @Override    
	      public void handleMessage(Message msg) {     //此方法在ui线程运行    
	        switch(msg.what) { 
	          case 1:                 
                  mUserInfo.setBitmap(bitmap);
                  icon_layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
	              break;    
	        }    
	        super.handleMessage(msg);    
	      }
	};  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_detail);
		// Read before initializeViews because that method builds the VideoBean from this field;
		// PlayClickListener later plays the same url.
		url = getIntent().getStringExtra("videoUrl");
		initializeViews();
		RequestParams params = new RequestParams();
		// userId is sent only when logged in, so that isPraise and isAttention in the reply can
		// reflect this user.
		if(mUserInfo.getLoginState()){
			params.put("userId", mUserInfo.getUserPid());
		}
		params.put("videoId", getIntent().getStringExtra("videoId"));
		mHttpAsyncTask.getMethod(CONST.VIDEO_INFO, this,
				params);
	}

	/**
	 * Asks for one page of ten comments on this video, with type 1. Whether the reply replaces or
	 * extends the list depends on the flag field, which callers set before calling this.
	 */
	private void requestComment(int page) {
		mPageIndex = page;
		RequestParams params = new RequestParams();
		params.put("id", getIntent().getStringExtra("videoId"));
		params.put("type", "1");
		params.put("page", page);
		params.put("pageSize", "10");
		mHttpAsyncTask.getMethod(CONST.MINE_NEWEST_COMM, this, false,
				params);
	}

	@Override
	protected boolean isSupportSwipeBack() {
		return false;
	}

	@Override
	protected boolean isSupportStatusbar() {
		return false;
	}

	@Override
	public void onPostExecute(int statusCode, String action, String result,
			Object extra) {
		// Only HTTP 200 replies change anything. The branches are tested with contains on the
		// action string, so the first constant found in the action wins.
		if (HttpURLConnection.HTTP_OK == statusCode) {
			if (action.contains(CONST.VIDEO_INFO)) {
				TextView videoLength_tv = (TextView) findViewById(R.id.videoLength_tv);
				TextView count_tv =  (TextView) findViewById(R.id.count_tv);
				// Praise, share, follow and the name link get their listeners only here, so they
				// do nothing until the video info has loaded.
				findViewById(R.id.pressLike).setOnClickListener(this);
				findViewById(R.id.share).setOnClickListener(this);
				findViewById(R.id.addAttention).setOnClickListener(this);
				final TextView info_tv = (TextView) findViewById(R.id.info_tv);
				info_tv.setOnClickListener(this);
				LookDes object = mApplication.getObject(result, LookDes.class);
				icon_layout = (RelativeLayout) findViewById(R.id.icon_layout);
				videoLength_tv.setText(object.getData().getVideoInfo()
						.getVideoLength());
				String name = object.getData().getVideoInfo().getUserName();
                String info = "：" + object.getData().getVideoInfo().getVideoName();
                // The user name becomes an orange clickable span that opens that user's profile,
                // followed by the video name in gray. LinkMovementMethod below is what lets the
                // span receive clicks. onClick reads targetUserId when the click happens, so it
                // sees the value assigned further down.
                SpannableString spanName = new SpannableString(name);
                ClickableSpan clickableSpan = new ClickableSpan() {  
                    @Override  
                    public void onClick(View widget) {  
                    	Intent intent = new Intent(LookDetailActivity.this, PersonalDetails.class);
        		        intent.putExtra("flag1", true);
        		        intent.putExtra("contactId", targetUserId);
        		        startActivity(intent);  
                    } 
                      
                };  
                spanName.setSpan(clickableSpan, 0, name.length(),  
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanName.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.rating_text_orange)), 0, name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spanInfo = new SpannableString(info);
                spanInfo.setSpan(new ForegroundColorSpan(getResources().getColor(
                        R.color.gray_main_text)), 0, info.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                info_tv.setText(spanName);
				info_tv.append(spanInfo);
				info_tv.setMovementMethod(LinkMovementMethod.getInstance());
				count_tv.setText(object.getData().getVideoInfo()
						.getCount());
				praiseCount_tv.setText(object.getData().getVideoInfo()
						.getPraiseCount());
				targetUserId = object.getData().getVideoInfo().getUserId();
				praiseCount = object.getData().getVideoInfo().getPraiseCount();
				isPraise = object.getData().getVideoInfo().getIsPraise();
				isAttention = object.getData().getVideoInfo().getIsAttention();
				// Only the praised icon and the followed label are set here; the unpraised and
				// unfollowed looks come from the layout.
				if (isPraise)
					like_iv.setImageResource(R.drawable.like);
				if(isAttention){
					attention_tv.setText("已关注");
				}
				shareImgUrl = object.getData().getVideoInfo().getVideoImgUrl();
				shareVideoUrl = object.getData().getVideoInfo().getVideoUrl();
				shareName = "小伙伴们，速来围观";
				shareInfo = object.getData().getVideoInfo().getVideoName();
				// Downloads the cover off the main thread, because BitMapUtil.returnBitMap fetches
				// from shareImgUrl. mCoverHandler then applies the result.
				Thread thread = new Thread(new Runnable() {  
				      @Override  
				      public void run() {  
				             bitmap = BitMapUtil.returnBitMap(shareImgUrl); 
				             Message message = new Message();   
				             message.what = 1;   
				             mCoverHandler.sendMessage(message);
				      }
				}); 
				thread.start();
				// Comments are requested only after the info arrives. flag still holds 1 here on
				// first load, so the reply builds a fresh adapter.
				requestComment(1);
			} else if (action.contains(CONST.MINE_COMM)) {
				ToastUtil.show(this, "发表成功");
				// After a new comment is posted, page 1 is reloaded into a fresh adapter so the
				// new comment appears.
				flag = 1;
				requestComment(1);
			} else if (action.contains(CONST.MINE_NEWEST_COMM)) {
				LookCommPojo object = mApplication.getObject(result,
						LookCommPojo.class);
				List<LookCommPojo.CommentInfoList> commList = object.getData()
						.getCommentInfoList();
				// flag 1 builds a new adapter, dropping the old rows; flag 2 keeps the adapter and
				// appends. For example, page 1 gives 10 rows, and a scroll load with flag 2 brings
				// the list to 20.
				if (flag == 1) {
					adapter = new CommentAdapter(LookDetailActivity.this);
					commentList.setAdapter(adapter);
				}
				adapter.addAllDataAndNotify(commList);
				TextView commentCount_tv = (TextView) findViewById(R.id.commentCount_tv);
				commentCount_tv
						.setText(object.getTotalCount() + "评论");
				if(object.getData().getCommentInfoList().size() !=0)
				mPageIndex += 1;
			} else if (action.contains(CONST.MINE_RE_COMM)) {
				ToastUtil.show(this, "发表成功");
				flag = 1;
				requestComment(1);
			} else if(action.contains(CONST.VIDEO_PRAISE)){
				BasePojo pojo = mApplication.getObject(result, BasePojo.class);
				ToastUtil.show(this, pojo.getResultMsg());
				// Flips the local state on any 200 reply, whatever resultMsg says. For example,
				// praiseCount "5" with isPraise false becomes "6" with isPraise true, and the
				// liked icon is shown.
				if(isPraise){
					like_iv.setImageResource(R.drawable.like_def);
					praiseCount_tv.setText(""+(Integer.parseInt(praiseCount)-1) );
					praiseCount = ""+(Integer.parseInt(praiseCount)-1);
					isPraise = false;
				}else{
					like_iv.setImageResource(R.drawable.like);
					praiseCount_tv.setText(""+(Integer.parseInt(praiseCount)+1) );
					praiseCount  = ""+(Integer.parseInt(praiseCount)+1);
					isPraise = true;
				}
			} else if(action.contains(CONST.VIDEO_ADD_ATTENTION)){
				// Flips the follow label and state the same way, then shows the server's message.
				if(isAttention){
					attention_tv.setText("关注");
					isAttention = false;
				}else{
					attention_tv.setText("已关注");
					isAttention = true;
				}
				BasePojo pojo = mApplication.getObject(result, BasePojo.class);
				ToastUtil.show(this, pojo.getResultMsg());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resumes the shared player at the position returned by FullVideoActivity, read from the
		// "position" extra with a default of 0.
		MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
	}

	@Override
	protected void onResume() {
		// Resumes the shared player before the base class resumes; onPause pauses it the same way.
		MediaHelp.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {

		MediaHelp.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the shared player, so any playback from this screen ends when the screen is
		// destroyed.
		MediaHelp.release();
		super.onDestroy();
		// Deletes every entry directly inside the privino folder, including the share image.
		// listFiles does not recurse, and File.delete fails on a non-empty subdirectory, so such
		// folders stay.
		String path = Environment.getExternalStorageDirectory()+File.separator+"privino/";
		File dir = new File(path);
		if(dir.exists() && dir.isDirectory()){
			for(File file:dir.listFiles()){
				file.delete();
			}
		}
	}

	/**
	 * Binds the views and listeners that exist before any reply arrives. The praise, share and
	 * follow listeners are attached later, in onPostExecute.
	 */
	private void initializeViews() {
		TextView titleText = (TextView) findViewById(R.id.title_middle_text);
		titleText.setText("视频详情");

		ImageView titleLeft = (ImageView) findViewById(R.id.title_left_image);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setImageResource(R.drawable.ic_arrow_back);
		titleLeft.setOnClickListener(this);

		mList = new ArrayList<VideoBean>();
		// onCreate reads the videoUrl extra before this runs, so this VideoBean carries the
		// video's url. PlayClickListener reads the url field when the play button is pressed.
		mList.add(new VideoBean(url));

		mVideoViewLayout = (VideoSuperPlayer) findViewById(R.id.video);
		mPlayBtnView = (ImageView) findViewById(R.id.play_btn);
		mPlayBtnView.setOnClickListener(new PlayClickListener(mPlayBtnView,
				mVideoViewLayout));
		attention_tv = (TextView) findViewById(R.id.attention_tv);
		like_iv = (ImageView) findViewById(R.id.like_iv);
		praiseCount_tv = (TextView) findViewById(R.id.praiseCount_tv);
		commentButton = (Button) findViewById(R.id.commentButton);
		commentEdit = (EditText) findViewById(R.id.commentEdit);
		commentText = (TextView) findViewById(R.id.commentText);

		commentList = (TiledListView) findViewById(R.id.commentList);
		commentList.setFocusable(false);
		bottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);
		commentLinear = (LinearLayout) findViewById(R.id.commentLinear);
		commentButton.setOnClickListener(this);
		commentText.setOnClickListener(this);
		// Sets an empty adapter so the list has one before any comments arrive. The first comments
		// reply replaces it anyway, because flag starts at 1.
		adapter = new CommentAdapter(this);
		commentList.setAdapter(adapter);
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row taps go through handler message 10, carrying the row index.
				handler.sendMessage(handler.obtainMessage(10, position));
			}
			
		});
		
		LoadableView scroller = (LoadableView) findViewById(R.id.scrollView);
		// This activity acts as the scroll view's listener, so reaching the loading point calls
		// onScrollerLoading.
		scroller.setOnScrollChangedListener(this);
	}

	@Override
	public void onScrollerLoading() {
		flag = 2;
		requestComment(mPageIndex);
	}

	@Override
	public void onClick(View v) {
		// The back arrow is handled before the login check, so it works for everyone; every other
		// id needs login.
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			return;
		}
		if (!mUserInfo.getLoginState()) {
			startActivity(new Intent(LookDetailActivity.this,
					LoginActivity.class));
		} else {
			switch (v.getId()) {
			case R.id.pressLike:
				// The animation starts at once, but the icon and count change only when the praise
				// reply reaches onPostExecute.
				like_iv.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.like_anim));
				RequestParams paramsPraise = new RequestParams();
				paramsPraise.put("userId", mUserInfo.getUserPid());
				paramsPraise.put("videoId", getIntent()
						.getStringExtra("videoId"));
				mHttpAsyncTask.getMethod(CONST.VIDEO_PRAISE, this, false,
						paramsPraise);
				break;
			case R.id.share:
				// On a worker thread, downloads the cover again, writes it through
				// saveCroppedImage, and then hands the saved file's path to OnekeyShare. The save
				// has to come first because setImagePath reads the file field that
				// saveCroppedImage sets.
				new Thread(new Runnable(){

					@Override
					public void run() {
						saveCroppedImage(BitMapUtil.returnBitMap(shareImgUrl));
						ShareSDK.initSDK(LookDetailActivity.this);
			      	     OnekeyShare oks = new OnekeyShare();
			      	     oks.disableSSOWhenAuthorize();
			      	    oks.setTitle(shareInfo);
			      	    oks.setText(shareName);
			      	    oks.setImagePath(file.getAbsolutePath());//确保SDcard下面存在此张图片
			      	    oks.setTitleUrl("http://www.share-host.example/video/shareVideo.do?pid="+getIntent().getStringExtra("videoId")+"&fromUserId="+mUserInfo.getUserPid());
			      	    oks.setTitleUrl("http://www.share-host.example/video/shareVideo.do?pid="+getIntent().getStringExtra("videoId")+"&fromUserId="+mUserInfo.getUserPid());
			      	    oks.setVideoUrl(shareVideoUrl);
			      	    oks.setUrl("http://www.share-host.example/video/shareVideo.do?pid="+getIntent().getStringExtra("videoId")+"&fromUserId="+mUserInfo.getUserPid());
			      	    oks.setSiteUrl("http://www.share-host.example/video/shareVideo.do?pid="+getIntent().getStringExtra("videoId")+"&fromUserId="+mUserInfo.getUserPid());
			      	    oks.setSite(getString(R.string.app_name));
			      	    oks.setCallback(new PlatformActionListener(){

							@Override
							public void onCancel(Platform platform, int arg1) {
								
							}

							@Override
							public void onComplete(Platform platform, int arg1,
									HashMap<String, Object> arg2) {
								// After a successful share, reports it to the server with
								// targetType 1 for this video. Cancel and error send nothing.
								RequestParams params = new RequestParams();
								params.put("userId", mUserInfo.getUserPid());
								params.put("targetId", getIntent().getStringExtra("videoId"));
								params.put("targetType", "1");
								mHttpAsyncTask.getMethod(CONST.SHARE_CALLBACK, LookDetailActivity.this,
										params);
							}

							@Override
							public void onError(Platform platform, int arg1,
									Throwable arg2) {
								
							}
			      	    	
			      	    });
			      	    oks.show(LookDetailActivity.this);
					}
					
				}).start();
				break;
			case R.id.addAttention:
				RequestParams paramsAttention = new RequestParams();
				paramsAttention.put("userId", mUserInfo.getUserPid());
				// Uses targetUserId from the video info reply; before that reply it is null, but
				// the listener is not attached until then.
				paramsAttention.put("targetUserId", targetUserId);
				mHttpAsyncTask.getMethod(CONST.VIDEO_ADD_ATTENTION, this, false,
						paramsAttention);
				break;
			case R.id.commentText:
				// Opens the input bar in new-comment mode, shows the keyboard and focuses the text
				// box.
				isReply = false;
				commentLinear.setVisibility(View.VISIBLE);
				bottomLinear.setVisibility(View.GONE);
				onFocusChange(true);
				commentEdit.requestFocus();
				break;
			case R.id.commentButton:
				// takeComment returns true when the trimmed text is not empty. By this point it
				// has already stored that text in comment and cleared the box.
				if (takeComment()) {
					if (isReply) {// 针对某个评论进行回复
						RequestParams params = new RequestParams();
						params.put("userId", mUserInfo.getUserPid());
						// Looks up the comment at the row index last tapped; with flag 1 reloads,
						// the rows are rebuilt in order from page 1.
						params.put("commentId", adapter.getData().get(position)
								.getCommentId());
						params.put("content", comment);
						params.setForceMultipartEntityContentType(true);
						mHttpAsyncTask.postMethod(CONST.MINE_RE_COMM, this,
								params);
					} else {
						RequestParams params = new RequestParams();
						params.put("userId", mUserInfo.getUserPid());
						params.put("targetId", getIntent().getStringExtra(
								"videoId"));
						params.put("type", "1");
						params.put("content", comment);
						params.setForceMultipartEntityContentType(true);
						mHttpAsyncTask.postMethod(CONST.MINE_COMM, this,
								params);
					}
					// The input bar closes and the keyboard hides as soon as the request is sent,
					// before its reply comes back.
					bottomLinear.setVisibility(View.VISIBLE);
					commentLinear.setVisibility(View.GONE);
					onFocusChange(false);
					commentEdit.requestFocus();
				}
				break;
			}
		}

	}
	
	@Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	      // Back hides the comment bar when it is showing and otherwise finishes the activity.
	      if(KeyEvent.KEYCODE_BACK == keyCode){  
	        if (commentLinear.getVisibility() == View.GONE) {  
	        	finish();
	        } else {
	        	bottomLinear.setVisibility(View.VISIBLE);
				commentLinear.setVisibility(View.GONE);
	        }
	      }  
	        return false;  
	  }  
	
	/**
	 * Opens or hides the keyboard 100 ms later, through a Handler on the calling thread's looper.
	 * toggleSoftInput flips the keyboard's state, so calling it while the keyboard is already open
	 * would close it.
	 */
	private void onFocusChange(boolean opentab) {
		final boolean isFocus = opentab;
		new Handler().postDelayed(new Runnable() {

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) commentEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus)
					//打开
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				else
					//关闭
					inputManager.hideSoftInputFromWindow(
							commentEdit.getWindowToken(), 0);
			}
		}, 100L);

	}

	/**
	 * Whitespace-only text counts as empty and shows a toast. The local flag here hides the field
	 * of the same name and does not change the comment paging mode.
	 */
	private boolean takeComment() {
		boolean flag = false;
		comment = commentEdit.getText().toString().trim();
		if (comment.equals("")) {
			Toast.makeText(getApplicationContext(), "评论不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
			commentEdit.setText("");
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        if(commentLinear.getVisibility() == View.VISIBLE){
        	commentLinear.setVisibility(View.GONE);
        	bottomLinear.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * When logged in, reports a play to the server. It then releases any earlier playback, shows
	 * the player and starts url from position 0 with the cover bitmap as its image. Finally it
	 * attaches a callback holding the screen's only VideoBean.
	 */
	private class PlayClickListener implements View.OnClickListener {
		ImageView mPlayBtnView;
		VideoSuperPlayer mSuperVideoPlayer;

		public PlayClickListener(ImageView mPlayBtnView,
				VideoSuperPlayer mSuperVideoPlayer) {
			this.mSuperVideoPlayer = mSuperVideoPlayer;
			this.mPlayBtnView = mPlayBtnView;
		}

		@Override
		public void onClick(View v) {
			if(mUserInfo.getLoginState()){
				RequestParams params = new RequestParams();
				params.put("userId", mUserInfo.getUserPid());
				params.put("videoId", getIntent().getStringExtra("videoId"));
				mHttpAsyncTask.getMethod(CONST.VIDEO_PLAY, LookDetailActivity.this, false,
						params);
			}
			MediaHelp.release();
			mSuperVideoPlayer.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), url, 0, false,bitmap);
			mSuperVideoPlayer
					.setVideoPlayCallback(new MyVideoPlayCallback(
							mPlayBtnView, mSuperVideoPlayer, mList.get(0)));

		}

	}

	/**
	 * Reacts to player events: both closing and finishing call closeVideo, and switching page type
	 * opens full screen.
	 */
	private class MyVideoPlayCallback implements
			VideoSuperPlayer.VideoPlayCallbackImpl {
		ImageView mPlayBtnView;
		VideoSuperPlayer mSuperVideoPlayer;
		VideoBean info;

		public MyVideoPlayCallback(ImageView mPlayBtnView,
				VideoSuperPlayer mSuperVideoPlayer, VideoBean info) {
			this.mPlayBtnView = mPlayBtnView;
			this.info = info;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
		}

		@Override
		public void onCloseVideo() {
			closeVideo();
		}

		@Override
		public void onSwitchPageType() {
			// Opens FullVideoActivity only in portrait, with the VideoBean and the current
			// position and request code 1. onActivityResult seeks to the position it returns.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

				Intent intent = new Intent(LookDetailActivity.this,
						FullVideoActivity.class);
				final Intent ins = new Intent(intent);
				ins.putExtra("video", info);
				ins.putExtra("position",
						mSuperVideoPlayer.getCurrentPosition());
				LookDetailActivity.this.startActivityForResult(ins, 1);
			}
		}

		@Override
		public void onPlayFinish() {
			closeVideo();
		}

		/**
		 * Closes the view, releases the shared player and brings back the play button, so the next
		 * tap starts over through PlayClickListener.
		 */
		private void closeVideo() {
			mSuperVideoPlayer.close();
			MediaHelp.release();
			mPlayBtnView.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the top-level comments. Each row gets a new ReplyAdapter over its child comments, or
	 * over an empty list when those are null, so a recycled row never keeps the replies of the row
	 * it showed before.
	 */
	public class CommentAdapter extends BaseBizAdapter<LookCommPojo.CommentInfoList> {

		private Context context;
		
		public CommentAdapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// mData and mInflater come from BaseBizAdapter; addAllDataAndNotify fills mData in
			// onPostExecute.
			LookCommPojo.CommentInfoList pojo = mData.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_comment, null);
				holder = new ViewHolder();
				holder.commentItemImg = (CircularImageView) convertView
						.findViewById(R.id.commentItemImg);
				holder.commentNickname = (TextView) convertView
						.findViewById(R.id.commentNickname);
				holder.commentItemTime = (TextView) convertView
						.findViewById(R.id.commentItemTime);
				holder.commentItemContent = (TextView) convertView
						.findViewById(R.id.commentItemContent);
				holder.replyList = (TiledListView) convertView
						.findViewById(R.id.replyList);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GlideUtil.display(pojo.commentHeadImg, holder.commentItemImg);
			holder.commentNickname.setText(pojo.getCommentUserName());
			holder.commentItemTime.setText(pojo.getCommentDate());
			holder.commentItemContent.setText(pojo.getCommentContent());
			if(pojo.getChildCommentList() != null){
				ReplyAdapter	adapter = new ReplyAdapter(context,pojo.getChildCommentList());
				holder.replyList.setAdapter(adapter);
			}else{
				ReplyAdapter	adapter = new ReplyAdapter(context,new ArrayList<LookCommPojo.ReplyInfoList>());
				holder.replyList.setAdapter(adapter);
			}
			return convertView;
		}

		private final class ViewHolder {
			public CircularImageView commentItemImg;
			public TextView commentNickname;
			public TextView commentItemTime;
			public TextView commentItemContent;
			public TiledListView replyList;
		}
	}
	
	/**
	 * Shows each reply as one line: the user name and a colon in the reply color, then the content
	 * in black.
	 */
	public class ReplyAdapter extends BaseAdapter {

		private Context context;
		private List<LookCommPojo.ReplyInfoList> getChildCommentList;
		private LayoutInflater inflater;

		public ReplyAdapter(Context context,
				List<LookCommPojo.ReplyInfoList> getChildCommentList) {
			this.context = context;
			this.getChildCommentList = getChildCommentList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return getChildCommentList.size();
		}

		@Override
		public Object getItem(int position) {
			return getChildCommentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LookCommPojo.ReplyInfoList pojo = getChildCommentList
					.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_reply, null);
				holder = new ViewHolder();
				holder.replyContent = (TextView) convertView
						.findViewById(R.id.replyContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String name = pojo.getCommentUserName() + "：";
            String info = pojo.getCommentContent();
            // The name span covers name.length(), which includes the added colon, so the colon
            // takes the reply color too.
            SpannableString spanName = new SpannableString(pojo.getCommentUserName() + "：");
            spanName.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.reply)), 0, name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString spanInfo = new SpannableString(pojo.getCommentContent());
            spanInfo.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.black_main_color)), 0, info.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.replyContent.setText(spanName);
			holder.replyContent.append(spanInfo);
            holder.replyContent.setMovementMethod(LinkMovementMethod.getInstance());
			return convertView;
		}

		private final class ViewHolder {
			public TextView replyContent;
		}

	}
	
	/**
	 * Compresses the image at filePath with PictureUtils.compressImage using 200, then scales the
	 * result with PictureUtils.imageZoom at 30.
	 */
	private Bitmap compressImage(String filePath) throws IOException {
		double scale = 30;
		Bitmap bmp = PictureUtils.compressImage(filePath, 200);
		return PictureUtils.imageZoom(bmp, scale);
	}
	
	/**
	 * The same folder that onDestroy empties, so images saved here last only as long as this
	 * screen.
	 */
	private String path = Environment.getExternalStorageDirectory() + File.separator + "privino/";
	private String newFilePath = null;
	/**
	 * Shared between saveCroppedImage and the share thread, which reads its absolute path right
	 * after the save.
	 */
	private File file = null;

	private void saveCroppedImage(Bitmap bmp) { 
		file = new File(path); 
		// mkdir creates only the last folder, so this needs external storage itself to exist.
		if (!file.exists()) file.mkdir();
		file = new File(Environment.getExternalStorageDirectory() + File.separator + "img.jpg".trim());
		String fileName = file.getName();
		String mName = fileName.substring(0, fileName.lastIndexOf("."));
		// The share image path comes from a fixed name: "img.jpg" gives mName "img", so
		// newFilePath is external storage + "/privino//img.jpg". Every share writes this same file
		// over the previous image, and onDestroy deletes it.
		newFilePath = path + "/" + mName + ".jpg";
		file = new File(newFilePath);
		try { 
			// createNewFile returns false if the file already exists, but the stream still
			// overwrites it. An IOException is only printed, so the share goes ahead with this
			// path anyway.
			file.createNewFile(); 
			FileOutputStream fos = new FileOutputStream(file); 
			// JPEG at quality 100, written to the fixed path in newFilePath.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
			fos.flush(); 
			fos.close(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		} 
	} 
}

/*
 * Shows a video feed screen with a category grid and a hot grid, and launches video recording from
 * the title bar. The first load and each pull-to-refresh send one VIDEO_ALL_LIST request that
 * fills both grids. Picking a category or scrolling down sends VIDEO_TYPE_LIST requests for the
 * category grid only. All requests go through mHttpAsyncTask with this fragment as the callback,
 * and onPostExecute tells the responses apart by their action URL. The flag field decides whether
 * a category response replaces the grid's list or appends to it. The camera button runs the
 * recorder, moves its output to fixed paths, opens VideoEditor, and reloads the feed when the
 * editor reports UPDATE_COMPLETE.
 */
package com.privino.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.activity.LookDetailActivity;
import com.privino.activity.VideoEditor;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.pojo.LookPojo;
import com.privino.qupai.AppGlobalSetting;
import com.privino.qupai.Constant;
import com.privino.qupai.MoreMusicActivity;
import com.privino.qupai.RecordResult;
import com.privino.user.LoginActivity;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.widget.CircularImageView;
import com.privino.widget.OnScrollChanged;
import com.privino.widget.StickyScrollView;
import com.privino.widget.TiledGridView;
import com.privino.task.HttpAsyncTask;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.FailureCallback;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.google.common.io.Files;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LookFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the request code for VideoEditor and as the result code it must return;
     * onActivityResult reloads only when both match.
     */
    public static final int UPDATE_COMPLETE = 120;

    /**
     * Next page of the category grid to request. It starts at 2, and onRefresh resets it to 2,
     * because the all-list response has already filled the first page. A category switch sets it
     * to 1 through requestVideoList, and a non-empty reply then bumps it to 2.
     */
    private int mPageIndex = 2;
    /**
     * Shared by both adapters to cache the three item views, so recycled rows skip findViewById.
     */
    private static class ViewHolder {

        public ImageView mImageView;
        public CircularImageView mHead;
        public TextView mCount;
    }

    private LoveLookAdapter mLookAdapter;
    private LoveLookHotAdapter mLookHotAdapter;
    private TiledGridView mGridViewType;
    private TiledGridView mGridViewHot;
    private int windowWidth;
    private StickyScrollView scrollView;
    private int mWaterMark = 1;// 设置水印的显示位置，0，1，2，3分别代表左上 右上 左下 右下四个位置
    private String waterMarkPath;// 水印图片路径
    private int mVideoBitrate;
    private double mDurationLimit;
    /**
     * Current category, 1, 2 or 3, matching the three radio buttons. It is sent with category and
     * refresh requests.
     */
    private int type = 1;
    private int pageSize = 10;

    /**
     * Set to 1 when the category changes, so the next VIDEO_TYPE_LIST response gets a fresh
     * adapter. Set to 2 by a scroll-triggered load, so that response appends to the current list.
     */
    private byte flag=1;
    /**
     * Created on the main thread as a field initializer, so handleMessage runs there. Every
     * message switches to append mode and asks for page mPageIndex of the current type.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            flag=2;
            requestVideoList(mPageIndex, type);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in mContentView because onActivityCreated and the helpers look up their
        // views from it.
        mContentView = inflater.inflate(R.layout.fragment_look, null);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSwipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.id_look_swipe);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(SCHEMA[0], SCHEMA[1], SCHEMA[2], SCHEMA[3]);

        View statusbar = mContentView.findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(mActivity, statusbar);

        // Read once; both adapters size each cell to half of this width.
        windowWidth = DimensionUtil.getScreenWidth(mActivity);

        // Both grids and adapters must exist before the first request, because onPostExecute calls
        // setAdapter on mGridViewType and mGridViewHot.
        initView();

        adapterSetting();

        scrollView = (StickyScrollView) mContentView.findViewById(R.id.scrollView);
        // Each down() call starts its own thread, which waits 500 ms and then posts to handler.
        // The post sits in finally, so it still happens if the sleep is interrupted, because the
        // return in catch runs finally first. Repeated down() calls each cause a separate page
        // request.
        scrollView.onS(new OnScrollChanged() {
            @Override
            public void down() {
                super.down();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                             Thread.sleep(500);
                        } catch (Exception e) {
                            return;
                        } finally {
                            Message msg = handler.obtainMessage();
                            handler.sendMessage(msg);
                        }
                    }
                }).start();
            }
        });
        // Returning false leaves the event unconsumed, so the scroll view still scrolls normally.
        // The listener only marks istouch when a finger lifts.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.istouch = true;
                }
                return false;
            }
        });

        // Initial load for category 1, which fills both grids in onPostExecute.
        RequestParams params = new RequestParams();
        params.put("type", "1");
        mHttpAsyncTask.getMethod(CONST.VIDEO_ALL_LIST, this, params);
    }

    /**
     * Stores index in mPageIndex before sending, so the increment in onPostExecute counts from the
     * page just requested. For example, switching to type 2 sends page=1 and pageSize=10; a
     * non-empty reply sets mPageIndex to 2 for the next scroll load.
     */
    private void requestVideoList(int index, int type) {
        mPageIndex = index;
        RequestParams pa = new RequestParams();
        pa.put("type", type);
        pa.put("page", index);
        pa.put("pageSize", pageSize);
        mHttpAsyncTask.getMethod(CONST.VIDEO_TYPE_LIST, this,false, pa);
    }

    private void initView() {
        TextView title_middle_text = (TextView) mContentView.findViewById(R.id.title_middle_text);
        title_middle_text.setText(getString(R.string.tab_main_look));
        ImageView btn =(ImageView) mContentView.findViewById(R.id.title_right_image_right);
        btn.setImageResource(R.drawable.ic_look_camera);
        btn.setVisibility(View.VISIBLE);
        // Clicks arrive at this fragment's onClick, which checks login before recording.
        btn.setOnClickListener(this);

        RadioGroup rg = (RadioGroup) mContentView.findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Replace mode, so the new category's first page does not get appended below the
                // previous category's items.
                flag=1;
                switch (checkedId) {
                    case R.id.rb_dreamshow:
                        type = 1;
                        requestVideoList(1, type);
                        break;
                    case R.id.rb_enterpriseshow:
                        type = 2;
                        requestVideoList(1, type);
                        break;
                    case R.id.rb_entertainmentshow:
                        type = 3;
                        requestVideoList(1, type);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void adapterSetting() {
        mGridViewType = (TiledGridView) mContentView.findViewById(R.id.mGridView);
        mGridViewType.setFocusable(false);
        mGridViewHot=(TiledGridView) mContentView.findViewById(R.id.mGridViewHot);

        mLookAdapter = new LoveLookAdapter(mActivity);
        mGridViewType.setAdapter(mLookAdapter);
        // Both click handlers read the adapter field at click time, not at setup, because
        // onPostExecute swaps in new adapters. The position indexes that adapter's getData() list.
        mGridViewType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, LookDetailActivity.class);
                intent.putExtra("videoId", mLookAdapter.getData().get(position).getVideoId());
                intent.putExtra("videoUrl",mLookAdapter.getData().get(position).getVideoUrl());
                startActivity(intent);
            }
        });

        mLookHotAdapter = new LoveLookHotAdapter(mActivity);
        mGridViewHot.setAdapter(mLookHotAdapter);
        mGridViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, LookDetailActivity.class);
                intent.putExtra("videoId", mLookHotAdapter.getData().get(position).getVideoId());
                intent.putExtra("videoUrl",mLookHotAdapter.getData().get(position).getVideoUrl());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPostExecute(int statusCode, String action, String result, Object o) {
        // A failed request parses nothing, but the refresh spinner below is still stopped.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            // Matched by substring of the action, so a request URL that contains the constant
            // counts as that request.
            if (action.contains(CONST.VIDEO_ALL_LIST)) {
                LookPojo object = mApplication.getObject(result, LookPojo.class);
                List<LookPojo.TypeLookList> mListType = object.getData().getTypeVideoInfoList();
                // New adapters replace the old ones, so an all-list response resets both grids
                // instead of appending, whatever flag holds.
                mLookAdapter = new LoveLookAdapter(mActivity);
                mGridViewType.setAdapter(mLookAdapter);
                mLookAdapter.addAllDataAndNotify(mListType);

                List<LookPojo.HotLookList> mListHot = object.getData().getHotVideoInfoList();
                mLookHotAdapter = new LoveLookHotAdapter(mActivity);
                mGridViewHot.setAdapter(mLookHotAdapter);
                mLookHotAdapter.addAllDataAndNotify(mListHot);
            }else if (action.contains(CONST.VIDEO_TYPE_LIST)) {
                LookPojo object = mApplication.getObject(result, LookPojo.class);
                List<LookPojo.TypeLookList> mListType = object.getData().getTypeVideoInfoList();

                // With flag 1 the page goes into an empty new adapter; with flag 2 it is appended
                // to the existing one. For example, after page 1 of ten items, a scroll load of
                // page 2 leaves twenty items in the grid.
                if(flag==1) {
                    mLookAdapter = new LoveLookAdapter(mActivity);
                    mGridViewType.setAdapter(mLookAdapter);
                }
                    mLookAdapter.addAllDataAndNotify(mListType);


                // An empty page leaves mPageIndex unchanged, so the next scroll asks for the same
                // page again.
                if (object.getData().getTypeVideoInfoList().size() != 0) {
                    mPageIndex++;
                }
            }
        }
        // Runs for every response, success or not, so a pull-to-refresh spinner always stops.
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * Renders category items; mData and mInflater are read as fields inherited from
     * BaseBizAdapter.
     */
    private class LoveLookAdapter extends BaseBizAdapter<LookPojo.TypeLookList> {

        public LoveLookAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LookPojo.TypeLookList pojo = mData.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_look, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.mHead = (CircularImageView) convertView.findViewById(R.id.icon);
                holder.mCount = (TextView) convertView.findViewById(R.id.item_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both images are set on every bind, because a recycled view still shows the previous
            // item's images.
            GlideUtil.display(pojo.getVideoImgUrl(), holder.mImageView);
            GlideUtil.display(pojo.getUserHeadImg(), holder.mHead);
            holder.mCount.setText(pojo.getCount());

            // Even positions hide view_left and show view_right, and odd positions do the reverse.
            // With cells half the screen wide, neighbouring items get their spacers on opposite
            // sides.
            if (position % 2 == 0) {
                convertView.findViewById(R.id.view_left).setVisibility(View.GONE);
                convertView.findViewById(R.id.view_right).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.view_left).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.view_right).setVisibility(View.GONE);
            }


            // The image is a square half the screen wide. The avatar's top margin is that width
            // minus 20 dp, so the avatar overlaps the image's lower edge. For example, at 1080 px
            // width and density 3, the image is 540×540 and the margin is 540 − 60 = 480 px. The
            // left margin of 10 is in raw pixels.
            holder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth / 2, windowWidth / 2));
            int i = (windowWidth / 2) - DimensionUtil.dp2Px(mActivity, 20);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mHead.getLayoutParams();
            params.setMargins(10, i, 0, 0);
            holder.mHead.setLayoutParams(params);
            return convertView;
        }
    }

    /**
     * Same item layout and sizing as LoveLookAdapter, bound to the hot list's item type.
     */
    private class LoveLookHotAdapter extends BaseBizAdapter<LookPojo.HotLookList> {

        public LoveLookHotAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LookPojo.HotLookList pojo = mData.get(position);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_look, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.mHead = (CircularImageView) convertView.findViewById(R.id.icon);
                holder.mCount = (TextView) convertView.findViewById(R.id.item_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GlideUtil.display(pojo.getVideoImgUrl(), holder.mImageView);
            GlideUtil.display(pojo.getUserHeadImg(), holder.mHead);
            holder.mCount.setText(pojo.getCount());

            if (position % 2 == 0) {
                convertView.findViewById(R.id.view_left).setVisibility(View.GONE);
                convertView.findViewById(R.id.view_right).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.view_left).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.view_right).setVisibility(View.GONE);
            }

            convertView.setTag(holder);

            holder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(windowWidth / 2, windowWidth / 2));
            int i = (windowWidth / 2) - DimensionUtil.dp2Px(mActivity, 20);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mHead.getLayoutParams();
            params.setMargins(10, i, 0, 0);
            holder.mHead.setLayoutParams(params);
            return convertView;
        }
    }

    /**
     * Handles three outcomes: a finished recording (RESULT_OK), a cancelled recording, and the
     * editor returning UPDATE_COMPLETE.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled as a finished recording, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) {
            RecordResult result = new RecordResult(data);
            String videoPath = result.getPath();
            String[] thum = result.getThumbnail();
            try {
                // Moves the recording and its first thumbnail to the fixed Constant paths handed to
                // VideoEditor. A failed move shows a toast and keeps the draft; the editor is not
                // opened.
                Files.move(new File(videoPath), new File(Constant.VIDEOPATH));
                Files.move(new File(thum[0]), new File(Constant.THUMBPATH));
            } catch (IOException e) {
                Toast.makeText(mActivity, "拷贝失败", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                return;
            }
            // Reached only when both moves succeed, so the draft is deleted only after its files
            // are at the Constant paths.
            QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
            qupaiService.deleteDraft(mActivity, data);

            // Started for result with UPDATE_COMPLETE, so the editor's completion comes back to
            // the last branch below.
            Intent intent = new Intent(mActivity, VideoEditor.class);
            intent.putExtra("vP", Constant.VIDEOPATH);
            intent.putExtra("vIp", Constant.THUMBPATH);
            startActivityForResult(intent, UPDATE_COMPLETE);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(mActivity, "取消录制", Toast.LENGTH_LONG).show();
        } else if (resultCode == UPDATE_COMPLETE && requestCode == UPDATE_COMPLETE) {
            RequestParams params = new RequestParams();
            params.put("type", "1");
            mHttpAsyncTask.getMethod(CONST.VIDEO_ALL_LIST, this, params);
            mUserInfo.setRefreshState(false);
        }
    }
    /**
     * A logged-out user is sent to LoginActivity instead of the recorder, and has to press the
     * button again after logging in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_image_right:
            if (!mUserInfo.getLoginState()) {
            	Intent intent =new Intent(mActivity,LoginActivity.class);
            	startActivity(intent);
            }else{
            	Record();
            }
                break;
        }
    }

    /**
     * Configures the recorder from the user's type and opens its page; the recording comes back
     * through onActivityResult.
     */
    private void Record() {
        // 获取插件服务对象
        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
        if (qupaiService == null) {

            Toast.makeText(mActivity, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
        } else {
            // A user type of "0" gets the personal duration limit, and any other value gets the
            // shop limit. Both use the same bitrate.
            if (mUserInfo.getUserType().equals("0")) {//普通用户
                mDurationLimit = Constant.PERSONAL_DURATION_LIMIT;
                mVideoBitrate = Constant.DEFAULT_BITRATE;
            } else {//入驻会员
                mDurationLimit = Constant.SHOP_DURATION_LIMIT;
                mVideoBitrate = Constant.DEFAULT_BITRATE;
            }
            waterMarkPath = Constant.WATER_MARK_PATH;
            VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                    // 设置拍摄的最大时长
                    .setOutputDurationLimit((float) mDurationLimit)
                    // 设置输出视频比特率
                    .setOutputVideoBitrate(mVideoBitrate)
                    // 是否导入
                    .setHasImporter(true)
                    // 需要显示的水印的地址
                    .setWaterMarkPath(waterMarkPath)
                    // 设置水印的显示位置(0左上 ， 1右上 ， 2左下，3右下)
                    .setWaterMarkPosition(mWaterMark)
                    // 设置是否显示编辑页
                    .setHasEditorPage(true)
                    // 创建VideoSessionCreateInfo实例
                    .build();

            Intent moreMusic = new Intent();
            moreMusic.setClass(mActivity, MoreMusicActivity.class);
            moreMusic = null;
            // 会根据info中的配置，初始化录制信息
            qupaiService.initRecord(info);
            // 传入null，不显示"更多音乐"
            qupaiService.hasMroeMusic(moreMusic);

            // 获取用户空间引导层是否显示的信息
            AppGlobalSetting sp = new AppGlobalSetting(mActivity);
            // Defaults to true on first use and is saved as false right after the record page is
            // requested, so the guide shows only the first time for this setting.
            final Boolean isGuideShow = sp.getBooleanGlobalItem("A_has_video_exist_in_user_list_pref", true);
            // Failures are reported through the callback and shown as a toast with the message and
            // code.
            qupaiService.showRecordPage(mActivity, CONST.RECORD_SHOW, isGuideShow, new FailureCallback() {
                @Override
                public void onFailure(int i, String s) {
                    Toast.makeText(mActivity, "onFailure:" + s + "CODE" + i, Toast.LENGTH_LONG).show();
                }
            });
            sp.saveGlobalConfigItem("A_has_video_exist_in_user_list_pref", false);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to 2 and reloads through the all-list request with the current type. That
        // response rebuilds both grids and stops the spinner.
        mPageIndex = 2;
        RequestParams params=new RequestParams();
        params.put("type",type);
        mHttpAsyncTask.getMethod(CONST.VIDEO_ALL_LIST, this, params);

    }
}

/*
 * Shows the signed-in user's chat conversations in a swipeable list under a header of shortcut
 * buttons and a friend-request marker. onActivityCreated builds the header, adapter and swipe menu
 * and registers a local broadcast receiver. onRefresh runs on resume, when the fragment becomes
 * visible and on each matching broadcast; it reloads the user's records from ChatingRecordDao and
 * then asks the server for pending friend requests. The reply reaches onPostExecute, which stores
 * it in handleFriendPojo and toggles the marker; onClick later reads that stored reply.
 */
package com.privino.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.activity.ContactActivity;
import com.privino.adapter.BaseBizAdapter;
import com.privino.app.Application;
import com.privino.app.BaseFragment;
import com.privino.config.CONST;
import com.privino.dbchat.ChatRecord;
import com.privino.dbchat.ChatingRecordDao;
import com.privino.message.ActivityChat;
import com.privino.message.ActivityCityFriend;
import com.privino.message.ActivityHandleFriend;
import com.privino.message.ActivityMore;
import com.privino.pojo.HandleFriendPojo;
import com.privino.pojo.TalkItemPojo;
import com.privino.swipe.SwipeMenu;
import com.privino.swipe.SwipeMenuCreator;
import com.privino.swipe.SwipeMenuItem;
import com.privino.swipe.SwipeMenuListView;
import com.privino.user.LoginActivity;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.CircularImageView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list's item-click and swipe-menu listener, the click listener for the title and
 * header views, and the callback target for mHttpAsyncTask requests.
 */
public class TalkFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener {

    /**
     * Caches a row's child views in the row's tag so findViewById runs once per inflated row
     * rather than on every bind.
     */
    private final class ViewHolder {
        public CircularImageView mContactImage;
        public TextView mContactName;
        public TextView mTalkContent;
        public TextView mTalkTimestamp;
        public TextView mTalkUnreadTip;
    }

    /**
     * Every row reports TYPE_VIEW_BODY, so MenuCreator gives each record row a delete item.
     */
    private final class TalkListAdapter extends BaseBizAdapter<ChatRecord> {

        public TalkListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_VIEW_BODY;
        }

        // Position 0 is the list header, so data positions are shifted by one
        @Override
        public ChatRecord getItem(int position) {
            // The header position has no record, so callers get null there and must rule out
            // position 0 first, as onItemClick does.
            if (position == 0) {
                return null;
            }
            return super.getItem(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads mData by the position it is given, without the one-place shift that getItem
            // applies.
            ChatRecord pojo = mData.get(position);
            ViewHolder holder = null;
            // A recycled row already carries its holder in its tag; only a new row is inflated and
            // looked up.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_talk, null);
                holder.mContactImage = (CircularImageView) convertView.findViewById(R.id.id_item_talk_image);
                holder.mContactName = (TextView) convertView.findViewById(R.id.id_item_talk_name);
                holder.mTalkContent = (TextView) convertView.findViewById(R.id.id_item_talk_content);
                holder.mTalkTimestamp = (TextView) convertView.findViewById(R.id.id_item_talk_time);
                holder.mTalkUnreadTip = (TextView) convertView.findViewById(R.id.id_item_talk_tips);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GlideUtil.display(pojo.getFromHeadImg(), holder.mContactImage);
            holder.mContactName.setText(pojo.getFromName());
            // Keeps characters 5 to 15, so the time string needs at least 16 characters or
            // substring throws; for a value shaped like yyyy-MM-dd HH:mm:ss this leaves MM-dd
            // HH:mm.
            holder.mTalkTimestamp.setText(pojo.getFromTime().substring(5, 16));
            holder.mTalkContent.setText(pojo.getFromContent());
            // Only the value "0" shows the unread tip. Both branches set visibility because a
            // recycled row may still show the previous record's state.
            if (pojo.getIsRead().equals("0")) {
                holder.mTalkUnreadTip.setVisibility(View.VISIBLE);
            } else {
                holder.mTalkUnreadTip.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    private final class MenuCreator implements SwipeMenuCreator {

        @Override
        public void create(SwipeMenu menu) {
            // Header rows get an empty menu and body rows get one delete item, which
            // onMenuItemClick handles as index 0.
            int viewType = menu.getViewType();
            switch (viewType) {
            case TYPE_VIEW_HEAD:
                break;
            case TYPE_VIEW_BODY:
                SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x64, 0x61)));
                // set item width
                deleteItem.setWidth(DimensionUtil.dp2Px(mActivity, 90));
                // set item title
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(deleteItem);
                break;
            default:
                break;
            }
        }
    }

    /**
     * The only action the receiver's filter accepts; a local broadcast with it triggers a reload
     * and a sound.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.sd2w.privino.MESSAGEFRAGMENT_ACTION";

    public static final int TYPE_VIEW_HEAD = 1;

    public static final int TYPE_VIEW_BODY = 2;

    /**
     * Last friend-request reply from the server; null until the first successful response, and
     * read by the marker toggle and the friend-request click.
     */
    private HandleFriendPojo handleFriendPojo;

    private List<TalkItemPojo> array = new ArrayList<TalkItemPojo>();

    private SwipeMenuListView mSwipeListView;

    private TalkListAdapter mAdapter;

    /**
     * Taken from the inflater in onCreateView; the DAO, intents and broadcast registration all
     * depend on it.
     */
    private Context context;

    private List<ChatRecord> chatRecords;

    private ChatingRecordDao chatingRecordDao;

    private MessageReceiver mMessageReceiver;
    
    /**
     * Friend-request marker in the header, shown only while the last reply listed at least one
     * request.
     */
    private ImageView id_handle_friend_yes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_talk, null);
        context = inflater.getContext();
        // Created here so onRefresh, onItemClick and onMenuItemClick can use it once the view
        // exists.
        chatingRecordDao = new ChatingRecordDao(context);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so context is already set; onDestroyView removes this
        // registration.
        registerMessageReceiver();
        View statusbar = mContentView.findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(mActivity, statusbar);
        TextView middleText = (TextView) mContentView.findViewById(R.id.title_middle_text);
        ImageView rightImage = (ImageView) mContentView.findViewById(R.id.title_right_image_right);

        middleText.setText(getString(R.string.tab_main_talk));
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.ic_talk_contact);
        // The title's right image and each header button send their clicks to onClick, which
        // dispatches by view id.
        rightImage.setOnClickListener(this);
        /* 头部信息 */
        View headView = View.inflate(mActivity, R.layout.view_talk_header, null);
        headView.findViewById(R.id.id_talk_header_fc).setOnClickListener(this);
        headView.findViewById(R.id.id_talk_header_sc).setOnClickListener(this);
        headView.findViewById(R.id.id_talk_header_cg).setOnClickListener(this);
        headView.findViewById(R.id.id_talk_header_movie).setOnClickListener(this);
        headView.findViewById(R.id.id_handle_friend).setOnClickListener(this);
        id_handle_friend_yes=(ImageView) headView.findViewById(R.id.id_handle_friend_yes);
        MenuCreator creator = new MenuCreator();
        mAdapter = new TalkListAdapter(mActivity);
        mSwipeListView = (SwipeMenuListView) mContentView.findViewById(R.id.id_talk_list);
        // The header is added before setAdapter, which older ListView versions require; it takes
        // list position 0, so record positions start at 1.
        mSwipeListView.addHeaderView(headView);
        mSwipeListView.setMenuCreator(creator);
        mSwipeListView.setAdapter(mAdapter);
        mSwipeListView.setOnItemClickListener(this);
        mSwipeListView.setOnMenuItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onRefresh();
        }
    }
    void onRefresh(){
        // When logged out nothing is reloaded, and the list keeps whatever it last showed.
        if (mUserInfo.getLoginState()) {
            chatRecords = chatingRecordDao.queryAll(mUserInfo.getUserPid());
            // Local records appear first; the network request only affects the friend-request
            // marker.
            mAdapter.refreshNotify(chatRecords);
            RequestParams params = new RequestParams();
            params.add("userId", mUserInfo.getUserPid());
            // The reply arrives asynchronously in onPostExecute with this action.
            mHttpAsyncTask.getMethod(CONST.CHAT_FIND_HANDLE_FRIEND, this, false, params);
        }
    }
    @Override
    public void onPostExecute(int statusCode, String action, String result, Object extra) {
        // Failed requests and other actions leave the marker and handleFriendPojo unchanged.
        if (statusCode == HttpAsyncTask.CODE_SUCCESS && action.contains(CONST.CHAT_FIND_HANDLE_FRIEND)) {
            handleFriendPojo = mApplication.getObject(result, HandleFriendPojo.class);
            // A null reply or an empty or missing request list hides the marker.
            if (handleFriendPojo != null && handleFriendPojo.getData().getFriendSysMessageList() != null
                    && handleFriendPojo.getData().getFriendSysMessageList().size() > 0) {
                id_handle_friend_yes.setVisibility(View.VISIBLE);
            }else{
                id_handle_friend_yes.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatRecord pojo = mAdapter.getItem(position);
        // Position 0 is the header, for which getItem returned null, so only record rows open a
        // chat.
        if (position != 0) {
            // Marks the record read before opening the chat, so the next refresh hides its unread
            // tip.
            chatingRecordDao.updateIsRead("1", pojo.getPid());
            Intent intent = new Intent(context, ActivityChat.class);
            intent.putExtra("userPid", pojo.getFromUserPid());
            intent.putExtra("userName", pojo.getFromName());
            intent.putExtra("headImg", pojo.getFromHeadImg());
            startActivity(intent);
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the only item MenuCreator adds, the delete.
        if (index == 0) {
            // Adding one cancels getItem's header shift: for swipe position 0, getItem(1) calls
            // super.getItem(0), the first record.
            ChatRecord pojo = mAdapter.getItem(position + 1);
            boolean flag = chatingRecordDao.deleteById(pojo.getPid());
            // The row leaves the adapter only after the database delete reports success, so list
            // and table stay in step.
            if (flag) {
                mAdapter.removeDataAndNotify(position);
            }
        }
        // Returning false is passed back to SwipeMenuListView, which decides what happens to the
        // open menu.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click, including the title image, goes to the login screen while the user is
        // logged out.
        if (!mUserInfo.getLoginState()) {
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else {
            switch (id) {
            case R.id.title_right_image_right:
                ContactActivity.launch(mActivity);
                break;
            case R.id.id_talk_header_fc:
                Intent intent = new Intent(context, ActivityMore.class);
                // ActivityMore receives a code telling which header entry opened it: 1 for fc, 2
                // for movie, 3 for cg.
                intent.putExtra("code", 1);
                startActivity(intent);
                break;
            case R.id.id_talk_header_sc:
                Intent intent1 = new Intent(context, ActivityCityFriend.class);
                startActivity(intent1);
                break;
            case R.id.id_talk_header_movie:
                Intent intent2 = new Intent(context, ActivityMore.class);
                intent2.putExtra("code", 2);
                startActivity(intent2);
                break;
            case R.id.id_talk_header_cg:
                Intent intent3 = new Intent(context, ActivityMore.class);
                intent3.putExtra("code", 3);
                startActivity(intent3);
                break;
            case R.id.id_handle_friend:
                // Same test as in onPostExecute, run against the stored reply, so the screen opens
                // only while the marker would be visible.
                if (handleFriendPojo != null && handleFriendPojo.getData().getFriendSysMessageList() != null && handleFriendPojo.getData().getFriendSysMessageList().size() > 0) {
                    Intent intent4 = new Intent(context, ActivityHandleFriend.class);
                    // Passing the pojo as an extra requires HandleFriendPojo to be Serializable or
                    // Parcelable.
                    intent4.putExtra("handleFriendPojo", handleFriendPojo);
                    startActivity(intent4);
                } else {
                    ToastUtil.show(mActivity, "暂时没有新朋友请求加好友");
                }
                break;
            default:
                break;
            }
        }
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action even though the filter only admits this one, before reloading the
            // list.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                onRefresh();
                // Plays the application's shared media player each time a message broadcast
                // arrives.
                Application.getInstance().getMediaPlayer().start();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver registered for this view goes with it.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    /**
     * Registers on the context taken in onCreateView, so onCreateView must run first. Each call
     * creates and registers a new receiver; onDestroyView unregisters it.
     */
    public void registerMessageReceiver() {
        // The field is overwritten on each call, so onDestroyView can only unregister the receiver
        // from the latest call.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered in-process, so no other app can send it messages.
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, filter);
    }
}

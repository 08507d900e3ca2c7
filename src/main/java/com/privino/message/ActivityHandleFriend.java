/*
 * Lists incoming friend requests, loaded from the server when the screen opens, and lets the user
 * swipe a row to reject or accept it. Each row gets a two-button menu. A press sends the request
 * id from the matching entry of the array field with status 0 or 1, and only an HTTP 200 reply
 * removes that row from the adapter. Row views reuse a holder so recycled rows skip the child
 * lookups, and the back arrow closes the screen.
 */
package com.privino.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.HandleFriendPojo;
import com.privino.swipe.SwipeMenu;
import com.privino.swipe.SwipeMenuCreator;
import com.privino.swipe.SwipeMenuItem;
import com.privino.swipe.SwipeMenuListView;
import com.privino.task.HttpAsyncTask;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.widget.CircularImageView;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ActivityHandleFriend extends BaseActivity
        implements AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

    private SwipeMenuListView mSwipeListView;
    private TalkListAdapter mAdapter;
    /**
     * The swipe actions read request ids from this list by row position.
     */
    private List<HandleFriendPojo.FriendInfo> array = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_friend);

        // findViews creates mAdapter, which the load reply below writes into.
        findViews();
        getIntent().getSerializableExtra("");
        RequestParams params = new RequestParams();
        params.add("userId", mUserInfo.getUserPid());
        // An inline listener handles this reply instead of the activity; rows are filled only when
        // the status is 200 and the action names this endpoint.
        mHttpAsyncTask.getMethod(CONST.CHAT_FIND_HANDLE_FRIEND, new HttpAsyncTask.PostExecuteListener() {
            @Override
            public void onPostExecute(int statusCode, String action, String result, Object obj) {
                if(statusCode == HttpURLConnection.HTTP_OK && action.contains(CONST.CHAT_FIND_HANDLE_FRIEND)){
                    HandleFriendPojo object = mApplication.getObject(result, HandleFriendPojo.class);
                    // The field is replaced with the server list that the adapter then holds as its
                    // own, so removing a row removes its entry too and positions keep matching.
                    array = object.getData().getFriendSysMessageList();
                    mAdapter.refreshNotify(array);
                }
            }
        }, params);
    }

    void findViews() {
        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        ImageView leftImage = (ImageView) findViewById(R.id.title_right_image_left);
        middleText.setText("新朋友");
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setOnClickListener(this);

        //创建拒绝/同意按钮
        MenuCreator creator = new MenuCreator();
        mAdapter = new TalkListAdapter(this);
        mSwipeListView = (SwipeMenuListView) findViewById(R.id.id_talk_list);
        // Every row gets the same menu from MenuCreator, and the order in which its items are
        // added sets the index passed to onMenuItemClick.
        mSwipeListView.setMenuCreator(creator);
        mSwipeListView.setAdapter(mAdapter);
        mSwipeListView.setOnItemClickListener(this);
        mSwipeListView.setOnMenuItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_right_image_left:
                finish();
                break;
        }
    }

    /**
     * Item单击事件监听
     */

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    /**
     * 同意或拒绝事件监听
     */
    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Index 0 is the first item MenuCreator adds, the reject button; with two items, the else
        // branch is the accept button at index 1.
        if (index == 0) {//拒绝
            // The query is built by hand, e.g. user 12 rejecting request 7 gives
            // ?userId=12&friendRequestId=7&status=0. The accept branch differs only in status=1.
            String params = "?userId=" + mUserInfo.getUserPid() + "&friendRequestId=" +
                    array.get(position).getId() + "&status=" + 0 + "";
            // This getMethod overload takes no RequestParams, since the parameters are already in
            // the URL.
            mHttpAsyncTask.getMethod(CONST.CHAT_HANDLE_FRIEND_REQUEST + params, new HttpAsyncTask.PostExecuteListener() {
                @Override
                public void onPostExecute(int statusCode, String action, String result, Object obj) {
                    // Only a 200 reply removes the row; on any other result the row stays and can
                    // be swiped again.
                    if (statusCode == HttpURLConnection.HTTP_OK && action.contains(CONST.CHAT_HANDLE_FRIEND_REQUEST)) {
                        // Removes by the position captured when the button was pressed, which is
                        // also the index used for the id above.
                        mAdapter.removeDataAndNotify(position);
                    }
                }
            });
        } else {//同意
            String params = "?userId=" + mUserInfo.getUserPid() + "&friendRequestId=" +
                    array.get(position).getId() + "&status=" + 1 + "";
            mHttpAsyncTask.getMethod(CONST.CHAT_HANDLE_FRIEND_REQUEST + params, new HttpAsyncTask.PostExecuteListener() {
                @Override
                public void onPostExecute(int statusCode, String action, String result, Object obj) {
                    if (statusCode == HttpURLConnection.HTTP_OK && action.contains(CONST.CHAT_HANDLE_FRIEND_REQUEST)) {
                        mAdapter.removeDataAndNotify(position);
                    }
                }
            });
        }
        return false;
    }

    /**
     * 内部类：ListView数据适配器
     */
    private final class TalkListAdapter extends BaseBizAdapter<HandleFriendPojo.FriendInfo> {

        public TalkListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // mData is the list the adapter holds, so a position here matches the one later passed
            // to onMenuItemClick.
            final HandleFriendPojo.FriendInfo pojo = mData.get(position);

            ViewHolder holder;
            // A new row inflates item_talk and caches its five child views in the tag; a recycled
            // row takes the holder back from the tag.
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

            GlideUtil.display(pojo.getTargetHeadImg(), holder.mContactImage);
            holder.mContactName.setText(pojo.getTargetUserNickName());
            holder.mTalkTimestamp.setText(pojo.getSendDate());
            holder.mTalkContent.setText(pojo.getContent());
            // The badge view in item_talk is hidden for every request row on this screen.
            holder.mTalkUnreadTip.setVisibility(View.GONE);

            return convertView;
        }
    } // end TalkListAdapter

    /**
     * 内部类：判定ListView子项类
     */
    private final class ViewHolder {
        public CircularImageView mContactImage;
        public TextView mContactName;
        public TextView mTalkContent;
        public TextView mTalkTimestamp;
        public TextView mTalkUnreadTip;
    } // end class ViewHolder

    /**
     * 内部类：ListView拒绝/同意按钮
     */
    private final class MenuCreator implements SwipeMenuCreator {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem item1 = new SwipeMenuItem(ActivityHandleFriend.this);
            item1.setBackground(new ColorDrawable(Color.rgb(255, 100, 97)));
            // Both buttons are 90 dp wide, converted to pixels for the screen density, with a
            // white size 18 title on a fixed colored background.
            item1.setWidth(DimensionUtil.dp2Px(ActivityHandleFriend.this, 90));
            item1.setTitle("拒绝");
            item1.setTitleColor(Color.WHITE);
            item1.setTitleSize(18);
            menu.addMenuItem(item1);
            SwipeMenuItem item2 = new SwipeMenuItem(ActivityHandleFriend.this);
            item2.setBackground(new ColorDrawable(Color.rgb(4, 206, 238)));
            item2.setWidth(DimensionUtil.dp2Px(ActivityHandleFriend.this, 90));
            item2.setTitle("同意");
            item2.setTitleColor(Color.WHITE);
            item2.setTitleSize(18);
            menu.addMenuItem(item2);
        }
    }

}

/*
 * Searches for friends by a typed term and opens the profile of a chosen result. Each non-empty
 * edit replaces the list with a single prompt row. Tapping that row, or pressing search or Enter,
 * sends the trimmed text. A successful reply replaces the list with the contacts found, or with a
 * single no-result row. Both placeholder rows are plain Contact objects whose headImg holds a
 * drawable name as a marker, and onItemClick and the adapter test that marker to decide what the
 * row means and how to draw it.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.mine.PersonalDetails;
import com.privino.pojo.ContactPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;

public class SearchFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextWatcher, TextView.OnEditorActionListener {
    private EditText mEditText;
    private ImageView mDeleteText;
    private FriendSearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);

        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        middleText.setText(getString(R.string.text_title_search));

        mEditText = (EditText) findViewById(R.id.id_friend_edit);
        mDeleteText = (ImageView) findViewById(R.id.id_friend_delete);

        // The delete icon shares the activity's onClick with the back image.
        mDeleteText.setOnClickListener(this);

        mEditText.addTextChangedListener(this);
        mEditText.setOnEditorActionListener(this);

        mAdapter = new FriendSearchAdapter(this);
        ListView listView = (ListView) findViewById(R.id.id_friend_list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response, Object target) {
        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.CHAT_FINDFRI)) {
            // 搜索朋友
            ContactPojo pojo = mApplication.getObject(response, ContactPojo.class);
            ArrayList<ContactPojo.Data.Contact> array = pojo.getData().getUserInfoList();
            // A null or empty list takes the else branch, so a successful reply leaves either the
            // contacts or exactly one placeholder row; getData() is expected to be non-null.
            if (array != null && array.size() > 0) {
                mAdapter.clearData();
                mAdapter.addAllDataAndNotify(array);
            } else {
                mAdapter.clearData();
                ContactPojo.Data.Contact contact = new ContactPojo.Data.Contact();
                // The marker name is also the drawable the adapter shows for this row.
                contact.setHeadImg("ic_no_search_result");
                contact.setUserName(getString(R.string.text_no_search_result));
                mAdapter.addDataAndNotify(contact);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.id_friend_delete:
                // Clearing the text runs afterTextChanged with an empty value, which hides this
                // icon but leaves the list alone. Focus and toggleKeyboard then bring the keyboard
                // back for a new term.
                mEditText.setText("");
                mEditText.requestFocus();
                toggleKeyboard();
                break;
        }
    }

    private void requestFindFriend() {
        // 发起搜索请求
        String condition = mEditText.getText().toString().trim();
        // Spaces at the ends are dropped, so "  tom " searches for "tom" and input of only spaces
        // sends nothing.
        if (!TextUtils.isEmpty(condition)) {
            RequestParams params = new RequestParams();
            params.put("userId", mUserInfo.getUserPid());
            params.put("content", condition);
            mHttpAsyncTask.getMethod(CONST.CHAT_FINDFRI, this, false, params);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactPojo.Data.Contact pojo = mAdapter.getItem(position);
        String image = pojo.getHeadImg();
        // The headImg marker, not the position, decides the action: the prompt row searches, the
        // no-result row resets the field and the list, and any other row is a real contact.
        if ("ic_friend_search".equals(image)) {
            requestFindFriend();
        } else if ("ic_no_search_result".equals(image)) {
            mEditText.requestFocus();
            // The empty-text callback does not touch the adapter, so clearData is still needed to
            // remove the placeholder row.
            mEditText.setText("");
            mAdapter.clearData();
            toggleKeyboard();
        } else {
            // 打开会员界面
            Intent i = new Intent(this, PersonalDetails.class);
            // The profile screen gets the contact's user id and a true "flag" extra.
            i.putExtra("contactId", pojo.getUserId());
            i.putExtra("flag", true);
            startActivity(i);
        }
    }

    /**
     * Only afterTextChanged reacts to edits; TextWatcher requires this callback and onTextChanged
     * as well.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty edit throws away the current list, earlier results included, and shows
        // one prompt row: format_search_friend filled with the raw, untrimmed input.
        if (s.length() > 0) {
            mDeleteText.setVisibility(View.VISIBLE);
            ContactPojo.Data.Contact contact = new ContactPojo.Data.Contact();
            contact.setHeadImg("ic_friend_search");
            contact.setUserName(getString(R.string.format_search_friend, s.toString()));
            mAdapter.clearData();
            mAdapter.addDataAndNotify(contact);
        } else {
            mDeleteText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The event may be null for editor actions sent without a key press, so it is checked
        // before its key code is read. Returning true consumes the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            handled = true;
            requestFindFriend();
        }
        return handled;
    }

    /**
     * Draws both contacts and placeholder rows, reusing row views through the ViewHolder kept in
     * each row's tag.
     */
    private class FriendSearchAdapter extends BaseBizAdapter<ContactPojo.Data.Contact> {
        public FriendSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactPojo.Data.Contact pojo = getItem(position);
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_friend, null);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.id_item_friend_image);
                holder.mTextView = (TextView) convertView.findViewById(R.id.id_item_friend_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Placeholder rows look up their marker as a local drawable by name at runtime, and
            // getIdentifier returns 0 when no such drawable exists. Any other headImg is passed to
            // GlideUtil as an image address.
            String image = pojo.getHeadImg();
            if ("ic_friend_search".equals(image)) {
                int drawable = SearchFriendActivity.this.getResources()
                        .getIdentifier(image, "drawable", SearchFriendActivity.this.getPackageName());
                holder.mImageView.setImageResource(drawable);
            } else if ("ic_no_search_result".equals(image)) {
                int drawable = SearchFriendActivity.this.getResources()
                        .getIdentifier(image, "drawable", SearchFriendActivity.this.getPackageName());
                holder.mImageView.setImageResource(drawable);
            } else {
                GlideUtil.display(pojo.getHeadImg(), holder.mImageView);
            }
            // The name is parsed as HTML, so markup from the format strings or from a user name is
            // rendered, not shown as text.
            holder.mTextView.setText(Html.fromHtml(pojo.getUserName()));
            return convertView;
        }
    }


    /**
     * Caches a row's image and text views so getView looks them up only once per inflated row.
     */
    private class ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
    }
}

/*
 * Lets the user write a short greeting and send it as a friend request to the user whose id
 * arrives as the contactId extra. The request goes out from the title bar's confirm text or from
 * the keyboard's send action or Enter key. A successful add-friend reply closes the screen, and a
 * delete icon is shown only while the field has text.
 */
package com.privino.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.utils.DimensionUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

public class SayHiWithSnsActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {
	
	private ImageView  mDeleteText;
	private EditText   mEditText;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sayhi);

        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);

        ImageView      leftImage   = (ImageView)     findViewById(R.id.title_left_image);
        TextView       middleText  = (TextView)      findViewById(R.id.title_middle_text);
        TextView       title_right_text = (TextView) findViewById(R.id.title_right_text);
        
        title_right_text.setText("确定");
        title_right_text.setVisibility(View.VISIBLE);
        title_right_text.setOnClickListener(this);
        

        leftImage.setImageResource(R.drawable.ic_arrow_back);
        middleText.setText(R.string.text_title_friend);

        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        
        mEditText = (EditText) findViewById(R.id.id_sayhi_edit);
        mDeleteText    = (ImageView) findViewById(R.id.id_sayhi_delete);
        mDeleteText.setOnClickListener(this);
        // The watcher is attached before the prefill below, so afterTextChanged runs for that text
        // and the delete icon starts out visible.
        mEditText.addTextChangedListener(this);
        mEditText.setOnEditorActionListener(this);
        
        mEditText.setText("我是");
	}
	
	@Override
	public void onPostExecute(int statusCode, String action, String response,
			Object extra) {
		
		if(HttpAsyncTask.CODE_SUCCESS == statusCode){
			if(action.contains(CONST.CHAT_ADDFRIS)){
				finish();
			}
		}
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		
		// The null check covers IME actions that come with no key event. Returning true consumes
		// the action, so the field does not handle it any further.
		if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			result = true;

            requestAddFriend();
        }
		
		return result;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) {
		if(s.length() > 0){
            mDeleteText.setVisibility(View.VISIBLE);
        } else {
            mDeleteText.setVisibility(View.GONE);
        }
	}
	
	private void requestAddFriend(){
		RequestParams params = new RequestParams();
		
		params.put("userId", mUserInfo.getUserPid());
		params.put("targetUserId", getIntent().getStringExtra("contactId"));
		// The text is trimmed first, so a field holding only spaces is sent as an empty string.
		params.put("content", mEditText.getText().toString().trim());
		
		// The reply comes back to onPostExecute, which closes the screen only when the request
		// succeeds.
		mHttpAsyncTask.getMethod(CONST.CHAT_ADDFRIS, this, params);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		switch (id) {
		case R.id.title_left_image:
			finish();
			break;
			
		case R.id.id_sayhi_delete:
			// Setting empty text fires afterTextChanged, which hides this delete icon.
			mEditText.setText("");
			break;
			
		case R.id.title_right_text:
			requestAddFriend();
			break;

		default:
			break;
		}
	}
}

/*
 * Drives one recording dialog. showRecordingDialog inflates dialog_record and binds its two images
 * and its label. recording, wantToCancel and shortRecord swap the icon, the volume image's
 * visibility and the label text, updateVolume sets the volume image, and dismiss closes the
 * dialog. Every update method does nothing unless a dialog is currently showing, so calls made
 * after dismiss are ignored.
 */
package com.privino.widget.record;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sd2w.privino.R;

public class DialogManager {
	private Context mContext;
	private Dialog mDialog;
	private ImageView mLeftImage;
	private ImageView mRightImage;
	private TextView mLabelBelow;
	
	public DialogManager(Context mContext) {
		this.mContext = mContext;
	}
	
	//显示正在录音Dialog
	public void showRecordingDialog() {
		// Views are rebound on every show because the content view is inflated anew each time. A
		// dialog still showing, such as the too-short one, goes first.
		dismiss();
		mDialog = new Dialog(mContext, R.style.DialogRecord);
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_record, null);
		mDialog.setContentView(view);
		
		mLeftImage = (ImageView) view.findViewById(R.id.id_dialog_recorder);
		mRightImage = (ImageView) view.findViewById(R.id.id_dialog_volume);
		mLabelBelow = (TextView) view.findViewById(R.id.id_dialog_lable);
		
		mDialog.show();
	}
	
	//显示正在录音状态
	public void recording() {
		// Shows the volume image again, which wantToCancel and shortRecord hide.
		if (mDialog != null && mDialog.isShowing()) {
			mLeftImage.setVisibility(View.VISIBLE);
			mRightImage.setVisibility(View.VISIBLE);
			mLabelBelow.setVisibility(View.VISIBLE);
			
			mLeftImage.setImageResource(R.drawable.recorder);
			mLabelBelow.setText(mContext.getResources().getString(R.string.text_state_cancel));
		}
	}
	
	//显示取消操作
	public void wantToCancel() {
		if (mDialog != null && mDialog.isShowing()) {
			mLeftImage.setVisibility(View.VISIBLE);
			mRightImage.setVisibility(View.GONE);
			mLabelBelow.setVisibility(View.VISIBLE);
			
			mLeftImage.setImageResource(R.drawable.cancel);
			mLabelBelow.setText(mContext.getResources().getString(R.string.text_state_cancel));
		}
	}
	
	//显示录音时间太短
	public void shortRecord() {
		if (mDialog != null && mDialog.isShowing()) {
			mLeftImage.setVisibility(View.VISIBLE);
			mRightImage.setVisibility(View.GONE);
			mLabelBelow.setVisibility(View.VISIBLE);

			mLeftImage.setImageResource(R.drawable.voice_to_short);
			mLabelBelow.setText(mContext.getResources().getString(R.string.text_lable_short));
		}
	}
	
	//销毁Dialog
	public void dismiss() {
		// mDialog is cleared only when the dialog was showing; a dialog that was never shown keeps
		// its reference.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	public void updateVolume(int volumeLevel) {
		if (mDialog != null && mDialog.isShowing()) {
			Log.e("TAG", "Volume = " + volumeLevel);
			// Resolves the drawable by name at runtime, so level 3 looks up drawable v3; a name
			// with no matching resource gives id 0.
			int resId = mContext.getResources().getIdentifier("v" + volumeLevel, "drawable", mContext.getPackageName());
			mRightImage.setImageResource(resId);
		}
	}
	
}

/*
 * A hold-to-talk button. A long press prepares a voice file, and the prepared callback posts a
 * message whose handler shows the recording dialog and starts recording plus a ticker thread.
 * Releasing the finger either reports seconds and file path to the finish listener, or discards
 * the file when the take is under 0.6 s or the finger was dragged away to cancel. The ticker adds
 * 0.1 to mTimerClock every 100 ms and posts volume updates, and AudioManager's 60-second countdown
 * ends a long take through timeout.
 */
package com.privino.widget.record;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sd2w.privino.R;

import java.lang.ref.WeakReference;

public class RecordButton extends Button implements View.OnLongClickListener, AudioManager.OnRecorderPreparedListener, AudioManager.OnRecordTimeoutListener {
	private static final String STORAGE_DIRECTORY = "/com.sd2w.privino/voice/records/";//文件存储位置路径
	private static final float TIME_MIN_PERIOD = 0.6f;	//声音最短时间是0.6秒
	private static final int WHAT_RECORDER_PREPARED = 0x11;	//加载Dialog消息
	private static final int WHAT_VOLUME_CHANGED = 0x12;	//隔一段时间获取音量 消息
	private static final int WHAT_DIALOG_DISMISS = 0x13;	//Dialog消失信息
	private static final int STATE_NORMAL = 1;	//默认状态
	private static final int STATE_RECORD = 2;	//正在录音状态
	private static final int STATE_CANCEL = 3; 	//取消录音状态
	private static final int INT_SLEEP_INTERVAL = 100;
	
	private int mDefaultYDistance = 0;			//y轴方向上判定取消录音的超出距离
 	private int mCurrentState = STATE_NORMAL;	//当前的状态
	private float mTimerClock;					//计时器
	private boolean mIsRecording = false;		//是否是录音状态
	private boolean mIsRecorderReady = false;	//是否准备完毕
	
	private DialogManager mDialogManager;
	private AudioManager mAudioManager;
	private RecorderHandler mHandler;
	private OnRecordFinishedListener mOnRecordFinishedListener;
	private Context mContext;
	
	public interface OnRecordFinishedListener{
		public void onRecordFinished(float seconds, String filePath);
	}
	
	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
		mDialogManager = new DialogManager(context);
		
		getMediaRecorder();
		
		mHandler = new RecorderHandler(this);
		
		// 50 dp converted to pixels; at density 2 this gives 100 px of vertical slack before a
		// drag counts as cancel.
		mDefaultYDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
				
		setOnLongClickListener(this);
	}
	
	public RecordButton(Context context) {
		this(context, null);
	}
	
	public void setOnRecordFinishedListener(OnRecordFinishedListener listener) {
		this.mOnRecordFinishedListener = listener;
	}
	
	/**
	 *  获取录音实例
	 */
	private void getMediaRecorder() {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + STORAGE_DIRECTORY;
		mAudioManager = new AudioManager(mContext, dir);
		mAudioManager.setOnAudioPreparedListener(this);
		mAudioManager.setOnRecordTimeoutListener(this);
	}

	/**
	 * 调用顺序：长按--onLongClick， 松开--onTouchEvent
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		// Every path ends in super.onTouchEvent, which detects the long press that calls
		// onLongClick. ACTION_DOWN only changes the button's look; recording begins with the long
		// press.
		switch (action) {
		case MotionEvent.ACTION_DOWN:			//按下
			changeState(STATE_RECORD);
			break;
			
		case MotionEvent.ACTION_MOVE:			//移动
			if (mIsRecording) {
				if (wantToCancel(x, y)) {
					//如果想要取消，根据坐标看
					changeState(STATE_CANCEL);
				}else {
					changeState(STATE_RECORD);
				}
			}
			break;
			
		case MotionEvent.ACTION_UP:				//松开
			// Released before the long press fired: nothing was prepared, so only the look is
			// reset.
			if (!mIsRecorderReady) {
				//恢复原始状态
				resetState();
				return super.onTouchEvent(event);
			}
			
			// Too short means ready but not yet recording, or under 0.6 on the clock. The file is
			// deleted, and the short-time dialog stays for 1.5 s until WHAT_DIALOG_DISMISS closes
			// it.
			if (!mIsRecording || mTimerClock < TIME_MIN_PERIOD) {
				//录音时间太短，显示时间太短的Dialog
				mDialogManager.shortRecord();
				mAudioManager.cancel();
				mHandler.sendEmptyMessageDelayed(WHAT_DIALOG_DISMISS, 1500);
				
			}else if (mCurrentState == STATE_RECORD) {
				//正常录制结束并且记录录音信息
				stopRecord();
			}else if (mCurrentState == STATE_CANCEL) {
				//取消
				mAudioManager.cancel();
				mDialogManager.dismiss();
			}
			
			//恢复原始状态
			resetState();
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The recorder is stopped before the listener is told the path, so it is no longer writing to
	 * that file.
	 */
	private void stopRecord() {
		mDialogManager.dismiss();
		mAudioManager.stopRecord();
		if (mOnRecordFinishedListener != null) {
			mOnRecordFinishedListener.onRecordFinished(mTimerClock, mAudioManager.getCurrentFilePath());
		}
	}
	
	//初始化数据
	private void resetState() {
		mIsRecording = false;
		mIsRecorderReady = false;
		mTimerClock = 0;
		changeState(STATE_NORMAL);
	}

	/**
	 * Returns cancel when x leaves the button's width or y goes more than mDefaultYDistance above
	 * or below it. With a slack of 100 px, y -120 cancels but y -80 does not.
	 */
	private boolean wantToCancel(int x, int y) {
		if (x < 0 || x > getWidth()) {
			return true;
		}
		
		if (y < -mDefaultYDistance || y > (getHeight() + mDefaultYDistance)) {
			return true;
		}
		return false;
	}

	private void changeState(int state) {
		// Repeated moves in the same state skip this work, so the background and dialog change
		// only on a real state change.
		if (mCurrentState != state) {
			mCurrentState = state;
			switch (state) {
			case STATE_NORMAL:
				setBackgroundResource(R.drawable.shape_recorder_normal);
				setText(R.string.text_state_normal);
				break;
				
			case STATE_RECORD:
				setBackgroundResource(R.drawable.shape_recorder_record);
				setText(R.string.text_state_record);
				
				if (mIsRecording) {
					mDialogManager.recording();
				}
				break;
				
			case STATE_CANCEL:
				setBackgroundResource(R.drawable.shape_recorder_record);
				setText(R.string.text_state_cancel);
				
				if (mIsRecording) {
					mDialogManager.wantToCancel();
				}
				break;

			default:
				break;
			}
		}
	}

	//长按准备录音
	@Override
	public boolean onLongClick(View v) {
		// The flag is set before preparing, so a release after the long press takes the too-short
		// or finish path even if prepareRecorder failed.
		mIsRecorderReady = true;
		mAudioManager.prepareRecorder();
		return false;
	}

	@Override
	public void prepared() {
		//通过Handler显示对应Dialog
		mHandler.sendEmptyMessage(WHAT_RECORDER_PREPARED);
	}
	
	@Override
	public void timeout() {
		// Clears the flags before reporting, so the ticker stops and a later ACTION_UP finds no
		// ready recorder and only resets the look.
		mIsRecording = false;
		mIsRecorderReady = false;
		changeState(STATE_NORMAL);
		stopRecord();
	}
	
	//静态内部类，通过弱引用持有按钮
	private static class RecorderHandler extends Handler {
		private WeakReference<RecordButton> buttonRef;
		
		public RecorderHandler(RecordButton button) {
			buttonRef = new WeakReference<RecordButton>(button);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RecordButton button = buttonRef.get();
			
			switch (msg.what) {
			case WHAT_DIALOG_DISMISS:
				button.mDialogManager.dismiss();
				break;
				
			case WHAT_RECORDER_PREPARED:// 准备完毕
				// A dismiss still pending for the last too-short dialog must not close this one.
				removeMessages(WHAT_DIALOG_DISMISS);
				button.mDialogManager.showRecordingDialog();
				// Set before the recorder starts so the ticker loop started below keeps running.
				button.mIsRecording = true;
				
				MediaManager.release();
				button.mAudioManager.startRecord();
				
				new Thread(button.mRunnable).start();
				break;
				
			case WHAT_VOLUME_CHANGED:
				int volumeLevel = button.mAudioManager.getVolumeLevel();
				button.mDialogManager.updateVolume(volumeLevel);
				break;
				
			default:
				break;
			}
		}
	}
	
	/**
     * 获取音量大小的线程
     */
	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// mTimerClock counts ticks, not measured time: it grows by 0.1 before each 100 ms
			// sleep, and the reported seconds are this count.
			while (mIsRecording) {
				try {
					//每个0.1秒变化一次音量大小
					mTimerClock += 0.1f;
					Thread.sleep(INT_SLEEP_INTERVAL);
					mHandler.sendEmptyMessage(WHAT_VOLUME_CHANGED);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
}

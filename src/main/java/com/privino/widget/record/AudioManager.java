/*
 * Records microphone audio into a new AMR file under a given directory and exposes the current
 * loudness as a level from 0 to 7. prepareRecorder runs first: it creates the directory and an
 * empty, uniquely named file, then notifies the prepared listener. startRecord records into that
 * path, starts a 60-second countdown that calls the timeout listener, and starts a thread that
 * samples amplitude every 100 ms. stopRecord or cancel ends the take, and cancel also deletes the
 * file.
 */
package com.privino.widget.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.widget.Toast;

import com.privino.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 管理录音工具类
 */
public class AudioManager {

    private final static String AUDIO_RECORD_FORMAT = ".amr";
    private String mCurrentFilePath;
    private FileOutputStream mFileOutputStream;
    private volatile boolean mIsRecording = false;
    private boolean mIsRecorderPrepared = false;
    private double mVolume = 0.0;
    private MediaRecorder mRecorder;
    private Context mContext;
    private OnRecorderPreparedListener mPreparedListener;
    private OnRecordTimeoutListener mTimeoutListener;
    private String mStorageDir;
    private TimerTick mTimerTick;

    /**
     * 开启线程更新麦克风大小
     */
    public Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Loops until stopRecord clears mIsRecording; because the flag is volatile, the change
            // made there is seen by this thread.
            while (mIsRecording) {
                SystemClock.sleep(100);
                updateMicStatus();
            }
        }
    };

    /**
     * 更新麦克风
     */
    private synchronized void updateMicStatus() {
        // Synchronized with stopRecord, so the recorder is not released between this null check
        // and the amplitude read.
        if (mRecorder != null) {
            // 取得最大振幅并换算为分贝
            double ratio = mRecorder.getMaxAmplitude();
            // Amplitudes of 0 or 1 leave mVolume at its last value. For example, amplitude 1000
            // gives 20 * 3 = 60 dB.
            if (ratio > 1)
                mVolume = 20 * Math.log10(ratio);
        }
    }

    public AudioManager(Context context, String dir) {
        mContext = context;
        mStorageDir = dir;
    }

    public void setOnAudioPreparedListener(OnRecorderPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnRecordTimeoutListener(OnRecordTimeoutListener listener) {
        mTimeoutListener = listener;
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    private String generateFileName() {
        // 去掉横线的随机UUID作为文件名
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");

        return uuid + AUDIO_RECORD_FORMAT;
    }

    /**
     * 分贝度转换七个等级
     *
     * @return 等级
     */
    public int getVolumeLevel() {
        // Maps decibels to 0..7 in 9 dB steps offset by 2: 60 dB gives 60/9 - 2 = 4.67, truncated
        // to 4. Anything under 27 dB gives 0, and 32767 (about 90.3 dB) gives 8, which is clamped
        // to 7.
        int level = (int) (mVolume / 9.0 - 2);
        level = level < 0 ? 0 : level;
        level = level > 7 ? 7 : level;
        return level;
    }

    public void prepareRecorder() {
        try {
            File dir = new File(mStorageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String outputFileName = generateFileName();
            mCurrentFilePath = dir.getAbsolutePath() + File.separator
                    + outputFileName;

            // Opening the stream creates the empty file at once. A location that cannot be opened
            // raises FileNotFoundException, which shows a toast and skips the prepared callback.
            mFileOutputStream = new FileOutputStream(mCurrentFilePath);
            mIsRecorderPrepared = true;

            // The listener is called synchronously, before prepareRecorder returns.
            if (mPreparedListener != null) {
                mPreparedListener.prepared();
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(mContext, "未检测到存储卡", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Needs mCurrentFilePath from prepareRecorder. MediaRecorder requires the source, then the
     * format, then the encoder and output file to be set in this order before prepare.
     */
    public void startRecord() {
        // 创建
        mRecorder = new MediaRecorder();

        // 设置音频的来源：这里为麦克风
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置录制的音频输出格式：这里为amr
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // 设置音频的编码：这里为默认编码
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        // 设置输出文件
        mRecorder.setOutputFile(mCurrentFilePath);
        // 创建计时器
        mTimerTick = new TimerTick(60000, 1000);
        // 启动计时器
        mTimerTick.start();

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            // A failed prepare or start removes the file created by prepareRecorder, stops the
            // timer and lets the recorder go: nothing is recording.
            File file = new File(mCurrentFilePath);
            file.delete();
            mTimerTick.cancel();
            mRecorder.release();
            mRecorder = null;
            return;
        }

        // Set only after a successful start, so the sampling thread runs only for a live recorder.
        mIsRecording = true;

        new Thread(mRunnable).start();
    }

    /**
     * 停止录音
     */
    public synchronized void stopRecord() {
        // Each step checks for null, so a second call, or one made before startRecord, only
        // cancels the timer.
        if (mTimerTick != null) {
            mTimerTick.cancel();
        }

        if (mRecorder != null) {
            mIsRecording = false;
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped before any audio was captured: there is nothing to keep.
                e.printStackTrace();
            }
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消录音并删除录音文件
     */
    public void cancel() {
        // Stops first so the recorder has let go of the file before it is deleted;
        // mCurrentFilePath must already be set by prepareRecorder.
        stopRecord();

        File file = new File(mCurrentFilePath);
        if (file != null) {
            file.delete();
        }
    }

    public interface OnRecorderPreparedListener {
        void prepared();
    }

    public interface OnRecordTimeoutListener {
        void timeout();
    }

    public class TimerTick extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TimerTick(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Logs whole seconds left; for example, 59000 ms prints 59.
            LogUtil.e("距离录音结束还有：" + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            // Runs once, 60000 ms after startRecord, unless stopRecord or a failed start cancelled
            // the countdown first.
            if (mTimeoutListener != null) {
                mTimeoutListener.timeout();
            }
        }
    }

}

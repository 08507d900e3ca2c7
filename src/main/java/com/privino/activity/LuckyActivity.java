/*
 * Runs a prize wheel. On opening it loads the prize names, and the start button asks the server
 * for a draw while the wheel spins. onPostExecute handles both replies: the prize list fills
 * mPrizeNames in the order received, and the draw result is mapped to its index in that list and
 * handed to LuckyAwardView. run then stops the wheel no sooner than three seconds after the press.
 */
package com.privino.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.LuckyDrawPojo;
import com.privino.pojo.PrizeRank;
import com.privino.utils.LogUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.LuckyAwardView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LuckyActivity extends BaseActivity implements Runnable, View.OnClickListener {

    private LuckyAwardView mLuckyView;

    /**
     * Time of the start press, used to work out how much of the three seconds is left.
     */
    private long mStartTimeStamp;

    private ImageView mLuckyStart;

    /**
     * Sector order as received. indexOf on a drawn prize name gives the sector: the first match if
     * a name repeats, and -1 if it is absent or the list has not arrived yet.
     */
    private List<String> mPrizeNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky);

        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());

        // Asks for the prize list on open; the wheel's sectors are these prizes in order.
        mHttpAsyncTask.getMethod(CONST.PLAY_DRAWS, this, false, params);

        mLuckyView = (LuckyAwardView) findViewById(R.id.id_lucky_view);
        mLuckyStart = (ImageView) findViewById(R.id.id_lucky_start);
        mLuckyStart.setOnClickListener(this);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String result, Object extra) {
        if (statusCode == HttpAsyncTask.CODE_SUCCESS) {
            if (action.contains(CONST.PLAY_LUCKY)) {
                LuckyDrawPojo luckyDraw = mApplication.getObject(result, LuckyDrawPojo.class);
                String prizeName = luckyDraw.getData().getPrizeInfo().getPrizeName();

                mLuckyView.setLuckyPrize(mPrizeNames.indexOf(prizeName));
                // let the wheel spin for at least three seconds in total before stopping it
                long offset = System.currentTimeMillis() - mStartTimeStamp;
                // Example: a reply 1200 ms after the press posts run with an 1800 ms delay. A
                // reply after 3500 ms gives -500, which Handler treats as no delay.
                new Handler().postDelayed(this, 3000 - offset);
                ToastUtil.show(this, prizeName);
            } else if (action.contains(CONST.PLAY_DRAWS)) {
                PrizeRank bean = mApplication.getObject(result, PrizeRank.class);
                List<PrizeRank.Data.PrizeInfoList> prizeInfoList = bean.getData().getPrizeInfoList();

                for (PrizeRank.Data.PrizeInfoList prizeInfo : prizeInfoList) {
                    LogUtil.d(prizeInfo.getPrizeName());
                    mPrizeNames.add(prizeInfo.getPrizeName());
                }
            }
        }
    }

    /**
     * Posted from the draw reply; it stops the wheel unless isShouldEnd already reports it ending.
     */
    @Override
    public void run() {
        if (!mLuckyView.isShouldEnd()) {
            mLuckyView.luckyEnd();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_lucky_start:
                // Ignored while the wheel is spinning, so one press sends one draw request; the
                // spin and the timestamp start with that request.
                if (!mLuckyView.isStart()) {
                    RequestParams params = new RequestParams();
                    params.put("userId", mUserInfo.getUserPid());
                    mHttpAsyncTask.getMethod(CONST.PLAY_LUCKY, this, false, params);

                    mLuckyView.luckyStart(0);
                    mStartTimeStamp = System.currentTimeMillis();
                }
                break;
        }
    }

    public static void launch(Context context) {
        Intent i = new Intent(context, LuckyActivity.class);
        context.startActivity(i);
    }
}

package com.privino.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.privino.app.BaseActivity;
import com.privino.pojo.CamryPojo;
import com.sd2w.privino.R;

import java.util.List;

/**
 * Fires seven GET requests at once when created, but only the U1 response is ever parsed; the
 * other six arrive and are dropped.
 */
@Deprecated
public class _CamryActivity extends BaseActivity {

    private static final String U1 = "http://" + host("192.168.1.222:8081") + "/biz-ws-deploy/service/hall/hall/findSpecialPerformanceAll?page=1&pageSize=6";
    private static final String U2 = "http://" + host("192.168.1.222:8081") + "/biz-ws-deploy/service/found/found/findAllByBelong?belong=5&page=1&pageSize=6";
    private static final String U3 = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/home/home/findMSRecruitment?page=1&pageSize=3";
    private static final String U4 = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/mem/userInfo/findUntreatedMessage?userId=f5a2c82950c70a9c0150cc2d27e3006c";
    private static final String U5 = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/home/home/findHomeCountInfo?userPid=f5a2c82950c70a9c0150cc2d27e3006c";
    private static final String U6 = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/home/home/findRecommendCompany";
    private static final String U7 = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/home/home/findRecommendRecruitment";

    /** The host of the privino.server setting, or the coded one when it is not set. */
    private static String host(String coded) {
        return System.getProperty("privino.server", coded);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camry);
        // All seven share this activity as callback, so replies are told apart only by their URL.
        // Each string passed here must stay identical to the constant it is compared with.
        mHttpAsyncTask.getMethod(U1, this);
        mHttpAsyncTask.getMethod(U2, this);
        mHttpAsyncTask.getMethod(U3, this);
        mHttpAsyncTask.getMethod(U4, this);
        mHttpAsyncTask.getMethod(U5, this);
        mHttpAsyncTask.getMethod(U6, this);
        mHttpAsyncTask.getMethod(U7, this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPostExecute(int statusCode, String postUrl, String result, Object extra) {
        if (200 == statusCode) {
            // Exact match, so only the U1 reply with status 200 reaches the parsing below.
            if (U1.equals(postUrl)) {
                CamryPojo object = mApplication.getObject(result, CamryPojo.class);
                // The reply must carry a data object with a list; if either is absent this line
                // throws.
                List<CamryPojo.SpecialPerformance> spList = object.getData().getSpList();

                for (CamryPojo.SpecialPerformance performance: spList)
                    Log.e(TAG, performance.getSpId());

            }
        }
    }

    private static final String TAG = "MainActivity";
}

/*
 * Requests seven endpoints through the shared mHttpAsyncTask when the screen is created, and
 * passes this activity as the callback each time. All replies return to onPostExecute, which tells
 * them apart only by postUrl. Only a successful special-performances reply is parsed, and the spId
 * of each entry is logged. The URL constants are built once, when the class initializes, from
 * host() and fixed paths.
 */
package com.privino.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.privino.app.BaseActivity;
import com.privino.pojo.CamryPojo;
import com.privino.task.HttpAsyncTask;
import com.sd2w.privino.R;

import java.util.List;

/**
 * Fires seven GET requests at once when created, but only the URL_SPECIAL_PERFORMANCES response
 * is ever parsed; the other six arrive and are dropped.
 */
@Deprecated
public class _CamryActivity extends BaseActivity {

    /**
     * These are static final values, so host() runs once when the class initializes. Changing
     * privino.server after that does not change any URL. The check in onPostExecute compares
     * postUrl against this exact string.
     */
    private static final String URL_SPECIAL_PERFORMANCES = "http://" + host("192.168.1.222:8081") + "/biz-ws-deploy/service/hall/hall/findSpecialPerformanceAll?page=1&pageSize=6";
    private static final String URL_FOUND_BY_BELONG = "http://" + host("192.168.1.222:8081") + "/biz-ws-deploy/service/found/found/findAllByBelong?belong=5&page=1&pageSize=6";
    private static final String URL_RECRUITMENT = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/home/home/findMSRecruitment?page=1&pageSize=3";
    private static final String URL_UNTREATED_MESSAGES = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/mem/userInfo/findUntreatedMessage?userId=f5a2c82950c70a9c0150cc2d27e3006c";
    private static final String URL_HOME_COUNTS = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/home/home/findHomeCountInfo?userPid=f5a2c82950c70a9c0150cc2d27e3006c";
    private static final String URL_RECOMMEND_COMPANIES = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/home/home/findRecommendCompany";
    private static final String URL_RECOMMEND_RECRUITMENT = "http://" + host("203.0.113.10:8072") + "/biz-ws-deploy/service/home/home/findRecommendRecruitment";

    /** The host of the privino.server setting, or the coded one when it is not set. */
    private static String host(String coded) {
        // Only the host:port part comes from the property; the scheme, path and query stay as
        // written in each constant.
        return System.getProperty("privino.server", coded);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camry);
        // Each call passes this as the listener, so all seven replies arrive at the same
        // onPostExecute.
        mHttpAsyncTask.getMethod(URL_SPECIAL_PERFORMANCES, this);
        mHttpAsyncTask.getMethod(URL_FOUND_BY_BELONG, this);
        mHttpAsyncTask.getMethod(URL_RECRUITMENT, this);
        mHttpAsyncTask.getMethod(URL_UNTREATED_MESSAGES, this);
        mHttpAsyncTask.getMethod(URL_HOME_COUNTS, this);
        mHttpAsyncTask.getMethod(URL_RECOMMEND_COMPANIES, this);
        mHttpAsyncTask.getMethod(URL_RECOMMEND_RECRUITMENT, this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPostExecute(int statusCode, String postUrl, String result, Object extra) {
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            // Exact match, so only the URL_SPECIAL_PERFORMANCES reply with status 200 reaches the
            // parsing below.
            if (URL_SPECIAL_PERFORMANCES.equals(postUrl)) {
                // Reads the special-performance list through getData() and then getSpList(). A
                // null at either step ends the callback with a NullPointerException before
                // anything is logged.
                CamryPojo object = mApplication.getObject(result, CamryPojo.class);
                List<CamryPojo.SpecialPerformance> spList = object.getData().getSpList();

                for (CamryPojo.SpecialPerformance performance: spList)
                    Log.e(TAG, performance.getSpId());

            }
        }
    }

    /**
     * TAG is static, so the use above is valid even though the field is declared afterwards.
     */
    private static final String TAG = "MainActivity";
}

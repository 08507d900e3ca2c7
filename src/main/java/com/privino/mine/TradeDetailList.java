/*
 * onCreate sets up the title bar and sends a GET to WALLET_DEAL_LIST with the user's id.
 * onPostExecute turns the reply into one group map per day and a list of row maps per group. It
 * hands both to a SimpleExpandableListAdapter, expands every group and shows the empty layout when
 * there are no days.
 */
package com.privino.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.pojo.TradeDetailPojo;
import com.privino.utils.DimensionUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包交易明细: the wallet's transactions, grouped by day.
 */
public class TradeDetailList extends BaseActivity {

    /**
     * Indexed by the numeric type string: "1" 充值, "2" 打赏, "3" 被打赏, "4" 支付; index 0 is blank. Types
     * must lie in 0 to 4.
     */
    private static final String[] TYPES = {"", "充值", "打赏", "被打赏", "支付"};

    private ExpandableListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_detail);
        DimensionUtil.setStatusBarHeight(this, findViewById(R.id.title_top_view));
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setOnClickListener(this);
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_middle_text)).setText("交易明细");
        mListView = (ExpandableListView) findViewById(R.id.list);
        // Removes the expand arrow; groups are expanded below anyway.
        mListView.setGroupIndicator(null);

        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        mHttpAsyncTask.getMethod(CONST.WALLET_DEAL_LIST, this, params);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String result, Object payload) {
        // Failed requests and replies to other actions are ignored and leave the list as it was.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.WALLET_DEAL_LIST)) {
            TradeDetailPojo pojo = mApplication.getObject(result, TradeDetailPojo.class);
            List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
            List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
            // groups and children grow together, so children.get(i) holds the rows of
            // groups.get(i), which is the pairing the adapter reads.
            for (TradeDetailPojo.TransactionDetailsList day : pojo.getData().getTransactionDetailsList()) {
                Map<String, String> group = new HashMap<String, String>();
                group.put("groupTime", day.getGroupTime());
                groups.add(group);
                List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
                for (TradeDetailPojo.GroupValue value : day.getGroupValue()) {
                    Map<String, String> row = new HashMap<String, String>();
                    row.put("title", value.getTitle());
                    row.put("createTime", value.getCreateTime());
                    row.put("type", TYPES[Integer.parseInt(value.getType())]);
                    // Only "0" reads as 成功; any other value, null included, shows 失败.
                    row.put("status", "0".equals(value.getStatus()) ? "成功" : "失败");
                    rows.add(row);
                }
                children.add(rows);
            }
            // Each key array lines up by position with its view id array, for example "createTime"
            // goes to trade_time.
            mListView.setAdapter(new SimpleExpandableListAdapter(this,
                    groups, R.layout.item_trade_group, new String[]{"groupTime"}, new int[]{R.id.trade_group_time},
                    children, R.layout.item_trade_detail, new String[]{"title", "createTime", "type", "status"},
                    new int[]{R.id.trade_title, R.id.trade_time, R.id.trade_type, R.id.trade_status}));
            for (int i = 0; i < groups.size(); i++)
                mListView.expandGroup(i);
            // The empty-state layout shows only when the reply held no days.
            findViewById(R.id.notData_layout).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image)
            finish();
    }
}

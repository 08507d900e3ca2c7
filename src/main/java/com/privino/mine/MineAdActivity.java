/*
 * Shows the ads of the user in mUserInfo as a swipeable list, and drives four server actions on
 * them: listing, uploading a new image, shelving or unshelving, and deleting. Every request goes
 * through mHttpAsyncTask with this activity as the callback. onPostExecute dispatches on the
 * action string, and the upload, shelf and delete branches each end by calling requestGoodsList,
 * so the list is always rebuilt from the server. An upload starts at the title-bar button and
 * passes through the album dialog, Crop.pickImage, onActivityResult and a 2:1 crop, then posts the
 * cropped file as multipart.
 */
package com.privino.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.adapter.BaseBizAdapter;
import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.cropview.Crop;
import com.privino.dialog.SweetAlertDialog;
import com.privino.pojo.AdPojo;
import com.privino.swipe.SwipeMenu;
import com.privino.swipe.SwipeMenuCreator;
import com.privino.swipe.SwipeMenuItem;
import com.privino.swipe.SwipeMenuListView;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MineAdActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Screen width, read once in onCreate before any row exists; getView sizes every ad image to
     * this width and half of it in height, e.g. 1080 px gives a 1080×540 image, the same 2:1 shape
     * beginCrop asks for.
     */
    private int windowWidth;
    private int windowHeight;
    private SwipeMenuListView listview;
    /**
     * Assigned only when a list response arrives and replaced on each one; onMenuItemClick
     * resolves the swiped row through it.
     */
    private ADListAdapter mAdapter;

    /**
     * Message for the next shelf response: an up or down click sets it just before sending
     * AD_SHELVES, and the AD_SHELVES branch of onPostExecute shows it.
     */
    private String toastStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        windowWidth = DimensionUtil.getScreenWidth(this);
        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);

        // Views are set up before the first request so listview and its swipe menu exist when the
        // list response comes back.
        initializeViews();
        requestGoodsList();

    }

    private void initializeViews() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        TextView title = (TextView) findViewById(R.id.title_middle_text);
        title.setText("我的广告");
        left.setOnClickListener(MineAdActivity.this);
        left.setImageResource(R.drawable.ic_arrow_back);
        left.setVisibility(View.VISIBLE);

        ImageView title_right_image_right = (ImageView) findViewById(R.id.title_right_image_right);
        title_right_image_right.setVisibility(View.VISIBLE);
        title_right_image_right.setOnClickListener(MineAdActivity.this);
        title_right_image_right.setImageResource(R.drawable.shangchuan);

        listview = (SwipeMenuListView) findViewById(R.id.list);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(MineAdActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x64,
                        0x61)));
                openItem.setWidth(DimensionUtil.dp2Px(MineAdActivity.this, 75));
                openItem.setTitle("删除");
                openItem.setTitleColor(Color.WHITE);
                openItem.setTitleSize(18);
                menu.addMenuItem(openItem);
            }
        };

        // set creator
        listview.setMenuCreator(creator);

        // step 2. set listener
        listview.setOnMenuItemClickListener(this);
    }

    /**
     * Fetches the ad list for the current user; the response is handled by the LIST_AD branch of
     * onPostExecute.
     */
    private void requestGoodsList() {
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        mHttpAsyncTask.getMethod(CONST.LIST_AD, this, params);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String response,
                              Object data) {
        // Non-success responses change nothing and show nothing.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            // Branches match the action by substring and are tried in this order.
            if (action.contains(CONST.LIST_AD)) {
                AdPojo adPojo = mApplication.getObject(response, AdPojo.class);
                final List<AdPojo.AdvertList> listData = adPojo.getData()
                        .getAdvertList();
                // A fresh adapter per list response makes the new rows replace the old ones
                // instead of being appended to them.
                mAdapter = new ADListAdapter(this);
                listview.setAdapter(mAdapter);
                mAdapter.addAllDataAndNotify(listData);
                // An empty list hides the list and shows notData_layout; a non-empty one does the
                // reverse, so deleting the last ad flips the screen to the empty view.
                if (listData.size() == 0) {
                    findViewById(R.id.notData_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.list).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.notData_layout).setVisibility(View.GONE);
                    findViewById(R.id.list).setVisibility(View.VISIBLE);
                }
            } else if (action.contains(CONST.PUBLISH_AD)) {
                // After an upload the list is fetched again so the new ad appears with whatever
                // audit state the server gives it.
                requestGoodsList();
            } else if (action.contains(CONST.AD_SHELVES)) {
                // Shows the text set by the up or down click that sent this request, then
                // refreshes so the row's buttons reflect the new status.
                ToastUtil.show(this, toastStr);
                requestGoodsList();
            } else if (action.contains(CONST.AD_DEL)) {
                requestGoodsList();
            }
        }
    }

    private static class ViewHolder {
        public ImageView mImageView;
        public TextView del;
        public TextView auditState;
        public TextView up;
        public TextView down;
        public LinearLayout shelves;
    }

    private class ADListAdapter extends BaseBizAdapter<AdPojo.AdvertList> {
        public ADListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // mData is the list filled by addAllDataAndNotify in onPostExecute.
            final AdPojo.AdvertList pojo = mData.get(position);
            ViewHolder holder = null;
            // Inflates only when there is no recycled row; the holder is stored as the tag so a
            // recycled row skips the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_ad, null);
                holder.shelves = (LinearLayout) convertView.findViewById(R.id.shelves);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.ad_iv);
                holder.auditState = (TextView) convertView.findViewById(R.id.auditState);
                holder.up = (TextView) convertView.findViewById(R.id.up);
                holder.down = (TextView) convertView.findViewById(R.id.down);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mImageView.setLayoutParams(new LinearLayout.LayoutParams(windowWidth, windowWidth / 2));
            GlideUtil.display(pojo.getAdvertImg(), holder.mImageView);
            final String auditState = pojo.getAuditState();
            final String status = pojo.getStatus();
            // auditState "1" and "3" hide the shelf buttons and show a text instead; "3" tells the
            // user to swipe-delete and upload again. Only "2" shows the shelf buttons, styled by
            // status.
            if (auditState.equals("1")) {
                holder.shelves.setVisibility(View.GONE);
                holder.auditState.setVisibility(View.VISIBLE);
                holder.auditState.setText("审核中");
            } else if (auditState.equals("3")) {
                holder.shelves.setVisibility(View.GONE);
                holder.auditState.setVisibility(View.VISIBLE);
                holder.auditState.setText("审核失败,请侧滑删除后重新上传");
            } else if (auditState.equals("2")) {
                holder.shelves.setVisibility(View.VISIBLE);
                holder.auditState.setVisibility(View.GONE);
                // Status "0" makes up red and active and down gray; tapping up sends shelves=1.
                // Status "1" is the mirror case and sends shelves=0, so the parameter carries the
                // target status.
                if (status.equals("0")) {
                    holder.up.setTextColor(getResources().getColor(R.color.text_color_red));
                    holder.down.setTextColor(getResources().getColor(R.color.gray_main_text));
                    holder.up.setBackgroundResource(R.drawable.shape_rc_red_line);
                    holder.down.setBackgroundResource(R.drawable.shape_rc_gray_line);
                    holder.down.setClickable(false);
                    holder.up.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set before the request so the AD_SHELVES response shows the matching
                            // message.
                            toastStr = "上架操作完成";
                            RequestParams params = new RequestParams();
                            params.put("userId", mUserInfo.getUserPid());
                            params.put("advertId", pojo.getAdvertId());
                            params.put("shelves", 1);
                            mHttpAsyncTask.getMethod(CONST.AD_SHELVES, MineAdActivity.this, params);
                        }
                    });
                } else if (status.equals("1")) {
                    holder.up.setTextColor(getResources().getColor(R.color.gray_main_text));
                    holder.down.setTextColor(getResources().getColor(R.color.text_color_red));
                    holder.up.setBackgroundResource(R.drawable.shape_rc_gray_line);
                    holder.down.setBackgroundResource(R.drawable.shape_rc_red_line);
                    holder.up.setClickable(false);
                    holder.down.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toastStr = "下架操作完成";
                            RequestParams params = new RequestParams();
                            params.put("userId", mUserInfo.getUserPid());
                            params.put("advertId", pojo.getAdvertId());
                            params.put("shelves", 0);
                            mHttpAsyncTask.getMethod(CONST.AD_SHELVES, MineAdActivity.this, params);
                        }
                    });
                }
            }
            return convertView;
        }
    }

    //弹出消息
    private void dialog() {
        // Asks whether to open the album. Confirm starts Crop.pickImage, whose result returns
        // through onActivityResult; cancel only dismisses.
        SweetAlertDialog dialog = new SweetAlertDialog(MineAdActivity.this, 3);
        dialog.setTitleText("打开相册选择广告图");
        dialog.setConfirmText("相册");
        dialog.setCancelText("取消");
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View view) {
                Crop.pickImage(MineAdActivity.this);
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Both ids are registered with this listener in initializeViews: the back arrow closes the
        // screen, and the upload icon opens the album dialog.
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image_right:
                dialog();
                break;
            default:
                break;
        }
    }

    //裁剪广告图

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // The first two branches need RESULT_OK: the first crops from Crop.CROP_IMG, the second
        // uses the returned URI. The third hands the crop result to handleCrop.
        if (requestCode == 7564 && resultCode == RESULT_OK) {
            // Crop.CROP_IMG is a File, so it is wrapped with Uri.fromFile before being handed to
            // beginCrop.
            beginCrop(Uri.fromFile(Crop.CROP_IMG));
        } else if (requestCode == 9162 && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == 6709) {
            // This branch takes any result code, because handleCrop tells success, error and other
            // codes apart itself.
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // The destination always has the same name in the cache dir, so each crop overwrites the
        // previous one.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        // A 2:1 aspect ratio matches the width-to-height ratio of the row images.
        Crop.of(source, destination).withAspect(2, 1).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        // RESULT_OK uploads the cropped file; 404 shows Crop's error message; any other code, such
        // as a cancelled crop, does nothing.
        if (resultCode == RESULT_OK) {
            try {
                RequestParams params = new RequestParams();
                params.put("userId", mUserInfo.getUserPid());
                // Putting a File can throw FileNotFoundException; then nothing is posted and only
                // a stack trace is printed.
                params.put("img", new File(Crop.getOutput(result).getPath()));
                // Forces a multipart body so the image travels as a form part under "img".
                params.setForceMultipartEntityContentType(true);
                mHttpAsyncTask.postMethod(CONST.PUBLISH_AD, this, params);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (resultCode == 404) {
            Toast.makeText(MineAdActivity.this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //删除广告
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Ads in review (auditState "1") cannot be deleted and get a toast. Any other row sends
        // AD_DEL, whose response refetches the list.
        if (mAdapter.getData().get(position).getAuditState().equals("1")) {
            ToastUtil.show(this, "审核中的广告不可删除");
        } else {
            RequestParams params = new RequestParams();
            params.put("userId", mUserInfo.getUserPid());
            params.put("advertId", mAdapter.getData().get(position).getAdvertId());
            mHttpAsyncTask.getMethod(CONST.AD_DEL, this, params);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown and clears Crop's cache directory.
        Crop.clearCacheDir();
    }
}

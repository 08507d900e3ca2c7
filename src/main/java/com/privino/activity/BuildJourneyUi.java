/*
 * Runs the screen for creating a new interest/journey listing: it collects text fields, two picked
 * date-times and one cropped image, then posts them as one form. onCreate routes all clicks to
 * onClick, which opens the date picker, the image-source dialog or the publish step. An image goes
 * from the camera or gallery through onActivityResult to beginCrop, and a successful crop result
 * sets mTempPhotoUri in handleCrop. publishJourney sends nothing until isEmpty passes, and
 * onPostExecute closes the screen once the server reports success. mTimeToSet is shared between
 * onClick and the picker listener.
 */
package com.privino.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.cropview.Crop;
import com.privino.dialog.SweetAlertDialog;
import com.privino.slidedatetimepicker.SlideDateTimeListener;
import com.privino.slidedatetimepicker.SlideDateTimePicker;
import com.privino.utils.DimensionUtil;
import com.privino.utils.ToastUtil;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BuildJourneyUi extends BaseActivity implements SweetAlertDialog.OnSweetClickListener {

    public static final int FLAG_GALLERY = 0x01;
    public static final int FLAG_CAMERAS = 0x02;
    public static final int FLAG_CROPPER = 0x03;
    /**
     * Set in onCreate and read only by beginCrop to work out the crop aspect ratio.
     */
    private float mWidth; //图片的期望宽度
    private float mHeight; //图片的期望高度
    private ImageView mImageView, mImageAddImg;
    /**
     * Despite the name, this holds a file-system path, taken from the crop output's getPath(). It
     * stays null until a crop succeeds, and isEmpty blocks publishing while it is empty.
     */
    private String mTempPhotoUri;//图片的地址
    private EditText mJourneyName, mJourneyIntr, mJourneyPhone, mJourneyHolder;
    private EditText mJourneyPrice, mJourneyCount, mJourneyDest;
    private TextView chooseTime, chooseDeadTime;
    /**
     * The text this formatter writes into the two time fields is sent to the server unchanged as
     * the start and end dates.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Any value other than 1 sends the picked date to the deadline field.
     */
    private int mTimeToSet; // 1:开始时间 2:截止时间


    /**
     * Parses both strings with the same pattern as the time fields and returns the whole number of
     * days between them as a string. For example, 36 hours apart gives 129,600,000 ms, and
     * dividing by 86,400,000 truncates that to "1". Integer division truncates toward zero, so -36
     * hours gives "-1". If either string fails to parse, the method returns null.
     */
    public static String getTimeDiff(String pEndTime, String pBeginTime) {
        long diff = 0;
        String diffResult = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date beginDate = format.parse(pBeginTime);
            Date endDate = format.parse(pEndTime);

            diff = endDate.getTime() - beginDate.getTime();

            long day = diff / (24 * 60 * 60 * 1000);
            long hour = (diff / (60 * 60 * 1000) - day * 24);
            long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
            diffResult = "" + day ;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return diffResult;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey);

        View statusbar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusbar);
        ImageView imageViewLeft = (ImageView) findViewById(R.id.title_left_image);
        TextView textViewCenter = (TextView) findViewById(R.id.title_middle_text);
        imageViewLeft.setImageResource(R.drawable.ic_arrow_back);
        imageViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setOnClickListener(this);
        textViewCenter.setText(R.string.text_new_journey);

        // Target image width is the screen width less 20dp, and the height is a fixed 188dp. For
        // example, on a 1080px-wide screen at density 3 this gives 1020 by 564 px.
        float dp20 = DimensionUtil.dp2Px(BuildJourneyUi.this, 20f);
        mWidth = DimensionUtil.getScreenWidth(BuildJourneyUi.this) - dp20;
        mHeight = DimensionUtil.dp2Px(BuildJourneyUi.this, 188f);


        mJourneyName = (EditText) findViewById(R.id.id_journey_title_edit);
        mJourneyIntr = (EditText) findViewById(R.id.id_journey_intro_edit);
        mJourneyPhone = (EditText) findViewById(R.id.id_journey_phone_edit);
        mJourneyHolder = (EditText) findViewById(R.id.id_journey_ren_edit);

        mJourneyPrice = (EditText) findViewById(R.id.id_journey_price_edit);
        mJourneyCount = (EditText) findViewById(R.id.id_journey_count_edit);
        mJourneyDest = (EditText) findViewById(R.id.id_journey_dest_edit);


        mImageView = (ImageView) findViewById(R.id.id_journey_image);
        mImageAddImg = (ImageView) findViewById(R.id.id_journey_add);

        TextView publishTxt = (TextView) findViewById(R.id.id_journey_publish);

        chooseTime = (TextView) findViewById(R.id.id_journey_time_text);
        chooseDeadTime = (TextView) findViewById(R.id.id_journey_deadline_time_text);
        chooseTime.setOnClickListener(this);
        chooseDeadTime.setOnClickListener(this);
        mImageAddImg.setOnClickListener(this);
        publishTxt.setOnClickListener(this);
    }

    /**
     * Returns true when any check fails, showing only the first failing message, so the order of
     * the checks sets which problem the user sees. Most checks test the trimmed text. The phone
     * check tests only that the length is 11.
     */
    private boolean isEmpty() {
        boolean isEmpty = false;
        if (TextUtils.isEmpty(mJourneyName.getText().toString().trim())) {
            ToastUtil.show(this, "请填写兴趣标题");
            isEmpty = true;
        } else if (TextUtils.isEmpty(mJourneyIntr.getText().toString().trim())) {
            ToastUtil.show(this, "请填写兴趣介绍");
            isEmpty = true;
        } else if (TextUtils.isEmpty(chooseTime.getText().toString().trim())) {
            ToastUtil.show(this, "请选择活动时间");
            isEmpty = true;
        } else if (TextUtils.isEmpty(chooseDeadTime.getText().toString().trim())) {
            ToastUtil.show(this, "请选择报名截止日期");
            isEmpty = true;
        } else if (TextUtils.isEmpty(mJourneyPhone.getText().toString().trim())) {
            ToastUtil.show(this, "请填写联系电话");
            isEmpty = true;
        } else if (mJourneyPhone.getText().toString().trim().length() != 11) {
            ToastUtil.show(this, "联系电话格式不正确");
            isEmpty = true;
        } else if (TextUtils.isEmpty(mJourneyHolder.getText().toString().trim())) {
            ToastUtil.show(this, "请填写联系人");
            isEmpty = true;
        } else if (TextUtils.isEmpty(mJourneyPrice.getText().toString().trim())) {
            ToastUtil.show(this, "请填写单人价格");
            isEmpty = true;
        } else if (TextUtils.isEmpty(mJourneyCount.getText().toString().trim())) {
            ToastUtil.show(this, "请填写参与人数");
            isEmpty = true;
        } else if (!TextUtils.isDigitsOnly(mJourneyCount.getText().toString().trim())
                || mJourneyCount.getText().toString().trim().length() > 3
                || Integer.parseInt(mJourneyCount.getText().toString().trim()) > 500) {
            ToastUtil.show(this, "参与人数不大于500人");
            isEmpty = true;
        } else if (TextUtils.isEmpty(mJourneyDest.getText().toString().trim())) {
            ToastUtil.show(this, "请填写目的地");
            isEmpty = true;
        } else if (TextUtils.isEmpty(mTempPhotoUri)) {
            ToastUtil.show(this, "请添加图片");
            isEmpty = true;
        }
        return isEmpty;
    }

    //发布兴趣
    private void publishJourney() {
        // Validation trims the text, but the title, intro, phone, contact, price, count and
        // destination are sent untrimmed. Only the two dates are trimmed before sending.
        if (!isEmpty()) {
            RequestParams params = new RequestParams();
            params.put("userId", mUserInfo.getUserPid());
            params.put("title", mJourneyName.getText().toString());
            params.put("interestIntrodu", mJourneyIntr.getText().toString());
            params.put("interestStartDate", chooseTime.getText().toString().trim());
            params.put("interestEndDate", chooseDeadTime.getText().toString().trim());
            params.put("contactMobile", mJourneyPhone.getText().toString());
            params.put("contactUser", mJourneyHolder.getText().toString());
            params.put("price", mJourneyPrice.getText().toString());
            params.put("userCount", mJourneyCount.getText().toString());
            params.put("departure", mJourneyDest.getText().toString());
            // If the file cannot be attached, the exception is printed and the request is still
            // posted without the image.
            try {
                params.put("img", new File(mTempPhotoUri));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The reply arrives through onPostExecute.
            mHttpAsyncTask.postMethod(CONST.JOURNEY_PUBLISH, BuildJourneyUi.this, params, false);
        }
    }

    @Override
    public void onPostExecute(int statusCode, String action, String result, Object extra) {
        // The success check uses contains, not equals, on the action. Failures and other actions
        // are ignored, so the screen stays open with its input intact.
        if (HttpAsyncTask.CODE_SUCCESS == statusCode && action.contains(CONST.JOURNEY_PUBLISH)) {
            finish();
        }
    }

    private void showDialog() {
        // Confirm opens the gallery and cancel opens the camera. Both buttons report to
        // onClick(SweetAlertDialog, View).
        SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setTitleText(getString(R.string.text_choose_image));
        dialog.setConfirmText(getString(R.string.text_gallery_image));
        dialog.setCancelText(getString(R.string.text_camera_image));
        dialog.setCancelClickListener(this);
        dialog.setConfirmClickListener(this);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // The camera was told to write to Crop.CROP_IMG, so that file is handed to the cropper
        // once the capture finished.
        if (requestCode == 7564 && resultCode == RESULT_OK) {
            Uri outUri = Uri.fromFile(Crop.CROP_IMG);
            beginCrop(outUri);
        } else if (requestCode == 9162 && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == 6709) {
            handleCrop(resultCode, result);
        }
    }

    @Override
    public void onClick(SweetAlertDialog sAlertDialog, View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Crop.CROP_IMG));
                startActivityForResult(cameraIntent, 7564);
                break;
            case R.id.confirm_button:
                Crop.pickImage(this);
                break;
        }
        sAlertDialog.dismissWithAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.id_journey_time_text:
                // mTimeToSet must be set before the picker opens, because the listener reads it to
                // choose which field receives the date.
                mTimeToSet = 1;
                showChooseDialog();
                break;
            case R.id.id_journey_deadline_time_text:
                mTimeToSet = 2;
                showChooseDialog();
                break;
            case R.id.id_journey_add:
                showDialog();
                break;
            case R.id.id_journey_publish:
                publishJourney();
                break;
        }
    }

    /**
     * Both time fields share this one listener, and mTimeToSet, set just before the picker opens,
     * routes the date to the right field.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            Toast.makeText(BuildJourneyUi.this, mFormatter.format(date), Toast.LENGTH_SHORT).show();
            if (mTimeToSet == 1)
                chooseTime.setText(mFormatter.format(date));
            else
                chooseDeadTime.setText(mFormatter.format(date));
        }

    };

    /**
     * The picker always starts at the current time, not at the value already in the field.
     */
    private void showChooseDialog() {
        new SlideDateTimePicker.Builder(getSupportFragmentManager())
                .setListener(listener)
                .setInitialDate(new Date())
                .build()
                .show();
    }


    /**
     * The destination is a fixed cache file, so each crop overwrites the previous one. The aspect
     * ratio is rounded to a whole number: 1020 / 564 ≈ 1.81 becomes 2, so the crop is 2:1 rather
     * than the exact view proportion.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        int widthAspect = Math.round(mWidth / mHeight);
        Crop.of(source, destination).withAspect(widthAspect, 1).start(this);
    }

    /**
     * A successful crop shows the image and stores its path. Result code 404 shows the crop
     * error's message. Any other code, such as a cancel, leaves the earlier image and path as they
     * were.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setImageURI(Crop.getOutput(result));
            mTempPhotoUri = Crop.getOutput(result).getPath();
        } else if (resultCode == 404) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Crop.clearCacheDir runs after the superclass teardown, every time the screen is
        // destroyed.
        super.onDestroy();
        Crop.clearCacheDir();
    }
}

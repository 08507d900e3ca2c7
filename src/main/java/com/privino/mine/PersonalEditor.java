/*
 * Lets the signed-in user edit their profile: onCreate requests the current profile, and
 * onPostExecute fills the avatar, nickname, gender, area and signature views from the reply. The
 * "完成" button posts the text fields, gender and the area held in mQuanGuoCity. The area comes from
 * a popup of three linked wheels whose selection is written into mQuanGuoCity. An avatar is taken
 * by camera or gallery, cropped square and uploaded on its own request to the same update
 * endpoint. The flag field tells the two kinds of update reply apart.
 */
package com.privino.mine;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.cropview.Crop;
import com.privino.dialog.SweetAlertDialog;
import com.privino.pojo.MeHomePojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.QuanGuoCity;
import com.privino.utils.ToastUtil;
import com.privino.wheelarea.ArrayWheelAdapter;
import com.privino.wheelarea.OnWheelChangedListener;
import com.privino.wheelarea.WheelView;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Implements OnWheelChangedListener so one onChanged method serves all three area wheels, which
 * are told apart by reference.
 */
public class PersonalEditor extends BaseActivity implements
        OnWheelChangedListener {

    private EditText nickname_et;
    private ImageView head_iv;
    private EditText area_et;
    private EditText signature_et;

    private RadioButton rb_man;
    private RadioButton rb_women;
    /**
     * Set true just before an avatar upload so the shared MINE_UPDATE_USERINFO reply refreshes
     * state without closing the screen; reset to false when that reply arrives.
     */
    private boolean flag;
    /**
     * Gender code sent as userSex: 1 when the checked button reads "男", otherwise 2. It starts at
     * 1 to match rb_man being checked in initializeViews.
     */
    private int sex = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnal_editor);
        // Province, city and district lists, plus the current selection, come from the application
        // object; the save request reads the selection from here, not from area_et.
        mQuanGuoCity = mApplication.getQuanGuoCity();
        View statusBarView = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBarView);
        initializeViews();
        // Loads the existing profile; the reply lands in onPostExecute under the CONST.MINE_HOME
        // action.
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        mHttpAsyncTask.getMethod(CONST.MINE_HOME, this,
                params);

    }

    private void initializeViews() {
        ImageView backImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        middleText.setText("个人信息编辑");
        backImage.setOnClickListener(this);
        backImage.setImageResource(R.drawable.ic_arrow_back);
        backImage.setVisibility(View.VISIBLE);
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText("完成");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        head_iv = (ImageView) findViewById(R.id.head_iv);
        nickname_et = (EditText) findViewById(R.id.nickname_et);
        area_et = (EditText) findViewById(R.id.area_et);
        signature_et = (EditText) findViewById(R.id.signature_et);

        findViewById(R.id.head_layout).setOnClickListener(this);
        area_et.setOnClickListener(this);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_women = (RadioButton) findViewById(R.id.rb_women);
        // Default selection; loaded profile data may switch it to rb_women, which fires the
        // listener below and sets sex to 2.
        rb_man.setChecked(true);

        RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup);
        //绑定一个匿名监听器
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                //获取变更后的选中项的ID
                int radioButtonId = radioGroup.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) PersonalEditor.this.findViewById(radioButtonId);
                // Gender is decided by the button's label text, so changing the layout label
                // changes what is sent.
                if (rb.getText().equals("男")) {
                    sex = 1;
                } else {
                    sex = 2;
                }

            }
        });
        TextView phone_tv = (TextView) findViewById(R.id.phone_tv);
        phone_tv.setText(mUserInfo.getMobile());
    }


    @Override
    public void onPostExecute(int code, String action, String result,
                              Object object) {
        super.onPostExecute(code, action, result, object);
        switch (code) {
            case HttpAsyncTask.CODE_SUCCESS:
                if (action.contains(CONST.MINE_HOME)) {
                    MeHomePojo mMeHomePojo = mApplication.getObject(result,
                            MeHomePojo.class);
                    // With no head image URL the local placeholder drawable is shown instead of
                    // loading through Glide.
                    if (mMeHomePojo.getData().getUserInfo().getHeadImg() == null) {
                        head_iv.setImageResource(R.drawable.houzi);
                    } else {
                        GlideUtil.display(mMeHomePojo.getData().getUserInfo().getHeadImg(), head_iv);
                    }
                    nickname_et.setText(mMeHomePojo.getData().getUserInfo()
                            .getUserName());
                    // A null sex leaves the default male selection. Any non-null value other than
                    // "男" selects female.
                    if (mMeHomePojo.getData().getUserInfo().getUserSex() != null) {
                        if (mMeHomePojo.getData().getUserInfo().getUserSex()
                                .equals("男")) {
                            rb_man.setChecked(true);
                        } else {
                            rb_women.setChecked(true);
                        }
                    }
                    // Only the province is checked for null; the three parts are joined without
                    // separators, e.g. province "A", city "B", district "C" shows "ABC".
                    if (mMeHomePojo.getData().getUserInfo()
                            .getProvince() != null) {
                        area_et.setText(mMeHomePojo.getData().getUserInfo()
                                .getProvince()
                                + mMeHomePojo.getData().getUserInfo().getCity()
                                + mMeHomePojo.getData().getUserInfo()
                                .getDistrict());
                    }


                    signature_et.setText(mMeHomePojo.getData().getUserInfo()
                            .getUserSignature());
                } else if (action.contains(CONST.MINE_UPDATE_USERINFO)) {
                    // Both save and avatar upload reply with this action. A text save (flag false)
                    // toasts and closes the screen, while an avatar upload (flag true) only clears
                    // the flag and stays.
                    if (!flag) {
                        ToastUtil.show(this, "上传成功");
                        // Refresh state is set in both branches so the caller reloads profile data
                        // after either kind of update.
                        mUserInfo.setRefreshState(true);
                        finish();
                    } else {
                        flag = false;
                        mUserInfo.setRefreshState(true);
                    }
                }

                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.head_layout:
                dialog();
                break;
            case R.id.area_et:
                showpopupWindow(v);
                break;
            case R.id.title_right_text:
                String nickname_string = nickname_et.getText().toString()
                        .trim();
                String signature_string = signature_et.getText().toString()
                        .trim();
                RequestParams params = new RequestParams();
                // An empty nickname is simply not sent; a one-character nickname shows a toast and
                // breaks out of the switch before any request is made. For example, "A" is
                // rejected and "AB" is sent.
                if (!TextUtils.isEmpty(nickname_string)) {
                    if (nickname_string.length() >= 2) {
                        params.put("userName", nickname_et.getText().toString().trim());
                    } else {
                        ToastUtil.show(this, "昵称不少于两个字");
                        break;
                    }
                }
                // Area fields are sent only when a province is currently selected in mQuanGuoCity,
                // whether or not the user opened the picker on this screen.
                if (!TextUtils.isEmpty(mQuanGuoCity.getCurrentProvinceName())) {
                    params.put("province", mQuanGuoCity.getCurrentProvinceName());
                    params.put("city", mQuanGuoCity.getCurrentCityName());
                    params.put("district", mQuanGuoCity.getCurrentDistrictName());
                }

                if (!TextUtils.isEmpty(signature_string)) {
                    params.put("userSignature", signature_string);
                }
                // Gender and userId are always sent, even when every optional text field is empty.
                params.put("userSex", sex + "");
                params.put("userId", mUserInfo.getUserPid());
                // Forced multipart so this request has the same content type as the avatar upload
                // to the same endpoint.
                params.setForceMultipartEntityContentType(true);
                mHttpAsyncTask.postMethod(CONST.MINE_UPDATE_USERINFO, this,
                        params);
                break;
        }
    }

    QuanGuoCity mQuanGuoCity;

    /**
     * Builds the area picker on each click; the wheels are found in the new popup view and replace
     * the previous field references.
     */
    private void showpopupWindow(View view) {
        View view1 = LayoutInflater.from(this).inflate(R.layout.activity_choose_area, null);
        // The last argument makes the popup focusable, so it takes touches and back presses until
        // dismissed.
        PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));  //要为popWindow设置一个背景才有效
        popupWindow.setOutsideTouchable(true); //设置外部可点击
        popupWindow.setAnimationStyle(R.style.AreaPopupWindow_anim_style); //设置动画


        mViewProvince = (WheelView) view1.findViewById(R.id.id_province);
        mViewCity = (WheelView) view1.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view1.findViewById(R.id.id_district);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        // Must run after the wheel fields are assigned and listeners attached, because it fills
        // adapters and reads their current items.
        setUpData();

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        //popupWindow消失的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Copies the final selection into the text field only when the popup closes;
                // intermediate wheel scrolls just update mQuanGuoCity.
                area_et.setText(mQuanGuoCity.getCurrentProvinceName() + mQuanGuoCity.getCurrentCityName() + mQuanGuoCity.getCurrentDistrictName());

            }
        });
    }

    private WheelView mViewProvince;

    private WheelView mViewCity;

    private WheelView mViewDistrict;

    /**
     * 初始化省市区WheelView的数据
     */
    private void setUpData() {

        // Only the province wheel gets data here; the city and district wheels are filled from it
        // by updateCities and updateAreas.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mQuanGuoCity.getProvinceDatas()));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // updateCities already ends by calling updateAreas, so the district wheel is rebuilt twice
        // during setup, with the same result.
        updateCities();
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Changes cascade downward: a province change rebuilds cities and then districts, a city
        // change rebuilds districts, and a district change only updates the stored district name
        // and zip code.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // newValue indexes the district array of the currently stored city, so the city name
            // must already match the district wheel's adapter.
            mQuanGuoCity.setCurrentDistrictName(mQuanGuoCity
                    .getDistrictDatasMap().get(mQuanGuoCity.getCurrentCityName())[newValue]);
            mQuanGuoCity
                    .setCurrentZipCode(mQuanGuoCity.getZipcodeDatasMap().get(
                            mQuanGuoCity.getCurrentDistrictName()));
        }
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     */
    private void updateAreas() {
        // Reads the city wheel index, which updateCities has reset to 0, so after a province
        // change the first city is stored.
        int pCurrent = mViewCity.getCurrentItem();
        mQuanGuoCity.setCurrentCityName(mQuanGuoCity
                .getCitiesDatasMap().get(mQuanGuoCity.getCurrentProvinceName())[pCurrent]);
        String[] areas = mQuanGuoCity.getDistrictDatasMap().get(
                mQuanGuoCity.getCurrentCityName());

        // A city with no districts gets a single empty entry, so index 0 stays valid and the
        // stored district becomes an empty string.
        if (areas == null) {
            areas = new String[]{""};
        }
        mQuanGuoCity.setCurrentDistrictName(areas[0]);
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this,
                areas));
        // Resetting to item 0 keeps the wheel in step with the areas[0] name stored just above.
        mViewDistrict.setCurrentItem(0);

    }

    /**
     * 根据当前的省，更新市WheelView的信息
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mQuanGuoCity.setCurrentProvinceName(mQuanGuoCity
                .getProvinceDatas()[pCurrent]);
        String[] cities = mQuanGuoCity.getCitiesDatasMap().get(
                mQuanGuoCity.getCurrentProvinceName());
        // A province with no cities gets one empty entry so the city wheel and the lookup in
        // updateAreas have an item at index 0.
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this,
                cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    private void dialog() {

        // Cancel starts the camera and confirm opens the gallery, matching the camera and gallery
        // label texts set below.
        SweetAlertDialog pDialog = new SweetAlertDialog(this, 3);
        pDialog.setTitleText(getString(R.string.text_choose_image));
        pDialog.setConfirmText(getString(R.string.text_gallery_image));
        pDialog.setCancelText(getString(R.string.text_camera_image));
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View v) {
                Intent mCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full image to Crop.CROP_IMG, so the result intent carries
                // no data and onActivityResult reads that file instead.
                mCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Crop.CROP_IMG));
                // This request code is checked again in onActivityResult to recognise the camera
                // result.
                startActivityForResult(mCaptureIntent, 7564);
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View v) {
                Crop.pickImage(PersonalEditor.this);
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        pDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Camera and gallery results both lead to beginCrop; the crop result goes to handleCrop
        // whatever its result code, since handleCrop tells success from error itself.
        if (requestCode == 7564 && resultCode == RESULT_OK) {
            beginCrop(Uri.fromFile(Crop.CROP_IMG));
        } else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void beginCrop(Uri source) {
        // The cropped image is always written to the same cache file, so each new crop overwrites
        // the previous one.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, outputUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Shows the cropped image at once, before the upload reply arrives.
            head_iv.setImageURI(Crop.getOutput(result));
            try {
                // Set before posting so the update reply is treated as an avatar upload and does
                // not close the screen.
                flag = true;
                RequestParams params = new RequestParams();

                // Sent as a multipart file part; the put throws FileNotFoundException when the
                // cropped file is missing, in which case no request is sent.
                params.put(
                        "headImg",
                        new File(Crop.getOutput(result).getPath()));
                params.put("userId", mUserInfo.getUserPid());
                params.setForceMultipartEntityContentType(true);
                mHttpAsyncTask.postMethod(CONST.MINE_UPDATE_USERINFO, this,
                        params);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // A crop error shows the message of the error taken from the result intent; a
            // cancelled crop does nothing.
            Toast.makeText(this, Crop.getError(result).getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes crop temporary files when the screen is destroyed.
        Crop.clearCacheDir();
    }

}

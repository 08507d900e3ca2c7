/*
 * Lets a signed-in user apply for merchant approval and, once approved, edit the shop's details.
 * onCreate asks the server for the current approval record, and onPostExecute uses its
 * authentication value to choose which section is shown, which fields are locked and whether the
 * approval submit button is wired. All four image slots share one flow: a tap stores a slot number
 * in choose, dialog starts a camera or gallery request, onActivityResult hands the image to
 * beginCrop, and handleCrop records the cropped file's path for that slot. The area field is
 * filled from a three-wheel popup backed by the application's shared QuanGuoCity state, which the
 * approval request later reads.
 */
package com.privino.mine;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.cropview.Crop;
import com.privino.dialog.SweetAlertDialog;
import com.privino.pojo.ShopApprovePojo;
import com.privino.pojo.ShopInfoPojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.QuanGuoCity;
import com.privino.utils.ToastUtil;
import com.privino.wheelarea.ArrayWheelAdapter;
import com.privino.wheelarea.OnWheelChangedListener;
import com.privino.wheelarea.WheelView;
import com.privino.widget.PasswordTextWatcher;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Implements OnWheelChangedListener so the three wheels of the area popup report to onChanged;
 * every registered view's click lands in the single onClick.
 */
public class StoreApprove extends BaseActivity implements OnWheelChangedListener {

    private EditText rz_name_et, rz_real_et, rz_category_et, rz_area_et, rz_identity_et, rz_license_et, shop_name_et,
            shop_introduction_et, shop_phone_et, shop_address_et;
    private ImageView rz_identity_iv1, rz_identity_iv2, rz_license_iv, logo_iv;
    /**
     * authentication stays null until the approval lookup answers, then holds the server value, or
     * "0" when that was empty. The four image strings hold local paths of cropped files and stay
     * null until a crop for that slot succeeds; the submit checks test exactly that.
     */
    private String authentication, categoryCode, identityImg1, identityImg2, licenseImg, shopLogo;
    /**
     * Slot picked by the last image tap: 1 for rz_identity_iv1, 2 for rz_identity_iv2, 3 for
     * rz_license_iv, 4 for logo_iv. It must survive the camera or gallery round trip and the crop,
     * because beginCrop and handleCrop both read it to pick the target file and field.
     */
    private int choose;
    /**
     * The instance the application hands out, so the selected province, city, district and zip
     * code live on it rather than in this activity.
     */
    private QuanGuoCity mQuanGuoCity;
    private WheelView mViewProvince, mViewCity, mViewDistrict;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_approve);
        mQuanGuoCity = mApplication.getQuanGuoCity();
        View statusBar = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, statusBar);
        initializeViews();
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        // The answer arrives in onPostExecute under FIND_SHOP_APPROVE and configures the page.
        mHttpAsyncTask.getMethod(CONST.FIND_SHOP_APPROVE, this, params);
    }

    /**
     * Registers this activity as click listener for the back arrow, area and category fields, the
     * four image slots, the shop submit button and both section headers. The approval submit
     * button is not registered here; onPostExecute wires it only for states "0" and "3".
     */
    private void initializeViews() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        TextView middleText = (TextView) findViewById(R.id.title_middle_text);
        middleText.setText("商家认证");
        leftImage.setImageResource(R.drawable.ic_arrow_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);
        rz_name_et = (EditText) findViewById(R.id.rz_name_et);
        rz_real_et = (EditText) findViewById(R.id.rz_real_et);
        rz_category_et = (EditText) findViewById(R.id.rz_category_et);
        // Category is not typed; a click opens GoodsCategory and its result fills this field in
        // onActivityResult.
        rz_category_et.setOnClickListener(this);
        rz_area_et = (EditText) findViewById(R.id.rz_area_et);
        rz_identity_et = (EditText) findViewById(R.id.rz_identity_et);
        rz_license_et = (EditText) findViewById(R.id.rz_license_et);
        rz_area_et = (EditText) findViewById(R.id.rz_area_et);
        rz_area_et.setOnClickListener(this);
        rz_identity_iv1 = (ImageView) findViewById(R.id.rz_identity_iv1);
        rz_identity_iv2 = (ImageView) findViewById(R.id.rz_identity_iv2);
        rz_license_iv = (ImageView) findViewById(R.id.rz_license_iv);
        rz_identity_iv1.setOnClickListener(this);
        rz_identity_iv2.setOnClickListener(this);
        rz_license_iv.setOnClickListener(this);
        shop_name_et = (EditText) findViewById(R.id.shop_name_et);
        shop_introduction_et = (EditText) findViewById(R.id.shop_introduction_et);
        shop_phone_et = (EditText) findViewById(R.id.shop_phone_et);
        shop_address_et = (EditText) findViewById(R.id.shop_address_et);
        logo_iv = (ImageView) findViewById(R.id.logo_iv);
        logo_iv.setOnClickListener(this);
        findViewById(R.id.submitShop).setOnClickListener(this);
        findViewById(R.id.shopInfo_tv).setOnClickListener(this);
        findViewById(R.id.checkInfo_tv).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            // The logo slot sits in the ungated switch, so a logo can be picked in any state, even
            // before the lookup answers.
            case R.id.logo_iv:
                choose = 4;
                dialog();
                break;
            case R.id.submitShop:
                // Each shop field is trimmed and sent only when non-empty, so a blank field is
                // left out of the request rather than sent as an empty string.
                String shopName = shop_name_et.getText().toString().trim();
                String shopIntroduction = shop_introduction_et.getText().toString().trim();
                String shopPhone = shop_phone_et.getText().toString().trim();
                String shopAddress = shop_address_et.getText().toString().trim();
                RequestParams paramShopInfo = new RequestParams();
                paramShopInfo.put("userId", mUserInfo.getUserPid());
                if (!TextUtils.isEmpty(shopName)) {
                    paramShopInfo.put("shopName", shopName);
                }
                if (!TextUtils.isEmpty(shopIntroduction)) {
                    paramShopInfo.put("shopIntroduction", shopIntroduction);
                }
                if (!TextUtils.isEmpty(shopPhone)) {
                    paramShopInfo.put("shopTel", shopPhone);
                }
                if (!TextUtils.isEmpty(shopAddress)) {
                    paramShopInfo.put("shopAddress", shopAddress);
                }
                // shopLogo is set only by a successful logo crop in this session; a logo shown
                // from the server is not sent again.
                if (!TextUtils.isEmpty(shopLogo)) {
                    try {
                        // RequestParams.put with a File throws FileNotFoundException when the file
                        // is missing; it is printed and the request still goes out without a logo.
                        paramShopInfo.put("shopLogo", new File(shopLogo));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // Forces multipart encoding even when no logo file was added, so the request has
                // the same form with or without a file.
                paramShopInfo.setForceMultipartEntityContentType(true);
                mHttpAsyncTask.postMethod(CONST.MINE_UPDATE_SHOPINFO, this, paramShopInfo);
                break;
        }
        // the approval state is only known once the server has answered
        if (authentication != null && (!authentication.equals("1") || authentication.equals("2"))) {
            switch (v.getId()) {
                case R.id.rz_area_et:
                    // 填充布局文件
                    LayoutInflater layoutInflater = LayoutInflater.from(this);
                    View view = layoutInflater.inflate(R.layout.activity_choose_area, null);
                    // The popup is focusable so it takes touches; a background drawable together
                    // with setOutsideTouchable lets a tap outside close it, which runs the dismiss
                    // listener below.
                    final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setAnimationStyle(R.style.AreaPopupWindow_anim_style);
                    // 加载三级联动PopupWindow
                    mViewProvince = (WheelView) view.findViewById(R.id.id_province);
                    mViewCity = (WheelView) view.findViewById(R.id.id_city);
                    mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
                    // All three wheels report to onChanged, which keeps mQuanGuoCity in step with
                    // what is shown.
                    mViewProvince.addChangingListener(this);
                    mViewCity.addChangingListener(this);
                    mViewDistrict.addChangingListener(this);
                    // Fills the province wheel and cascades, so mQuanGuoCity holds the first city
                    // and district of the current province before any scroll.
                    setUpData();
                    popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The names are joined with no separator, e.g. "A", "B", "C" becomes
                            // "ABC". On submit this text is only checked for being non-empty; the
                            // request sends mQuanGuoCity's names separately.
                            rz_area_et.setText(mQuanGuoCity.getCurrentProvinceName() + mQuanGuoCity.getCurrentCityName()
                                    + mQuanGuoCity.getCurrentDistrictName());
                        }
                    });
                    break;
                // 商品分类
                case R.id.rz_category_et:
                    Intent intent = new Intent(this, GoodsCategory.class);
                    // The current text goes along; the choice comes back in onActivityResult under
                    // request code 100.
                    intent.putExtra("category", rz_category_et.getText().toString().trim());
                    startActivityForResult(intent, 100);
                    break;
                case R.id.rz_identity_iv1:
                    choose = 1;
                    dialog();
                    break;
                case R.id.rz_identity_iv2:
                    choose = 2;
                    dialog();
                    break;
                case R.id.rz_license_iv:
                    choose = 3;
                    dialog();
                    break;
                case R.id.submitCheck:
                    // Checks run in a fixed order and the first empty value shows a toast and
                    // returns, so only the first missing item is reported; the images are checked
                    // last.
                    String realName = rz_real_et.getText().toString().trim();
                    String area = rz_area_et.getText().toString().trim();
                    String category = rz_category_et.getText().toString().trim();
                    String identity = rz_identity_et.getText().toString().trim();
                    String license = rz_license_et.getText().toString().trim();
                    if (TextUtils.isEmpty(realName)) {
                        ToastUtil.show(this, "填写店家姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(area)) {
                        ToastUtil.show(this, "选择所在地区");
                        return;
                    }
                    if (TextUtils.isEmpty(category)) {
                        ToastUtil.show(this, "选择分类");
                        return;
                    }
                    if (TextUtils.isEmpty(identity)) {
                        ToastUtil.show(this, "填写身份证号");
                        return;
                    }
                    if (TextUtils.isEmpty(license)) {
                        ToastUtil.show(this, "填写营业执照号");
                        return;
                    }
                    // These paths come only from a successful crop in handleCrop; images that
                    // setDateApprove shows from the server do not set them, so each image must be
                    // cropped again before submitting.
                    if (TextUtils.isEmpty(identityImg1) || TextUtils.isEmpty(identityImg2)) {
                        ToastUtil.show(this, "上传身份证正分两面照");
                        return;
                    }
                    if (TextUtils.isEmpty(licenseImg)) {
                        ToastUtil.show(this, "上传营业执照号");
                        return;
                    }

                    // 申请认证
                    RequestParams params = new RequestParams();
                    params.put("userId", mUserInfo.getUserPid());
                    params.put("shopUserName", realName);
                    // Taken from mQuanGuoCity, not parsed from rz_area_et, so they reflect the
                    // last wheel selection, or whatever the shared instance already held if the
                    // popup was never opened here.
                    params.put("province", mQuanGuoCity.getCurrentProvinceName());
                    params.put("city", mQuanGuoCity.getCurrentCityName());
                    params.put("district", mQuanGuoCity.getCurrentDistrictName());
                    // Set by the GoodsCategory result or by setDateApprove; if neither ran it is
                    // still null.
                    params.put("shopTypeId", categoryCode);
                    params.put("identityProveId", identity);
                    params.put("licenseProveId", license);
                    // The three files share one try: if the first is missing, the next two puts
                    // are skipped and the request goes out without them.
                    try {
                        params.put("idCardPositiveImg", new File(identityImg1));
                        params.put("idCardNegativeImg", new File(identityImg2));
                        params.put("shopPositiveProve", new File(licenseImg));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    params.setForceMultipartEntityContentType(true);
                    mHttpAsyncTask.postMethod(CONST.MINE_SHOP, this, params);
                    break;
                case R.id.checkInfo_tv:
                    LinearLayout checkInfo_include = (LinearLayout) findViewById(R.id.checkInfo_include);
                    // Any visibility other than GONE, INVISIBLE included, switches to GONE.
                    if (checkInfo_include.getVisibility() == View.GONE) {
                        checkInfo_include.setVisibility(View.VISIBLE);
                    } else {
                        checkInfo_include.setVisibility(View.GONE);
                    }
                    break;
                case R.id.shopInfo_tv:
                    LinearLayout shopInfo_include = (LinearLayout) findViewById(R.id.shopInfo_include);
                    if (shopInfo_include.getVisibility() == View.GONE) {
                        shopInfo_include.setVisibility(View.VISIBLE);
                    } else {
                        shopInfo_include.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Copies the stored approval record into the approval fields and loads its three remote images
     * into their slots. It sets categoryCode but neither the local image paths nor mQuanGuoCity,
     * and reads getData().getShopInfo() without null checks.
     */
    private void setDateApprove(ShopApprovePojo object) {
        rz_real_et.setText(object.getData().getShopInfo().getShopUserName());
        rz_category_et.setText(object.getData().getShopInfo().getShopTypeName());
        categoryCode = object.getData().getShopInfo().getShopTypeId();
        // Joined with no separator, the same form the area popup writes.
        String city = object.getData().getShopInfo().getProvince() + object.getData().getShopInfo().getCity() + object
                .getData().getShopInfo().getDistrict();
        rz_area_et.setText(city);
        rz_identity_et.setText(object.getData().getShopInfo().getIdentityProveId());
        rz_license_et.setText(object.getData().getShopInfo().getLicenseProveId());
        GlideUtil.display(object.getData().getShopInfo().getIdCardPositiveImg(), rz_identity_iv1);
        GlideUtil.display(object.getData().getShopInfo().getIdCardNegativeImg(), rz_identity_iv2);
        GlideUtil.display(object.getData().getShopInfo().getShopPositiveProve(), rz_license_iv);
    }

    @Override
    public void onPostExecute(int statusCode, String action, String result, Object o) {
        super.onPostExecute(statusCode, action, result, o);
        if (HttpAsyncTask.CODE_SUCCESS == statusCode) {
            if (action.contains(CONST.MINE_SHOP)) {
                ToastUtil.show(this, "认证信息提交成功");
                finish();
            } else if (action.contains(CONST.MINE_UPDATE_SHOPINFO)) {
                ToastUtil.show(this, "店铺信息提交成功");
                finish();
            } else if (action.contains(CONST.FIND_SHOP_APPROVE)) {
                ShopApprovePojo object = mApplication.getObject(result, ShopApprovePojo.class);
                Button submitCheck = (Button) findViewById(R.id.submitCheck);
                // The raw value goes into mUserInfo before the empty-to-"0" default, so an empty
                // value is stored as is there, while this page treats it as "0".
                authentication = object.getData().getShopInfo().getAuthentication();
                mUserInfo.setAuditState(authentication);
                if (TextUtils.isEmpty(authentication)) {
                    authentication = "0";
                }
                // For "2" the approval part is shown read-only with the shop section open, and a
                // SHOP_INFO request follows to fill the shop fields.
                if (authentication.equals("2")) {
                    setDateApprove(object);
                    submitCheck.setVisibility(View.GONE);
                    findViewById(R.id.checkInfo_tv).setVisibility(View.GONE);
                    findViewById(R.id.checkInfo_include).setVisibility(View.GONE);
                    findViewById(R.id.shopInfo_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.shopInfo_include).setVisibility(View.VISIBLE);
                    // Only the three typed fields lose focusability; the area, category and image
                    // slots keep their click listeners.
                    rz_real_et.setFocusable(false);
                    rz_identity_et.setFocusable(false);
                    rz_license_et.setFocusable(false);
                    RequestParams params = new RequestParams();
                    params.put("userId", mUserInfo.getUserPid());
                    mHttpAsyncTask.getMethod(CONST.SHOP_INFO, this, params);
                } else {

                    // "0" wires submit and adds watchers to the two number fields; "1" shows the
                    // stored record with locked fields; "3" adds the watchers, shows the server's
                    // remarks and wires submit for resending. Any other value matches no case,
                    // leaving submit unwired, though the approval section is still shown below.
                    switch (authentication) {
                        case "0":
                            // submitCheck gets a listener only here and in "3", so in "1" its text
                            // changes but taps do nothing.
                            submitCheck.setOnClickListener(this);
                            rz_identity_et.addTextChangedListener(new PasswordTextWatcher(rz_identity_et));
                            rz_license_et.addTextChangedListener(new PasswordTextWatcher(rz_license_et));
                            break;
                        case "1":
                            setDateApprove(object);
                            submitCheck.setText("认证信息审核中");
                            rz_real_et.setFocusable(false);
                            rz_identity_et.setFocusable(false);
                            rz_license_et.setFocusable(false);
                            break;
                        case "3":
                            rz_identity_et.addTextChangedListener(new PasswordTextWatcher(rz_identity_et));
                            rz_license_et.addTextChangedListener(new PasswordTextWatcher(rz_license_et));
                            TextView checkInfo_remarks = (TextView) findViewById(R.id.checkInfo_remarks);
                            checkInfo_remarks.setText("认证失败：" + object.getData().getShopInfo()
                                    .getRemarks());
                            checkInfo_remarks.setVisibility(View.VISIBLE);
                            SpannableStringBuilder builder = new SpannableStringBuilder(checkInfo_remarks.getText().toString());
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                            // The red span covers characters 0 to 3, the four-character prefix
                            // before the colon; the remarks after it keep the default colour.
                            builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            checkInfo_remarks.setText(builder);
                            submitCheck.setText("重新提交审核");
                            submitCheck.setOnClickListener(this);
                            break;
                    }
                    findViewById(R.id.checkInfo_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.checkInfo_include).setVisibility(View.VISIBLE);
                    findViewById(R.id.shopInfo_tv).setVisibility(View.GONE);
                    findViewById(R.id.shopInfo_include).setVisibility(View.GONE);
                }
            } else if (action.contains(CONST.SHOP_INFO)) {
                // Only requested in state "2". The logo is loaded only when the server sent one,
                // so otherwise the slot keeps its layout image.
                ShopInfoPojo object = mApplication.getObject(result, ShopInfoPojo.class);
                shop_name_et.setText(object.getData().getShopInfo().getShopName());
                shop_introduction_et.setText(object.getData().getShopInfo().getShopIntroduction());
                shop_phone_et.setText(object.getData().getShopInfo().getShopTel());
                shop_address_et.setText(object.getData().getShopInfo().getShopAddress());
                if (!TextUtils.isEmpty(object.getData().getShopInfo().getShopLogo())) {
                    GlideUtil.display(object.getData().getShopInfo().getShopLogo(), logo_iv);
                }
            }
        }
    }

    /**
     * Sets the provinces as the province wheel's data and shows seven rows per wheel. updateCities
     * already calls updateAreas, so the second call repeats the district setup for the same city.
     */
    private void setUpData() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mQuanGuoCity.getProvinceDatas()));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            mQuanGuoCity.setCurrentDistrictName(mQuanGuoCity.getDistrictDatasMap().get(mQuanGuoCity.getCurrentCityName())[newValue]);
            mQuanGuoCity.setCurrentZipCode(mQuanGuoCity.getZipcodeDatasMap().get(mQuanGuoCity.getCurrentDistrictName()));
        }
    }

    /**
     * Reads the city wheel's index into the current province's cities, records that city, swaps in
     * its districts and selects the first. With no district data the wheel gets one empty entry
     * and the district name becomes "". Example: index 2 picks the third city and district index
     * 0.
     */
    private void updateAreas() {
        int pCurrent = mViewCity.getCurrentItem();
        mQuanGuoCity.setCurrentCityName(mQuanGuoCity.getCitiesDatasMap().get(mQuanGuoCity.getCurrentProvinceName())[pCurrent]);
        String[] areas = mQuanGuoCity.getDistrictDatasMap().get(mQuanGuoCity.getCurrentCityName());
        if (areas == null) {
            areas = new String[]{""};
        }
        mQuanGuoCity.setCurrentDistrictName(areas[0]);
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        mViewDistrict.setCurrentItem(0);
    }

    /**
     * Maps the province wheel's index to a name, loads that province's cities (or one empty
     * entry), resets the city wheel to 0, then updates the districts so all three stay consistent.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mQuanGuoCity.setCurrentProvinceName(mQuanGuoCity.getProvinceDatas()[pCurrent]);
        String[] cities = mQuanGuoCity.getCitiesDatasMap().get(mQuanGuoCity.getCurrentProvinceName());
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    private void dialog() {
        // The cancel button starts the camera under 7564 and the confirm button calls
        // Crop.pickImage; both dismiss the dialog. choose is already set by the caller.
        SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setTitleText(getString(R.string.text_choose_image));
        dialog.setConfirmText(getString(R.string.text_gallery_image));
        dialog.setCancelText(getString(R.string.text_camera_image));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its image to Crop.CROP_IMG instead of returning it in data,
                // which is why 7564 reads from that file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Crop.CROP_IMG));
                startActivityForResult(intent, 7564);
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View v) {
                Crop.pickImage(StoreApprove.this);
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished capture is cropped from Crop.CROP_IMG; a cancelled one left nothing there.
        if (requestCode == 7564 && resultCode == RESULT_OK) {
            beginCrop(Uri.fromFile(Crop.CROP_IMG));
        } else if (requestCode == 9162 && resultCode == RESULT_OK) {
            // 9162 is taken as a picked image whose Uri is in data; 6709 is taken as a crop result
            // for any resultCode, so handleCrop can also report errors.
            beginCrop(data.getData());
        } else if (requestCode == 6709) {
            handleCrop(resultCode, data);
        } else if (-1 == resultCode && 100 == requestCode) {
            // The result has the form "name,code": "Fruit,12" sets the text "Fruit" and
            // categoryCode "12". A value without a comma has no index 1.
            rz_category_et.setText(data.getStringExtra("category").split(",")[0]);
            categoryCode = data.getStringExtra("category").split(",")[1];
        }
    }

    /**
     * Each slot crops into its own cache file, cropped1 to cropped4, so one slot never overwrites
     * another, and all crops are square. A choose outside 1 to 4 starts no crop.
     */
    private void beginCrop(Uri source) {
        if (choose == 1) {
            Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped1"));
            Crop.of(source, destination).asSquare().start(this);
        }
        if (choose == 2) {
            Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped2"));
            Crop.of(source, destination).asSquare().start(this);
        }
        if (choose == 3) {
            Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped3"));
            Crop.of(source, destination).asSquare().start(this);
        }
        if (choose == 4) {
            Uri destination = Uri.fromFile(new File(this.getCacheDir(), "cropped4"));
            Crop.of(source, destination).asSquare().start(this);
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            if (choose == 1) {
                // The path is kept for upload and the same Uri is shown in the slot; cropping the
                // same slot again overwrites that file.
                identityImg1 = Crop.getOutput(result).getPath();
                rz_identity_iv1.setImageURI(Crop.getOutput(result));
            }

            if (choose == 2) {
                identityImg2 = Crop.getOutput(result).getPath();
                rz_identity_iv2.setImageURI(Crop.getOutput(result));
            }

            if (choose == 3) {
                licenseImg = Crop.getOutput(result).getPath();
                rz_license_iv.setImageURI(Crop.getOutput(result));
            }

            if (choose == 4) {
                shopLogo = Crop.getOutput(result).getPath();
                logo_iv.setImageURI(Crop.getOutput(result));
            }
        } else if (resultCode == 404) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the crop helper's cache once the activity is gone.
        Crop.clearCacheDir();
    }
}

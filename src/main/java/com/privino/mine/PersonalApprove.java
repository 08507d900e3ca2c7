/*
 * Lets the signed-in user submit a real name, an ID number and two cropped ID photos for review,
 * and shows the state of any earlier submission. onCreate requests the current audit record, and
 * onPostExecute uses its auditState either to fill and lock the form or to wire up the submit
 * button. Tapping a photo slot stores the slot number in choose and opens a gallery/camera dialog.
 * The picked image then goes through onActivityResult, beginCrop and handleCrop, which all read
 * choose to decide which cache file, ImageView and path field to use. Submit posts the texts and
 * both files as one multipart request, and a successful reply closes the screen.
 */
package com.privino.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privino.app.BaseActivity;
import com.privino.config.CONST;
import com.privino.cropview.Crop;
import com.privino.dialog.SweetAlertDialog;
import com.privino.pojo.PersonalApprovePojo;
import com.privino.utils.DimensionUtil;
import com.privino.utils.GlideUtil;
import com.privino.utils.ToastUtil;
import com.privino.widget.PasswordTextWatcher;
import com.privino.task.HttpAsyncTask;
import com.loopj.android.http.RequestParams;
import com.sd2w.privino.R;

import java.io.File;
import java.io.FileNotFoundException;

public class PersonalApprove extends BaseActivity {

    private EditText name_et;
    private EditText identity_et;
    private ImageView identity_iv1;
    private ImageView identity_iv2;
    private Button submit;
    /**
     * Photo slot (1 or 2) that the current pick, crop and result belong to; it is set before the
     * dialog opens and read again when the crop returns, so it must stay unchanged in between.
     */
    private int choose;
    /**
     * Filesystem paths of the cropped photos for slots 1 and 2; they stay null until handleCrop
     * records a successful crop, and submit refuses to send while either is empty.
     */
    private String identityImg1;
    private String identityImg2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_approve);
        View view = findViewById(R.id.title_top_view);
        DimensionUtil.setStatusBarHeight(this, view);
        initializeViews();

        // Fetches this user's existing verification record; the reply is handled in onPostExecute
        // under the MINE_FIND_VIP branch.
        RequestParams params = new RequestParams();
        params.put("userId", mUserInfo.getUserPid());
        mHttpAsyncTask.getMethod(CONST.MINE_FIND_VIP, this, params);
    }

    private void initializeViews() {
        ImageView left = (ImageView) findViewById(R.id.title_left_image);
        TextView middle = (TextView) findViewById(R.id.title_middle_text);
        middle.setText("个人认证");
        // The activity handles these clicks itself; submit gets no listener here, only later in
        // onPostExecute for the audit states that allow editing.
        left.setOnClickListener(this);
        left.setImageResource(R.drawable.ic_arrow_back);
        left.setVisibility(View.VISIBLE);

        name_et = (EditText) findViewById(R.id.name_et);
        identity_et = (EditText) findViewById(R.id.identity_et);
        identity_iv1 = (ImageView) findViewById(R.id.identity_iv1);
        identity_iv2 = (ImageView) findViewById(R.id.identity_iv2);
        identity_iv1.setOnClickListener(this);
        identity_iv2.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Trimmed, so input made only of spaces counts as empty and is rejected below.
                String name = name_et.getText().toString().trim();
                String identity = identity_et.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(this, "填写真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(identity)) {
                    ToastUtil.show(this, "填写身份证号");
                    return;
                }
                // Both photos are required, and each path is set only by a successful crop in
                // handleCrop.
                if (TextUtils.isEmpty(identityImg1) || TextUtils.isEmpty(identityImg2)) {
                    ToastUtil.show(this, "上传身份证正分两面照");
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("userId", mUserInfo.getUserPid());
                params.put("trueName", name);
                params.put("idCard", identity);
                // If a FileNotFoundException is thrown, it is printed and the post below still
                // goes out, without any file part not yet added.
                try {
                    params.put("idCardImg", new File(identityImg1));
                    params.put("idCardImg1", new File(identityImg2));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // Sends a multipart body, so the text fields and both image files travel in one
                // request.
                params.setForceMultipartEntityContentType(true);
                mHttpAsyncTask.postMethod(CONST.MINE_VIP, this, params);
                break;
            case R.id.title_left_image:
                finish();
                break;
            case R.id.identity_iv1:
                // choose is set before the dialog, so the crop that eventually returns is applied
                // to this slot.
                choose = 1;
                dialog();
                break;
            case R.id.identity_iv2:
                choose = 2;
                dialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostExecute(int code, String url, String response, Object extra) {
        super.onPostExecute(code, url, response, extra);
        // Only successful replies are handled, and the request is recognised by whether its URL
        // contains the endpoint constant.
        if (HttpAsyncTask.CODE_SUCCESS == code) {
            if (url.contains(CONST.MINE_VIP)) {
                ToastUtil.show(this, "提交成功");
                finish();
            } else if (url.contains(CONST.MINE_FIND_VIP)) {
                PersonalApprovePojo data = mApplication.getObject(response, PersonalApprovePojo.class);
                String auditState = data.getData().getUserInfo().getAuditState();
                // State "1" shows the stored name, ID and both images read-only; submit is
                // relabelled and gets no click listener, so nothing can be resubmitted.
                if (auditState.equals("1")) {
                    name_et.setText(data.getData().getUserInfo().getTrueName());
                    identity_et.setText(data.getData().getUserInfo().getIdCard());
                    GlideUtil.display(data.getData().getUserInfo().getIdCardImg(), identity_iv1);
                    GlideUtil.display(data.getData().getUserInfo().getIdCardImg1(), identity_iv2);
                    name_et.setFocusable(false);
                    identity_et.setFocusable(false);
                    identity_iv1.setClickable(false);
                    identity_iv2.setClickable(false);
                    submit.setText("待审核");
                } else if (auditState.equals("3")) {
                    // State "3" keeps the form editable and enables submit, so the user can send
                    // new data.
                    submit.setText("审核失败，请重新提交审核");
                    submit.setOnClickListener(this);
                    // The watcher is attached to the ID field only in the states where the field
                    // stays editable.
                    identity_et.addTextChangedListener(new PasswordTextWatcher(identity_et));
                } else if (auditState.equals("2")) {
                    // State "2" locks the inputs and, like state "1", gives submit no listener.
                    submit.setText("审核已通过");
                    name_et.setFocusable(false);
                    identity_et.setFocusable(false);
                    identity_iv1.setClickable(false);
                    identity_iv2.setClickable(false);
                } else {
                    // Any other state value enables submit and the ID-field watcher, the same as
                    // state "3" but without changing the button text.
                    submit.setOnClickListener(this);
                    identity_et.addTextChangedListener(new PasswordTextWatcher(identity_et));
                }
            }
        }
    }

    private void dialog() {
        // Confirm opens the gallery through Crop.pickImage and cancel opens the camera; each
        // handler launches its picker and then dismisses the dialog.
        SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
        dialog.setTitleText(getString(R.string.text_choose_image));
        dialog.setConfirmText(getString(R.string.text_gallery_image));
        dialog.setCancelText(getString(R.string.text_camera_image));
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes its full image into Crop.CROP_IMG, which onActivityResult then
                // hands to the cropper when request code 7564 returns.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(Crop.CROP_IMG));
                startActivityForResult(intent, 7564);
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog, View v) {
                Crop.pickImage(PersonalApprove.this);
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // 7564: camera capture, 9162: gallery pick, 6709: crop result
        if (requestCode == 7564 && resultCode == RESULT_OK) {
            // A capture is cropped from the fixed output file; a cancelled one left nothing there.
            beginCrop(Uri.fromFile(Crop.CROP_IMG));
        } else if (requestCode == 9162 && resultCode == RESULT_OK) {
            // The gallery's returned content Uri is used directly as the crop source.
            beginCrop(result.getData());
        } else if (requestCode == 6709) {
            // The crop result is passed on whatever the resultCode, so handleCrop can tell success
            // from an error.
            handleCrop(resultCode, result);
        }
    }

    /**
     * Each slot crops into its own cache file, cropped1 or cropped2, so the two photos never
     * overwrite each other; asSquare requests a square crop. If choose is neither 1 nor 2, no crop
     * starts.
     */
    private void beginCrop(Uri source) {
        if (choose == 1) {
            Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped1"));
            Crop.of(source, destination).asSquare().start(this);
        } else if (choose == 2) {
            Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped2"));
            Crop.of(source, destination).asSquare().start(this);
        }

    }

    /**
     * On success the cropped Uri is shown in the slot's ImageView and its path is stored for
     * submit. A resultCode of 404 shows the crop error as a toast, and any other code, such as a
     * cancelled crop, leaves the slot unchanged.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            if (choose == 1) {
                identity_iv1.setImageURI(Crop.getOutput(result));
                identityImg1 = Crop.getOutput(result).getPath();
            } else if (choose == 2) {
                identity_iv2.setImageURI(Crop.getOutput(result));
                identityImg2 = Crop.getOutput(result).getPath();
            }

        } else if (resultCode == 404) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the crop cache when the screen is destroyed.
        Crop.clearCacheDir();
    }
}

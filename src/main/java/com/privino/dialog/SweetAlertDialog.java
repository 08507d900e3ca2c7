package com.privino.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sd2w.privino.R;

/**
 * A question with a confirm and a cancel button. A button's listener gets the dialog and the
 * pressed button (R.id.confirm_button or R.id.cancel_button); the dialog stays open until the
 * listener closes it. Without a listener a button just closes the dialog.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog, View button);
    }

    private final TextView mTitle;
    private final TextView mConfirm;
    private final TextView mCancel;
    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;
    private Object mTag;

    /** type is the look of the dialog; every caller asks for 3, the warning. */
    public SweetAlertDialog(Context context, int type) {
        super(context, R.style.SweetAlertDialog);
        setContentView(R.layout.dialog_sweet_alert);
        mTitle = (TextView) findViewById(R.id.title_text);
        mConfirm = (TextView) findViewById(R.id.confirm_button);
        mCancel = (TextView) findViewById(R.id.cancel_button);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitle.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    @Override
    public void onClick(View v) {
        OnSweetClickListener listener = v.getId() == R.id.confirm_button ? mConfirmListener : mCancelListener;
        if (listener != null)
            listener.onClick(this, v);
        else
            dismissWithAnimation();
    }

    /** Fades the dialog out, then closes it. */
    public void dismissWithAnimation() {
        findViewById(R.id.sweet_content).animate().alpha(0f).setDuration(120).withEndAction(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }
}

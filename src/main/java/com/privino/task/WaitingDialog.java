package com.privino.task;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The busy spinner shown while a request is under way. */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}

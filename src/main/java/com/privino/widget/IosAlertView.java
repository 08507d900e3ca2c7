/*
 * A Builder holds the texts and listeners until create(), which makes the dialog, fills the title
 * and message, and wires both buttons through bind.
 */
package com.privino.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sd2w.privino.R;

/**
 * A confirm dialog in the iOS style: a title, a message and a cancel and a confirm button side by
 * side. A button's listener is told of the tap and dismisses the dialog itself.
 */
public class IosAlertView extends Dialog {

    private IosAlertView(Context context) {
        super(context);
        // Must come before setContentView, because a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ios_alert);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can
         * create several dialogs.
         */
        public IosAlertView create() {
            final IosAlertView dialog = new IosAlertView(context);
            ((TextView) dialog.findViewById(R.id.alert_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.alert_message)).setText(message);
            bind(dialog, R.id.alert_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, R.id.alert_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private static void bind(final IosAlertView dialog, int id, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            TextView button = (TextView) dialog.findViewById(id);
            // A button never given text is hidden and gets no click listener.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the tap does nothing, not even close the dialog. which
                    // lets one listener shared by both buttons tell them apart.
                    if (listener != null)
                        listener.onClick(dialog, which);
                }
            });
        }
    }
}

/*
 * Removes from the watched text, after every edit, each character that is not an ASCII letter or
 * digit.
 */
package com.privino.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps a password, ID or licence field to ASCII letters and digits. */
public class PasswordTextWatcher implements TextWatcher {

    private final EditText mEditText;

    public PasswordTextWatcher(EditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            // The c < 128 test is needed because isLetterOrDigit also accepts non-ASCII letters
            // and digits. Looping from the end keeps the indices not yet checked valid after each
            // delete.
            if (!(c < 128 && Character.isLetterOrDigit(c)))
                s.delete(i, i + 1);
        }
    }
}

/*
 * Builds a horizontal row: a one-pixel-wide EditText that takes the keystrokes, then six bordered
 * TextViews of equal weight that show them. Every edit runs the TextWatcher, which first redraws
 * the cells through showCells and then calls the listener. A tap anywhere on the row focuses the
 * hidden input and asks for the soft keyboard. mVisible is read by showCells and written by
 * setPasswordVisibility, so a visibility change redraws at once, while a text change uses whatever
 * flag is current.
 */
package com.privino.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of six cells for a numeric pay password. Typing goes to a hidden input behind the cells;
 * each cell shows one character, as a dot unless the password is made visible. The listener hears
 * of every change and, once all cells are filled, of the finished input.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    /**
     * onTextChanged is called after every edit; onInputFinish is called after it as well, whenever
     * the text then holds exactly six characters.
     */
    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "●";

    private final EditText mInput;
    private final TextView[] mCells = new TextView[PASSWORD_LENGTH];
    private boolean mVisible;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mInput = new EditText(context);
        // TextView applies its filters in setText too, so typed, pasted and setPassword text is
        // all cut to six characters, and showCells never needs more cells than exist.
        mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        mInput.setCursorVisible(false);
        mInput.setBackground(null);
        // One pixel wide keeps the input laid out and focusable while the cells take all the
        // visible width.
        addView(mInput, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(1, Color.GRAY);
            cell.setBackground(border);
            mCells[i] = cell;
            // Width 0 with weight 1 gives each cell an equal share of what the input leaves.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts as a numeric password keyboard, the same input type as the default branch of
        // setPasswordType.
        setPasswordType(PasswordType.NUMBER);
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCells();
                if (mListener != null) {
                    String psw = s.toString();
                    mListener.onTextChanged(psw);
                    // Runs on every change that leaves six characters, so setPassword("123456")
                    // fires onTextChanged and then onInputFinish, and so does any later edit that
                    // keeps the length at six.
                    if (psw.length() == PASSWORD_LENGTH)
                        mListener.onInputFinish(psw);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void showCells() {
        String psw = mInput.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // For text "12" cells 0 and 1 get a character and cells 2 to 5 get "".
            String c = i < psw.length() ? String.valueOf(psw.charAt(i)) : "";
            // Empty cells stay blank even when hidden, so "12" shows two dots and four empty cells
            // rather than six dots.
            mCells[i].setText(mVisible || c.isEmpty() ? c : DOT);
        }
    }

    @Override
    public void setPassword(String text) {
        // Goes through the length filter and the TextWatcher, so the cells redraw and the listener
        // fires just as for typed input.
        mInput.setText(text);
    }

    @Override
    public String getPassWord() {
        return mInput.getText().toString();
    }

    @Override
    public void clearPassword() {
        // Fires onTextChanged with "" and blanks every cell; onInputFinish does not fire.
        mInput.setText("");
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        mVisible = visible;
        showCells();
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        // Only the keyboard's input type changes here; the cells follow mVisible alone, so
        // TEXTVISIBLE does not unmask them. A null type throws NullPointerException, as any switch
        // on a null enum does.
        switch (passwordType) {
            case TEXT:
                mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TEXTVISIBLE:
                mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case TEXTWEB:
                mInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
                break;
            default:
                mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
        }
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener passwordChangedListener) {
        mListener = passwordChangedListener;
    }

    @Override
    public void togglePasswordVisibility() {
        // Flips the current flag and redraws through setPasswordVisibility.
        setPasswordVisibility(!mVisible);
    }
}

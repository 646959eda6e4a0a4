/*
 * A masked digit-only field capped at CODE_LENGTH characters that reports a password entry through
 * two paths: the text watcher fires the listener whenever an edit leaves exactly six digits, and
 * the done key fires it for shorter entries. The optional keyboard close runs before the listener
 * call, so the listener sees the keyboard already hidden.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Entry field for the 6-digit disk password. The listener gets the text when the sixth digit is
 * typed, or when the keyboard's done key is pressed (then possibly shorter). After a complete
 * entry the keyboard is closed if setCloseKeyboard(true) was called.
 */
public class VerifyCodeView extends EditText {

    public static final int CODE_LENGTH = 6;

    private OnTextChangListener mListener;
    private boolean mCloseKeyboard;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter truncates longer input, including pastes, to six characters, so the
        // length never passes CODE_LENGTH and the equality check below catches every complete
        // entry.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing the fifth digit gives length 5 and nothing happens; the sixth gives 6 and
                // fires the callback. Any later edit that still leaves six digits, such as
                // replacing a selected digit, fires it again.
                if (s.length() == CODE_LENGTH) {
                    if (mCloseKeyboard) {
                        CloseKeyboard();
                    }
                    if (mListener != null) {
                        mListener.afterTextChanged(s.toString());
                    }
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With six digits the watcher has already reported the entry, so this returns
                // false and lets the default done handling run instead of sending a second
                // callback.
                if (actionId == EditorInfo.IME_ACTION_DONE && getText().length() < CODE_LENGTH) {
                    if (mListener != null) {
                        mListener.afterTextChanged(getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(OnTextChangListener listener) {
        mListener = listener;
    }

    public void setCloseKeyboard(boolean closeKeyboard) {
        mCloseKeyboard = closeKeyboard;
    }

    /**
     * Clearing passes through the watcher with length 0, so it never triggers the listener.
     */
    public void clearText() {
        setText("");
    }

    public void CloseKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public interface OnTextChangListener {
        void afterTextChanged(String str);
    }
}

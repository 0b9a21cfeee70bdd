/*
 * A TextWatcher that trims a number field in place on every change: it puts 0 before a leading
 * point, cuts extra decimals and extra integer digits, and strips a leading zero. It detaches
 * itself while editing so its own edits do not re-enter afterTextChanged, then reattaches and
 * passes the result to the callback.
 */
package com.drarorel.android.cnkimoble.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal input to at most the given digits before and after the point, then hands the
 * text to the callback.
 */
public class DecimalInputTextWatcher implements TextWatcher {

    public interface TextWatcherCallBack {
        void customAfterTextChanged(Editable s);
    }

    private final EditText mEditText;
    private final int mIntegerDigits;
    private final int mDecimalDigits;
    private final TextWatcherCallBack mCallBack;

    public DecimalInputTextWatcher(EditText editText, int integerDigits, int decimalDigits, TextWatcherCallBack callBack) {
        mEditText = editText;
        mIntegerDigits = integerDigits;
        mDecimalDigits = decimalDigits;
        mCallBack = callBack;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Without this, each insert or delete below would call afterTextChanged again on the same
        // Editable.
        mEditText.removeTextChangedListener(this);
        if (text.startsWith(".")) {
            // ".5" becomes "0.5", so the point is never the first character.
            s.insert(0, "0");
            text = s.toString();
        }
        int point = text.indexOf('.');
        if (point >= 0) {
            // With 2 decimals, "3.14159" has 5 digits after the point at index 1, so everything
            // from index 4 on is deleted, leaving "3.14".
            if (text.length() - point - 1 > mDecimalDigits) {
                s.delete(point + mDecimalDigits + 1, text.length());
            }
            // Decimals are cut first because deleting integer digits shifts the point. With 3
            // integer digits, "12345.6" loses indexes 3 and 4 and becomes "123.6", keeping the
            // leading digits.
            if (point > mIntegerDigits) {
                s.delete(mIntegerDigits, point);
            }
        } else if (text.length() > mIntegerDigits) {
            // With no point and 3 integer digits, "12345" becomes "123".
            s.delete(mIntegerDigits, text.length());
        }
        text = s.toString();
        // Only one leading zero goes per call: "05" becomes "5", "0.5" stays, and "007" becomes
        // "07".
        if (text.length() > 1 && text.startsWith("0") && text.charAt(1) != '.') {
            s.delete(0, 1);
        }
        mEditText.addTextChangedListener(this);
        if (mCallBack != null) {
            // The callback gets the Editable already trimmed, after the listener is attached
            // again.
            mCallBack.customAfterTextChanged(s);
        }
    }
}

/*
 * An AppCompatEditText that reports the full text length to an optional EditLengthListener after
 * each change. Every constructor adds one TextWatcher, and its onTextChanged callback does the
 * reporting.
 */
package com.mg.lwxz.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.mg.baseutils.CommonUtils.NumberUtils;

import com.github.promeg.pinyinhelper.Pinyin;

public class ChineseNumberEditText extends AppCompatEditText {
    public ChineseNumberEditText(Context context) {
        super(context);
        addWatcher();
    }

    private String filterText(String input) {
        StringBuilder filtered = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (Pinyin.isChinese(ch) || NumberUtils.isNumeric(
                    String.valueOf(ch)) || NumberUtils.isNumericChar(ch)) {
                filtered.append(ch);
            }
        }
        return filtered.toString();
    }

    private void addWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field through getText() rather than the changed span, so the
                // count covers all characters; nothing is reported while no listener is set.
                if (lengthListener != null) {
                    lengthListener.onLengthChanged(getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public ChineseNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addWatcher();
    }

    public ChineseNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addWatcher();
    }

    public interface EditLengthListener {
        void onLengthChanged(int length);
    }

    /**
     * Null until setOnEditListener is called, and changes made before then are not reported.
     */
    EditLengthListener lengthListener;
    public void setOnEditListener(EditLengthListener listener) {
        this.lengthListener = listener;
    }
}

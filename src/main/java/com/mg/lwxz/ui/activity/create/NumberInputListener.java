/*
 * Keeps a custom-value field's counter, fixed at 20, and its answer slot in step with the text on
 * every length change reported by ChineseNumberEditText.
 */
package com.mg.lwxz.ui.activity.create;

import com.mg.lwxz.widget.ChineseNumberEditText;

class NumberInputListener implements ChineseNumberEditText.EditLengthListener {
    final OptionItemClickListener outer;

    NumberInputListener(OptionItemClickListener outerListener) {
        outer = outerListener;
    }

    @Override
    public void onLengthChanged(int length) {
        outer.sizeView.setText(length + "/20");
        outer.activity.answers.set(outer.info.promptIndex,outer.numberEdit.getText().toString());
    }
}

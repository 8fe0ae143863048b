/*
 * Handles taps on a table row's option grid. It moves the adapter's highlight to the tapped option
 * and writes that option into the activity's answers at the row's promptIndex. The "自定义" option
 * instead shows the custom-input layout and stores the field's current text, which may be empty
 * and then fails the create check. It also attaches a NumberInputListener so that later edits keep
 * the answer current.
 */
package com.mg.lwxz.ui.activity.create;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mg.lwxz.requests.bean.CreaterInfo;
import com.mg.lwxz.ui.adapter.TableAdapter;
import com.mg.lwxz.widget.ChineseNumberEditText;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final TableAdapter adapter;
    final CreaterInfo info;
    final ConstraintLayout layout;
    final ChineseNumberEditText numberEdit;
    final TextView sizeView;
    final Create2Activity activity;

    OptionItemClickListener(Create2Activity activity, TableAdapter adapter, CreaterInfo info, ConstraintLayout layout, ChineseNumberEditText numberEdit, TextView sizeView) {
        this.activity = activity;
        this.adapter = adapter;
        this.info = info;
        this.layout = layout;
        this.numberEdit = numberEdit;
        this.sizeView = sizeView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid is redrawn only when the selection actually moves.
        if (adapter.selectedIndex != position) {
            adapter.selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
        String str = info.infos[position];
        if ("自定义".equals(str)) {
            layout.setVisibility(View.VISIBLE);
            activity.answers.set(info.promptIndex,numberEdit.getText().toString());
            numberEdit.setOnEditListener(new NumberInputListener(this));
        } else {
            // Choosing a preset hides the custom field but keeps its text, so choosing "自定义" again
            // restores that text as the answer.
            layout.setVisibility(View.GONE);
            activity.answers.set(info.promptIndex,str);
        }
    }
}

/*
 * Shows user evaluations. Each row binds a TextBean's title, text and avatar drawable into
 * item_user_evaluation or a layout given to the constructor.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.TextBean;

public class UserEvaluationAdapter extends BaseListAdapter<TextBean> {

    /**
     * -1 until a constructor sets it. Holders are created only after construction, so they always
     * get the real layout.
     */
    private int layoutId = -1;

    public UserEvaluationAdapter(@NonNull Context context) {
        super(context);
        layoutId = R.layout.item_user_evaluation;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserEvaluationHolder();
    }

    public UserEvaluationAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    private final class UserEvaluationHolder extends ItemViewHolder {
        private final TextView titleText = findViewById(R.id.title_tv);
        private final TextView contentText = findViewById(R.id.text_tv);
        private final ImageView avatarImage = findViewById(R.id.head_iv);


        private UserEvaluationHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            final TextBean bean = getItem(position);
            titleText.setText(bean.title);
            contentText.setText(bean.text);
            // imgId is used as a drawable resource id, so the avatar must be a local resource.
            avatarImage.setImageResource(bean.imgId);
        }
    }
}

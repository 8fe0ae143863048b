/*
 * Lists scores. Each row has a name, a score text and a progress bar whose maximum is the full
 * score and whose progress is the score. The bar's drawable is picked from six styles by the bean
 * id, or by the row position when the id is empty. Any other value gets back the drawable the bar
 * was inflated with.
 */
package com.mg.lwxz.ui.adapter.recyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.ScoreBean;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;

import com.mg.baseutils.DebugLog;

public class ScoreAdapter extends BaseListAdapter<ScoreBean> {

    /**
     * Layout read by each holder when it is created. The constructor sets it before any holder
     * exists.
     */
    private int layoutId = -1;

    public ScoreAdapter(@NonNull Context context) {
        super(context);
        layoutId = R.layout.item_score;
    }

    @NonNull
    @Override
    public BaseRecyclerAdapter<?>.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScoreViewHolder();
    }

    private final class ScoreViewHolder extends ItemViewHolder {

        private final TextView nameView = findViewById(R.id.name_tv);

        private final TextView scoreView = findViewById(R.id.score_tv);

        private final ProgressBar progressBar = findViewById(R.id.progress_bar);

        /**
         * Captured before bindView ever replaces it, so the default case can restore it on a
         * recycled holder that last showed a styled row.
         */
        private final Drawable inflatedDrawable = progressBar.getProgressDrawable();

        private ScoreViewHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            ScoreBean bean = getItem(position);
            DebugLog.debug(GsonUtils.beanToJson(bean));
            nameView.setText(bean.getName());
            scoreView.setText(bean.getScoreAndFullScore());
            // Max is set first because setProgress clamps to the current max. A holder last
            // showing a max of 50 would otherwise clip a progress of 80.
            progressBar.setMax(Utils.string2Int(bean.getFullScore()));
            progressBar.setProgress(Utils.string2Int(bean.getScore()));
            String id = bean.getId();
            // For example, an empty id at position 2 becomes "2" and selects progress_score3,
            // while position 7 falls to the default.
            if (StringUtil.isEmpty(id)) {
                id = position + "";
            }
            switch (id) {
                case "0":
                    progressBar.setProgressDrawable(getDrawable(R.drawable.progress_score));
                    break;
                case "1":
                    progressBar.setProgressDrawable(getDrawable(R.drawable.progress_score2));
                    break;
                case "2":
                    progressBar.setProgressDrawable(getDrawable(R.drawable.progress_score3));
                    break;
                case "3":
                    progressBar.setProgressDrawable(getDrawable(R.drawable.progress_score4));
                    break;
                case "4":
                    progressBar.setProgressDrawable(getDrawable(R.drawable.progress_score5));
                    break;
                case "5":
                    progressBar.setProgressDrawable(getDrawable(R.drawable.progress_score6));
                    break;
                // Other ids get the progress drawable the bar was inflated with.
                default:
                    progressBar.setProgressDrawable(inflatedDrawable);
            }
        }
    }
}

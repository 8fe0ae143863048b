package com.mg.lwxz.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.o0u30070o8O0;
import androidx.lifecycle.u3007o;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.u30070u3007oO08.Oo0.oO8u3007_2;
import com.chad.library.u30070u3007oO08.Oo0.ou3007.Oo;
import com.chad.library.u30070u3007oO08.Oo0.ou3007.Ou3007Oou30070O00;
import com.chad.library.u30070u3007oO08.Oo0.ou3007.u3007oOOo8;
import com.gyf.immersionbar.ImmersionBar;
import com.mg.lwxz.R;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.requests.bean.RecordData;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.recyclerview.HistoryAdapter;
import com.mg.lwxz.utils.Utils;

import java.util.List;

/**
 * 论文历史记录
 */
public class ThesisHistoryRecordsActivity extends BaseActivity {
    /**
     * Views below are set only in bindViews, so they stay null until initView runs.
     */
    private LinearLayout rootLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private HistoryAdapter adapter;
    private View backButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thesis_history_records;
    }

    @Override
    protected void initView() {
        // Must run before the title, bar and list setup below, which all use these fields.
        bindViews(getWindow().getDecorView());

        titleView.setText("论文历史");
        ImmersionBar.with(this).O〇OO(rootLayout).oo〇OO88(true).O08(true)
                .oO8(true)
                .〇0o8880o(16)
                .OO088();

        adapter = new HistoryAdapter();
        adapter.OOoO(openRecordListener);
        adapter.〇OO〇8〇O80(itemClickListener);
        adapter.o8808O().oO8OO0(true);
        adapter.o8808O().Oo0(loadMoreListener);
        adapter.O〇0〇ooooo(LayoutInflater.from(this).inflate(R.layout.item_empty_advanced_original, null));

        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RecyclerView.u3007o08u30078888_2() {
            @Override
            public void getItemOffsets(@o0u30070o8O0 Rect outRect, @o0u30070o8O0 View view, @o0u30070o8O0 RecyclerView parent, @o0u30070o8O0 RecyclerView.O8Oo0o080 state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the first row gets 10 dp on top, every row 10 dp below, so rows sit 10 dp
                // apart instead of 20; at density 2 that is 20 px.
                int top = Utils.dip2px(ThesisHistoryRecordsActivity.this, 10);
                int bottom = Utils.dip2px(ThesisHistoryRecordsActivity.this, 10);
                // A view with no adapter position gives -1 and falls into the bottom-only branch.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, top, 0, bottom);
                } else {
                    outRect.set(0, 0, 0, bottom);
                }
            }
        });

        //加载历史列表数据
        observeAllRecords(new u3007o<List<RecordEntity>>() {
            @Override
            public void Oo0(List<RecordEntity> recordEntities) {
                adapter.OoO〇8〇〇8(recordEntities);
            }
        });
    }

    /**
     * Both queries pass the same 4L, so the first load and each later load use one value; results
     * are tied to this activity's lifecycle.
     */
    private void observeAllRecords(u3007o<List<RecordEntity>> observer) {
        AppDatabase.getRecordDao().queryRecords(4L).oo(this, observer);
    }

    private void observeRecordsFrom(long offset, u3007o<List<RecordEntity>> observer) {
        AppDatabase.getRecordDao().queryRecordsFrom(offset, 4L).oo(this, observer);
    }

    private Oo itemClickListener = new ExportMenuListener(this);
    /**
     * currentRecord is set by ExportOrDeleteListener just before an export.
     */
    String currentText;
    RecordData currentRecord;
    private Ou3007Oou30070O00 openRecordListener = new Ou3007Oou30070O00() {
        @Override
        public void Oo0(@o0u30070o8O0 oO8u3007_2<?, ?> adapter, @o0u30070o8O0 View view, int position) {
            // Assumes every adapter item is a RecordEntity; another type fails the cast.
            RecordEntity entity = (RecordEntity) adapter.〇O〇(position);
            Intent intent = new Intent(ThesisHistoryRecordsActivity.this, ShowThesisHistoryRecordsActivity.class);
            // The opened activity must read the id under this exact key.
            intent.putExtra("KEY_SHOW_HISTORY_RECORD", entity.recordId);
            ThesisHistoryRecordsActivity.this.startActivity(intent);
        }
    };

    private u3007oOOo8 loadMoreListener = new u3007oOOo8() {
        @Override
        public void Oo0() {
            // The offset for the next query is the current size of the adapter's list, so rows
            // already shown are not asked for again.
            int size = adapter.O8OoO0〇0O().size();
            observeRecordsFrom(size, new u3007o<List<RecordEntity>>() {
                @Override
                public void Oo0(List<RecordEntity> recordEntities) {
                    onRecordsLoaded(recordEntities);
                }
            });
        }

        // An empty result takes the no-more-data branch; otherwise the new rows are handed to the
        // adapter.
        private void onRecordsLoaded(List<RecordEntity> recordEntities) {
            if (recordEntities.isEmpty()) {
                //没有更多数据
                adapter.o8808O().o〇(true);
            } else {

                adapter.O8Oo0o080(recordEntities);
                adapter.o8808O().〇〇〇o8oo8O();
            }
        }
    };

    private void onViewClicked(View view) {
        // Only the back button leads here; other ids do nothing.
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        recyclerView = rootView.findViewById(R.id.advanced_original_records_list);
        backButton = rootView.findViewById(R.id.m_back_iv);
        // Fails with a null pointer if the layout has no m_back_iv.
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        onViewClicked(v);
    }


}

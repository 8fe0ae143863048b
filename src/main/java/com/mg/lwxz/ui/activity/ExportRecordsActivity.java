package com.mg.lwxz.ui.activity;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import java.util.concurrent.Executors;

//导出记录
public class ExportRecordsActivity extends BaseActivity {

    private TextView titleView;

    private RecyclerView recyclerView;
    private LinearLayout rootLayout;
    private View backView;

    private HistoryAdapter adapter;

    RecordData recordData;

    /**
     * The data observer fires on every change to the query result and replaces the adapter's whole
     * list each time.
     */
    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());

        titleView.setText("导出记录");

        // 设置沉浸式布局
        ImmersionBar.with(this).O〇OO(rootLayout).oo〇OO88(true)
                .O08(true).oO8(true).〇0o8880o(16).init();

        adapter = new HistoryAdapter();
        adapter.OOoO(childClickListener);
        adapter.〇OO〇8〇O80(itemClickListener);
        adapter.o8808O().oO8OO0(true);
        adapter.o8808O().Oo0(loadMoreListener);
        adapter.O〇0〇ooooo(LayoutInflater.from(this).inflate(R.layout.item_empty_advanced_original, null));
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(ExportRecordsActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Every item gets 10dp below it and only the first gets 10dp above. So the list edges and
        // the gaps between items are all 10dp, not 20dp.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Pixel values differ by screen density. At a density of 3, 10dp is 30px.
                int hong = Utils.dip2px(ExportRecordsActivity.this, 10.0F);
                int angle = Utils.dip2px(ExportRecordsActivity.this, 10.0F);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.set(0, hong, 0, angle);
                } else {
                    outRect.set(0, 0, 0, angle);
                }
            }
        });

        loadRecords(new Observer<List<RecordEntity>>() {
            @Override
            public void onChanged(List<RecordEntity> recordEntityList) {
                adapter.OoO〇8〇〇8(recordEntityList);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_thesis_history_records;
    }

    private com.chad.library.u30070u3007oO08.Oo0.ou3007.Oo itemClickListener = new com.chad.library.u30070u3007oO08.Oo0.ou3007.Oo() {
        // The row is removed only after the delete finishes. The listener runs on an executor
        // thread, so the removal is posted to the UI thread.
        @Override
        public void Oo0(@NonNull BaseQuickAdapter<?, ?> element, @NonNull View view, int position) {
            RecordEntity recordEntity = (RecordEntity) element.〇O〇(position);
            AppDatabase.getRecordAsyncDao().deleteById(recordEntity.recordId).addListener(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the position captured at click time.
                            element.o〇oO(position);
                        }
                    });
                }
            }, Executors.newSingleThreadExecutor());
        }
    };

    private Ou3007Oou30070O00 childClickListener = new Ou3007Oou30070O00() {
        @Override
        public void Oo0(@NonNull BaseQuickAdapter<?, ?> element, @NonNull View view, int position) {

        }
    };

    private u3007oOOo8 loadMoreListener = new u3007oOOo8() {
        // An empty page never reaches O8Oo0o080.
        private void onPageLoaded(List<RecordEntity> list) {
            if (list.isEmpty()) {
                adapter.o8808O().o〇(true);
            } else {
                adapter.O8Oo0o080(list);
                adapter.o8808O().〇〇〇o8oo8O();
            }
        }

        @Override
        public void Oo0() {
            // The adapter's current item count is what gets passed as the first argument of
            // loadRecordsPage.
            int size = adapter.O8OoO0〇0O().size();
            loadRecordsPage(size, list -> onPageLoaded(list));

        }
    };

    private void loadRecords(Observer<List<RecordEntity>> observer) {
        AppDatabase.getRecordDao().getRecords(4L).observe(this, observer);
    }

    /**
     * Each call adds a new lifecycle-bound observer. It stays until the activity is destroyed, so
     * a page can be delivered again when its query result changes.
     */
    private void loadRecordsPage(long recordId, Observer<List<RecordEntity>> observer) {
        AppDatabase.getRecordDao().getRecordsAfter(recordId, 4L).observe(this, observer);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    /**
     * The back view forwards to onViewClicked, which switches on the view id.
     */
    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        recyclerView = view.findViewById(R.id.advanced_original_records_list);
        backView = view.findViewById(R.id.m_back_iv);

        backView.setOnClickListener(this::onBackClicked3);
    }

    private void onBackClicked3(View v) {
        onViewClicked(v);
    }
}

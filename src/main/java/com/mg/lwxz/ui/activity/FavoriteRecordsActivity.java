/*
 * Shows favorite records in a paged vertical list. On start the latest records are observed, and
 * each emission replaces the adapter's list. When the user scrolls to the end, the load-more
 * listener requests the next page from an offset equal to the rows already shown. It appends that
 * page, or ends loading when the page is empty. A tap on a row's child view goes to
 * FavoriteItemClickListener for deletion, and the back button finishes the activity.
 */
package com.mg.lwxz.ui.activity;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.mg.lwxz.R;
import com.mg.lwxz.db.AppDatabase;
import com.mg.lwxz.db.entity.RecordEntity;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.recyclerview.FavRecordsAdapter;
import com.mg.lwxz.utils.Utils;

import java.util.List;

public class FavoriteRecordsActivity extends BaseActivity {

    private FavRecordsAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Built during construction and only stores this activity; it is attached to the adapter in
     * initView.
     */
    private com.chad.library.adapter.base.listener.OnItemChildClickListener itemClickListener = new FavoriteItemClickListener(this);

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        private void updateList(List<RecordEntity> data) {
            // An empty page means there are no more records, so load-more is ended instead of
            // appending; otherwise the rows are added and the loading state is cleared so the next
            // scroll to the end can trigger another load.
            if (data.isEmpty()) {
                adapter.getLoadMoreModule().loadMoreEnd(true);
            } else {
                adapter.addData(data);
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }

        @Override
        public void onLoadMore() {
            // The offset is the count of rows already in the adapter: after a first list of 4
            // rows, the next request starts at offset 4.
            int childCount = adapter.getData().size();
            loadFavoritesPage(childCount, data -> updateList(data));
        }
    };

    private void observeFavorites(Observer<List<RecordEntity>> observer) {
        // This observer stays attached for the activity's lifecycle, so each emission replaces the
        // whole list through setList.
        AppDatabase.getFavoriteDao().getLatestRecords(4L).observe(this, observer);
    }

    /**
     * Each call observes a new query result tied to this activity's lifecycle. That observer is
     * removed after it delivers its first result.
     */
    private void loadFavoritesPage(long offset, Observer<List<RecordEntity>> observer) {
        final LiveData<List<RecordEntity>> page = AppDatabase.getFavoriteDao().getRecordsPage(offset, 4L);
        page.observe(this, new Observer<List<RecordEntity>>() {
            @Override
            public void onChanged(List<RecordEntity> data) {
                // Removed before forwarding, so a later emission from the same LiveData cannot
                // append this page a second time.
                page.removeObserver(this);
                observer.onChanged(data);
            }
        });
    }

    private LinearLayout rootLayout;
    private TextView titleView;
    private View backButton;

    private void onBackIvClick(View view) {
        onViewClicked(view);
    }

    private void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    private void bindViews(View contentView) {
        rootLayout = contentView.findViewById(R.id.m_root_ll);
        titleView = contentView.findViewById(R.id.m_title_tv);
        recyclerView = contentView.findViewById(R.id.records_list);
        backButton = contentView.findViewById(R.id.m_back_iv);
        backButton.setOnClickListener(v -> onBackIvClick(v));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_favorite_records;
    }

    @Override
    protected void initView() {
        // Views are looked up from the decor view, so bindViews must run before titleView,
        // rootLayout or recyclerView is used.
        View contentView = getWindow().getDecorView();
        bindViews(contentView);
        titleView.setText("收藏记录");//自定义标题
        com.gyf.immersionbar.ImmersionBar.with(this).titleBar(rootLayout)
                .statusBarDarkFont(true).navigationBarDarkIcon(true).navigationBarEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE).init();
        adapter = new FavRecordsAdapter();
        adapter.setOnItemChildClickListener(itemClickListener);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

            }
        });
        // Auto load-more calls loadMoreListener when the list reaches its end; that listener reads
        // the adapter field, which is assigned just above.
        adapter.getLoadMoreModule().setAutoLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty_fav, null);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int dp_10 = Utils.dip2px(FavoriteRecordsActivity.this, 10);
                int dp_20 = Utils.dip2px(FavoriteRecordsActivity.this, 10);
                // Only adapter position 0 gets a top offset, leaving a gap above the first row;
                // every row gets the bottom offset.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, dp_10, 0, dp_20);
                } else {
                    outRect.set(0, 0, 0, dp_20);
                }
            }
        });
        // Observing starts last, after the adapter, empty view and layout manager are in place.
        observeFavorites(new Observer<List<RecordEntity>>() {
            @Override
            public void onChanged(List<RecordEntity> recordEntities) {
                adapter.setList(recordEntities);
            }
        });
    }
}

/*
 * Collects writing settings from the user and hands them back to the calling screen. initView
 * reads the "styLe", "reader", "articleType" and "key_index" extras and wires two adapters: a
 * category grid and a horizontal modification-range strip. All six click listeners route into
 * onViewClicked. The three row layouts open a bottom dialog through showSelectionDialog, whose
 * confirm button writes the picked text into the matching TextView. The OK button checks that all
 * three TextViews are filled, then returns them as a three-string list plus the range index with
 * RESULT_OK. Bean lists built for the dialogs are cached in fields and reused each time a dialog
 * opens.
 */
package com.mg.lwxz.ui.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.ArticleTypeBean;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.AgreementDialog2;
import com.mg.lwxz.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.TextSelectAdapter2;
import com.mg.lwxz.ui.adapter.recyclerview.ExtraTextAdapter;
import com.mg.lwxz.ui.adapter.recyclerview.WordWrapLayoutManager;
import com.mg.lwxz.ui.adapter.recyclerview.ArticleTypeAdapter;
import com.mg.lwxz.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvancedSetupActivity extends BaseActivity {

    /**
     * Both lists come from intent extras in initView and stay null until then; the reader and
     * style bean builders read them.
     */
    private ArrayList<String> readerList = null;
    private ArrayList<String> styleList = null;
    /**
     * Holds the option strings of the category currently picked in the grid; it starts with the
     * first category's list and is replaced on each grid click.
     */
    private ArrayList<String> articleTypeOptions = new ArrayList<>();
    private ArrayList<ArticleTypeBean> articleTypes = null;
    /**
     * Lazily filled caches; once non-empty, the same list instances are handed to every later
     * reader or style dialog.
     */
    private List<TextBean> readerBeans = new ArrayList<>(), styleBeans = new ArrayList<>();
    private RecyclerView articleTypeRv, modificationRangeRv;
    private View backView, cancelView, okView, articleTypeCategoryLayout, readerLayout, styleLayout;
    private TextView articleTypeTextView, readerTextView, styleTextView;
    /**
     * Cache of beans for the current category's options; it is cleared whenever the category
     * changes, so buildOptionBeans rebuilds it from articleTypeOptions.
     */
    private List<TextBean> selectedOptionBeans = new ArrayList<>();
    ExtraTextAdapter modificationRangeAdapter;
    ArticleTypeAdapter articleTypeAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_advanced_setup;
    }

    private void bindViews(View decorView) {
        articleTypeRv = decorView.findViewById(R.id.article_type_rv);
        modificationRangeRv = decorView.findViewById(R.id.modification_range_rv);
        articleTypeTextView = decorView.findViewById(R.id.article_type_tv);
        readerTextView = decorView.findViewById(R.id.reader_tv);
        styleTextView = decorView.findViewById(R.id.style_tv);
        backView = decorView.findViewById(R.id.m_back_iv);
        cancelView = decorView.findViewById(R.id.cancel_tv);
        okView = decorView.findViewById(R.id.ok_tv);
        articleTypeCategoryLayout = decorView.findViewById(R.id.article_type_category_ll);
        readerLayout = decorView.findViewById(R.id.reader_ll);
        styleLayout = decorView.findViewById(R.id.style_ll);
        backView.setOnClickListener(this::onBackClick);
        cancelView.setOnClickListener(this::onCancelClick);
        okView.setOnClickListener(this::onOkClick);
        articleTypeCategoryLayout.setOnClickListener(this::onArticleTypeClick);
        readerLayout.setOnClickListener(this::onReaderClick);
        styleLayout.setOnClickListener(this::onStyleClick);
    }


    @Override
    protected void initView() {
        // Views must be bound before anything below uses articleTypeRv or modificationRangeRv.
        bindViews(getWindow().getDecorView());
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).statusBarDarkFont(true).init();
        setTitleText("更多设置");
        Intent intent = getIntent();
        styleList = intent.getStringArrayListExtra("styLe");
        readerList = intent.getStringArrayListExtra("reader");
        articleTypes = intent.getParcelableArrayListExtra("articleType");
        // Defaults to 1 when the extra is absent, which is the "改编" entry at index 1 of
        // buildModificationStyles.
        int selectedIndex = intent.getIntExtra("key_index", 1);
        articleTypeAdapter = new ArticleTypeAdapter(this);
        articleTypeAdapter.setData(articleTypes);
        articleTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Swaps in the clicked category's options and empties the bean cache;
                // buildOptionBeans then refills it. Its return value is not needed here.
                articleTypeAdapter.setSelectedPosition(position);
                articleTypeOptions.clear();
                articleTypeOptions.addAll(((ArticleTypeBean) articleTypeAdapter.getItems().get(position)).getList());
                selectedOptionBeans.clear();
                buildOptionBeans();
            }
        });
        articleTypeRv.setAdapter(articleTypeAdapter);
        articleTypeRv.setLayoutManager(new GridLayoutManager(this, 3));
        // Assumes the "articleType" extra holds at least one category; a null or empty list would
        // throw here.
        articleTypeOptions.addAll(articleTypes.get(0).getList());
        modificationRangeAdapter = new ExtraTextAdapter(this);
        modificationRangeAdapter.setData(buildModificationStyles());
        modificationRangeAdapter.setSelectedPosition(selectedIndex);//默认选择改编
        modificationRangeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                AdvancedSetupActivity.this.modificationRangeAdapter.setSelectedPosition(position);
            }
        });
        modificationRangeRv.setAdapter(modificationRangeAdapter);
        modificationRangeRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    private void onBackClick(View view) {
        onViewClicked(view);
    }

    private void onCancelClick(View view) {
        onViewClicked(view);
    }

    private void onOkClick(View view) {
        onViewClicked(view);
    }

    private void onArticleTypeClick(View view) {
        onViewClicked(view);
    }

    private void onReaderClick(View view) {
        onViewClicked(view);
    }

    private void onStyleClick(View view) {
        onViewClicked(view);
    }

    /**
     * Returns the cache if it is filled; otherwise it builds one bean per option string. The third
     * constructor argument is true only for the first bean, because the list is empty only on the
     * first pass. For options A, B and C this gives (A,0,true), (B,1,false) and (C,2,false).
     */
    public List<TextBean> buildOptionBeans() {
        if (!selectedOptionBeans.isEmpty()) {
            return selectedOptionBeans;
        }
        for (int i = 0; i < articleTypeOptions.size(); i++) {
            TextBean textBean = new TextBean(articleTypeOptions.get(i), i, selectedOptionBeans.isEmpty());
            selectedOptionBeans.add(textBean);
        }
        return selectedOptionBeans;
    }

    /**
     * Dispatches on the clicked view's id. Back and cancel both close the screen without setting a
     * result.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
            case R.id.cancel_tv:
                finish();
                break;
            case R.id.ok_tv:
                // Checks run in order: category, then audience, then style. The first empty one
                // shows a toast and returns, so the screen stays open.
                String articleRypeText = articleTypeTextView.getText().toString();
                if (StringUtil.isEmpty(articleRypeText)) {
                    showToast("请选择文案类别");
                    return;
                }
                String readerText = readerTextView.getText().toString();
                if (StringUtil.isEmpty(readerText)) {
                    showToast("请选择面向人群");
                    return;
                }
                String styleText = styleTextView.getText().toString();
                if (StringUtil.isEmpty(styleText)) {
                    showToast("请选择修改风格");
                    return;
                }
                // The order is fixed: index 0 is the category, 1 is the audience and 2 is the
                // style, so the caller must read them by position.
                ArrayList<String> datas = new ArrayList<>();
                datas.add(articleRypeText);
                datas.add(readerText);
                datas.add(styleText);
                Intent intent = new Intent();
                intent.putStringArrayListExtra("key", datas);
                // Sent back under the same "key_index" key it arrived with, so the caller can pass
                // it in again next time.
                intent.putExtra("key_index", modificationRangeAdapter.getSelectedPosition());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.article_type_category_ll:
                showSelectionDialog(SELECTED_TYPE_ARTICLE_TYPE);
                break;
            case R.id.reader_ll:
                showSelectionDialog(SELECTED_TYPE_READER);
                break;
            case R.id.style_ll:
                showSelectionDialog(SELECTED_TYPE_STYLE);
                break;
            default:
                break;
        }
    }

    /**
     * These values only choose which bean list fills the dialog and which TextView receives its
     * result.
     */
    private static final int SELECTED_TYPE_ARTICLE_TYPE = 1, SELECTED_TYPE_READER = 2, SELECTED_TYPE_STYLE = 3;

    // 底部弹出选择框，点击确定后把所选内容填入对应的TextView
    private void showSelectionDialog(int selectionType) {
        // Each dialog gets a fresh adapter. The confirm listener captures this adapter and
        // selectionType to know what to read and where to write it.
        TextSelectAdapter2 textSelectAdapter = new TextSelectAdapter2(this);
        AgreementDialog2.Builder builder = new AgreementDialog2.Builder<>(this);
        builder.setContentView(R.layout.dialog_content_setting)//设置dialogView
                .setGravity(Gravity.BOTTOM)//设置dialog的位置在屏幕底部
                .setAnimStyle(R.style.BottomAnimStyle)//从底部弹出的动画
                .setShowAnim(true)//显示动画
                .setCanceledOnTouchOutside(true)//触摸外部消失
                .setOnClickListener(R.id.title_ll, new AgreementDialog2.OnClickListener() {//点击标题栏关闭dialog
                    @Override
                    public void onClick(AgreementDialog2 dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .setOnClickListener(R.id.ok_tv, new AgreementDialog2.OnClickListener() {//确定按钮：关闭dialog并显示所选内容
                    @Override
                    public void onClick(AgreementDialog2 dialog, View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The reader TextView takes getSelectedTitles, while the category and
                        // style TextViews take getSelectedTitle.
                        switch (selectionType) {
                            case SELECTED_TYPE_ARTICLE_TYPE:
                                articleTypeTextView.setText(textSelectAdapter.getSelectedTitle());
                                break;
                            case SELECTED_TYPE_READER:
                                readerTextView.setText(textSelectAdapter.getSelectedTitles());
                                break;
                            case SELECTED_TYPE_STYLE:
                                styleTextView.setText(textSelectAdapter.getSelectedTitle());
                                break;
                        }
                    }
                });

        // Looked up in the content layout set above, so setContentView has to run before this
        // call.
        RecyclerView recyclerView = (RecyclerView) builder.findViewById(R.id.recycler_view);
        switch (selectionType) {
            case SELECTED_TYPE_ARTICLE_TYPE:
                textSelectAdapter.setData(buildOptionBeans());
                // The initial selected positions are 0 for category, 1 for reader and 0 for style.
                textSelectAdapter.setSelectedPosition(0);
                break;
            case SELECTED_TYPE_READER:
                textSelectAdapter.setData(buildReaderBeans());
                textSelectAdapter.setSelectedPosition(1);
                break;
            case SELECTED_TYPE_STYLE:
                textSelectAdapter.setData(buildStyleBeans());
                textSelectAdapter.setSelectedPosition(0);
                break;
        }
        textSelectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Clicks toggle an item rather than set a single selection; the confirm button
                // reads whatever is selected at that moment.
                textSelectAdapter.toggleSelected(position);
            }
        });
        recyclerView.setAdapter(textSelectAdapter);
        recyclerView.setLayoutManager(new WordWrapLayoutManager());
        builder.show();
    }


    /**
     * Same lazy pattern as buildOptionBeans, but nothing clears this cache, so it is built once
     * per activity. It needs the "reader" extra to be present, since readerList is read directly.
     */
    private List<TextBean> buildReaderBeans() {
        if (!readerBeans.isEmpty()) {
            return readerBeans;
        }
        for (int i = 0; i < readerList.size(); i++) {
            TextBean textBean = new TextBean(readerList.get(i), i, readerBeans.isEmpty());
            readerBeans.add(textBean);
        }
        return readerBeans;
    }

    /**
     * Built once from the "styLe" extra and reused for every style dialog; like readerBeans, it is
     * never cleared.
     */
    private List<TextBean> buildStyleBeans() {
        if (!styleBeans.isEmpty()) {
            return styleBeans;
        }
        for (int i = 0; i < styleList.size(); i++) {
            TextBean textBean = new TextBean(styleList.get(i), i, styleBeans.isEmpty());
            styleBeans.add(textBean);
        }
        return styleBeans;
    }

    /**
     * Three fixed entries with ids 0 to 2; the "key_index" extra and the returned index are
     * positions in this list. Each entry passes the same icon for both image arguments.
     */
    private List<TextBean> buildModificationStyles() {
        List<TextBean> textBeans = new ArrayList<>();
        TextBean textBean1 = new TextBean(0, "修饰", R.mipmap.ic_extra_1, R.mipmap.ic_extra_1);
        TextBean textBean2 = new TextBean(1, "改编", R.mipmap.ic_extra_2, R.mipmap.ic_extra_2);
        TextBean textBean3 = new TextBean(2, "创新", R.mipmap.ic_extra_3, R.mipmap.ic_extra_3);
        textBeans.add(textBean1);
        textBeans.add(textBean2);
        textBeans.add(textBean3);
        return textBeans;
    }
}

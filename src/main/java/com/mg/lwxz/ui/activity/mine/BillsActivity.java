/*
 * Shows the signed-in user's consumption history in a list and lets the user request an invoice
 * for certain entries. initView binds views and sets up the list with an empty view. Only when
 * logged in does it call loadBills, whose network callback hands results to the handler, which
 * fills the adapter or shows a toast. Tapping an eligible row opens a bottom dialog from
 * showInvoiceDialog, pre-filled from that row; its submit button validates the form and sends it
 * through FeedbackSender. The form snapshots and the selected header and invoice types are
 * activity fields shared by every dialog opened during the activity's life.
 */
package com.mg.lwxz.ui.activity.mine;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.baseutils.widget.ListViewForScrollView;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.R;
import com.mg.lwxz.requests.bean.Bills;
import com.mg.lwxz.network.FeedbackSender;
import com.mg.lwxz.network.BillsApi;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.dialog.AgreementDialog2;
import com.mg.lwxz.ui.adapter.BillAdapter;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.db.UserInfoStore;

import java.util.HashMap;
import java.util.List;

/**
 * 消费记录
 */
public class BillsActivity extends BaseActivity {


    TextView titleView;

    /**
     * Rows from the last non-empty load. loadBills' callback writes it, and both the handler and
     * handleItemClick read it, so list item positions index into this list.
     */
    List<Bills.HistoryBean> historyList;
    ListViewForScrollView billListView;      //订单列表
    LinearLayout emptyLayout;             //空布局
    BillAdapter billsAdapter;             //订单列表适配器

    ImageView backImage;
    /**
     * Root container given to ImmersionBar as the status bar view, so it must be bound before
     * initView configures the bar.
     */
    LinearLayout rootLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bills;
    }

    @Override
    protected void initView() {
        // Binding comes first because the ImmersionBar call and every line below dereference the
        // bound fields.
        bindViews(getWindow().getDecorView());
        ImmersionBar.with(this)
                .statusBarView(rootLayout)
                .statusBarDarkFont(false)
                .navigationBarDarkIcon(false)
                .init();

        titleView.setText("消费记录");
        titleView.setTextColor(getResources().getColor(R.color.title_color));
        backImage.setImageTintMode(PorterDuff.Mode.MULTIPLY);
        // Tinting with MULTIPLY recolours the back arrow to the same title colour as the text.
        backImage.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.title_color)));

        //设置账单列表数据
        billsAdapter = new BillAdapter(this);
        billListView.setAdapter(billsAdapter);
        // With an empty view set, the list shows emptyLayout while the adapter has no rows. This
        // covers both the logged-out case and an empty response.
        billListView.setEmptyView(emptyLayout);

        //设置列表的item点击事件
        billListView.setOnItemClickListener((parent, view, position, id) -> onBillItemClick(parent, view, position, id));

        // Without a login no request is made, so the list stays empty.
        if (UserInfoStore.getInstance().isLoggedIn()) {
            loadBills();
        }
    }

    private void loadBills() {
        new BillsApi(this).fetchBills(new BillsApi.BillsCallback() {
            @Override
            public void onLoaded(Bills bills) {
                // An empty history returns early without messaging the handler, leaving
                // historyList and the adapter untouched.
                if (bills.getHistory().size() == 0) return;
                historyList = bills.getHistory();
                // The result goes through the handler rather than touching the adapter here, so
                // the adapter update runs on the handler's thread.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String msg) {
                // Empty failure messages are dropped, so a failure with no text gives the user no
                // feedback.
                if (!StringUtil.isEmpty(msg)) {
                    Message message = new Message();
                    message.obj = msg;
                    message.what = 2000;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Built with the looper-less constructor, so it is bound to the thread that constructs the
     * activity. Message what 1000 means historyList is ready, and 2000 carries a failure text in
     * obj.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Messages arriving after finish() are ignored, so no adapter update or toast targets
            // a closing activity.
            if (isFinishing()) return false;

            int what = msg.what;
            if (what == 1000) {
                // The adapter receives the same list reference held in historyList, then is told
                // to redraw.
                billsAdapter.setBills(historyList);
                billsAdapter.notifyDataSetChanged();
            } else if (what == 2000) {
                String str = (String) msg.obj;
                ToastUtils.show(BillsActivity.this, str);
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending message, so a network result queued before destruction
        // never reaches handleMessage.
        handler.removeCallbacksAndMessages(null);
    }


    public void onViewClicked(View view) {
        // Only the back icon id is handled; any other view falls through and does nothing.
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    public void handleItemClick(int position) {
        // Only rows whose type is one of these three codes open the invoice dialog; taps on other
        // rows do nothing.
        if ("12".equals(historyList.get(position).getType()) || "13".equals(historyList.get(position).getType()) || "14".equals(historyList.get(position).getType())) {
            showInvoiceDialog(this, historyList.get(position));
        }
    }


    /**
     * Header kind read at submit: "1" takes the enterprise branch and any other value takes the
     * personal branch. The tab click listeners set it to "1" or "2".
     */
    String headerType = "企业单位";
    /**
     * Sent as invoice_type. The ordinary tab sets 1 and the special tab sets 2, and the value
     * persists between dialogs because it is an activity field.
     */
    int invoiceType = 1;
    /**
     * Snapshots of the form inputs, copied from the edit texts each time submit is pressed.
     */
    String personPhone;
    String personName;
    String idCard;
    String personEmail;
    String companyName;
    String taxId;
    String email;
    String contactPhone;
    String enterprisePhone;
    String enterpriseAddress;
    String openBank;
    String bankAccount;

    /**
     * Builds and shows the invoice dialog for one history row. Views are looked up through the
     * builder before show() and listeners are wired. The status area and header tabs are then set
     * from the row's state and header_type, and the inputs are pre-filled from the row.
     */
    public void showInvoiceDialog(Activity activity, Bills.HistoryBean history) {

        AgreementDialog2.Builder builder = new AgreementDialog2.Builder(activity);
        builder.setContentView(R.layout.dialog_invoice)//设置弹窗布局
                .setGravity(Gravity.BOTTOM)//设置弹窗位置
                .setAnimStyle(R.style.BottomAnimStyle)//设置弹窗动画
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setOnClickListener(R.id.close_iv, (dialog1, view) -> {
                    // Guarded because the listener receives whatever dialog instance the builder
                    // supplies.
                    if (dialog1 != null) dialog1.dismiss();
                });


        LinearLayout layout_status = (LinearLayout) builder.findViewById(R.id.status_ll);
        TextView Tv_status = (TextView) builder.findViewById(R.id.status_tv);
        ImageView input_disable_iv = (ImageView) builder.findViewById(R.id.input_disable_iv);
        TextView heading_type_enterprise = (TextView) builder.findViewById(R.id.heading_type_enterprise);
        TextView heading_type_person = (TextView) builder.findViewById(R.id.heading_type_person);
        TextView ordinary_invoice_tv = (TextView) builder.findViewById(R.id.ordinary_invoice_tv);
        TextView special_invoice_tv = (TextView) builder.findViewById(R.id.special_invoice_tv);

        // Starts each dialog with the ordinary tab highlighted.
        updateTabSelection(1, ordinary_invoice_tv, special_invoice_tv);

        LinearLayout person_ll = (LinearLayout) builder.findViewById(R.id.person_ll);
        LinearLayout enterprise_ll = (LinearLayout) builder.findViewById(R.id.enterprise_ll);
        // Choosing enterprise sets headerType to "1", swaps the tab colours and shows only the
        // enterprise panel. The special-invoice tab also triggers this listener through
        // performClick.
        heading_type_enterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerType = "1";
                heading_type_enterprise.setBackgroundResource(R.drawable.rect_theme_7);
                heading_type_enterprise.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                heading_type_person.setBackgroundResource(R.drawable.rect_e6e6e6_7);
                heading_type_person.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_color));
                person_ll.setVisibility(View.GONE);
                enterprise_ll.setVisibility(View.VISIBLE);

            }
        });
        // Mirror of the enterprise listener: headerType becomes "2", the person tab is highlighted
        // and only the personal panel is visible.
        heading_type_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerType = "2";
                heading_type_person.setBackgroundResource(R.drawable.rect_theme_7);
                heading_type_person.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                heading_type_enterprise.setBackgroundResource(R.drawable.rect_e6e6e6_7);
                heading_type_enterprise.setTextColor(ContextCompat.getColor(v.getContext(), R.color.third_color));
                person_ll.setVisibility(View.VISIBLE);
                enterprise_ll.setVisibility(View.GONE);
            }
        });


        ordinary_invoice_tv.setOnClickListener(view -> selectOrdinaryInvoice(heading_type_person, ordinary_invoice_tv, special_invoice_tv, view));
        special_invoice_tv.setOnClickListener(view -> selectSpecialInvoice(heading_type_person, heading_type_enterprise, ordinary_invoice_tv, special_invoice_tv, view));


        EditText person_num_et = (EditText) builder.findViewById(R.id.person_num_et);
        EditText person_name_et = (EditText) builder.findViewById(R.id.person_name_et);
        EditText person_card_et = (EditText) builder.findViewById(R.id.person_card_et);
        EditText person_mailbox_et = (EditText) builder.findViewById(R.id.person_mailbox_et);

        EditText enterprise_name_et = (EditText) builder.findViewById(R.id.enterprise_name_et);
        EditText enterprise_tax_et = (EditText) builder.findViewById(R.id.enterprise_tax_et);
        EditText enterprise_mailbox_et = (EditText) builder.findViewById(R.id.enterprise_mailbox_et);
        EditText enterprise_num_et = (EditText) builder.findViewById(R.id.enterprise_num_et);
        EditText enterprise_phone_et = (EditText) builder.findViewById(R.id.enterprise_phone_et);
        EditText enterprise_address_et = (EditText) builder.findViewById(R.id.enterprise_address_et);
        EditText enterprise_bank_et = (EditText) builder.findViewById(R.id.enterprise_bank_et);
        EditText enterprise_bank_num_et = (EditText) builder.findViewById(R.id.enterprise_bank_num_et);
        TextView apply_for = (TextView) builder.findViewById(R.id.apply_for);
        // States "1" (under review) and "3" (issued) hide the submit button and show
        // input_disable_iv. State "2" shows the rejection reason in red and keeps submit visible
        // so the user can reapply.
        if ("1".equals(history.getState())) {
            Tv_status.setText("开票审核中");
            Tv_status.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.title_color));

            apply_for.setVisibility(View.GONE);
            layout_status.setVisibility(View.VISIBLE);
            input_disable_iv.setVisibility(View.VISIBLE);

        } else if ("2".equals(history.getState())) {
            // String concatenation prints "null" after the label when the row has no reason text.
            Tv_status.setText("驳回原因：" + history.getState_msg());
            Tv_status.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.red));

            apply_for.setVisibility(View.VISIBLE);
            layout_status.setVisibility(View.VISIBLE);
            input_disable_iv.setVisibility(View.GONE);

        } else if ("3".equals(history.getState())) {
            Tv_status.setText("发票开具成功，请在邮箱中查收。如有疑问请联系客服");
            Tv_status.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.title_color));

            apply_for.setVisibility(View.GONE);
            layout_status.setVisibility(View.VISIBLE);
            input_disable_iv.setVisibility(View.VISIBLE);

        } else {
            // For any other state, including null, the status row is hidden and the submit button
            // keeps its layout visibility.
            layout_status.setVisibility(View.GONE);
            input_disable_iv.setVisibility(View.GONE);
        }


        // Only "1" selects the enterprise tab; any other header_type, including null, opens the
        // personal panel.
        if ("1".equals(history.getHeader_type())) {
            heading_type_enterprise.setBackgroundResource(R.drawable.rect_theme_7);
            heading_type_enterprise.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.white));
            heading_type_person.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            heading_type_person.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.third_color));
            person_ll.setVisibility(View.GONE);
            enterprise_ll.setVisibility(View.VISIBLE);
        } else {
            heading_type_person.setBackgroundResource(R.drawable.rect_theme_7);
            heading_type_person.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.white));
            heading_type_enterprise.setBackgroundResource(R.drawable.rect_e6e6e6_7);
            heading_type_enterprise.setTextColor(ContextCompat.getColor(builder.getContext(), R.color.third_color));
            person_ll.setVisibility(View.VISIBLE);
            enterprise_ll.setVisibility(View.GONE);
        }

        // Phone, title and email are written into both panels, so the same values appear whichever
        // tab the user switches to.
        enterprise_name_et.setText(history.getHeader_title());
        enterprise_tax_et.setText(history.getTax_id());
        enterprise_mailbox_et.setText(history.getEmail());
        enterprise_num_et.setText(history.getPhone());
        person_num_et.setText(history.getPhone());
        person_name_et.setText(history.getHeader_title());
        person_mailbox_et.setText(history.getEmail());

        // The optional enterprise fields and the ID-card field are filled and made visible only
        // when the row has a non-empty value; otherwise they keep their layout visibility.
        if (StringUtil.isNotEmpty(history.getEnterprise_phone())) {
            enterprise_phone_et.setText(history.getEnterprise_phone());
            enterprise_phone_et.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(history.getEnterprise_address())) {
            enterprise_address_et.setText(history.getEnterprise_address());
            enterprise_address_et.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(history.getOpen_bank())) {
            enterprise_bank_et.setText(history.getOpen_bank());
            enterprise_bank_et.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(history.getBank_account())) {
            enterprise_bank_num_et.setText(history.getBank_account());
            enterprise_bank_num_et.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(history.getId_card())) {
            person_card_et.setText(history.getId_card());
            person_card_et.setVisibility(View.VISIBLE);
        }

        // On submit, every input is read regardless of the chosen tab. Only the fields for the
        // active header type then go into the request.
        apply_for.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                personPhone = person_num_et.getText().toString();
                personName = person_name_et.getText().toString();
                idCard = person_card_et.getText().toString();
                personEmail = person_mailbox_et.getText().toString();

                companyName = enterprise_name_et.getText().toString();
                taxId = enterprise_tax_et.getText().toString();
                email = enterprise_mailbox_et.getText().toString();
                contactPhone = enterprise_num_et.getText().toString();

                enterprisePhone = enterprise_phone_et.getText().toString();
                enterpriseAddress = enterprise_address_et.getText().toString();
                openBank = enterprise_bank_et.getText().toString();
                bankAccount = enterprise_bank_num_et.getText().toString();

                // Keys common to both header types: the bill, its trade number, the fee and the
                // invoice type chosen in this or an earlier dialog.
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("bill_id", history.getBill_id());
                hashMap.put("out_trade_no", history.getTradeno());
                hashMap.put("fee", history.getFee());
                hashMap.put("invoice_type", invoiceType);

                if ("1".equals(headerType)) {
                    // Enterprise requires name, tax id, email and contact phone. The check is an
                    // exact empty-string match, so whitespace-only input passes. The four extra
                    // enterprise fields are sent even when empty.
                    if ("".equals(companyName) || "".equals(taxId) || "".equals(email) || "".equals(contactPhone)) {
                        showToast("请填写完整的信息!");
                        return;
                    }
                    hashMap.put("header_type", headerType);
                    hashMap.put("header_title", companyName);
                    hashMap.put("tax_id", taxId);
                    hashMap.put("email", email);
                    hashMap.put("phone", contactPhone);
                    hashMap.put("enterprise_phone", enterprisePhone);
                    hashMap.put("enterprise_address", enterpriseAddress);
                    hashMap.put("open_bank", openBank);
                    hashMap.put("bank_account", bankAccount);

                } else {
                    // Personal requires phone, name and email; id_card is optional and is sent as
                    // an empty string when blank.
                    if ("".equals(personPhone) || "".equals(personName) || "".equals(personEmail)) {
                        showToast("请填写完整的信息!");
                        return;
                    }
                    hashMap.put("header_type", headerType);
                    hashMap.put("header_title", personName);
                    hashMap.put("email", personEmail);
                    hashMap.put("phone", personPhone);
                    hashMap.put("id_card", idCard);

                }

                // Both callbacks below dismiss this loading dialog.
                showLoadingDialog("申请中...");

                new FeedbackSender(v.getContext()).submitInfo(hashMap, new ResultCallback() {
                    @Override
                    public void onSuccess(String str) {
                        // On success the whole activity finishes, so the list is not refreshed
                        // here.
                        showToast("申请成功");
                        dismissLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast("申请失败");
                        dismissLoadingDialog();
                        // On failure only the dialog closes and the activity stays open. A later
                        // dialog is re-filled from the row, not from the text entered here.
                        builder.dismiss();
                    }

                });


            }
        });


        // All views above are found and configured before the dialog is shown.
        builder.show();
    }

    private void onBackClick(View v) {
        onViewClicked(v);
    }

    private void bindViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.m_root_ll);
        titleView = rootView.findViewById(R.id.m_title_tv);
        billListView = rootView.findViewById(R.id.m_bill_lv);
        emptyLayout = rootView.findViewById(R.id.m_empty_ll);
        backImage = rootView.findViewById(R.id.m_back_iv);
        // Back taps route through onBackClick into onViewClicked, which finishes the activity for
        // this id.
        backImage.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * Special invoices are offered only for the enterprise header. The person tab is hidden with
     * INVISIBLE, keeping its space, and the enterprise tab is clicked programmatically so its
     * listener sets headerType and the panels.
     */
    private void selectSpecialInvoice(TextView heading_type_person, TextView heading_type_enterprise, TextView ordinary_invoice_tv, TextView special_invoice_tv, View view) {
        invoiceType = 2;
        // 设置点击效果
        heading_type_person.setVisibility(View.INVISIBLE);
        heading_type_enterprise.performClick();
        // Example: passing 2 selects the special tab and deselects the ordinary one.
        updateTabSelection(invoiceType, ordinary_invoice_tv, special_invoice_tv);

    }

    /**
     * The adapter position is passed straight through, so it must match an index in historyList.
     */
    private void onBillItemClick(AdapterView<?> parent, View view, int position, long id) {
        handleItemClick(position);
    }

    /**
     * Any value other than 2, such as the 1 used when a dialog opens, selects the ordinary tab.
     */
    private void updateTabSelection(int invoiceType, TextView ordinaryTab, TextView specialTab) {
        if (2 == invoiceType) {
            // 选中特殊发票选项卡
            ordinaryTab.setSelected(false);
            specialTab.setSelected(true);
        } else {
            // 选中普通发票选项卡
            ordinaryTab.setSelected(true);
            specialTab.setSelected(false);
        }
    }

    private void selectOrdinaryInvoice(TextView heading_type_person, TextView ordinary_invoice_tv, TextView special_invoice_tv, View view) {
        // Makes the person tab visible again but keeps the current header selection, so switching
        // back to personal needs a separate tap.
        invoiceType = 1;
        // 设置点击效果
        heading_type_person.setVisibility(View.VISIBLE);
        updateTabSelection(invoiceType, ordinary_invoice_tv, special_invoice_tv);

    }

}

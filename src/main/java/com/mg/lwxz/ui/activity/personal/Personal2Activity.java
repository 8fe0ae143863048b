/*
 * Builds the detail page for one category of collected personal information. PersonalActivity
 * launches it with an int "type" extra from 0 to 3. initView reads that extra, loadItems fills the
 * titles array and a parallel list of PersonalInfo entries, and both go into a
 * PersonalInfoAdapter. Each entry carries purpose text, scene text, a count line and a look value,
 * and entries backed by stored history also carry the PersonalStore key whose list size gives
 * their count. The back icon finishes the activity.
 */
package com.mg.lwxz.ui.activity.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mg.lwxz.R;
import com.mg.lwxz.manager.bean.PersonalInfo;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.adapter.PersonalInfoAdapter;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Personal2Activity extends BaseActivity {


    private LinearLayout rootLayout;
    private TextView titleView;
    private View backView;
    private ListView listView;
    private TextView nameView;

    PersonalInfoAdapter adapter;
    /**
     * Category from the Intent: 0 basic user info, 1 usage records, 2 device content reading, 3
     * device properties, matching the headings loadItems sets on nameView.
     */
    int type;
    /**
     * Row titles, index-aligned with items: titles[i] labels items.get(i), so adding an entry
     * means adding a title at the same position.
     */
    String[] titles;
    /**
     * Filled only by appends in loadItems and never cleared, so calling loadItems a second time
     * would duplicate every entry.
     */
    List<PersonalInfo> items = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal2;
    }

    // Fills the titles and entries of the category selected by type
    private void loadItems() {
        // A type outside 0..3 matches no branch, which leaves titles null and items empty when
        // they reach the adapter.
        if (type == 0) {
            nameView.setText("用户基本信息");
            titles = new String[]{"手机号", "第三方登录账号"};

            // Type 0 counts come from SPUtils counters rather than PersonalStore lists. The
            // default 0 covers a counter that was never written, and the int cast requires the
            // stored value to be an Integer.
            int phone = (int) SPUtils.get(PersonalStore.userinfoPhoneKey, 0);
            PersonalInfo info1 = new PersonalInfo();
            info1.objective = "使用目的：注册创建或绑定账号,完善网络身份标识";
            info1.scene = "使用场景：创建账号,客服服务";
            // For example, a stored counter of 3 produces a count line ending in "3次".
            info1.collectNum = "收集情况：" + phone + "次";
            info1.look = "userinfo_phone";
            items.add(info1);

            int third = (int) SPUtils.get(PersonalStore.userinfoThirdKey, 0);
            PersonalInfo info2 = new PersonalInfo();
            info2.objective = "使用目的：利用第三方账号信息注册创建账号,完善网络身份标识";
            info2.scene = "使用场景：第三方账号注册/登录";
            info2.collectNum = "收集情况：" + third + "次";
            info2.look = "userinfo_third";
            items.add(info2);
        } else if (type == 1) {
            nameView.setText("使用记录");
            titles = new String[]{"写作作品", "订单信息"};
            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：文字合成服务，售后服务";
            info.scene = "使用场景：制作作品时收集使用的参数信息、文本内容以进行准确的智能写作合成；若用户制作有问题，可根据制作信息联系客服对接优化。";
            // Both usage-record counts are fixed at zero rather than read from storage, and these
            // entries set no key.
            info.collectNum = "收集情况：0次";
            info.look = "peiyin";
            items.add(info);

            PersonalInfo info1 = new PersonalInfo();
            info1.objective = "使用目的：每次提交支付时生成订单供用户查看；若订单有疑问可根据订单信息联系客服咨询确认。";
            info1.scene = "使用场景：历史订单保存和展示，售后服务";
            info1.collectNum = "收集情况：0次";
            info1.look = "consume";
            items.add(info1);
        } else if (type == 2) {
            nameView.setText("设备内容读取");
            titles = new String[]{"设备剪切板内容读取"};
            PersonalInfo info = new PersonalInfo();
            info.objective = "使用目的：创作文案时对文案进行粘贴";
            info.scene = "使用场景：对创作文案进行复制";
            // The count is the size of the list loaded from PersonalStore, so 5 saved clipboard
            // entries give "5次". key is set to the same store key, so the list behind that number
            // can be loaded again.
            List<PersonalInfo> histories = PersonalStore.getInstance().load(PersonalStore.clipboardKey);
            info.collectNum = "收集情况：" + histories.size() + "次";
            info.look = "history";
            info.key = PersonalStore.clipboardKey;
            items.add(info);
        } else if (type == 3) {
            nameView.setText("设备属性信息");
            // Ten titles, in the same order as the ten entries appended below: model, OS version,
            // SN, OAID, AndroidID, app install info, resolution, login IP, operator, system log.
            titles = new String[]{"硬件型号(Model)",
                    "操作系统版本",
                    "SN",
                    "OAID",
                    "AndroidID",
                    "App安装信息",
                    "分辨率",
                    "登录IP信息",
                    "运营商",
                    "系统日志"};
            PersonalInfo item1 = new PersonalInfo();
            item1.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            item1.scene = "使用场景：APP稳定运行";
            // Each device-property entry repeats one pattern: load its PersonalStore list, use the
            // list size as the count, set look to "history" and keep the key.
            List<PersonalInfo> histories = PersonalStore.getInstance().load(PersonalStore.modelKey);
            item1.collectNum = "收集情况：" + histories.size() + "次";
            item1.look = "history";
            item1.key = PersonalStore.modelKey;
            items.add(item1);

            PersonalInfo item2 = new PersonalInfo();
            item2.objective = "使用目的：适配不同机型，提高软件兼容性，保障功能稳定。";
            item2.scene = "使用场景：APP稳定运行";
            // histories is reused for every load, and each count is read before the variable is
            // reassigned, so no entry picks up another entry's size.
            histories = PersonalStore.getInstance().load(PersonalStore.systemVersionKey);
            item2.collectNum = "收集情况：" + histories.size() + "次";
            item2.look = "history";
            item2.key = PersonalStore.systemVersionKey;
            items.add(item2);

            PersonalInfo item3 = new PersonalInfo();
            item3.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            item3.scene = "使用场景：APP安全运行";
            histories = PersonalStore.getInstance().load(PersonalStore.serialKeyAlt);
            item3.collectNum = "收集情况：" + histories.size() + "次";
            item3.look = "history";
            item3.key = PersonalStore.serialKeyAlt;
            items.add(item3);

            PersonalInfo item4 = new PersonalInfo();
            item4.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            item4.scene = "使用场景：APP安全运行";
            histories = PersonalStore.getInstance().load(PersonalStore.oaidKey);
            item4.collectNum = "收集情况：" + histories.size() + "次";
            item4.look = "history";
            item4.key = PersonalStore.oaidKey;
            items.add(item4);
            PersonalInfo item6 = new PersonalInfo();
            item6.objective = "使用目的：进行安全校验，保障服务安全稳定。";
            item6.scene = "使用场景：APP安全运行";
            histories = PersonalStore.getInstance().load(PersonalStore.androidIdKeyAlt);
            item6.collectNum = "收集情况：" + histories.size() + "次";
            item6.look = "history";
            item6.key = PersonalStore.androidIdKeyAlt;
            items.add(item6);
            PersonalInfo item7 = new PersonalInfo();
            item7.objective = "使用目的：第三方应用安装信息判断。";
            item7.scene = "使用场景：联系客服、导出作品时";
            histories = PersonalStore.getInstance().load(PersonalStore.packageInfoKey);
            item7.collectNum = "收集情况：" + histories.size() + "次";
            item7.look = "history";
            item7.key = PersonalStore.packageInfoKey;
            items.add(item7);

            PersonalInfo item8 = new PersonalInfo();
            item8.objective = "使用目的：界面布局适配，提升视觉体验。";
            item8.scene = "使用场景：APP稳定运行";
            histories = PersonalStore.getInstance().load(PersonalStore.screenDisplayKey);
            item8.collectNum = "收集情况：" + histories.size() + "次";
            item8.look = "history";
            item8.key = PersonalStore.screenDisplayKey;
            items.add(item8);

            PersonalInfo item9 = new PersonalInfo();
            item9.objective = "使用目的：判断账号状态，进行安全校验，数据分析。";
            item9.scene = "使用场景：APP安全运行";
            histories = PersonalStore.getInstance().load(PersonalStore.ipInfoKey);
            item9.collectNum = "收集情况：" + histories.size() + "次";
            item9.look = "history";
            item9.key = PersonalStore.ipInfoKey;
            items.add(item9);
            PersonalInfo item10 = new PersonalInfo();
            item10.objective = "使用目的：判断网络状态，统计运营商分布以做产品适配，提升用户体验。";
            item10.scene = "使用场景：APP稳定运行";
            histories = PersonalStore.getInstance().load(PersonalStore.wifiStatusKey);
            item10.collectNum = "收集情况：" + histories.size() + "次";
            item10.look = "history";
            item10.key = PersonalStore.wifiStatusKey;
            items.add(item10);
            PersonalInfo item12 = new PersonalInfo();
            item12.objective = "使用目的：分析应用运行情况，提升服务稳定性。";
            item12.scene = "使用场景：应用崩溃时";
            histories = PersonalStore.getInstance().load(PersonalStore.systemLogKey);
            item12.collectNum = "收集情况：" + histories.size() + "次";
            item12.look = "history";
            item12.key = PersonalStore.systemLogKey;
            items.add(item12);
        }
    }


    @Override
    protected void initView() {
        bindViews(getWindow().getDecorView());
        Utils.setStatusBar(this, rootLayout);
        titleView.setText("个人信息收集清单");
        // Defaults to 0, so a launch without the extra shows basic user info.
        type = getIntent().getIntExtra("type", 0);
        // loadItems must run before setTitles and setItems, because it creates titles and fills
        // items.
        loadItems();
        adapter = new PersonalInfoAdapter(this);
        adapter.setTitles(titles);
        // This adapter gets type 2, while PersonalActivity configures its title-only adapters with
        // type 1.
        adapter.setType(2);
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.m_root_ll);
        titleView = view.findViewById(R.id.m_title_tv);
        listView = view.findViewById(R.id.m_personal_lv);
        nameView = view.findViewById(R.id.m_name_tv);
        backView = view.findViewById(R.id.m_back_iv);
        backView.setOnClickListener(v -> onViewClicked(v));
    }

    private void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

}

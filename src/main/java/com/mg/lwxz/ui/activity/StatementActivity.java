/*
 * Shows a full-screen consent page listing the permissions the app uses, with links to the privacy
 * policy and user agreement that open HelpActivity with the matching URL. The decision is not
 * returned directly. The sure button posts an agree_xieyi PlayTaskState on the RxBus "refresh"
 * tag, while the cancel button and the back key post refuse_xieyi, and the page finishes in all
 * three cases. The registered SplashActivity acts on these events.
 */
package com.mg.lwxz.ui.activity;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.mine.HelpActivity;

public class StatementActivity extends BaseActivity implements View.OnClickListener {

    TextView nameView;
    TextView agreementView;
    TextView cancelView;
    TextView sureView;
    TextView contentView;


    /**
     * One span object serves both texts: it is attached to the agreement line and to the end of
     * the permission list.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(StatementActivity.this, getString(R.string.app_name) + "隐私政策", AppConfig.privacyPageUrl);
        }
    };

    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.start(StatementActivity.this, "用户服务条款", AppConfig.userAgreementUrl);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_statement;
    }

    @Override
    protected void initView() {
        nameView = findViewById(R.id.m_name_tv);
        agreementView = findViewById(R.id.m_xieyi_tv);
        cancelView = findViewById(R.id.m_cancle_tv);
        sureView = findViewById(R.id.m_sure_tv);
        contentView = findViewById(R.id.m_content_tv);

        nameView.setText("感谢您使用" + getString(R.string.app_name));
        String m_note = new String("您可通过阅读完整的《隐私政策》及《用户协议》了解详情。");
        SpannableStringBuilder builder = new SpannableStringBuilder(m_note);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // Indices follow m_note: 《隐私政策》 spans 9 to 15 and 《用户协议》 spans 16 to 22, with the end
        // exclusive. Each range pairs a click span with a #FF3661 color span.
        builder.setSpan(privacySpan, 9, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blueSpan, 9, 15, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        builder.setSpan(userAgreementSpan, 16, 22, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blueSpan2, 16, 22, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setText(builder);

        String m_content = new String(""
                + "     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n"
                + "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、唯一设备识别码（Android ID/OAID）等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n"
                + "    3.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n"
                + "    4.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n"
                + "    5.其它权限请查看隐私政策详情。");
        SpannableStringBuilder builder2 = new SpannableStringBuilder(m_content);
        ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // The last seven characters of m_content are 隐私政策详情。, so length − 7 to length − 3 covers
        // exactly 隐私政策. Changing the tail of the final line shifts this range.
        builder2.setSpan(privacySpan, m_content.length() - 7, m_content.length() - 3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder2.setSpan(blueSpan1, m_content.length() - 7, m_content.length() - 3, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setText(builder2);


        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        RxBus.get().post("refresh", new PlayTaskState("refuse_xieyi"));
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each button posts before finish so that SplashActivity, still registered underneath,
        // receives the decision.
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                RxBus.get().post("refresh", new PlayTaskState("refuse_xieyi"));
                finish();
                break;
            case R.id.m_sure_tv:
                RxBus.get().post("refresh", new PlayTaskState("agree_xieyi"));
                finish();
                break;
        }
    }
}

/*
 * Screen where the user types a request, taps create, and gets generated text back in an editable
 * result box that can then be copied. Tapping create reads the input into contentText and requires
 * a login. It then passes Utils.writeRequestHelp, runs a sensitivity check, and sends a ChatApi
 * request. Outcomes from the checker and network callbacks are posted as messages to the handler
 * field, which shows the result or a tip and dismisses the loading dialog. contentText is the
 * request being processed; resultText is what copy uses.
 */
package com.mg.lwxz.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.callback.TextChecker;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.ClipboardHelper;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.requests.bean.ChatInfo;
import com.mg.lwxz.requests.bean.ParamsInfos;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.utils.CommonSetting;
import com.mg.lwxz.utils.SensitivityCheckUtils;
import com.mg.lwxz.utils.StringUtil;
import com.mg.lwxz.utils.Utils;
import com.mg.lwxz.widget.ChineseNumberEditText;

import java.util.List;

public class SubtitleActivity extends BaseActivity {

  private LinearLayout rootLayout;
  private TextView titleView, sizeView;
  private ChineseNumberEditText inputView;

  private LinearLayout createLayout;
  private EditText resultEdit;
  private View backView, deleteView, createView, copyView;
  /**
   * contentText is captured each time create is tapped; resultText is set only when a non-empty
   * result is shown, so copy keeps the last result until a new one arrives.
   */
  String contentText, resultText;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_subtitle;
  }

  @Override
  protected void initView() {
    bindViews(getWindow().getDecorView());
    Utils.setStatusBar(this, rootLayout);
    titleView.setText("文章标题");

    // The edit listener reports a character count that drives the counter text.
    inputView.setOnEditListener(count -> updateSizeText(count));

    inputView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        // While the input can scroll, the parent is told not to intercept touches so drags scroll
        // the text, and interception is released on ACTION_UP; returning false lets the EditText
        // still handle the event.
        if (v.getId() == R.id.m_input_et) {
          boolean canVerticalScroll = Utils.canVerticalScroll(inputView);
          if (canVerticalScroll) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
              v.getParent().requestDisallowInterceptTouchEvent(false);
            }
          }
        }

        return false;
      }
    });
  }

  /**
   * The message codes dispatched here are this screen's protocol between the checker and network
   * callbacks and the display. MSG_SHOW_RESULT carries the text to show, 3000 carries the
   * offending input, and 2500 carries the tip text.
   */
  Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(@NonNull Message msg) {

      // A message that arrives after finish() has started is dropped rather than touching views or
      // dialogs.
      if (SubtitleActivity.this.isFinishing()) return false;

      if (msg.what == AppConfig.MSG_SHOW_RESULT) {
        String contentStr = (String) msg.obj;

        dismissLoadingDialog();
        // An empty result string means rejected content, so the violation tip is shown instead of
        // the result panel.
        if (StringUtil.isEmpty(contentStr)) {
          Utils.showTip(SubtitleActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
        } else {
          createLayout.setVisibility(View.VISIBLE);
          resultText = contentStr;
          resultEdit.setText(resultText);
        }

        // The stored counter is incremented for every MSG_SHOW_RESULT, including the empty-result
        // case.
        int viewCou = CommonSetting.instance().getSubtitleNums();
        CommonSetting.instance().setSubtitleNums(++viewCou);
      } else if (msg.what == 2000) {
        Utils.showTip(SubtitleActivity.this, "检测到敏感词，请重新输入!", "取消", "知道了", null);
        dismissLoadingDialog();
      } else if (msg.what == 2500) {
        String result = (String) msg.obj;
        Utils.showTip(SubtitleActivity.this, result, "取消", "知道了", null);
        dismissLoadingDialog();
      } else if (msg.what == 3000) {
        String result = (String) msg.obj;

        // Long inputs are shortened to their first and last six characters: a 20-character input
        // shows characters 1–6, then "...", then 15–20. Up to 15 characters are quoted whole.
        if (result.length() > 15) {
          Utils.showTip(SubtitleActivity.this, "'" + result.substring(0, 6)
                  + "..." + result.substring(result.length() - 6, result.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
        } else {
          Utils.showTip(SubtitleActivity.this, "'" + result + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
        }

      } else if (msg.what == 4000) {
        //敏感词检测
        String contentGet = (String) msg.obj;
        SensitivityCheckUtils.sensitivityCheck(SubtitleActivity.this, contentGet, new TextChecker() {
          @Override
          public void checkText(int code, List<String> sensitivityList, final String safeText) {

            String resultText = "";
            // Codes 1 and 2 leave resultText empty, which the MSG_SHOW_RESULT branch turns into
            // the violation tip; any other code forwards the checked content unchanged as the
            // result.
            if (!(code == 1 || code == 2)) {
              resultText = contentGet;
            }

            Message message = new Message();
            message.what = AppConfig.MSG_SHOW_RESULT;
            message.obj = resultText;
            handler.sendMessage(message);
          }
        });
      } else if (msg.what == 5000) {
        ToastUtils.show(SubtitleActivity.this, "检测失败,请重试或者联系客服");
        dismissLoadingDialog();
      }

      return false;
    }
  });

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pending messages are removed so no queued result runs against a destroyed activity.
    handler.removeCallbacksAndMessages(null);
  }

  private void bindViews(View rootView) {
    rootLayout = rootView.findViewById(R.id.m_root_ll);
    titleView = rootView.findViewById(R.id.m_title_tv);
    sizeView = rootView.findViewById(R.id.m_size_tv);
    inputView = rootView.findViewById(R.id.m_input_et);

    createLayout = rootView.findViewById(R.id.m_create_ll);
    resultEdit = rootView.findViewById(R.id.m_result_tv);

    backView = rootView.findViewById(R.id.m_back_iv);
    deleteView = rootView.findViewById(R.id.m_delete_ll);
    createView = rootView.findViewById(R.id.m_create_tv);
    copyView = rootView.findViewById(R.id.m_copy_tv);

    backView.setOnClickListener(v -> {
      onBackClick(v);
    });

    deleteView.setOnClickListener(v -> {
      onDeleteClick(v);
    });

    createView.setOnClickListener(v -> {
      onCreateClick(v);
    });

    copyView.setOnClickListener(v -> {
      onCopyClick(v);
    });
  }

  private void onBackClick(View view) {
    onViewClicked(view);
  }

  private void onCopyClick(View view) {
    onViewClicked(view);
  }

  private void onCreateClick(View view) {
    onViewClicked(view);
  }

  private void onDeleteClick(View view) {
    onViewClicked(view);
  }

  private void updateSizeText(int count) {
    // Shows the count against a 3000 limit, e.g. 120 becomes "120/3000".
    sizeView.setText(count + "/3000");
  }
  /**
   * All four click listeners route here, and the view id picks the action.
   */
  private void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.m_back_iv:
        finish();
        break;
      case R.id.m_copy_tv:
        // With no generated result yet, a toast is shown instead of copying.
        if (StringUtil.isEmpty(resultText)) {
          ToastUtils.show(this, "请输入您的文章需求!");
        } else {
          ClipboardHelper.getInstance(this).copyWithPermission(this, resultText);
        }
        break;
      case R.id.m_create_tv:
        contentText = inputView.getText().toString();


        if (StringUtil.isEmpty(contentText)) {
          ToastUtils.show(this, "请输入您的文章需求!");
        } else {

          // Logged-out users get a tip whose second button (index 1) opens login; nothing is sent.
          if (UserInfoStore.getInstance().isLoggedIn()) {

            // writeRequestHelp decides whether this request may go ahead. Progress code 3 only
            // shows a toast, code 5 also opens ChargeActivity, and only onSuccess shows the
            // loading dialog and starts the check.
            Utils.writeRequestHelp(this, 1, new ProgressCallback() {
              @Override
              public void onProgress(int code) {

                if (code == 3) {
                  showToastRes(R.string.today_trial_procedure);
                } else if (code == 5) {
                  showToastRes(R.string.trial_procedure);
                  startActivity(new Intent(SubtitleActivity.this, ChargeActivity.class));
                }
              }

              @Override
              public void onSuccess(int code) {
                showLoadingDialog("创作中...");
                checkContent();
              }
            });


          } else {
            Utils.showTip(SubtitleActivity.this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
              @Override
              public void onItemsClick(int index) {
                if (index == 1) {
                  Utils.goLogin(SubtitleActivity.this);
                }
              }
            });
          }
        }
        break;
      case R.id.m_delete_ll:
        // The input is cleared only when the second button of the confirmation is chosen.
        Utils.showTip(SubtitleActivity.this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
          @Override
          public void onItemsClick(int index) {
            if (index == 1) {
              inputView.setText("");
            }
          }
        });
        break;
    }
  }

  private void checkContent() {
    // Code 0 sends the request, code 1 posts 2000 (sensitive-word tip), code 2 posts 5000
    // (check-failed toast); any other code posts nothing.
    SensitivityCheckUtils.sensitivityCheck(this, contentText, new TextChecker() {
      @Override
      public void checkText(int code, List<String> sensitivityList, final String safeText) {
        if (code == 0) {
          requestSubtitle();
        } else if (code == 1) {
          SubtitleActivity.this.handler.sendEmptyMessage(2000);
        } else if (code == 2) {
          SubtitleActivity.this.handler.sendEmptyMessage(5000);
        }
      }
    });
  }

  private void requestSubtitle() {

    // The request body is ParamsInfos serialized with Gson, carrying the input text and a fixed
    // promptId.
    ParamsInfos paramsInfos = new ParamsInfos();
    paramsInfos.content = contentText;
    paramsInfos.promptId = 26;

    ChatApi.sendCheckedChat(this, "1009", new Gson().toJson(paramsInfos), 0, new ResultCallback() {
      @Override
      public void onFailed(String errorMsg) {
        dismissLoadingDialog();
      }

      @Override
      public void onSuccess(String json) {
        ChatInfo chatInfo = new Gson().fromJson(json, ChatInfo.class);

        // On code 200 the result pieces are joined into one string and posted as MSG_SHOW_RESULT
        // for the handler to display.
        if (chatInfo.code == 200) {
          Message message = new Message();
          message.what = AppConfig.MSG_SHOW_RESULT;

          StringBuilder buffer = new StringBuilder();
          for (int i = 0; i < chatInfo.data.results.size(); i++) {
            // Every "\n\n" is removed from the first piece only; later pieces are appended as is.
            // For example, ["\n\nA\n\nB", "C"] becomes "ABC".
            if (i == 0) {
              String value = chatInfo.data.results.get(i).replace("\n\n", "");
              buffer.append(value);
            }else{
              buffer.append(chatInfo.data.results.get(i));
            }
          }
          message.obj = buffer.toString();
          handler.sendMessage(message);
        } else if (chatInfo.code == 400) {


          // An empty server message is replaced with a default before it is matched below.
          if (StringUtil.isEmpty(chatInfo.message)){
            chatInfo.message = "服务器错误，请修改后重试!";
          }


          // An exact match for the invalid-content message posts 3000 with the submitted text, so
          // the tip can quote it. A message containing "timeout" posts 2500 with a fixed timeout
          // text, and any other message posts 2500 with the server's own text.
          if (chatInfo.message.equals("请求内容不合法，请修改后重试!")) {
            Message message = new Message();
            message.what = 3000;
            message.obj = paramsInfos.content;
            handler.sendMessage(message);
          } else if (chatInfo.message.contains("timeout")) {
            Message message = new Message();
            message.what = 2500;
            message.obj = "服务器连接超时，请重试!";
            handler.sendMessage(message);
          } else {

            Message message = new Message();
            message.what = 2500;
            message.obj = chatInfo.message;
            handler.sendMessage(message);
          }

          // The dialog is dismissed here for every 400 case, including the 3000 path whose handler
          // branch does not dismiss it.
          dismissLoadingDialog();
        } else {
          // Any code other than 200 or 400 just toasts the server message.
          ToastUtils.show(SubtitleActivity.this, chatInfo.message);
          dismissLoadingDialog();
        }
      }

      @Override
      public void onPartialResult(String result, List<String> codeNums) {
        // The reported codes, the input view and the submitted text are passed to
        // Utils.illegalMessageCode.
        Utils.illegalMessageCode(codeNums, inputView, contentText);
      }

      @Override
      public void onProgress(String code, String desc) {
        // Here "this" is the anonymous ResultCallback, not the activity, and it is handed to
        // ResultDispatcher together with the progress code and description.
        ResultDispatcher.dispatchMessage(this, code, desc);
      }
    });
  }
}

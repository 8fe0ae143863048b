/*
 * Shows a QR code for contacting customer service over WeChat, and lets the user save it to the
 * album or share it to WeChat. The code is cached in shared preferences per user as JSON with an
 * expiry time. A new one is fetched from ChatApi request "1186" when the cache is empty,
 * unreadable or expired. Save and share both check the storage permission and the expiry first. A
 * worker thread then draws the QR ImageView into a bitmap, and the result is handed back to the
 * main thread to share or to dismiss the loading dialog. Every click listener funnels into one
 * switch on the view id.
 */
package com.mg.lwxz.ui.activity.mine;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mg.baseutils.DebugLog;
import com.bumptech.glide.Glide;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.R;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.app.manager.ThreadPoolManager;
import com.mg.lwxz.network.ChatApi;
import com.mg.lwxz.requests.bean.WxQrCodeBean;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.utils.GsonUtils;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.SPUtils;
import com.mg.lwxz.utils.Utils;
import com.mingyang.common.util.ImageUtils;
import com.mingyang.common.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeChatServiceActivity  extends BaseActivity{
    private TextView contactTv;
    private View contactClickView;
    private TextView titleTv;
    private TextView rightTv;
    /**
     * Unused by this class's own code.
     */
    String remark;
    private ImageView qrImageView;
    private TextView shareTv;
    private TextView saveTv;
    private View backView;
    private LinearLayout rootLayout;
    /**
     * Holds the QR data currently shown; both the cache load and a successful request set it, and
     * saveQrCode reads its expiry before drawing.
     */
    WxQrCodeBean qrCodeBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_wechat_service;
    }
    /**
     * Uses the cached entry only when it parses and its expire_time is still later than the
     * current wall-clock milliseconds; an empty cache, a parse result of null, or an expired time
     * all fall through to a network request.
     */
    private void loadCachedQrCode() {
        // The key includes the user id, so each logged-in user keeps a separate cached code.
        String cachedJson = (String) SPUtils.get("CreateQyQrCode" + UserInfoStore.getInstance().userId, "");
        if (StringUtils.isEmpty(cachedJson)) {
            requestQrCode();

        } else {
            qrCodeBean = GsonUtils.jsonToBean(cachedJson, WxQrCodeBean.class);
            if(qrCodeBean!=null&&qrCodeBean.getExpire_time()>System.currentTimeMillis()) {
                showQrCode(qrCodeBean);
            }else{
                requestQrCode();
            }
        }
    }

    @NonNull
    private Bitmap createViewBitmap(View view) {
        DebugLog.log("width2=" + view.getWidth() + ",height2=" + view.getHeight());
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        DebugLog.log("width2=" + width + ",height2=" + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    /**
     * The loading dialog shown here is dismissed in both onSuccess and onFailed. A reply without a
     * data object makes the contact entry visible, and this can override the visibility initView
     * set from remote config.
     */
    private void requestQrCode() {
        showLoadingDialog("请稍后...");
        Map<String, String> requestMap = new HashMap<>();
        // The remarkState value joins the app name, a fixed Android marker and the user id.
        requestMap.put("remarkState", getString(R.string.app_name)+"_安卓_"+ UserInfoStore.getInstance().userId);
        String requestBodyJson = GsonUtils.beanToJson(requestMap);
        ChatApi.sendChat(this, "1186", requestBodyJson, new ResultCallback() {
            @Override
            public void onProgress(String id, String response) {
                // Passes the callback instance itself, not the activity, to the dispatcher.
                ResultDispatcher.dispatchMessage(this, id, response);
            }

            @Override
            public void onPartialResult(String id, List results) {
                ResultDispatcher.dispatchResults(this, id, results);
            }

            @Override
            public void onSuccess(String responseText) {
                dismissLoadingDialog();
                com.google.gson.Gson gson = GsonUtils.buildGson();
                WxQrCodeBean qrBean = gson.fromJson(responseText, WxQrCodeBean.class);
                if (qrBean != null && qrBean.getData() != null) {
                    // The field and the cached copy are the same object, so the expiry set on the
                    // next line also applies to qrCodeBean.
                    qrCodeBean=qrBean.getData();
                    // Must run before the JSON is written so the cached entry carries the expiry
                    // that loadCachedQrCode and saveQrCode compare against.
                    qrBean.getData().initExpireTime();
                    SPUtils.put("CreateQyQrCode" + UserInfoStore.getInstance().userId, GsonUtils.beanToJson(qrBean.getData()));
                    showQrCode(qrBean.getData());
                }else{
                   contactTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String message) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Without the permission, opens the app's permission flow and returns without saving, so the
     * user must tap again afterwards. An expired code starts a fresh request instead of saving the
     * stale image.
     */
    private void saveQrCode(View view,boolean share){
        if(!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            ArrayList<String> details=new ArrayList<>();
            details.add("存储权限用于保存图片!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, details, permissions);
            return;
        }
        if(qrCodeBean!=null&&qrCodeBean.getExpire_time()>System.currentTimeMillis()){
            showLoadingDialog("请稍后...");
            //开启子线程
            ThreadPoolManager.getInstance().execute(() -> saveOrShareBitmap(view,share));
        }else{
            requestQrCode();
            showToast("二维码已失效");
        }

    }
      /**
       * Runs on a pool thread. The dismissal posted after the branch runs whether the bitmap was
       * saved or shared. The share listener also dismisses on result, error or cancel. Any
       * exception, including a zero-sized view, is turned into a dismissal plus a failure toast on
       * the main thread.
       */
      private void saveOrShareBitmap(View view,boolean share){
          try {
              Bitmap bitmap =  createViewBitmap(view);
              if (bitmap != null) {
                  if(share){
                      // Building and starting the Umeng ShareAction is posted to the main thread;
                      // only the bitmap drawing happens on the worker.
                      runOnMainThread(new Runnable() {
                          @Override
                          public void run() {
                              UMImage image = new UMImage(WeChatServiceActivity.this, bitmap);
                              new ShareAction(WeChatServiceActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                      .withMedia(image)
                                      .setCallback(new UMShareListener() {
                                          @Override
                                          public void onStart(SHARE_MEDIA platform) {

                                          }

                                          @Override
                                          public void onResult(SHARE_MEDIA platform) {
                                              dismissLoadingDialog();
                                          }

                                          @Override
                                          public void onError(SHARE_MEDIA platform, Throwable t) {
                                              dismissLoadingDialog();
                                          }

                                          @Override
                                          public void onCancel(SHARE_MEDIA platform) {
                                              dismissLoadingDialog();
                                          }
                                      }).share();
                          }
                      });

                  }else {
                      // Saving to the album runs on the worker thread itself.
                      ImageUtils.saveToAlbum(this, bitmap);
                      showToast("成功保存到相册");
                  }

              }
              runOnMainThread(new Runnable() {
                  @Override
                  public void run() {
                      dismissLoadingDialog();
                  }
              });
          } catch (Exception e) {
              runOnMainThread(() -> {
                  dismissLoadingDialog();
                  showToast("保存失败");
              });
          }
      }
    @Override
    protected void initView() {
        View decorView = getWindow().getDecorView();
        bindViews(decorView);
        titleTv.setText("联系我们");
        Utils.setStatusBar(this, rootLayout);
        // The cache load may start an asynchronous request, so the QR image can appear after
        // initView has returned.
        loadCachedQrCode();
        //名单中包含该标识时才显示联系客服入口
        List<String> csList = RemoteConfigManager.getInstance().getCustomerServiceList();
        // Shows the contact entry only when the remote list exists and contains this build's
        // channel; a null list hides it.
        if(csList != null && csList.contains(AppConfig.channel)){
            contactTv.setVisibility(View.VISIBLE);
        }else{
            contactTv.setVisibility(View.GONE);
        }
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText("在线客服");
        rightTv.setBackgroundColor(getResources().getColor(R.color.white));
        rightTv.setTextColor(getResources().getColor(R.color.black));


    }

    private void showQrCode(WxQrCodeBean data) {
        Glide.with(this)
                .load(data.getQr_code())
                .into(qrImageView);
    }
    private void bindViews(View decorView) {
        rootLayout = decorView.findViewById(R.id.root);
        titleTv = decorView.findViewById(R.id.m_title_tv);

        shareTv = decorView.findViewById(R.id.wx_tv);
        saveTv = decorView.findViewById(R.id.save_tv);
        contactTv = decorView.findViewById(R.id.m_contact_tv);
        qrImageView = decorView.findViewById(R.id.qr_iv);
        backView = decorView.findViewById(R.id.m_back_iv);
        // Bound to the same id as contactTv, so the contact label is also its own click target.
        contactClickView = decorView.findViewById(R.id.m_contact_tv);
        rightTv = decorView.findViewById(R.id.m_right_tv);

        backView.setOnClickListener(view -> onBackClick(view));
        shareTv.setOnClickListener(view -> onShareClick(view));
        saveTv.setOnClickListener(view -> onSaveClick(view));
        contactClickView.setOnClickListener((view -> onContactClick(view)));
        rightTv.setOnClickListener((view -> onRightClick(view)));
    }

    private void onBackClick(View v) {
        onViewClicked(v);
    }

    private void onShareClick(View v) {
        onViewClicked(v);
    }

    private void onSaveClick(View v) {
        onViewClicked(v);
    }

    private void onContactClick(View v) {
        onViewClicked(v);
    }

    private void onRightClick(View v) {
        onViewClicked(v);
    }
    /**
     * The contact label and the top-right button both open the same service screen with argument
     * 0.
     */
    private void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.save_tv:
                saveQrCode(qrImageView,false);
                break;
            case R.id.wx_tv:
                saveQrCode(qrImageView,true);
                break;
            case R.id.m_contact_tv:
                Utils.goService(0,this);
                break;
            case R.id.m_right_tv:
                Utils.goService(0,this);
                break;
        }
    }

}

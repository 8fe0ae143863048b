/*
 * Shows a bottom-sheet share dialog with three actions: a mini-program card shared through the
 * Umeng share library, a poster code image fetched in two network steps, and a text link that is
 * cached in preferences for one day. Each tap first reports the chosen type to
 * ShareCallback.onItemSelected, then starts its work and dismisses the dialog at once. Results
 * arrive later on the same callback, through onShared, onPosterReady, onLinkReady or onError.
 * setShareMode and setCallback should be called before show(), since onCreate reads the mode once
 * and results are dropped while the callback is null.
 */
package com.mg.lwxz.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.mg.app.manager.RemoteConfigManager;
import com.mg.lwxz.callback.ResultCallback;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.callback.ResultDispatcher;
import com.mg.lwxz.R;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.network.WeChatApi;
import com.mg.lwxz.network.ErrorLogger;
import com.mg.lwxz.utils.SPUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.List;

public class ShareDialog extends Dialog {
    /**
     * Type codes passed to onItemSelected. TYPE_POSTER, when used as the share mode, also hides
     * the link row.
     */
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_POSTER = 1;
    public static final int TYPE_LINK = 3;
    private ItemClickListener listener;
    private LinearLayout linkLayout;
    private View closeButton;
    private View posterButton;
    private Activity activity;
    private View wxButton;
    private View linkButtonAlt;

    /**
     * Read only in onCreate to decide whether the link row is visible.
     */
    private int shareMode;

    /**
     * Single receiver of every outcome. Each use checks it for null, so results that arrive while
     * it is unset are dropped.
     */
    private ShareCallback callback;

    public ShareDialog(@NonNull Activity context) {
        super(context, R.style.DialogStyle);
        this.activity = context;
    }

    /**
     * Builds a mini-program card whose path carries the current user id and whose user name comes
     * from remote config, then shares it on the WEIXIN platform. The outcome is reported through
     * shareListener.
     */
    private void shareToWeChat() {
        UMMin umWeb = new UMMin("http://www.baidu.com");
        umWeb.setThumb(new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.small_face)));
        umWeb.setTitle("AI写作鱼,一键改编变原创");
        umWeb.setDescription("AI写作鱼,一键改编变原创。");
        umWeb.setPath("pages/home/home?userid=" +
                UserInfoStore.getInstance().userId);
        umWeb.setUserName(RemoteConfigManager.getInstance(activity).getCreateSmallId());

        new ShareAction(activity)
                .withMedia(umWeb)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Two steps: fetch an access token, then fetch the code image with it. A failure in the first
     * step reaches onError. A failure in the second is logged and also reaches onError.
     */
    private void loadPosterImage() {
        WeChatApi weChatApi = new WeChatApi(activity);
        weChatApi.fetchAccessToken(
                new ResultCallback() {
                    @Override
                    public void onFailed(String msg) {
                        if (ShareDialog.this.callback != null) {
                            ShareDialog.this.callback.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(String url) {
                        // The string delivered by the token step is passed unchanged as the first
                        // argument of getWxaCode.
                        weChatApi.getWxaCode(url, new WeChatApi.WxaCodeCallback() {
                            @Override
                            public void onBitmap(Bitmap bitmap) {
                                if (ShareDialog.this.callback != null) {
                                    ShareDialog.this.callback.onPosterReady(bitmap);
                                }
                            }

                            @Override
                            public void onFailed(String msg) {
                                ErrorLogger.logFailure(this, msg);
                                if (ShareDialog.this.callback != null) {
                                    ShareDialog.this.callback.onError(msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(String message, String msg) {
                        // Progress and partial results go to ResultDispatcher with this callback
                        // as the source; they never reach ShareCallback.
                        ResultDispatcher.dispatchMessage(this, message, msg);
                    }

                    @Override
                    public void onPartialResult(String message, List data) {
                        ResultDispatcher.dispatchResults(this, message, data);
                    }
                }
        );
    }

    private void handlePosterClick(View view) {
        handleClick(view);
    }

    /**
     * Shared by all four click handlers, and every branch ends in dismiss(). Requests that a
     * branch has started keep running and report through the callback field.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_poster_ll:
                // onItemSelected fires before any work starts, so the caller learns the choice
                // even when the request later fails.
                if (this.callback != null) {
                    this.callback.onItemSelected(TYPE_POSTER);
                }
                loadPosterImage();
                dismiss();
                break;
            case R.id.m_wx_ll:
                if (this.callback != null) {
                    this.callback.onItemSelected(TYPE_WECHAT);
                }
                shareToWeChat();
                dismiss();
                break;
            case R.id.m_link_ll:
                if (this.callback != null) {
                    this.callback.onItemSelected(TYPE_LINK);
                }
                // wx_link_time holds seconds since the epoch, and the default 0L means no link has
                // been cached yet.
                Object cacheUrl = SPUtils.get("wx_link_time", 0L);
                Long linkTime = (Long) cacheUrl;
                // A cached link is reused for one day before a new one is requested
                if (linkTime == 0L) {
                    requestShareLink();
                } else {
                    // Example: a link cached at 1,000 s is refreshed at 87,400 s, because the
                    // difference of 86,400 reaches the limit. At 87,399 s the cached text is still
                    // reused.
                    if ((System.currentTimeMillis() / 1000) - linkTime >= 24 * 60 * 60) {
                        requestShareLink();
                    } else {
                        // The cached value is the full share sentence with the link appended, as
                        // stored by generateWxLink, not the bare link.
                        Object cacheUrl1 = SPUtils.get("wx_link", "");
                        String link = (String) cacheUrl1;
                        if (this.callback != null) {
                            this.callback.onLinkReady(link);
                        }
                    }
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives the Umeng outcome for shareToWeChat. Success maps to onShared and an error maps to
     * onError with the throwable's localized message, while start and cancel are ignored.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (ShareDialog.this.callback != null) {
                ShareDialog.this.callback.onShared(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (ShareDialog.this.callback != null) {
                ShareDialog.this.callback.onError(t.getLocalizedMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    private void bindViews(View view) {
        // linkLayout and linkButtonAlt look up the same view id: onCreate uses the first to set
        // visibility, and the second carries the click listener.
        linkLayout = view.findViewById(R.id.m_link_ll);
        closeButton = view.findViewById(R.id.m_close_iv);
        posterButton = view.findViewById(R.id.m_poster_ll);
        wxButton = view.findViewById(R.id.m_wx_ll);
        linkButtonAlt = view.findViewById(R.id.m_link_ll);

        closeButton.setOnClickListener(this::handleCloseClick);
        posterButton.setOnClickListener(this::handlePosterClick);
        wxButton.setOnClickListener(this::handleWxClick);
        linkButtonAlt.setOnClickListener(this::handleLinkClick);
    }

    private void handleCloseClick(View view) {
        handleClick(view);
    }

    /**
     * Second step of the link flow. It wraps the returned link in a fixed promotional sentence,
     * caches that sentence with the current time, and then hands the sentence to onLinkReady.
     */
    private void generateWxLink(String url) {
        new WeChatApi(activity).generateUrlLink(url, new ResultCallback() {
            @Override
            public void onFailed(String msg) {
                if (ShareDialog.this.callback != null) {
                    ShareDialog.this.callback.onError(msg);
                }
            }

            @Override
            public void onSuccess(String url) {
                String shareText = "一键AI文案改编，百万大V们都在用，点击免费体验伪原创生成器:" + url;
                SPUtils.put("wx_link", shareText);
                // Saved in seconds to match the age check in handleClick, which also divides
                // currentTimeMillis by 1000.
                SPUtils.put("wx_link_time", System.currentTimeMillis() / 1000);
                if (ShareDialog.this.callback != null) {
                    ShareDialog.this.callback.onLinkReady(shareText);
                }
            }

            @Override
            public void onProgress(String message, String msg) {
                ResultDispatcher.dispatchMessage(this, message, msg);
            }

            @Override
            public void onPartialResult(String message, List data) {
                ResultDispatcher.dispatchResults(this, message, data);
            }
        });
    }

    private void handleLinkClick(View view) {
        handleClick(view);
    }

    /**
     * Token first, then link generation. A token failure reaches onError and no link is cached.
     */
    private void requestShareLink() {
        WeChatApi weChatApi = new WeChatApi(activity);
        weChatApi.fetchAccessToken(new ResultCallback() {
            @Override
            public void onFailed(String msg) {
                if (ShareDialog.this.callback != null) {
                    ShareDialog.this.callback.onError(msg);
                }
            }

            @Override
            public void onSuccess(String url) {
                // The token string goes to generateWxLink, which does all the caching; a failure
                // in that later step also reaches onError without caching anything.
                generateWxLink(url);
            }

            @Override
            public void onProgress(String message, String msg) {
                ResultDispatcher.dispatchMessage(this, message, msg);
            }

            @Override
            public void onPartialResult(String message, List data) {
                ResultDispatcher.dispatchResults(this, message, data);
            }
        });
    }

    private void handleWxClick(View view) {
        handleClick(view);
    }

    public void setShareMode(int shareMode) {
        this.shareMode = shareMode;
    }

    @Deprecated
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        View decorView = getWindow().getDecorView();
        bindViews(decorView);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Only TYPE_POSTER hides the link row. The default 0 and every other value leave it
        // visible.
        if (shareMode == TYPE_POSTER) {
            linkLayout.setVisibility(View.GONE);
        } else {
            linkLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * onItemSelected is called directly from the tap. The other four methods are called from the
     * share or network callbacks that the tap started, which can be after the dialog has been
     * dismissed.
     */
    public interface ShareCallback {
        void onItemSelected(int type);

        void onShared(SHARE_MEDIA platform);

        void onPosterReady(Bitmap bitmap);

        void onError(String message);

        void onLinkReady(String url);
    }
}

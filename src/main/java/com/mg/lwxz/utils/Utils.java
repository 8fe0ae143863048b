/*
 * Static helpers for an Android app: screen and unit measurements, status-bar and keyboard
 * handling, device and channel identifiers, request header fields, prompt dialogs, money-style
 * decimal arithmetic, bitmap saving, storage directory setup, customer-service entry and built-in
 * tool lists. Several results are cached in static fields the first time they are computed and
 * reused afterwards: screen metrics, the channel, the OCR token flag, the click timestamp and the
 * tool icon map. Many methods keep small flags and counters in SPUtils preferences, such as the
 * device id, agreement and refusal flags, and the customer-service user id. The tip dialogs share
 * one static ConfirmDialog, so opening a new tip closes the one before it.
 */
package com.mg.lwxz.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.mg.baseutils.CommonUtils.DateUtils;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.lwxz.AppConfig;
import com.mg.lwxz.BaseApplication;
import com.mg.lwxz.DeviceInfo;
import com.mg.lwxz.R;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.base.Destroyable;
import com.mg.lwxz.callback.ActionListener;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.lwxz.event.PlayTaskState;
import com.mg.app.manager.CallbackHelper;
import com.mg.app.manager.PointManager;
import com.mg.app.manager.RemoteConfigManager;
import com.mg.app.manager.UserInfoManager;
import com.mg.app.manager.ChargeManager;
import com.mg.lwxz.manager.bean.PersonalInfo;
import com.mg.lwxz.requests.bean.BaseInfo;
import com.mg.lwxz.requests.bean.EarnInfo;
import com.mg.lwxz.requests.bean.KFBean;
import com.mg.lwxz.requests.bean.TextBean;
import com.mg.lwxz.ui.activity.mine.MobileLoginActivity;
import com.mg.lwxz.ui.activity.mine.PreLoginActivity;
import com.mg.lwxz.ui.activity.permission.PermissionActivity;
import com.mg.lwxz.ui.activity.personal.PersonalStore;
import com.mg.lwxz.ui.dialog.ConfirmDialog;
import com.mingyang.common.utils.ImageUtils;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class Utils {
    /**
     * Display metrics cached by getScreenSize on first use and read directly by getScreenH and
     * getScreenW after they call it.
     */
    public static DisplayMetrics dm;
    /**
     * Width and height in pixels; the pair {0, 0} means the screen has not been measured yet.
     */
    private static int[] deviceWidthHeight = {0, 0};

    /**
     * Measures the screen once and returns the same shared array on every later call, even if the
     * display changes. The context must be an Activity, because of the cast to reach its
     * WindowManager. Callers get the cached array itself, so writing into it changes what later
     * callers see.
     */
    public static int[] getDeviceInfo(Context context) {
        if (deviceWidthHeight[0] == 0 && deviceWidthHeight[1] == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            deviceWidthHeight[0] = metrics.widthPixels;
            deviceWidthHeight[1] = metrics.heightPixels;
        }
        return deviceWidthHeight;
    }

    /**
     * The 62 letters and digits that randomDeviceId picks from.
     */
    private static final char[] legalChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    /**
     * 友盟初始化
     *
     * @param context
     */
    public static void UMInit(Context context) {
        // The isInit guard makes repeat calls do nothing. IMSI and IMEI collection are turned off
        // and the policy grant is submitted before init, and the channel comes from getAppChannel.
        // The file provider authority passed to PlatformConfig has to match a FileProvider the app
        // declares, or files cannot be shared through it.
        if (!UMConfigure.isInit) {
            UMConfigure.enableImsiCollection(false);
            UMConfigure.enableImeiCollection(false);
            UMConfigure.submitPolicyGrantResult(context, true);
            UMConfigure.init(context, "YOUR_UMENG_APP_KEY", getAppChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            PlatformConfig.setWXFileProvider("com.mg.lwxz.fileprovider");
            UMConfigure.setLogEnabled(true);
        }
    }

    /**
     * 判断输入框内容是否可以垂直滚动
     *
     * @param editText
     * @return
     */
    public static boolean canVerticalScroll(EditText editText) {
        // scrollDifference is the text layout height minus the visible height between the compound
        // paddings. For example, a layout 500 px tall in a 300 px view with 20 px padding at top
        // and bottom gives 500 - 260 = 240.
        int scrollY = editText.getScrollY();
        int scrollDifference = editText.getLayout().getHeight()
                - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        // Text that exactly fills the visible area cannot scroll. Text shorter than the area gives
        // a negative difference, and the check below returns false for it.
        if (scrollDifference == 0) {
            return false;
        }
        // True while the text is scrolled down at all, or is not yet at the bottom. With
        // difference 240: scrollY 0 gives true (0 < 239), and scrollY 239 gives true (239 > 0).
        return scrollY > 0 || scrollY < scrollDifference - 1;
    }

    /**
     * 字符过滤
     */
    public static String filter(String s) {
        // Replaces every control character (below 32, and 127) with a space and keeps the length,
        // so "a\tb" becomes "a b". Null and empty input both give "".
        if (s != null && s.length() > 0) {
            char[] array = s.toCharArray();
            for (int i = 0; i < array.length; i++) {
                char c = array[i];
                if (c < 32 || c == 127) {
                    array[i] = ' ';
                }
            }
            return new String(array);
        }
        return "";
    }

    /**
     * 生成设备ID
     *
     * @param context
     * @return deviceID
     */
    public static String getDeviceId(Context context) {
        // Picks the id in this order: OAID digest, then the value stored under "device_id", then
        // the contents of the device file, then a new random id. Each path except the
        // stored-preference path writes its result back to "device_id", so later calls return it
        // from preferences. A non-empty OAID always wins and overwrites any id stored earlier.
        String oaid = BaseApplication.getInstance().getOaidDigest();
        if (StringUtil.isEmpty(oaid)) {
            String deviceId = (String) SPUtils.get("device_id", "");
            if (StringUtil.isEmpty(deviceId)) {
                boolean exists = ImageUtils.isFileExists(CommonConfig.getDevicePath());
                if (exists) {
                    deviceId = ImageUtils.readFile(CommonConfig.getDevicePath());
                    SPUtils.put("device_id", deviceId);
                } else {
                    deviceId = randomDeviceId(context);
                }
            }
            return deviceId;
        } else {
            SPUtils.put("device_id", oaid);
            return oaid;
        }
    }

    /**
     * 随机生成设备ID
     *
     * @param context
     * @return deviceID
     */
    private static String randomDeviceId(Context context) {
        // Builds a 32-character id from legalChars with a non-cryptographic Random, and stores it
        // under "device_id" before returning it.
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            char c = legalChars[random.nextInt(legalChars.length)];
            stringBuilder.append(c);
        }
        SPUtils.put("device_id", stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Convert Dp to Pixel
     */
    public static int dip2px(float dpValue) {
        // Uses the application context, so it works where no Activity is available.
        return dip2px(BaseApplication.getInstance(), dpValue);
    }


    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Convert Pixel to Dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Rounds the same way: 28 px at density 2.75 gives 10.18 + 0.5, which is 10 after the
        // cast.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Convert Sp to Pixel
     */
    public static float sp2px(Context context, float spValue) {
        // Returns a float with 0.5 added but not truncated, so 14 sp at scaledDensity 2.0 gives
        // 28.5, not 28. Callers that need whole pixels must round it themselves.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (spValue * fontScale + 0.5f);
    }

    /**
     * Convert Pixel to Sp
     */
    public static float px2sp(Context context, float pxValue) {
        // Same as sp2px: 0.5 is added and the result stays a float, so 28 px at scaledDensity 2.0
        // gives 14.5.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / fontScale + 0.5f);
    }

    public static String getAndroidId() {
        // The Android ID is cached in AppConfig.androidId and fetched again only while that field
        // is empty.
        if (StringUtil.isEmpty(AppConfig.androidId)) {
            AppConfig.androidId = DeviceConfig.getAndroidID(BaseApplication.getInstance());
        }
        return AppConfig.androidId;
    }

    /**
     * Pushes the view's content below the status bar by setting its top padding to the bar height.
     * The other three paddings become 0.
     */
    public static void setStatusBar(Context context, View view) {
        int statusBarHeight = getStatusBarHeight(context);
        view.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the platform dimen "status_bar_height" and returns -1 when the resource cannot be
        // found.
        int statusBarHeight = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /***
     * 设置沉浸式状态栏，不拟态
     **/
    public static void setStatusBarFullTransparent(Activity ctx) {
        // On API 21 and up, content is laid out under the status bar and the bar is painted
        // transparent. On API 19–20 the older translucent flags are used for both the status and
        // navigation bars. Below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = ctx.getWindow();
            // The translucent flag must be cleared here; while it is set, setStatusBarColor has no
            // effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = ctx.getWindow();
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isHasNet(Context context) {
        // Reports false when there is no active network, and otherwise whatever isAvailable says
        // for it.
        boolean hasNet = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            hasNet = networkInfo.isAvailable();
        }

        return hasNet;
    }

    /**
     * 跳转登录页，已安装微信时进入预登录页
     *
     * @param mContext
     */
    public static void goLogin(Activity mContext) {
        // Reads the "isWeixinInstalled" flag, which is written elsewhere, with false as the
        // default, so the mobile login screen opens until that flag is set.
        boolean isWeixinInstalled = (boolean) SPUtils.get("isWeixinInstalled", false);
        if (isWeixinInstalled) {
            PreLoginActivity.start(mContext);
        } else {
            mContext.startActivity(new Intent(mContext, MobileLoginActivity.class));
        }
    }

    /**
     * 跳转权限申请页
     *
     * @param mContext
     * @param tips
     * @param permissions
     */
    public static void goPermission(Context mContext, ArrayList<String> tips, ArrayList<String> permissions) {
        // Tips and permissions go to PermissionActivity as two parallel string lists under the
        // extras "tips" and "permissions".
        Intent intent = new Intent();
        intent.setClass(mContext, PermissionActivity.class);
        intent.putStringArrayListExtra("tips", tips);
        intent.putStringArrayListExtra("permissions", permissions);
        mContext.startActivity(intent);
    }


    /**
     * One static dialog is shared by showTip, showSingleButtonTip and showUpTip. Each dismisses the previous
     * one before creating its own, so at most one is held. The field keeps the dialog and its
     * Activity referenced until the next call replaces it.
     */
    private static ConfirmDialog confirmDialog;

    /**
     * 弹框
     *
     * @param mContext
     */
    public static void showTip(Context mContext, String str, String left, String right, ItemClickListener onCallBackListener) {
        // The context must be an Activity because of this cast. When that Activity is finishing,
        // the method returns without showing anything or calling the listener.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        // Closes the previous shared tip first, so only this newest one stays referenced and on
        // screen.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setTitle("温馨提示");
        confirmDialog.setMessage(str);
        confirmDialog.setNegativeButton(left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button reports 0 and the right button 1. A null listener just closes
                // the dialog.
                // Closed before the listener runs, so a tip the listener shows next stays up.
                confirmDialog.dismiss();
                if (null != onCallBackListener) {
                    onCallBackListener.onItemsClick(0);
                }
            }
        });
        // The right button uses the bg_tip_left background with white text and reports 1.
        confirmDialog.setPositiveButton(right, R.drawable.bg_tip_left, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                if (null != onCallBackListener) {
                    onCallBackListener.onItemsClick(1);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 弹框
     *
     * @param mContext
     */
    public static void showSingleButtonTip(Context mContext, String title, String str, String right, int bg, int textColor, ItemClickListener onCallBackListener) {
        // Same flow as showTip but with caller-given title, colours and a single button, which
        // reports 1. Null is passed for the negative button's label and listener.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setTitle(title);
        confirmDialog.setMessage(str);
        confirmDialog.setNegativeButton(null, null);
        confirmDialog.setPositiveButton(right, bg, textColor, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                if (null != onCallBackListener) {
                    onCallBackListener.onItemsClick(1);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 弹框
     *
     * @param mContext
     */
    public static void showUpTip(Context mContext) {
        // The old tip is closed before the null and finishing checks, so a call with a null or
        // finishing context still dismisses it.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (mContext == null) {
            return;
        }
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setTitle("温馨提示");
        confirmDialog.setMessage("请升级版本");
        // The only button just closes the dialog. No callback is offered.
        confirmDialog.setPositiveButton("当前版本不可用,请升级版本", R.drawable.bg_tip, R.color.white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 支付前的隐私提示，type 为 1 时为微信支付，否则为支付宝支付
     */
    public static void showPayTip(Activity activity, int type, ItemClickListener onCallBackListener) {
        // Once the user agrees, a per-type preference flag is stored, and from then on the
        // listener gets 1 at once with no dialog. Type 1 uses "wechat_pay_tip" and every other
        // type uses "alipay_pay_tip". The listener is called without a null check, so it must not
        // be null.
        if (type == 1) {
            if ((boolean) SPUtils.get("wechat_pay_tip", false)) {
                onCallBackListener.onItemsClick(1);
            } else {
                showTip(activity, "为实现让用户在" + activity.getString(R.string.app_name)
                        + "应用中使用微信支付功能，微信会收集用户发起支付时" + activity.getString(R.string.app_name)
                        + "应用生成的微信支付订单标识并向微信APP传输，并在用户进行支付操作后向" + activity.getString(R.string.app_name)
                        + "应用传输本次支付是否成功的状态信息。请注意，微信支付功能由财付通支付科技有限公司（下称“财付通公司”）提供服务。如需进一步了解微信支付功能的隐私政策，请在浏览器打开以下链接进行查看：\n https://posts.tenpay.com/posts/18ed0968618e3db204d4931651708953.html ",
                        "不同意", "同意", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int position) {
                                // Position 1 is the right ("同意") button from showTip; only that
                                // answer is remembered.
                                if (position == 1) {
                                    SPUtils.put("wechat_pay_tip", true);
                                    onCallBackListener.onItemsClick(1);
                                } else {
                                    onCallBackListener.onItemsClick(0);
                                }
                            }
                        });
            }
        } else if ((boolean) SPUtils.get("alipay_pay_tip", false)) {
            onCallBackListener.onItemsClick(1);
        } else {
            showTip(activity, activity.getString(R.string.app_name)
                    + "应用中使用支付宝支付功能，为了保障您的账户和资金安全以及支付服务的安全稳定运行，同时为了履行反洗钱、反恐怖融资、反电信网络诈骗等法定义务，支付宝需要收集和使用您的下列个人信息：不可变更设备唯一标识、可变更设备唯一标识、基本设备信息、软件安装列表以及网络信息。为实现网络链路的选择和优化，以提升用户体验，支付宝需要收集和使用网络信息。如需进一步了解支付宝支付功能的隐私政策，请在浏览器打开以下链接进行查看：\n https://opendocs.alipay.com/common/02kiq3",
                    "不同意", "同意", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            if (position == 1) {
                                SPUtils.put("alipay_pay_tip", true);
                                onCallBackListener.onItemsClick(1);
                            } else {
                                onCallBackListener.onItemsClick(0);
                            }
                        }
                    });
        }
    }

    //提示操作
    public static void showRequestPermission(Context mAty, ActionListener onCallBackListener) {
        // Writes "refuse_sdcard" as true before the dialog is even shown, and again on decline.
        // Agreeing only runs the action and does not clear the flag.
        SPUtils.put("refuse_sdcard", true);
        ConfirmDialog dialog = new ConfirmDialog(mAty);
        dialog.setTitle("使用提示");
        dialog.setMessage("读写权限用于读取、保存用户信息等数据，请同意授予权限!");

        // No handler here dismisses the dialog, and this dialog is not the shared confirmDialog,
        // so a later tip does not close it.
        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.put("refuse_sdcard", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallBackListener.onAction();
            }
        });
        dialog.show();
    }

    //提示操作，拒绝时记录到 key
    public static void showRequestPermission(Context mAty, String message, String key, ActionListener onCallBackListener) {
        // Unlike the fixed-text versions, this one writes the caller's key only when the user
        // declines.
        ConfirmDialog dialog = new ConfirmDialog(mAty);
        dialog.setTitle("使用提示");
        dialog.setMessage(message);

        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.put(key, true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallBackListener.onAction();
            }
        });
        dialog.show();
    }

    //提示操作
    public static void showRequestOldSdcardPermission(Context mAty, ActionListener onCallBackListener) {
        // Same pattern as showRequestPermission, using the "refuse_old_sdcard" flag.
        SPUtils.put("refuse_old_sdcard", true);
        ConfirmDialog dialog = new ConfirmDialog(mAty);
        dialog.setTitle("使用提示");
        dialog.setMessage("存储权限用于获取SD卡音频文件,保存用户信息");

        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.put("refuse_old_sdcard", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallBackListener.onAction();
            }
        });
        dialog.show();
    }

    //提示操作
    public static void showRequestReportImagePermission(Context mAty, ActionListener onCallBackListener) {
        // Shares the "refuse_sdcard" flag with showRequestPermission, so refusing either prompt is
        // recorded under the same key.
        SPUtils.put("refuse_sdcard", true);
        ConfirmDialog dialog = new ConfirmDialog(mAty);
        dialog.setTitle("使用提示");
        dialog.setMessage("读写权限用于举报模块获取手机本地图片，以便用户进行选择图片上传");

        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.put("refuse_sdcard", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallBackListener.onAction();
            }
        });
        dialog.show();
    }

    //提示操作
    public static void showRequestCameraPermission(Context mAty, ActionListener onCallBackListener) {
        // Writes "refuse_camera" when the dialog is shown and again on decline. Agreeing runs the
        // action.
        SPUtils.put("refuse_camera", true);
        ConfirmDialog dialog = new ConfirmDialog(mAty);
        dialog.setTitle("使用提示");
        dialog.setMessage("相机权限用于打开相机进行拍照");

        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.put("refuse_camera", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallBackListener.onAction();
            }
        });
        dialog.show();
    }

    //提示操作
    public static void showRequestRecordPermission(Context mAty, ActionListener onCallBackListener) {
        // Writes "refuse_record" when the dialog is shown and again on decline. Agreeing runs the
        // action.
        SPUtils.put("refuse_record", true);
        ConfirmDialog dialog = new ConfirmDialog(mAty);
        dialog.setTitle("使用提示");
        dialog.setMessage("录音权限用于记录声音,生成您的作品");

        dialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPUtils.put("refuse_record", true);
            }
        });
        dialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCallBackListener.onAction();
            }
        });
        dialog.show();
    }


    /**
     * 对TextView设置不同状态时其文字颜色。
     */
    public static void illegalMessageCode(List<String> contents, TextView view, String sourceText) {
        // Colours the first occurrence of each string in contents red within sourceText. Every
        // string must occur in sourceText: indexOf returns -1 for a missing one, and setSpan
        // rejects a negative start. A null or empty list leaves the view untouched.
        if (null == contents || contents.isEmpty()) {
            return;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(sourceText);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        int indexStart = 0;
        for (int i = 0, size = contents.size(); i < size; i++) {
            String key = contents.get(i);
            indexStart = sourceText.indexOf(key);
            int indexEnd = indexStart + key.length();
            // Each span needs its own ForegroundColorSpan instance, so a new one is built from
            // redSpan's colour each time.
            style.setSpan(new ForegroundColorSpan(redSpan.getForegroundColor()), indexStart, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // indexStart here is the start of the last key's match, not the first.
        if (view instanceof EditText) {
            ((EditText) view).setSelection(indexStart);
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(style);
    }

    /**
     * 乘法运算
     *
     * @param scale 精度
     * @return
     */
    public static String multiply(String str1, String str2, int scale) {
        // Exact decimal product rounded half-up to scale places: "2.345" × "1" with scale 2 gives
        // "2.35". Strings that are not numbers throw NumberFormatException.
        BigDecimal b1 = new BigDecimal(str1);
        BigDecimal b2 = new BigDecimal(str2);

        return b1.multiply(b2).setScale(scale, RoundingMode.HALF_UP).toString();
    }

    /**
     * 减法运算
     *
     * @param scale 精度
     * @return
     */
    public static String cut(String str1, String str2, int scale) {
        // str1 minus str2, rounded half-up: "5" - "1.005" with scale 2 gives 3.995, which becomes
        // "4.00".
        BigDecimal data1 = new BigDecimal(str1);//被减数
        BigDecimal data2 = new BigDecimal(str2);//减数

        return data1.subtract(data2).setScale(scale, RoundingMode.HALF_UP).toString();
    }

    /**
     * 除法运算
     *
     * @param scale 精度
     * @return
     */
    public static float div(String str1, String str2, int scale) {
        // A negative scale is rejected before parsing. Dividing by zero makes BigDecimal throw
        // ArithmeticException. The rounded quotient is then converted to float, so "1" / "3" with
        // scale 4 gives 0.3333f.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal data1 = new BigDecimal(str1);//被除数
        BigDecimal data2 = new BigDecimal(str2);//除数

        return data1.divide(data2, scale, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 按指定格式四舍五入格式化数字
     */
    public static String setFormat(String pattern, String value) {
        // The value is parsed to double before formatting, with half-up rounding: pattern "0" on
        // "2.5" gives "3". Non-numeric text throws NumberFormatException.
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(Double.parseDouble(value));
    }

    /**
     * 校正辅助字段
     */
    @NonNull
    public static BaseInfo getBaseInfo() {
        // Uses the stored device id unless it is empty or the value "1". In that case it falls
        // back to getDeviceId, which also stores what it finds.
        String id = UserInfoStore.getInstance().deviceId;

        if (StringUtil.isEmpty(id) || id.equals("1")) {
            id = getDeviceId(BaseApplication.getInstance());
        }

        BaseInfo base = new BaseInfo();
        base.sha1 = "YOUR_SHA1_KEY";
        base.sign = "YOUR_SIGN_KEY";
        base.userid = UserInfoStore.getInstance().userId;
        base.deviceid = id;
        base.sid = "";
        base.osid = "android";
        base.lg = "zh_hans";
        base.df = getAppChannel();
        base.version = "1.0";
        // A missing user agent is sent as "1", so the field is never empty.
        base.ua = (StringUtil.isEmpty(DeviceInfo.getInstance().userAgent) ? "1" : DeviceInfo.getInstance().userAgent);
        base.ap = "wifi";
        base.apiVersion = "4";
        base.appid = "lwxz";
        // The access token comes from preferences and is "" when none has been saved.
        base.token = (String) SPUtils.get("access_token", "");
        base.pid = "mix";
        return base;
    }

    /**
     * 获取辅助字段
     *
     * @return
     */
    public static String getBaseInfos(String deviceid) {
        // Similar to getBaseInfo, but with the caller's device id, a different sha1/sign pair and
        // no token or pid. It returns the fields serialised as JSON by Gson instead of the object.
        BaseInfo base = new BaseInfo();
        base.sha1 = "YOUR_SHA1_KEY_2";
        base.sign = "YOUR_SIGN_KEY_2";
        base.userid = UserInfoStore.getInstance().userId;
        base.deviceid = deviceid;
        base.sid = "";
        base.osid = "android";
        base.lg = "zh_hans";
        base.df = getAppChannel();
        base.version = "1.0";
        base.ua = (StringUtil.isEmpty(DeviceInfo.getInstance().userAgent) ? "1" : DeviceInfo.getInstance().userAgent);
        base.ap = "wifi";
        base.apiVersion = "4";
        base.appid = "lwxz";
        return new Gson().toJson(base);
    }

    /**
     * "umeng" is the starting value that getAppChannel treats as not yet resolved.
     */
    private static String APP_CHANNEL = "umeng";

    /**
     * Reads the UMENG_CHANNEL meta-data from the manifest while the cached value is still "umeng".
     * If the lookup fails, or the meta-data itself is "umeng", it tries again on the next call. If
     * getString returns null, null is cached and returned from then on, because
     * "umeng".equals(null) is false.
     */
    public static String getAppChannel() {
        if ("umeng".equals(APP_CHANNEL)) {
            try {
                APP_CHANNEL = BaseApplication.getInstance().getPackageManager().getApplicationInfo(BaseApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return APP_CHANNEL;
    }

    /**
     * Asks the OCR SDK for an access token once; after a success, later calls return at once.
     */
    public static void initAccessToken() {
        if (hasGotToken) {
            return;
        }
        OCR.getInstance(BaseApplication.getInstance()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError ocrError) {
                ocrError.printStackTrace();
                // initTokenNums counts failures across all calls and is never reset. The first
                // call therefore makes at most 10 attempts in a row: failure 10 brings the count
                // to 10 and the retries stop. After that, each new call makes one attempt with no
                // retry.
                initTokenNums += 1;
                if (initTokenNums < 10 && BaseApplication.getInstance() != null) {
                    initAccessToken();
                }
            }
        }, BaseApplication.getInstance());
    }

    /**
     * Shows a toast when the OCR token is not ready yet, and returns the flag either way, so
     * callers can call this as a guard.
     */
    public static boolean checkTokenStatus() {
        if (!hasGotToken) {
            ToastUtils.showToast(BaseApplication.getInstance(), "拍照朗读初始化失败");
        }
        return hasGotToken;
    }

    /**
     * Set only in the OCR success callback, which may run on another thread than the readers of
     * this field.
     */
    private static boolean hasGotToken = false;
    static int initTokenNums = 0;

    public static String getPricacyUrl() {
        return AppConfig.privacyUrl;
    }

    public static String getUserStatementUrl() {
        return AppConfig.userStatementUrl;
    }


    /**
     * Returns a fixed number, not the version code of the installed package.
     */
    public static int getVersionCode() {
        return 2;
    }

    /**
     * Returns a fixed string, not the version name of the installed package.
     */
    public static String getVersionName() {
        return "1.0.2";
    }

    /**
     * 隐藏软件盘
     *
     * @param activity
     */
    public static void hideSoftKeyboard(Activity activity) {

        // Without a focused view there is no window token to pass, so nothing is hidden.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


    /**
     * initRootPath has to run first so that the CommonConfig paths below are resolved before the
     * directories are created. Each directory is created only if missing, and mkdirs failures are
     * ignored.
     */
    public static void createDirectory() {
        CommonConfig.initRootPath();

        File file = new File(CommonConfig.getVoiceDataPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        File file_m = new File(CommonConfig.getMusicPath());
        if (!file_m.exists()) {
            file_m.mkdirs();
        }
        File file_2 = new File(CommonConfig.getConfPath());
        if (!file_2.exists()) {
            file_2.mkdirs();
        }
        File file_3 = new File(CommonConfig.getLogPath());
        if (!file_3.exists()) {
            file_3.mkdirs();
        }
        File file_t = new File(CommonConfig.getTmpPath());
        if (!file_t.exists()) {
            file_t.mkdirs();
        }
        File file_s = new File(CommonConfig.getWorksPath());
        if (!file_s.exists()) {
            file_s.mkdirs();
        }
        File file_i = new File(CommonConfig.getImagePath());
        if (!file_i.exists()) {
            file_i.mkdirs();
        }
        File file_ll = new File(CommonConfig.getSignPath());
        if (!file_ll.exists()) {
            file_ll.mkdirs();
        }
        File file_d = new File(CommonConfig.getDelayPath());
        if (!file_d.exists()) {
            file_d.mkdirs();
        }
    }

    /**
     * 本地缓存录音文件初始化，无Sd卡录音初始化
     */
    public static void createCacheDirectory() {
        // Creates the internal voice and tmp directories plus the shared log and image
        // directories. It does not call initRootPath.
        File file = new File(CommonConfig.getInternalVoiceDataPath());
        if (!file.exists()) {
            file.mkdirs();
        }

        File log_file_3 = new File(CommonConfig.getLogPath());
        if (!log_file_3.exists()) {
            log_file_3.mkdirs();
        }

        File file_i = new File(CommonConfig.getImagePath());
        if (!file_i.exists()) {
            file_i.mkdirs();
        }

        File file_tmp = new File(CommonConfig.getInternalTmpPath());
        if (!file_tmp.exists()) {
            file_tmp.mkdirs();
        }
    }

    /**
     * 辅助初始化
     */
    public static void initSDCard() {
        // Posts two PlayTaskState events on the "refresh" tag. Subscribers to that tag do the
        // actual work.
        RxBus.get().post("refresh", new PlayTaskState("init_sdcard"));
        RxBus.get().post("refresh", new PlayTaskState("userinfo"));
    }

    /**
     * 水印规则及提示
     *
     * @param action
     * @return
     */
    public static boolean limitToRemoveWatermark(Destroyable action) {
        // Compares the stored "RemoveWatermark" count with the remote limit and shows the message
        // when the count has reached it. Limit 3 with count 3 returns true. The count is only read
        // here, never increased.
        Integer c = (Integer) SPUtils.get("RemoveWatermark", 0);
        if ((c != null ? c : 0) >= RemoteConfigManager.getInstance().getWaterMarkNum()) {
            action.showMessage("已达到每日去水印最大次数!");
            return true;
        }

        return false;
    }

    /**
     * Same check for copy extraction, using the "RemoveCopyExtraction" count and the remote
     * extract limit.
     */
    public static boolean limitToRemoveCopyExtraction(Destroyable action) {
        Integer c = (Integer) SPUtils.get("RemoveCopyExtraction", 0);
        if ((c != null ? c : 0) >= RemoteConfigManager.getInstance().getExtractCopyNum()) {
            action.showMessage("已达到每日文案提取最大次数!");
            return true;
        }

        return false;
    }

    /**
     * 客服逻辑
     *
     * @param mContext
     */
    public static void goService(int index, Context mContext) {
        // index limits how far the logout-and-retry chain can go: unicornLogOut calls back with
        // index + 1, and nothing happens once index passes 3. "UnicornId" holds the user bound to
        // customer service, and "1" means none is bound.
        if (index <= 3) {
            String uId = (String) SPUtils.get("UnicornId", "1");
            // A logged-in user who differs from the bound user forces a logout first. After the
            // logout succeeds, the next round finds "1" and binds again.
            if (!StringUtil.isEmpty(UserInfoStore.getInstance().userId) && !uId.equals(UserInfoStore.getInstance().userId) && !"1".equals(uId)) {
                unicornLogOut(index, mContext);
                return;
            }
            // Binds a user when none is bound or nobody is logged in. A visitor who is not logged
            // in gets a new random UUID on every such call.
            if (uId.equals("1") || StringUtil.isEmpty(UserInfoStore.getInstance().userId)) {
                YSFUserInfo userInfo = new YSFUserInfo();
                userInfo.userId = StringUtil.isEmpty(UserInfoStore.getInstance().userId) ? UUID.randomUUID().toString() : UserInfoStore.getInstance().userId;
                userInfo.authToken = "auth-token-from-user-server";
                List<KFBean> list = new ArrayList<>();
                list.add(new KFBean("real_name", mContext.getString(R.string.app_name) + "_Android"));
                list.add(new KFBean(0, "account", "账号", StringUtil.isEmpty(UserInfoStore.getInstance().userId) ? "未登录" : UserInfoStore.getInstance().userId));
                userInfo.data = GsonUtils.beanToJson(list);

                Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        // The id is stored before the service screen opens, so the next call skips
                        // binding and opens it directly.
                        SPUtils.put("UnicornId", userInfo.userId);

                        //启动客服
                        ConsultSource source = new ConsultSource("来源页面的url", "来源页面标题", "来源扩展参数");
                        Unicorn.openServiceActivity(mContext, "智能客服", source);
                    }

                    @Override
                    public void onFailed(int code) {
                        // Binding failures also go through logout, which advances index. Three
                        // failed rounds starting from 0 end the chain at index 4.
                        unicornLogOut(index, mContext);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        unicornLogOut(index, mContext);
                    }
                });
            } else {
                ConsultSource source = new ConsultSource("来源页面的url", "来源页面标题", "来源扩展参数");
                Unicorn.openServiceActivity(mContext, "智能客服", source);
            }
        }

    }

    /**
     * 退出客服账号后重新进入客服
     *
     * @param mContext
     */
    private static void unicornLogOut(int index, Context mContext) {
        // Only a successful logout resets "UnicornId" to "1" and retries. Failures and exceptions
        // stop the chain without telling the user.
        Unicorn.setUserInfo(null, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                SPUtils.put("UnicornId", "1");
                goService(index + 1, mContext);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }


    /**
     * Writes the bitmap as a full-quality JPEG under the external storage "lwxz/img/" folder,
     * named with the current time in seconds. Two saves within the same second therefore share a
     * name. If the write fails, a failure toast is shown and the method returns without calling
     * the listener.
     */
    public static void onSaveBitmap(Bitmap bmp, Activity wContext, ItemClickListener onItemsClickListener) {
        File file = new File(Environment.getExternalStorageDirectory(), "lwxz/img/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = "invite_" + System.currentTimeMillis() / 1000 + ".jpg";
        File imgFile = new File(file, fileName);
        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            saved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!saved) {
            Toast.makeText(wContext, "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(wContext, "保存图片成功", Toast.LENGTH_SHORT).show();

        // 其次把文件插入到系统图库
        try {
            // Inserts the image into MediaStore; a failure here is only logged, and the toast
            // already said success.
            MediaStore.Images.Media.insertImage(wContext.getContentResolver(), imgFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        wContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgFile)));
        // The listener is called with 0 after the gallery steps, and the saved file is deleted
        // after that.
        onItemsClickListener.onItemsClick(0);
        imgFile.delete();
    }

    /**
     * 频繁点击判定
     */
    public static long lastClickTime = 0;

    /**
     * One timestamp is shared by every caller, so a click on one control can mark a quick click on
     * another as a double click.
     */
    public static boolean isFastDoubleClick(int MIN_CLICK_DELAY_TIME) {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        long delta = curClickTime - lastClickTime;
        // delta must be positive, so the first call (lastClickTime 0) and a clock that went
        // backwards both count as not fast. With a 500 ms limit, clicks at 1000 and 1300 give 300,
        // which counts as fast.
        if (0 < delta && delta < MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // The timestamp updates even when the click is rejected, so steady rapid tapping keeps
        // being rejected.
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * 位图保存
     *
     * @param bitmap
     * @param path
     */
    public static void saveBitmapFile(Bitmap bitmap, String path) {
        // Writes a full-quality JPEG to path. Try-with-resources closes the stream, and IO errors
        // are only logged, so the caller is not told about a failure.
        File file = new File(path);
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算循环次数
     */
    public static int getLoopTimes(long bgLength, long ttLength, float bgOffset, float ttOffset, float interval) throws IOException {
        int times;
        // A zero interval becomes 1 second, so the gap is never zero.
        if (interval == 0) {
            interval = 1f;
        }
        // Lengths are in milliseconds. Whenever ttLength is less than bgLength the answer is 1.
        if (ttLength < bgLength) {
            times = 1;
        } else {
            // Offsets and the interval are in seconds, which is why they are multiplied by 1000.
            // With bgLength 10000, ttLength 60000, bgOffset 2, ttOffset 1 and interval 1: (60000 -
            // 2000 - 1000 + 1000) / 11000 = 5.27, and the cast truncates it to 5.
            float m = (ttLength - bgOffset * 1000f - interval * 1000f + ttOffset * 1000f) / (bgLength + ttOffset * 1000f);
            times = (int) m;
        }
        return times;
    }

    /**
     * Steps by length: below 1000 gives 10, below 5000 gives 20, below 10000 gives 30, below 15000
     * gives 40. From 15000 up it drops to 15, so 12000 gives 40 but 20000 gives 15.
     */
    public static int getMaxNums(int len) {
        if (len < 1000) {
            return 10;
        } else if (len < 5000) {
            return 20;
        } else if (len < 10000) {
            return 30;
        } else if (len < 15000) {
            return 40;
        }
        return 15;
    }

    /**
     * 70 below 1000, 80 below 5000, 85 below 10000, and 90 for anything longer.
     */
    public static int getMaxProgress(int len) {
        if (len < 1000) {
            return 70;
        } else if (len < 5000) {
            return 80;
        } else if (len < 10000) {
            return 85;
        }
        return 90;
    }


    public static boolean isShowLoginPermission(Activity activity) {
        //每隔两小时提示一次存储权限
        long request_sd_time = (long) SPUtils.get("request_sd_time", 0L);
        // The new time is stored before the comparison, so every call restarts the two-hour
        // window, whether or not a prompt follows. A first-ever call reads 0 and always passes the
        // time check.
        SPUtils.put("request_sd_time", System.currentTimeMillis() / 1000);
        //超过两小时 && 未开启存储权限, 提示用户开启存储权限
        if (System.currentTimeMillis() / 1000 - request_sd_time > 7200) {    //2小时
            // Returns true only when PermissionActivity was actually started for
            // MANAGE_EXTERNAL_STORAGE.
            if (!PermissionUtils.checkPermission(activity, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
                ArrayList<String> list = new ArrayList<>();
                list.add("存储权限用于账号登录!");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                goPermission(activity, list, permissions);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取图片截图
     *
     * @param v
     * @return
     */
    public static Bitmap getViewBitmapNoBg(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        // The drawing cache is copied before caching is turned off, because turning it off frees
        // the cached bitmap this copy is taken from.
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        //记得清理资源，否则会出现内存泄露的
        v.setDrawingCacheEnabled(false);
        return bitmap;

    }


    public static int string2Int(String source) {
        return string2Int(source, 0);
    }

    /**
     * Any parse failure gives defValue, including null, blank, surrounding spaces such as " 12",
     * and values beyond int range.
     */
    public static int string2Int(String source, int defValue) {
        try {
            return Integer.parseInt(source);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * 获取屏幕高度
     *
     * @param mContext
     * @return
     */
    public static int getScreenH(Context mContext) {
        // getScreenSize has to run first because it fills dm, which the tracking record below
        // reads. Every call appends one more entry to the stored screen list.
        int height = getScreenSize(mContext, false);
        //埋点逻辑
        List<PersonalInfo> screenList = PersonalStore.getInstance().load(PersonalStore.screenDisplayKey);
        PersonalInfo personalInfo = new PersonalInfo();
        personalInfo.time = DateUtils.formatDate(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        // Stored as height*width here; getScreenW stores the same pair as width*height.
        personalInfo.content = dm.heightPixels + "*" + dm.widthPixels;
        personalInfo.timestamp = System.currentTimeMillis() + "";
        screenList.add(personalInfo);
        PersonalStore.getInstance().save(PersonalStore.screenDisplayKey, screenList);
        return height;
    }

    /**
     * 获取屏幕宽度
     *
     * @param mContext
     * @return
     */
    public static int getScreenW(Context mContext) {
        // Same flow as getScreenH: measure first, then append a width*height record to the stored
        // list.
        int width = getScreenSize(mContext, true);
        //埋点逻辑
        List<PersonalInfo> screenList = PersonalStore.getInstance().load(PersonalStore.screenDisplayKey);
        PersonalInfo personalInfo = new PersonalInfo();
        personalInfo.time = DateUtils.formatDate(System.currentTimeMillis() / 1000 + "", "yyyy年MM月dd日  HH:mm:ss");
        personalInfo.content = dm.widthPixels + "*" + dm.heightPixels;
        personalInfo.timestamp = System.currentTimeMillis() + "";
        screenList.add(personalInfo);
        PersonalStore.getInstance().save(PersonalStore.screenDisplayKey, screenList);
        return width;
    }

    /**
     * 获取屏幕分辩率
     *
     * @param mContext
     * @param width
     * @return
     */
    private static int getScreenSize(Context mContext, boolean width) {
        // Measures once through the WindowManager and reuses dm afterwards, so later calls return
        // the first size even after the display changes.
        if (dm == null) {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return width ? dm.widthPixels : dm.heightPixels;
    }

    /**
     * Shared mutable map, filled lazily by getSortMap and handed out as the same instance.
     */
    public static HashMap<String, Integer> map = new HashMap<>();

    /**
     * 获取排序容器
     *
     * @return
     */
    public static HashMap<String, Integer> getSortMap() {
        // Filled only while empty, so the first call builds the title-to-icon map and later calls
        // return it unchanged. Keys must match titles exactly. The key built from "\\\"泰裤辣\\\""
        // holds literal backslashes and quotes around the text.
        if (map.size() == 0) {
            map.put("新媒体写作", R.mipmap.icon_tools_media_1);
            map.put("种草笔记标题", R.mipmap.icon_tools_media_2);
            map.put("短视频带货标题", R.mipmap.icon_tools_media_3);
            map.put("种草文案", R.mipmap.icon_tools_media_4);
            map.put("电商文案", R.mipmap.icon_tools_media_5);
            map.put("短视频脚本大纲", R.mipmap.icon_tools_media_6);
            map.put("朋友圈文案创作", R.mipmap.icon_tools_media_7);
            map.put("短视频文案", R.mipmap.icon_tools_media_8);
            map.put("视频灵感", R.mipmap.icon_tools_media_9);
            map.put("视频标题", R.mipmap.icon_tools_media_10);
            map.put("剧情编剧", R.mipmap.icon_tools_media_11);
            map.put("视频吸睛开头", R.mipmap.icon_tools_media_12);
            map.put("小说创作", R.mipmap.icon_tools_media_13);
            map.put("口播文案撰写", R.mipmap.icon_tools_media_14);
            map.put("影视解说", R.mipmap.icon_tools_media_15);
            map.put("散文创作", R.mipmap.icon_tools_media_16);

            //工作
            map.put("PPT大纲", R.mipmap.icon_tools_work_1);
            map.put("日报/周报", R.mipmap.icon_tools_work_2);
            map.put("营销策划", R.mipmap.icon_tools_work_3);
            map.put("广告文案", R.mipmap.icon_tools_work_5);
            map.put("回复老板", R.mipmap.icon_tools_work_6);
            map.put("调查问卷", R.mipmap.icon_tools_work_7);
            map.put("分析报告", R.mipmap.icon_tools_work_8);
            map.put("公司取名", R.mipmap.icon_tools_work_9);
            map.put("邮件撰写", R.mipmap.icon_tools_work_10);

            //生活
            map.put("节日祝福", R.mipmap.icon_tools_life_1);
            map.put("大厨私房菜", R.mipmap.icon_tools_life_2);
            map.put("宝宝起名", R.mipmap.icon_tools_life_3);
            map.put("睡前故事", R.mipmap.icon_tools_life_4);
            map.put("日程计划", R.mipmap.icon_tools_life_5);
            map.put("知乎问题", R.mipmap.icon_tools_life_6);
            map.put("发言稿", R.mipmap.icon_tools_life_8);
            map.put("好评文案", R.mipmap.icon_tools_life_9);
            map.put("旅游攻略", R.mipmap.icon_tools_life_11);
            map.put("\\\"泰裤辣\\\"", R.mipmap.icon_tools_life_14);
            map.put("活动策划", R.mipmap.icon_tools_life_15);
            map.put("废话文学", R.mipmap.icon_tools_life_16);

            //教育
            map.put("学科出题", R.mipmap.icon_tools_education_1);
            map.put("说课稿", R.mipmap.icon_tools_education_2);
            map.put("读后感", R.mipmap.icon_tools_education_3);
            map.put("雅思大作文", R.mipmap.icon_tools_education_5);
            map.put("教案设计", R.mipmap.icon_tools_education_6);
            map.put("学生作文", R.mipmap.icon_tools_education_7);
            map.put("智能翻译", R.mipmap.icon_tools_education_8);
            map.put("全文写作", R.mipmap.icon_tools_education_9);
            map.put("学习计划", R.mipmap.icon_tools_education_10);
            map.put("知乎问答", R.mipmap.icon_tools_education_11);
            map.put("考研题目", R.mipmap.icon_tools_education_12);
            map.put("实习报告", R.mipmap.icon_tools_education_13);
            map.put("模拟答辩", R.mipmap.icon_tools_education_14);
            map.put("诗歌情诗", R.mipmap.icon_tools_education_15);

        }
        return map;
    }

    /**
     * Builds a new list on every call. Ids 0 to 4 follow the order of the entries.
     */
    public static List<TextBean> getToolsTypeList() {
        List<TextBean> typeList = new ArrayList<>();
        typeList.add(new TextBean(0, "我的收藏", R.mipmap.ic_tools_collect));
        typeList.add(new TextBean(1, "媒体写作", R.mipmap.ic_tools_write));
        typeList.add(new TextBean(2, "工作助手", R.mipmap.ic_tools_work));
        typeList.add(new TextBean(3, "生活助手", R.mipmap.ic_tools_life));
        typeList.add(new TextBean(4, "教育助手", R.mipmap.ic_tools_education));
        return typeList;
    }

    /**
     * Builds a new list on every call. Each entry takes two strings and an icon resource.
     */
    public static List<TextBean> getWorkAssistantList() {
        List<TextBean> typeList = new ArrayList<>();
        typeList.add(new TextBean("大会心得", "大会心得", R.mipmap.work_ass_icon_1));
        typeList.add(new TextBean("学习总结", "学习重点总结", R.mipmap.work_ass_icon_2));
        typeList.add(new TextBean("演讲稿", "拯救社恐人群", R.mipmap.work_ass_icon_3));
        typeList.add(new TextBean("招标书", "招标启事通告广告", R.mipmap.work_ass_icon_4));
        typeList.add(new TextBean("简历制作", "找工作更方便", R.mipmap.work_ass_icon_5));
        typeList.add(new TextBean("整改方案", "整顿改善的方法", R.mipmap.work_ass_icon_6));
        typeList.add(new TextBean("考核总结", "标准的考核总结", R.mipmap.work_ass_icon_7));
        typeList.add(new TextBean("整改报告", "对问题的纠正措施", R.mipmap.work_ass_icon_8));
        typeList.add(new TextBean("转正总结", "恭喜转正", R.mipmap.work_ass_icon_9));
        typeList.add(new TextBean("自查报告", "自我审查报告", R.mipmap.work_ass_icon_10));
        typeList.add(new TextBean("考察报告", "深入全面的反馈", R.mipmap.work_ass_icon_11));
        typeList.add(new TextBean("搜集资料", "AI帮您搜集信息", R.mipmap.work_ass_icon_12));
        typeList.add(new TextBean("倡议书", "AI帮您写倡议书", R.mipmap.work_ass_icon_13));
        typeList.add(new TextBean("管理制度", "公正符合的制度", R.mipmap.work_ass_icon_14));
        typeList.add(new TextBean("邮件撰写", "写邮件太轻松", R.mipmap.work_ass_icon_15));
        typeList.add(new TextBean("申请报告", "向领导提出申请", R.mipmap.work_ass_icon_16));
        typeList.add(new TextBean("感谢信", "适合场景的感谢信", R.mipmap.work_ass_icon_17));
        typeList.add(new TextBean("工作感想", "工作后的体会感想", R.mipmap.work_ass_icon_18));
        typeList.add(new TextBean("职称总结", "评职称工作报告", R.mipmap.work_ass_icon_19));
        typeList.add(new TextBean("润色会议纪要", "会议要点润色输出", R.mipmap.work_ass_icon_20));
        typeList.add(new TextBean("心得体会", "AI编写工作心得", R.mipmap.work_ass_icon_21));
        typeList.add(new TextBean("工作总结", "我知道你需要这个", R.mipmap.work_ass_icon_22));
        typeList.add(new TextBean("分析报告", "提供专业的见解", R.mipmap.work_ass_icon_23));
        typeList.add(new TextBean("活动方案", "快速规划活动内容", R.mipmap.work_ass_icon_24));
        typeList.add(new TextBean("检讨书", "对过错进行反思", R.mipmap.work_ass_icon_25));
        typeList.add(new TextBean("述职报告", "述职报告神器", R.mipmap.work_ass_icon_26));
        typeList.add(new TextBean("培训总结", "任何培训总结到位", R.mipmap.work_ass_icon_27));
        typeList.add(new TextBean("思想感悟", "感悟推动自我改变", R.mipmap.work_ass_icon_28));
        typeList.add(new TextBean("通知撰写", "AI帮您秒写通知", R.mipmap.work_ass_icon_29));
        typeList.add(new TextBean("月度总结", "总结本月工作成果", R.mipmap.work_ass_icon_30));
        typeList.add(new TextBean("讲话心得", "最好的讲话心得", R.mipmap.work_ass_icon_31));
        typeList.add(new TextBean("应急预案", "紧急事件应对方案", R.mipmap.work_ass_icon_32));
        typeList.add(new TextBean("先进事迹", "宣传英雄事迹", R.mipmap.work_ass_icon_33));

        return typeList;
    }


    /**
     * Builds a new list on every call, in the same three-argument form as getWorkAssistantList.
     */
    public static List<TextBean> getOfficeWritingList() {
        List<TextBean> typeList = new ArrayList<>();
        typeList.add(new TextBean("公文写作", "格式完整的公文", R.mipmap.work_ass_icon_zbs));
        typeList.add(new TextBean("行政通知", "标准的行政通知", R.mipmap.work_ass_icon_xztz));
        typeList.add(new TextBean("工作计划", "让老板刮目相看", R.mipmap.work_ass_icon_gzjh));
        typeList.add(new TextBean("策划方案", "大会开展方案", R.mipmap.work_ass_icon_hychfa));
        typeList.add(new TextBean("Excel表", "轻松玩转EXCEL", R.mipmap.work_ass_icon_excelgzb));
        typeList.add(new TextBean("工作汇报", "工作汇报不头疼", R.mipmap.work_ass_icon_gzhb));
        typeList.add(new TextBean("PPT大纲", "这是你需要的！", R.mipmap.work_ass_icon_pptdg));
        typeList.add(new TextBean("合同模版", "任何合同模版都行", R.mipmap.work_ass_icon_htmb));
        return typeList;
    }

    /**
     * 构建视频入库信息
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time, long duration) {
        // Fills MediaStore video columns by their raw names. The single time value goes into all
        // three date columns, and the size is read from the file when this runs.
        ContentValues values = new ContentValues();
        values.put("title", file.getName());
        values.put("_display_name", file.getName());
        values.put("mime_type", "video/mp4");
        values.put("datetaken", time);
        values.put("date_modified", time);
        values.put("date_added", time);
        values.put("_data", file.getAbsolutePath());
        values.put("_size", file.length());
        values.put("duration", duration);
        return values;
    }

    /**
     * 初始化提现展示数据
     */
    public static void initEarns(List<EarnInfo> list) {
        // Appends five fixed display entries to the given list without clearing it, so calling it
        // twice gives ten entries.
        EarnInfo info = new EarnInfo();
        info.name = "键盘王";
        info.notice = "成功提现佣金230元，已到账。";
        info.head = R.mipmap.ic_comment_1;
        info.time = "2023-07-05";
        list.add(info);

        EarnInfo info1 = new EarnInfo();
        info1.name = "海上马车夫";
        info1.notice = "成功提现佣金560元，已到账。";
        info1.head = R.mipmap.ic_comment_2;
        info1.time = "2023-07-04";
        list.add(info1);

        EarnInfo info2 = new EarnInfo();
        info2.name = "小潘潘";
        info2.notice = "成功提现佣金450元，已到账。";
        info2.head = R.mipmap.ic_comment_3;
        info2.time = "2023-07-03";
        list.add(info2);

        EarnInfo info3 = new EarnInfo();
        info3.name = "老虎粑粑";
        info3.notice = "成功提现佣金680元，已到账。";
        info3.head = R.mipmap.ic_comment_4;
        info3.time = "2023-07-05";
        list.add(info3);

        EarnInfo info4 = new EarnInfo();
        info4.name = "泡沫之夏";
        info4.notice = "成功提现佣金120元，已到账。";
        info4.head = R.mipmap.ic_comment_1;
        info4.time = "2023-07-06";
        list.add(info4);
    }

    /**
     * 设置左侧图标，宽高为 -1 时使用图片原始尺寸
     */
    public static boolean setLeftDrawable(Context context, TextView view, int resId, int width, int height) {
        // Returns false and changes nothing when the view is null or the resource cannot be
        // loaded.
        if (view == null) {
            return false;
        }
        Drawable drawable = AppCompatResources.getDrawable(context, resId);
        if (drawable == null) {
            return false;
        }
        // Bounds must be set because setCompoundDrawables draws with the bounds as given. A width
        // or height of -1 uses the drawable's own size, and other values are taken as pixels.
        drawable.setBounds(0, 0, width == -1 ? drawable.getIntrinsicWidth() : width,
                height == -1 ? drawable.getIntrinsicHeight() : height);
        view.setCompoundDrawables(drawable, null, null, null);
        return true;
    }

    /**
     * 设置全局默认的刷新头和加载尾
     */
    public static void setRefreshHeaderAndFooter() {
        // Registers process-wide creators, so they affect every SmartRefreshLayout that builds its
        // default header and footer after this call. Each creator also sets the layout's primary
        // colours.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.backgroud, R.color.txt_refresh_color);
                return new MaterialHeader(context).setShowBezierWave(false);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.backgroud, R.color.txt_refresh_color);
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }

    /**
     * 写作次数判定：1 普通写作，2 原创，3 高级
     */
    public static void writeRequestHelp(Context context, int type, ProgressCallback listener) {
        // The user info is refreshed before the counters are read, so the decision uses fresh
        // limits. Result codes: a VIP with quota left gets onSuccess(1); a VIP with no quota but
        // coins gets onSuccess(2); a VIP with neither gets onProgress(3); anyone else gets
        // onSuccess(4) with coins and onProgress(5) without.
        UserInfoManager.getInstance(context).refreshUserInfo("", new UserInfoManager.Callback() {
            @Override
            public void onSuccess() {
                int limit = 0;
                int used;
                if (type == 1) {
                    limit = CommonSetting.instance().getAIWriteLimit();
                    used = CommonSetting.instance().getAIWriteNum();
                } else if (type == 2) {
                    limit = CommonSetting.instance().getOriginalLimit();
                    used = CommonSetting.instance().getOriginalNum();
                } else if (type == 3) {
                    limit = CommonSetting.instance().getSeniorLimit();
                    used = CommonSetting.instance().getSeniorNum();
                } else {
                    // An unknown type leaves both limit and used at 0, so a VIP falls straight
                    // through to the coin check.
                    used = 0;
                }
                if (ChargeManager.getInstance(context).isVip()) {
                    // Example: a VIP with limit 10 and 10 used has 0 left. With 5 coins the
                    // listener gets onSuccess(2).
                    if (limit - used > 0) {
                        if (listener != null) {
                            listener.onSuccess(1);
                        }
                    } else if (PointManager.getInstance().loadCoins() > 0) {
                        if (listener != null) {
                            listener.onSuccess(2);
                        }
                    } else {
                        if (listener != null) {
                            listener.onProgress(3);
                        }
                    }
                } else if (PointManager.getInstance().loadCoins() > 0) {
                    if (listener != null) {
                        listener.onSuccess(4);
                    }
                } else {
                    if (listener != null) {
                        listener.onProgress(5);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure goes to CallbackHelper together with this inner callback; the
                // caller's listener is not called in this case.
                CallbackHelper.onFailure(this, code, msg);
            }
        });
    }

}

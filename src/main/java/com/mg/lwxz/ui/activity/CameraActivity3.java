/*
 * Captures or picks up to three page images, shows them in a horizontal strip, then runs each one
 * through Baidu OCR in order and hands the paths and the joined text to the composition correction
 * screen. The camera is opened in onResume once the camera permission is granted, and it is
 * released in onPause together with its preview and focus views. A Handler drives a repeating
 * auto-focus loop through focusAt, guarded by the focusing and capturing flags and a 3000 ms
 * timeout. Every button click goes into onViewClicked, which dispatches on the view id. Saving,
 * the album result, item removal, the count views and recognition all read or change the same
 * imagePaths list.
 */
package com.mg.lwxz.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.mg.baseutils.CommonUtils.ToastUtils;
import com.mg.baseutils.widget.GradientView;
import com.mg.lwxz.R;
import com.mg.lwxz.api.callback.ProgressCallback;
import com.mg.lwxz.callback.ActionListener;
import com.mg.lwxz.callback.ItemClickListener;
import com.mg.lwxz.camera.CameraImageUtils;
import com.mg.lwxz.camera.CameraPreview;
import com.mg.lwxz.camera.BaiDuAiOcr;
import com.mg.lwxz.camera.OverCameraView;
import com.mg.lwxz.db.UserInfoStore;
import com.mg.app.manager.ThreadPoolManager;
import com.mg.lwxz.permission.PermissionDialogHelper;
import com.mg.lwxz.ui.BaseActivity;
import com.mg.lwxz.ui.activity.mine.ChargeActivity;
import com.mg.lwxz.ui.activity.tools.CompositionCorrectionActivity;
import com.mg.lwxz.ui.adapter.recyclerview.ImageAdapter;
import com.mg.lwxz.utils.CommonConfig;
import com.mg.lwxz.utils.PermissionUtils;
import com.mg.lwxz.utils.UmengUtil;
import com.mg.lwxz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import com.mg.baseutils.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity3 extends BaseActivity {
    private static final int MAX_PHOTO_COUNT = 3; // 定义最大照片数量常量
    private FrameLayout cameraPreviewLayout;
    private ImageView albumButton;
    private ImageView takePhotoButton;
    private ImageView flashButton;
    private TextView okTv;
    private TextView exampleTv;
    private RecyclerView recyclerView;
    private GradientView countTv;
    private View exampleLayout;
    private Camera camera;

    /**
     * True while a focus request is outstanding. focusAt ignores calls until the focus callback,
     * the done listener or the 3000 ms timeout clears it.
     */
    private boolean focusing;
    OverCameraView focusView;
    /**
     * Torch state. It is kept across a pause so that onResume can turn the torch back on for the
     * newly opened camera.
     */
    private boolean flashOn;
    /**
     * Set while takePicture runs, so focusAt does not start a focus on the camera during a shot.
     */
    private boolean capturing;
    /**
     * Only the latest timeout is kept. focusAt and the focus callback remove it before replacing
     * or cancelling it.
     */
    private Runnable focusTimeoutRunnable;
    private CameraPreview preview;
    ImageAdapter imageAdapter;
    String lastSelectedPath;
    ArrayList<Media> selectedMedia;
    /**
     * Paths of saved shots and picked images in insertion order, at most MAX_PHOTO_COUNT. The
     * adapter, the count views and recognition all index into this list.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    private View lightButtonView;
    private View albumButtonView;
    private View takePhotoButtonView;
    private View closeExampleView;
    /**
     * Any message, whatever its what code, focuses at the same fixed preview point. Together with
     * the 500 ms resend in focusAt this forms a repeating auto-focus loop, started from onResume
     * 1000 ms after the camera opens and again 500 ms after each shot.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            focusAt(528, 1408);
            return false;
        }
    });
    /**
     * Collects the recognized lines from all images of one run. It is cleared when recognition
     * starts at index 0.
     */
    private StringBuilder resultText = new StringBuilder();

    private void onExampleTvClicked(View view) {
        onViewClicked(view);
    }

    private void bindViews(View rootView) {
        cameraPreviewLayout = rootView.findViewById(R.id.camera_preview_layout);
        albumButton = rootView.findViewById(R.id.album_button);
        takePhotoButton = rootView.findViewById(R.id.take_photo_button);
        flashButton = rootView.findViewById(R.id.light_button);
        okTv = rootView.findViewById(R.id.ok_tv);
        exampleTv = rootView.findViewById(R.id.example_tv);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        countTv = rootView.findViewById(R.id.count_tv);
        exampleLayout = rootView.findViewById(R.id.example_cl);
        
        // 添加点击事件监听器
        albumButtonView = rootView.findViewById(R.id.album_button);
        takePhotoButtonView = rootView.findViewById(R.id.take_photo_button);
        lightButtonView = rootView.findViewById(R.id.light_button);
        closeExampleView = rootView.findViewById(R.id.close_example_iv);
        
        // Every handler forwards to onViewClicked, which switches on the clicked view's id. The
        // action taken therefore follows the view's id, not which wrapper method was attached.
        albumButtonView.setOnClickListener(this::onAlbumClicked);
        takePhotoButtonView.setOnClickListener(this::onLightClicked);
        lightButtonView.setOnClickListener(this::onTakePhotoClicked);
        okTv.setOnClickListener(this::onOkClicked);
        exampleTv.setOnClickListener(this::onExampleTvClicked);
        closeExampleView.setOnClickListener(this::onCloseExampleClicked);
    }

    private void onOkClicked(View view) {
        onViewClicked(view);
    }

    private void onCloseExampleClicked(View view) {
        onViewClicked(view);
    }

    private void onTakePhotoClicked(View view) {
        onViewClicked(view);
    }

    private void onLightClicked(View view) {
        onViewClicked(view);
    }

    /**
     * Called by the adapter for a tap on an item's remove icon. The list entry is removed first,
     * so the count views and the adapter see the shortened list.
     */
    private void onItemRemoved(RecyclerView recyclerView, View view, int position) {
        imagePaths.remove(position);

        updateCountViews();
        imageAdapter.notifyItemRemoved(position);
    }

    /**
     * Request code 66 is what onActivityResult matches. The picker is capped at MAX_PHOTO_COUNT,
     * and that cap is enough because the picker only opens while no image is held.
     */
    private void openAlbumPicker() {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", MAX_PHOTO_COUNT);
        startActivityForResult(intent, 66);
    }

    private void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.album_button:
                // With no images yet, the album button opens the picker. Once images exist, it
                // shows or hides the thumbnail strip instead.
                if (imagePaths.size() < 1) {
                    // 检查 MANAGE_EXTERNAL_STORAGE 权限（选择图片需要的权限）
                    if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {

                        // Without the permission, an explanation dialog is shown and the picker is
                        // not opened, so the user must tap again after granting it.
                        ArrayList<String> list = new ArrayList<>();
                        list.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");

                        ArrayList<String> permissionList = new ArrayList<>();
                        permissionList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
                        // 显示解释说明对话框
                        Utils.goPermission(this, list, permissionList);
                        return;
                    }
                    openAlbumPicker();
                } else {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.take_photo_button:
                Utils.initSDCard();
                // A second tap within 1000 ms is ignored, so one shot cannot be queued twice.
                if (Utils.isFastDoubleClick(1000)) {
                    return;
                }
                // For example, with three paths held a tap only shows the limit toast.
                if (imagePaths.size() >= MAX_PHOTO_COUNT) {
                    showToast("最多支持" + MAX_PHOTO_COUNT + "张图片");
                    return;
                }
                // While the example overlay is shown, the bundled example image is saved in place
                // of a camera shot. Without camera permission there is no camera to shoot with.
                if (exampleLayout.getVisibility() == View.VISIBLE) {
                    Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_example);
                    saveBitmap(bitmap);
                } else if (camera != null) {
                    // Focusing pauses until onPictureTaken has restarted the preview.
                    capturing = true; // 暂停自动聚焦
                    camera.takePicture(null, null, null, (data, camera) -> onPictureTaken(data, camera));
                }
                break;
            case R.id.light_button:
                // The flag and the icon flip before the camera is touched. If the camera is null
                // or rejects torch mode, the exception is caught and only a toast is shown, and
                // the flag stays flipped.
                flashOn = !flashOn;
                flashButton.setImageResource(flashOn ? R.drawable.bd_ocr_light_on : R.drawable.bd_ocr_light_off);
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    Toast.makeText(CameraActivity3.this, "该设备不支持闪光灯", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ok_tv:

                // Recognition needs a logged-in user. Choosing option index 1 in the tip goes to
                // login, and the tap ends here either way.
                if (!UserInfoStore.getInstance().isLoggedIn()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int i) {
                            if (i == 1) {
                                Utils.goLogin(CameraActivity3.this);
                            }
                        }
                    });
                    return;
                }
                if (imagePaths.isEmpty()) {
                    showToast("请添加图片");
                    return;
                }

                // A progress value of 5 shows a toast and opens the charge screen, while 3 only
                // shows a toast. onSuccess is what starts recognition.
                Utils.writeRequestHelp(this, 1, new ProgressCallback() {
                    @Override
                    public void onProgress(int percent) {
                        if (percent == 5) {
                            showToastRes(R.string.trial_procedure);
                            Intent intent = new Intent(CameraActivity3.this, ChargeActivity.class);
                            startActivity(intent);
                        } else if (percent == 3) {
                            showToastRes(R.string.today_trial_procedure);
                        }
                    }

                    @Override
                    public void onSuccess(int percent) {
                        // 显示加载提示对话框
                        showLoadingDialog("保存中...");
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {

                                // Runs off the main thread. The chain of recognitions starts at
                                // the first image and moves on from inside each result callback.
                                recognizeImage(0);  // 从第 0 张图片开始识别
                            }
                        });
                    }
                });

                break;
            case R.id.example_tv:
                exampleLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.close_example_iv:
                exampleLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs 3000 ms after a focus request if no callback arrived in between. Clearing focusing lets
     * the next loop message or tap focus again.
     */
    private void onFocusTimeout() {
        Toast.makeText(CameraActivity3.this, "自动聚焦超时,请调整合适的位置拍摄！", Toast.LENGTH_SHORT).show();
        focusing = false;
        if (focusView == null) {
            return;
        }
        focusView.setFoucuing(false);
        focusView.resetFocusView();
    }

    /**
     * The camera calls this when a focus attempt ends, whether it succeeded or not. Clearing
     * focusing and cancelling the pending timeout lets the next request go ahead.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            focusing = false;
            focusView.setFoucuing(false);
            focusView.resetFocusView();
            handler.removeCallbacks(focusTimeoutRunnable);
        }
    };

    /**
     * Ignores the call while a focus is in progress. If the camera is missing or a shot is being
     * captured, focusing is still set and only the timeout resets it, 3000 ms later.
     */
    private void focusAt(float x, float y) {
        if (!focusing) {
            focusing = true;
            if (camera != null && !capturing) {
                // When the focus view reports it is done, both flags clear and the loop message is
                // queued again 500 ms later.
                focusView.startFocus(camera, autoFocusCallback, x, y, new ActionListener() {
                    @Override
                    public void onAction() {
                        focusing = false;
                        capturing = false;
                        handler.sendEmptyMessageDelayed(100, 500);
                    }
                });
            }
            // The previous timeout is removed before a new one is posted, so at most one is
            // pending.
            handler.removeCallbacks(focusTimeoutRunnable);
            focusTimeoutRunnable = () -> onFocusTimeout();
            handler.postDelayed(focusTimeoutRunnable, 3000);
        }
    }


    /**
     * Recognizes imagePaths.get(index), then recurses with index + 1 from its result callback.
     * With two images: index 0 clears resultText and appends its lines, then calls index 1, which
     * appends its own lines and opens the next screen.
     */
    private void recognizeImage(int index) {
        if (index == 0) {
            resultText.delete(0, resultText.length());
        }

        BaiDuAiOcr.getBaiDuOcr(this, imagePaths.get(index), new BaiDuAiOcr.OCRListener() {
            @Override
            public void onResult(String result) {
                try {
                    DebugLog.log(result);
                    UmengUtil.event(CameraActivity3.this, "UseCameraRead");
                    // 解析返回结果
                    JSONObject object = new JSONObject(result);
                    // Each entry of words_result adds its words value followed by a newline, so
                    // the text from all images forms one newline-joined block.
                    JSONArray array = object.getJSONArray("words_result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        resultText.append(item.getString("words")).append("\n");
                    }

                    // On the last image, the paths go under key and the text under key_index, and
                    // this screen finishes. A JSONException stops the chain at that image.
                    if (index + 1 < imagePaths.size()) {
                        recognizeImage(index + 1);
                    } else {
                        Intent intent = new Intent(CameraActivity3.this, CompositionCorrectionActivity.class);
                        intent.putStringArrayListExtra("key", imagePaths);
                        intent.putExtra("key_index", resultText.toString());
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after every image's result, whether parsing succeeded or failed.
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG whose name is built from the image directory, the current time
     * in milliseconds and Camera.jpg. It then adds that path and refreshes the count views and the
     * list. On failure the path is not added, and RESULT_FIRST_USER is set as this activity's
     * result.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void saveBitmap(Bitmap bitmap) {
        String imagePath = CommonConfig.getImagePath()
                + System.currentTimeMillis()
                + "Camera" + ".jpg";
        try {

            Bitmap saveBmp = CameraImageUtils.rotateBitmap(0, bitmap);

            CameraImageUtils.saveBitmap(saveBmp, imagePath);

            imagePaths.add(imagePath);
            updateCountViews();
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }

        } catch (Exception err) {
            setResult(Activity.RESULT_FIRST_USER);

            err.printStackTrace();
        }
    }

    private void onAlbumClicked(View view) {
        onViewClicked(view);
    }

    /**
     * A non-empty list shows the count and OK and hides the example link. An empty list also
     * resets the album button's icon to the gallery drawable, undoing the thumbnail set in
     * onPictureTaken, and brings back the example link.
     */
    private void updateCountViews() {
        if (imagePaths != null && imagePaths.size() > 0) {
            countTv.setText("" + imagePaths.size());
            countTv.setVisibility(View.VISIBLE);
            okTv.setVisibility(View.VISIBLE);
            exampleTv.setVisibility(View.GONE);
        } else {
            countTv.setVisibility(View.GONE);
            albumButton.setImageResource(R.drawable.bd_ocr_gallery);
            okTv.setVisibility(View.GONE);
            exampleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the JPEG bytes, shows them as the album button's thumbnail and saves them. The
     * shutter is unclickable and the preview stopped while this runs, and startPreview is needed
     * before the camera shows frames again.
     */
    private void onPictureTaken(byte[] data, Camera camera) {
        takePhotoButton.setClickable(false);
        this.camera.stopPreview();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        albumButton.setImageBitmap(bitmap);
        okTv.setVisibility(View.VISIBLE);
        exampleTv.setVisibility(View.GONE);
        saveBitmap(bitmap);
        takePhotoButton.setClickable(true);
        this.camera.startPreview();
        // The focus loop is queued again, as its message may have come while capturing.
        capturing = false;
        handler.sendEmptyMessageDelayed(100, 500);
    }

    public void setActivity(Activity rootActivity) {

    }

    @Override
    protected void initView() {
        // Views are looked up from the decor view. bindViews must run before the immersion padding
        // and the adapter setup, because both use those views.
        bindViews(getWindow().getDecorView());
        applyImmersionBarWithPadding(okTv, false, true);
        applyImmersionBarWithPadding(exampleTv, false, true);
        applyImmersionBarWithPadding(findViewById(R.id.m_back_iv), false, true);

        bindBackButton();
        imageAdapter = new ImageAdapter(this, R.layout.item_image2);
        // The adapter reports taps on each item's remove icon to onItemRemoved.
        imageAdapter.setOnChildClickListener(R.id.remove_iv, this::onItemRemoved);
        imageAdapter.setData(imagePaths);
        recyclerView.setAdapter(imageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_camera3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked item is added only while fewer than MAX_PHOTO_COUNT paths are held, and each
        // extra item shows the limit toast. For example, with none held and three picks, all three
        // are added.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (!selectedMedia.isEmpty()) {
                    for (int n = 0; n < selectedMedia.size(); n++) {
                        lastSelectedPath = selectedMedia.get(n).path;
                        if (imagePaths.size() < MAX_PHOTO_COUNT) {
                            imagePaths.add(lastSelectedPath);
                            imageAdapter.notifyDataSetChanged();
                            updateCountViews();
                        } else {
                            showToast("最多支持" + MAX_PHOTO_COUNT + "张图片");
                        }
                    }
                }
            } else {
                // With no result intent, only an error toast is shown.
                ToastUtils.showToast(this, "视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.release();
        }
        handler.removeCallbacks(focusTimeoutRunnable);
        // Passing null clears every pending message and runnable, which ends the focus loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera, the preview views and the focus loop are set up again in onResume.
        handler.removeCallbacksAndMessages(null);
        focusing = false;
        // A shot still pending is dropped when the camera is released.
        capturing = false;
        // Both views are created again in onResume, so they are taken off the layout here.
        // Otherwise the old ones would stay under the new copies.
        cameraPreviewLayout.removeView(preview);
        cameraPreviewLayout.removeView(focusView);
        // Setting camera to null makes the shutter and focus requests skip the camera until
        // onResume opens it again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 申请相机权限，授权后打开相机并添加预览
        XXPermissions.with(this).interceptor(new PermissionDialogHelper())
                .permission("android.permission.CAMERA")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Opens camera id 0 on every resume, because onPause releases it.
                        camera = Camera.open(0);
                        // The torch state from before a pause is applied again to the newly opened
                        // camera.
                        if (flashOn) {
                            try {
                                Camera.Parameters parameters = camera.getParameters();
                                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(parameters);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        preview = new CameraPreview(CameraActivity3.this, camera);
                        focusView = new OverCameraView(CameraActivity3.this);
                        cameraPreviewLayout.addView(preview);
                        cameraPreviewLayout.addView(focusView);

                        // Starts the focus loop once the preview is attached.
                        handler.sendEmptyMessageDelayed(100, 1000);
                    }
                    @Override
                    public void onDenied(List permissions, boolean never) {
                        OnPermissionCallback.super.onDenied(permissions, never);

                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger-down resets focusing, so a tap focuses at that point even while a loop focus is
        // still pending.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = event.getX();
            float touchY = event.getY();
            focusing = false;
            focusAt(touchX, touchY);
        }
        return super.onTouchEvent(event);
    }
}
